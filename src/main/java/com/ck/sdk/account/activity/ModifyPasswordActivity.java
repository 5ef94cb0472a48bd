/*
 * Changes the signed-in user's password and keeps the locally remembered credentials in step with
 * the server. The confirm button validates the two inputs and calls changePassword, which sends
 * MD5 hashes of the old and new values with the stored token. On success it loads the saved
 * account list into the users/passwords lists, updates the stored password, rewrites the list with
 * the new password and closes the screen. Every local write goes to both SPUtilAccount and
 * SDAccountSaveUtils.
 */
package com.ck.sdk.account.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyPasswordActivity extends BaseActivity{
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountPasswordOld;
	private EditText etCkAccountPasswordNew;
	private Button btnCkAccountConfirm;
	private ProgressDialog progressDialog;
	
	/**
	 * Parallel to passwords: index i in each list refers to the same saved account, and both are
	 * filled only by getUserList.
	 */
	private List<String> users = new ArrayList<String>();
	private List<String> passwords = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen uses the layout named for the forgot-password screen, and the IDs looked up
		// below must exist in it.
		setContentView(UniR.getLayoutId(this, "activity_ck_account_forget_password"));
		progressDialog = new ProgressDialog(this);
		layoutBack = (LinearLayout) findViewById(UniR.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView) findViewById(UniR.getId(this, "tvCkAccountUsername"));
		etCkAccountPasswordOld = (EditText) findViewById(UniR.getId(this, "etCkAccountPasswordOld"));
		etCkAccountPasswordNew = (EditText) findViewById(UniR.getId(this, "etCkAccountPasswordNew"));
		btnCkAccountConfirm = (Button) findViewById(UniR.getId(this, "btnCkAccountConfirm"));
		
		tvCkAccountUsername.setText(SPUtilAccount.getUsername(this));
		// The old password is prefilled from storage, so the user normally only types the new one.
		etCkAccountPasswordOld.setText(SPUtilAccount.getPassword(this));
		
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPassword = etCkAccountPasswordOld.getText().toString();
				String newPassword = etCkAccountPasswordNew.getText().toString();
				// Checks run in a fixed order: both filled, new password format, old and new
				// differ, network available; the first failure shows its message and stops.
				if(TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)){
					int empty = UniR.getStringId(ModifyPasswordActivity.this, "ck_account_info_empty");
					Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!AppUtil.checkPassword(newPassword)){//校验密码
					int passwordForamtIncorrect = UniR.getStringId(ModifyPasswordActivity.this, "ck_account_modify_password_format_incorrect");
					Toast.makeText(ModifyPasswordActivity.this, getString(passwordForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}
				if(oldPassword.equals(newPassword)){//判断原始密码和新密码是否一样
					int same = UniR.getStringId(ModifyPasswordActivity.this, "ck_account_modify_password_old_new_same");
					Toast.makeText(ModifyPasswordActivity.this, getString(same), Toast.LENGTH_SHORT).show();
					return;
				}
				if(netWrokErrToast()){
					return;
				}
				changePassword();
			}
		});
		
		
	}
	
	/**
	 * 修改密码
	 */
	@SuppressWarnings("deprecation")
	private void changePassword(){
		// Final so the anonymous callback can read it after the request returns.
		final String username = SPUtilAccount.getUsername(this);
		String oldPassword = etCkAccountPasswordOld.getText().toString();
		final String newPassword = etCkAccountPasswordNew.getText().toString();
		String token = SPUtilAccount.getToken(this);
		// Both passwords are sent as MD5 hashes; the plain new password is kept to update local
		// storage afterwards.
		ApiClient.changePassword(username,MD5.md5(oldPassword),MD5.md5(newPassword),token, new GsonCallback() {
 
			@Override   
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.a;  
				if(code == ApiClient.SUCCUSS_CODE){
					int success = UniR.getStringId(ModifyPasswordActivity.this, "ck_account_center_modify_password_title_success");
					
					//当前账号是facebook绑定的账号时，同时更新以用户名为键保存的密码
					if(username.equals(SPUtilAccount.getString(ModifyPasswordActivity.this, "fbBindckAccountUserName", ""))){
						LogUtil.iT("test", "username:"+username);
						SPUtilAccount.setString(ModifyPasswordActivity.this, username, newPassword);
						SDAccountSaveUtils.setString(ModifyPasswordActivity.this, username, newPassword);
					}
					Toast.makeText(ModifyPasswordActivity.this, getString(success), Toast.LENGTH_SHORT).show();
					// getUserList must run before saveUser, because saveUser rebuilds the stored
					// list only from what getUserList loaded into users and passwords.
					getUserList();
					SPUtilAccount.setPassword(ModifyPasswordActivity.this, newPassword);
					SDAccountSaveUtils.setPassword(ModifyPasswordActivity.this, newPassword);
					saveUser(username, newPassword);
					finish();
				}else{
					String errorMsg = ApiClient.getErrorMsg(ModifyPasswordActivity.this, code);
					Toast.makeText(ModifyPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
 
			@Override  
			public void onError(Call call, Exception e, int id) {    
				LogUtil.iT("onError()", e.toString());
				showNetWrokErrToast();
			}
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				progressDialog.show();
			}
			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * 获取用户列表
	 */
	private void getUserList(){//将存储的用户读取到
		// The SharedPreferences copy takes priority; the SDAccountSaveUtils copy is read only when
		// the first is empty.
		String spTmp = SPUtilAccount.getString(this, "ckaccount_user_list", "");//获取用户列表
		if(TextUtils.isEmpty(spTmp)){//本地存储的用户列表为空，从AccountSaveUtils中读取
			spTmp = SDAccountSaveUtils.getString(this, "ckaccount_user_list", "");
		}
		// Entries have the form name:password; for example "a:p1;b:p2;" splits into "a:p1" and
		// "b:p2", and the trailing empty piece is dropped by split.
		String usernameAndPasswords[] = spTmp.split(";");//将usernameAndPasswords按";"分割，之后再循环获取每个用户名
		int length = usernameAndPasswords.length;
		LogUtil.iT("length", length);
		for(int i=0;i<length;i++){
			if(usernameAndPasswords[i].contains(":")){//过滤掉不含“:”的无效值
				// Splitting at the last colon lets a username contain ':' but not a password;
				// "x:y:pw" gives user "x:y" and password "pw".
				int lastIndex = usernameAndPasswords[i].lastIndexOf(":");//“:”最后出现的位置，前面是用户名，后面是密码
				String uName = usernameAndPasswords[i].substring(0, lastIndex);
				String pWord = usernameAndPasswords[i].substring(lastIndex+1, usernameAndPasswords[i].length());
				// Only the first entry for a username is kept, so a later duplicate cannot
				// override it, and calling this method again adds no duplicates to the lists.
				boolean isSome = false;//用户是否一致
				for(int j=0;j<users.size();j++){
					if(uName.equals(users.get(j))){
						isSome = true;
						break;
					}
				}
				if(!isSome){//没有重复的才添加到users和passwords中
					users.add(uName);
					passwords.add(pWord);
				}
			}
		}
	}
	
	/**
	 * 本地保存用户
	 */
	private void saveUser(String username, String password){
		// Rebuilds the whole list string. With users [a, b] and passwords [p1, p2], saveUser("b",
		// "n") writes "a:p1;b:n;", keeping the matching entry in its place, while saveUser("c",
		// "n") writes "c:n;a:p1;b:p2;".
		boolean isUserExist = false;//判断用户是否存在（如果原本存在这个用户，就会覆盖掉原来的密码）
		StringBuilder sb = new StringBuilder();//变成一个可变字符串
		if(!users.isEmpty()){//用户列表不为空
			for(int i=0;i<users.size();i++){
				if(users.get(i).equals(username)){
					sb.append(users.get(i)+":"+password+";");
					isUserExist = true;
				}else{
					sb.append(users.get(i)+":"+passwords.get(i)+";");
				}
			}
			// A new account is placed at the front of the string instead of being appended.
			if(!isUserExist){//用户列表不存在输入的用户，则把当前用户加入到用户列表中
				String spString = username+":"+password+";";
				SPUtilAccount.setString(this, "ckaccount_user_list", spString+sb.toString());
				SDAccountSaveUtils.setString(this, "ckaccount_user_list", spString+sb.toString());
			}else{
				SPUtilAccount.setString(this, "ckaccount_user_list", sb.toString());//保存到sharedpreference中
				SDAccountSaveUtils.setString(this, "ckaccount_user_list", sb.toString());
			}
		}else{
			String spString = username+":"+password+";";
			SPUtilAccount.setString(this, "ckaccount_user_list", spString);
			SDAccountSaveUtils.setString(this, "ckaccount_user_list", spString);
		}
	}
}
