package com.ck.sdk.utils.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.CloseUtils;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.yx.sdk.DownLoadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether the update switch is on. If it is, this fetches the accounts tied to the
 * stored uid_token, saves them and shows an install dialog. Every other outcome reports mResult to
 * the listeners through initResult.
 */
public class CheckUpdateHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

	private String TAG = CheckUpdateHttpAsyncTask.class.getSimpleName();

	private InitResult mResult;
	private List<ICKSDKListener> mListeners;

	public CheckUpdateHttpAsyncTask(Context context) {
		super(context);
	}

	AlertDialog dialog;

	public CheckUpdateHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	/**
	 * initResult walks mListeners, and only this constructor sets it.
	 */
	public CheckUpdateHttpAsyncTask(Activity context, InitResult mResult, List<ICKSDKListener> mListeners){
		super(context, false, true);
		this.mResult = mResult;
		this.mListeners = mListeners;
	}

	@Override
	protected Result doInBackground(JSONObject... params) {
		JSONObject request = params[0];
		String url = CKSDK.getInstance().getOLHost() + "/login/init/getMsg";
		LogUtil.iT(TAG, "url:" + url);
		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());
		LogUtil.iT(TAG, "resultObj:" + resultObj);
		// A cancelled or failed request yields null, so onPostExecute falls back to initResult.
		if (resultObj == null || this.isCancelled()) {
			resultObj = null;
		}
		return (Result) resultObj;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (this.isCancelled()) {
			initResult();
		} else {
			if (result == null) {
				initResult();
			} else {
				JSONObject jsonObject = (JSONObject) result;
				LogUtil.iT(TAG, "result:" + jsonObject.toString());
				int isUpdate = jsonObject.optInt("switch");
				// Only switch == 1 starts the update path. A missing key reads as 0.
				if (isUpdate == 1){
					doc = jsonObject.optString("doc");
					url = jsonObject.optString("url");
					String uid_token;
					// The SharedPreferences token is preferred. The SD copy is used only when that
					// one is empty.
					if(TextUtils.isEmpty(SPUtilAccount.getString(mContext, "uid_token", ""))){
						uid_token = SDAccountSaveUtils.getString(mContext, "uid_token", "");
					}else {
						uid_token = SPUtilAccount.getString(mContext, "uid_token", "");
					}
					LogUtil.iT(TAG, "uid_token:" + !TextUtils.isEmpty(uid_token));
					if(!TextUtils.isEmpty(uid_token)){
						JSONObject request = new JSONObject();
						try {
							// uid_token must hold a JSON array string. If parsing fails, the init
							// result is reported and the flow stops.
							JSONArray jsonArray = new JSONArray(uid_token);
							request.put("a", CKSDK.getInstance().getCKAppID());
							request.put("b", CKSDK.getInstance().getSubCKAppId());
							request.put("c", CKSDK.getInstance().getCurrChannel());
							request.put("t", jsonArray);
						} catch (JSONException e) {
							initResult();
							e.printStackTrace();
							return;
						}
						// The nested task shows its own cancelable progress dialog.
						new GetAccountsHttpAsyncTask<JSONObject>(mContext).execute(request);
					} else {
						initResult();
					}
				} else {
					initResult();
				}
			}
		}
	}

	private void initResult() {
		LogUtil.i(TAG, "initResult listener");
		for (ICKSDKListener listener : mListeners) {
			LogUtil.i(TAG, "listener=" + listener);
			listener.onInitResult(mResult);
		}
	}

	class GetAccountsHttpAsyncTask<Results> extends BaseAsyncTask<JSONObject, Void, Results> {

		public GetAccountsHttpAsyncTask(Context context) {
			super(context, true, true);
		}

		@Override
		protected Results doInBackground(JSONObject... params) {
			JSONObject request = params[0];
			// Both stored lists are loaded first, so SaveAccount merges the server accounts into
			// them. The maps are fields and keep entries across calls.
			getSdData();
			getSpData();
			String url = CKSDK.getInstance().getOLHost() + "/login/init/ckAccount";
			LogUtil.iT(CheckUpdateHttpAsyncTask.this.TAG, "url:" + url);
			JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());
			if (resultObj == null || this.isCancelled()) {
				resultObj = null;
			}
			return (Results) resultObj;
		}

		@Override
		protected void onPostExecute(Results result) {
			super.onPostExecute(result);
			if (this.isCancelled()) {
				initResult();
			} else {
				if (result == null) {
					initResult();
				} else {
					JSONObject jsonObject = (JSONObject) result;
					LogUtil.iT(CheckUpdateHttpAsyncTask.this.TAG, "GetAccountsHttpAsyncTask result:" + jsonObject.optInt("code"));
					int code = jsonObject.optInt("code");
					// Success needs code 0 and an accounts array. On success initResult is not
					// called, and the flow continues in the update dialog.
					if(code==0 && jsonObject.optJSONArray("accounts") != null){
						JSONArray array = jsonObject.optJSONArray("accounts");
						try {
							SaveAccount(array);
							showBindAccount(array);
						} catch (JSONException e) {
							e.printStackTrace();
							initResult();
						}
					} else {
						initResult();
					}
				}
			}
		}
	}

	LinkedHashMap<String,String> sdMap = new LinkedHashMap<>();
	LinkedHashMap<String,String> spMap = new LinkedHashMap<>();
	/**
	 * Parses "name:pass;name:pass;". Entries with no colon or an empty password are skipped. The
	 * split is at the first colon, so a password may contain colons. Example: "u1:p1;u2:;u3" gives
	 * {u1=p1}.
	 */
	public void getSdData(){
		String sd_data = SDAccountSaveUtils.getString(mContext, "ckaccount_user_list", "");
		String sdDatas[] = sd_data.split(";");
		for (int i = 0; i < sdDatas.length; i++) {
			if(sdDatas[i].contains(":")){
				String uname = sdDatas[i].substring(0,sdDatas[i].indexOf(":"));
				String upass = sdDatas[i].substring(sdDatas[i].indexOf(":")+1,sdDatas[i].length());
				if(!TextUtils.isEmpty(upass))
					sdMap.put(uname,upass);
			}
		}
	}

	/**
	 * Same parsing for the SharedPreferences copy of the list.
	 */
	public void getSpData(){
		String sp_data = SPUtilAccount.getString(mContext, "ckaccount_user_list", "");
		String spDatas[] = sp_data.split(";");
		for (int i = 0; i < spDatas.length; i++) {
			if(spDatas[i].contains(":")){
				String uname = spDatas[i].substring(0,spDatas[i].indexOf(":"));
				String upass = spDatas[i].substring(spDatas[i].indexOf(":")+1,spDatas[i].length());
				if(!TextUtils.isEmpty(upass))
					spMap.put(uname,upass);
			}
		}
	}

	private void SaveAccount(JSONArray array) throws JSONException {
		// Walks the array from last to first and skips entries with an empty "p". A name already
		// in a LinkedHashMap keeps its position and only gets the new password. New names are
		// appended in reverse server order.
		for (int i = array.length()-1; i >= 0; i--) {
			JSONObject jsonObject = array.getJSONObject(i);
			if(!TextUtils.isEmpty(jsonObject.optString("p"))){
				sdMap.put(jsonObject.optString("a"), jsonObject.optString("p"));
				spMap.put(jsonObject.optString("a"), jsonObject.optString("p"));
			}
		}
		String sp = getData(spMap);
		String sd = getData(sdMap);
		LogUtil.iT(TAG, "SaveAccount:" + sdMap.size());
		LogUtil.iT(TAG, "SaveAccount:" + spMap.size());
		SPUtilAccount.setString(mContext, "ckaccount_user_list", sp);
		SDAccountSaveUtils.setString(mContext, "ckaccount_user_list", sd);
	}

	/**
	 * Writes the map back in the stored format, one ';' after each entry. Example: {u1=p1, u2=p2}
	 * gives "u1:p1;u2:p2;". An empty map gives "".
	 */
	private String getData(Map<String,String> map){
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> next = iterator.next();
			String key = next.getKey();
			String value = next.getValue();
			sb.append(key).append(":").append(value).append(";");
		}
		return sb.toString();
	}

	String doc;
	String url;
	ScrollView scrollView;
	TextView tvShowContent;
	Button btInstall;

	private void showBindAccount(JSONArray array) throws JSONException {
		StringBuilder sb = new StringBuilder();
		// Each ';'-separated part of doc becomes a tab-indented line. The result is then used as a
		// format string filled with account and then password, so a '%' in doc is read as a format
		// sign.
		String s[] = doc.split(";");
		for (int i = 0; i < s.length; i++) {
			sb.append("\t").append(s[i]).append("\n");
		}

		String content = sb.toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		dialog = builder.create();
		View view = View.inflate(mContext, UniR.getLayoutId("dialog_yx_update"), null);
		scrollView = (ScrollView) view.findViewById(UniR.getViewID("slShowBindAccount"));
		tvShowContent = (TextView) view.findViewById(UniR.getViewID("tvShowBindAccount"));
		btInstall = (Button) view.findViewById(UniR.getViewID("bt_install"));
		// Takes the last account. For an empty array the index becomes 0, getJSONObject throws
		// JSONException, and the caller reports the init result.
		JSONObject jsonObject = array.getJSONObject(array.length()-1<0?0:array.length()-1);
		String account = jsonObject.optString("a");
		String pass = jsonObject.optString("p");
		// The last account becomes the current login in both stores.
		SPUtilAccount.setUsername(mContext, account);
		SPUtilAccount.setPassword(mContext, pass);
		SDAccountSaveUtils.setUsername(mContext, account);
		SDAccountSaveUtils.setPassword(mContext, pass);
		String des = String.format(content, account, pass);
		tvShowContent.setText(des);
		btInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG, "下载："+url);
				DownLoadManager.getInstance().startDownLoad((Activity) mContext, url);
			}
		});

		// Back and outside touches cannot dismiss the dialog. Only the install button acts.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(view);

		// Capture the dialog once it has been laid out
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				saveCurrentImage();
			}
		}, 100L);
	}

	/**
	 * Inserts a MediaStore row and then broadcasts a scan, so the file shows up in the gallery.
	 */
	private void saveImageToPhoto(Context context, File file) {
		// 首先保存图片
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = getImageContentValues(context, file, System.currentTimeMillis());
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

		// 最后通知图库刷新
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * SIZE is the file length at call time, so the PNG must be fully written before this runs.
	 */
	private ContentValues getImageContentValues(Context context, File file, long time) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time);
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time);
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
		return values;
	}

	/**
	 * Renders the dialog window's root view through the drawing cache. It writes
	 * ck_login_<millis>.png to the public DCIM folder and does nothing when external storage is
	 * not mounted.
	 */
	public void saveCurrentImage() {
		int width = dialog.getWindow().getDecorView().getRootView().getWidth();
		int height = dialog.getWindow().getDecorView().getRootView().getHeight();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		View view = dialog.getWindow().getDecorView().getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap temBitmap = view.getDrawingCache();

		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {

			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (file != null) {
				file = new File(file, "ck_login_" + System.currentTimeMillis() + ".png");
				FileOutputStream out = null;
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					out = new FileOutputStream(file);
					temBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					// The gallery entry is added only after the stream is closed.
					if (file.exists()) {
						saveImageToPhoto(mContext, file);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.close(out);
				}
			}

		}
	}

	/**
	 * Returns {widthPixels, heightPixels} from the application context's resources.
	 */
	public static final Integer[] getDisplayMetrics(Context context) {
		DisplayMetrics metric = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）
		return new Integer[] { screenWidth, screenHeight };
	}
}
