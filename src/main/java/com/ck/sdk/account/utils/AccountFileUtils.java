/*
 * Keeps account key/value pairs as one JSON object, encrypted and Base64-encoded, in a single file
 * under the app's files directory, through a lazily created singleton. Merging one key reads and
 * decrypts the whole file, adds the key, then re-encrypts and overwrites it; reading returns the
 * decrypted JSON text. Two copy routines move six account fields between SPUtilAccount and this
 * file through AccountSaveUtils, in either direction. The methods that read or write the cached
 * file are synchronized on the singleton.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;
import com.ck.sdk.utils.files.SDCryptoTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地文件保存工具类
 * 
 */
public class AccountFileUtils {

	private String TAG = AccountFileUtils.class.getSimpleName();
	private static AccountFileUtils instance;

	private File file;
	
	
	/**
	 * Tries checkOrCreateFile twice. If both fail the field stays null, later writes try again and
	 * reads return an empty string.
	 */
	private AccountFileUtils() {
		file = checkOrCreateFile();
		if (file == null){
			file = checkOrCreateFile();
		}
	}

	public static AccountFileUtils getInstance() {
		if (instance == null)
			instance = new AccountFileUtils();
		return instance;
	}

	/**
	 * Reads and decrypts the whole file, parses it or starts an empty object when the text is
	 * empty, and puts the value, replacing any earlier value for the key. It then re-encrypts and
	 * overwrites the file. Nothing happens unless external storage reports MEDIA_MOUNTED, or when
	 * the file cannot be created.
	 */
	public synchronized void writeFileByFileNameToSD(Context context, String key, String value) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 1.检查或者创建 文件
			if (file == null || !file.exists()) {
				file = checkOrCreateFile();
				if (file == null || !file.exists()) {
					return;
				}
			}
			// 2.先拿出旧的数据，并将新的数据添加进去
			String contentOld = readFileByDir();
			JSONObject content;
			try {
				// 添加日志
				LogUtil.iT(TAG, "file." + ":" + file.getAbsolutePath());
				if (TextUtils.isEmpty(contentOld)) {
					content = new JSONObject();
				} else {
					content = new JSONObject(contentOld);
				}

				content.put(key, value);
				// 3.文件写入到本地卡
				writeByFileNameToSD(context, "" + content.toString());// 写入
			} catch (JSONException e) {
				// Reached when the stored text is not valid JSON, for example when decryption
				// failed and readFileByDir returned the raw file text. The file is deleted and
				// rebuilt from the preference values, and their writes recreate it through
				// checkOrCreateFile. Java monitors are reentrant, so those nested synchronized
				// calls on this instance do not block.
				LogUtil.iT(TAG, ("json解析失败"));
				boolean result = deleteFileByDir(file.getAbsolutePath());
				if (result) {
					writeSpDataToSdCard(context);
				}
				e.printStackTrace();
			}
		}
	}

	private boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		boolean granted =(perm == PackageManager.PERMISSION_GRANTED);
		
		LogUtil.iT(TAG,"have android.permission.WRITE_EXTERNAL_STORAGE = " + granted);
		return granted;
	}
	
	/**
	 * Overwrites the file with the encrypted form of content. It writes nothing without
	 * WRITE_EXTERNAL_STORAGE or when the file is missing, and any failure is only printed.
	 */
	public synchronized void writeByFileNameToSD(Context context, String content) {
		
		if (hasExternalStoragePermission(context) && file != null && file.exists()) {
			FileOutputStream fos = null;
			try {
				String conte = encrypt(content);
				fos = new FileOutputStream(file.getAbsoluteFile());
				fos.write(conte.getBytes());
			} catch (JSONException e) {
				LogUtil.iT(TAG, ("json解析失败"));
				boolean result = deleteFileByDir(file.getAbsolutePath());
				if (result) {
					writeSpDataToSdCard(context);
				}
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CloseUtils.close(fos);
			}
		}
	}

	/**
	 * 将sp数据存储到备份文件
	 */
	public synchronized void writeSpDataToSdCard(Context context) {
		// Each non-empty preference value goes through AccountSaveUtils, so each field is a
		// separate full read, decrypt, merge, encrypt and overwrite of the file. The elapsed
		// milliseconds are logged.
		long currentTimeMillis = System.currentTimeMillis();
	
	
		//将原来的登录信息写入备份文件
		if (!TextUtils.isEmpty(SPUtilAccount.getUsername(context))) {
			AccountSaveUtils.setUsername(context, SPUtilAccount.getUsername(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getPassword(context))) {
			AccountSaveUtils.setPassword(context, SPUtilAccount.getPassword(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getString(context,"ckaccount_user_list",""))) {
			AccountSaveUtils.setString(context,"ckaccount_user_list", 
					SPUtilAccount.getString(context,"ckaccount_user_list",""));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getUserAuthStatus(context))) {
			AccountSaveUtils.setUserAuthStatus(context, SPUtilAccount.getUserAuthStatus(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getUserAuthControl(context))) {
			AccountSaveUtils.setUserAuthControl(context, SPUtilAccount.getUserAuthControl(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getEmail(context))) {
			AccountSaveUtils.setEmail(context, SPUtilAccount.getEmail(context));
		}
		LogUtil.iT("writeSpDataToSdCardTime", (System.currentTimeMillis() - currentTimeMillis) + "");
	}

	/**
	 * 将备份文件的数据保存到sp
	 */
	public synchronized void writeSDDataToSP(Context context) {
		// Fills only fields that are empty in preferences and non-empty in the file, so existing
		// preference values are never overwritten.
		long currentTimeMillis = System.currentTimeMillis();
		
		if (TextUtils.isEmpty(SPUtilAccount.getUsername(context))) {
			if (!TextUtils.isEmpty(AccountSaveUtils.getUsername(context))) {
				SPUtilAccount.setUsername(context, AccountSaveUtils.getUsername(context));
			}
		}

		if (TextUtils.isEmpty(SPUtilAccount.getPassword(context))) {
			if (!TextUtils.isEmpty(AccountSaveUtils.getPassword(context))) {
				SPUtilAccount.setPassword(context, AccountSaveUtils.getPassword(context));
			}
		}
		if (TextUtils.isEmpty(SPUtilAccount.getString(context,"ckaccount_user_list",""))) {
			if (!TextUtils.isEmpty(AccountSaveUtils.getString(context,"ckaccount_user_list", ""))) {
				SPUtilAccount.setString(context,"ckaccount_user_list",
						AccountSaveUtils.getString(context,"ckaccount_user_list", ""));
			}
		}
		// AccountSaveUtils returns "0" for a missing auth status or control, so an empty
		// preference here is set to "0" even when the file holds no such key.
		if (TextUtils.isEmpty(SPUtilAccount.getUserAuthStatus(context))) {
			if (!TextUtils.isEmpty(AccountSaveUtils.getUserAuthStatus(context))) {
				SPUtilAccount.setUserAuthStatus(context, AccountSaveUtils.getUserAuthStatus(context));
			}
		}
		if (TextUtils.isEmpty(SPUtilAccount.getUserAuthControl(context))) {
			if (!TextUtils.isEmpty(AccountSaveUtils.getUserAuthControl(context))) {
				SPUtilAccount.setUserAuthControl(context, AccountSaveUtils.getUserAuthControl(context));
			}
		}
		if (TextUtils.isEmpty(SPUtilAccount.getEmail(context))) {
			if (!TextUtils.isEmpty(AccountSaveUtils.getEmail(context))) {
				SPUtilAccount.setEmail(context, AccountSaveUtils.getEmail(context));
			}
		}
		LogUtil.iT("writeSDDataToSP", (System.currentTimeMillis() - currentTimeMillis) + "");
	}

	/**
	 * 建立文件名
	 * 
	 * @return
	 */
	private File checkOrCreateFile() {
		// Builds filesDir/ckhd/ckAccount.ck, creating the single folder level and the empty file
		// when absent. The results of mkdir and createNewFile are not checked, so callers still
		// test exists(); any exception yields null.
		File file = null;
		try {
			// 文件名
			String filenameStr = "ckAccount" + ".ck";
			String disk_path = CKSDK.getInstance().getApplication().getFilesDir().getAbsolutePath()
					+ File.separator + "ckhd" + File.separator;

			File path = new File(disk_path);
			file = new File(path, filenameStr);
			LogUtil.iT(TAG, "file:" + file.getAbsolutePath());
			if (!path.exists()) {
				LogUtil.iT(TAG, "创建文件夹:");
				path.mkdir();
			}

			if (!file.exists()) {
				LogUtil.iT(TAG, "创建文件:");
				file.createNewFile();
			}

			
		} catch (Exception e) {
			file = null;
		}
		return file;
	}

	
	/**
	 * 判断当前文件是否存在
	 * 
	 * @param fileAbsolutePath
	 * @return
	 */
	public Boolean checkFileExist(String fileAbsolutePath) {

		File file = new File(fileAbsolutePath);
		return file.exists();
	}

	// 密钥1
	public static String secretSeedOne = "SECRET_SEED_ONE";

	/**
	 * Returns an empty string when the file is null, missing, empty or unreadable. The stored text
	 * is Base64, so decoding each 1024-byte chunk on its own keeps characters whole. If decryption
	 * throws, the raw Base64 text is returned instead of JSON.
	 */
	public synchronized String readFileByDir() {
		if (file == null) {
			LogUtil.iT(TAG, "文件未创建，没有申请到write权限");
			return "";
		}
		FileInputStream inputStream = null;
		String result = "";
		if (file.exists()) {
			LogUtil.iT(TAG, "文件已创建，" + "file:" + file.getAbsolutePath());
			
			try {
				inputStream = new FileInputStream(file);

				StringBuffer sb = new StringBuffer();
				byte[] buffer = new byte[1024];

				do {
					int hasRead = inputStream.read(buffer);
					if (hasRead == -1) {
						break;
					}
					sb.append(new String(buffer, 0, hasRead));

				} while (true);

				result = sb.toString();

			} catch (FileNotFoundException e) {

			} catch (IOException e) {
			} finally {
				CloseUtils.close(inputStream);
			}

		}

		LogUtil.iT(TAG, "result:" + result);
		if (!TextUtils.isEmpty(result)) {
			try {
				String json = decrypt(result);
				result = json;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Reverses encrypt: Base64-decodes the text, runs it through SDCryptoTools.ees3DecodeECB and
	 * reads the bytes as UTF-8.
	 */
	private String decrypt(String src) throws Exception, UnsupportedEncodingException {
		byte[] value = Base64.decode(src.getBytes("UTF-8"), Base64.DEFAULT);
		value = SDCryptoTools.ees3DecodeECB(value);
		 
		String c = new String(value,"UTF-8");
		 return c;
		
	}
	
	/**
	 * UTF-8 bytes go through SDCryptoTools.des3EncodeECB and are then Base64-encoded with
	 * Base64.DEFAULT, so the stored text is ASCII and can contain line breaks.
	 */
	private String encrypt(String content) throws Exception, UnsupportedEncodingException {
		byte[] encode = SDCryptoTools.des3EncodeECB(content.getBytes("UTF-8")); 
			
		String encoder_String;
		encoder_String = new String(Base64.encode(encode, Base64.DEFAULT), "UTF-8");
		return encoder_String;
	}
	
	
	

	/**
	 * 读取文件
	 * 
	 * @param fileAbsolutePath
	 *            地址的绝对路径
	 * @return
	 */
	public String readFileByDir(String fileAbsolutePath) {
		// Reads any file as text in the default charset and joins its lines without line breaks or
		// decryption. Returns an empty string when the file is missing or a read fails.
		FileInputStream inputStream = null;
		BufferedReader bf = null;
		File filesPath = new File(fileAbsolutePath);
		String path = filesPath.getAbsolutePath();
		File file = new File(path);
		String result = "";
		if (file.exists()) {
			try {
				inputStream = new FileInputStream(path);
				StringBuffer sb = new StringBuffer();
				bf = new BufferedReader(new InputStreamReader(inputStream));
				String line = new String();

				do {
					line = bf.readLine();
					if (line != null) {
						sb.append(line);
					} else {
						break;
					}

				} while (true);

				result = sb.toString();

			} catch (FileNotFoundException e) {

			} catch (IOException e) {
			} finally {
				CloseUtils.close(inputStream);
				CloseUtils.close(bf);
			}

		}
		return result;

	}

	/**
	 * 删除文件
	 * 
	 * @param fileAbsolutePath
	 *            地址的绝对路径
	 * @return
	 */
	public Boolean deleteFileByDir(String fileAbsolutePath) {
		// Returns true whenever the file existed, whether or not delete() succeeded, and false
		// when it was absent.
		Boolean result = false;
		File filesPath = new File(fileAbsolutePath);
		String path = filesPath.getAbsolutePath();
		File file = new File(path);
		if (file.exists()) {
			file.delete();
			result = true;
		}
		return result;
	}

	

}
