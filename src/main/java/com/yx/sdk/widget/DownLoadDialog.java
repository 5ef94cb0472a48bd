/*
 * Shows a bottom-anchored dialog with a progress bar and a multi-line text label, sized from the
 * host activity's display. Callers set the maximum, the progress and the message through the three
 * setters after the dialog has been created.
 */
package com.yx.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

public class DownLoadDialog extends AlertDialog {
	private Activity mContext;
	private ProgressBar pb;
	private TextView tv;
	private ImageView ib;

	public DownLoadDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public DownLoadDialog(Activity context) {
		super(context);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by name through UniR, not through generated R
		// constants.
		View view = View.inflate(mContext, UniR.getLayoutId(mContext, "dialog_download"), null);
		Log.i("test", "view:");
		setContentView(view);
		
		getWindow().setGravity(Gravity.BOTTOM);
		
		WindowManager m = mContext.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog takes the full display width and one-eighth of its height, so a
        // 1920-pixel-tall display gives a 240-pixel-tall dialog.
        p.width = d.getWidth() ;
        p.height = d.getHeight() / 8 ;
        Log.i("test", "宽："+ d.getWidth());
        Log.i("test", "高："+ d.getHeight()/9);
        getWindow().setAttributes(p);
		// 获得显示对象
		tv = (TextView) findViewById(UniR.getId(mContext, "tv"));
		pb = (ProgressBar) findViewById(UniR.getId(mContext, "pb"));
		tv.setSingleLine(false);
	}
	/**
	 * pb and tv are only assigned in onCreate, so these setters need show() to have run first.
	 */
	public void setMax(int max){
		pb.setMax(max);
	}
	public void setProgress(int progress){
		pb.setProgress(progress);
	}
	public void setText(String text){
		tv.setText(text);
	}
	
	

}
