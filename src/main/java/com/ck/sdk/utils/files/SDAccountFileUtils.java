/*
 * Keeps a backup of account fields as one JSON object in the file ckhd/ckAccount.ck under the
 * application's files directory, encrypted with SDCryptoTools and Base64-encoded. The singleton
 * creates the file once and shares it across calls. Writes read the whole object, change one key
 * and overwrite the file. Two copy methods move values between SPUtilAccount and the backup
 * through SDAccountSaveUtils, and an unreadable backup is deleted and rebuilt from SPUtilAccount.
 * The read and write methods that use the shared file are synchronized on the singleton.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDAccountFileUtils {
	private String TAG = "AccountFileUtils";

	public static String cipherKey = "CIPHER_KEY_PLACEHOLDER";

	private static SDAccountFileUtils instance;

	/**
	 * Null when creation failed; writeFileByFileNameToSD retries creation, while the other methods
	 * give up.
	 */
	private File file = null;

	public static SDAccountFileUtils getInstance() {
		if (null == instance) {
			instance = new SDAccountFileUtils();
		}
		return instance;
	}

	/**
	 * Tries creation a second time when the first attempt threw.
	 */
	private SDAccountFileUtils() {
		file = checkOrCreateFile();
		if(file == null){
			file = checkOrCreateFile();
		}
	}

	/**
	 * Read-modify-write of one key: the decrypted object is parsed (an empty file starts a new
	 * object), the key is set, and the whole object is encrypted and written back. Nothing happens
	 * when external storage is not mounted or the file cannot be made. For example, key "a" with
	 * value "1" on an empty file writes the encrypted form of {"a":"1"}.
	 */
	public synchronized void writeFileByFileNameToSD(Context context, String key,String value) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}

		if (file == null || !file.exists()) {
			file = checkOrCreateFile();
			if (file == null || !file.exists()) {
				return;
			}
		}

		String result = readFileByDir();
		try {
			LogUtil.iT(TAG, "file.:" + file.getAbsolutePath());
			JSONObject jsonObj;

			if (TextUtils.isEmpty(result)) {
				jsonObj = new JSONObject();
			} else {
				jsonObj = new JSONObject(result);
			}
			jsonObj.put(key, value);
			writeByFileNameToSD(context, jsonObj.toString());
		} catch (JSONException e) {
			LogUtil.iT(TAG, "json解析失败");
			boolean re = deleteFileByDir(file.getAbsolutePath());
			if (re) {
				writeSpDataToSdCard(context);
			}
			e.printStackTrace();
		}
	}

	private boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		LogUtil.iT(TAG, "have android.permission.WRITE_EXTERNAL_STORAGE = "
				+ (perm == PackageManager.PERMISSION_GRANTED));
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Overwrites the whole file with the encrypted string. It does not create a missing file, and
	 * it returns silently without the WRITE_EXTERNAL_STORAGE permission.
	 */
	public synchronized void writeByFileNameToSD(Context context,
			String jsonResult) {
		OutputStream output = null;
		if (!hasExternalStoragePermission(context)) {
			return;
		}
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			return;
		}
		try {
			String result = encrypt(jsonResult);// 加密
			output = new FileOutputStream(file.getAbsoluteFile());
			output.write(result.getBytes());
		} catch (JSONException e) {
			LogUtil.iT(TAG, "json解析失败");
			boolean re = deleteFileByDir(file.getAbsolutePath());
			if (re) {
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
			CloseUtils.close(output);
		}
	}

	/**
	 * 将sp中数据写进备份文件
	 */
	public synchronized void writeSpDataToSdCard(Context context) {
		long startTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(SPUtilAccount.getUsername(context))) {
			SDAccountSaveUtils.setUsername(context,
					SPUtilAccount.getUsername(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getPassword(context))) {
			SDAccountSaveUtils.setPassword(context,
					SPUtilAccount.getPassword(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getString(context,
				"ckaccount_user_list", ""))) {
			SDAccountSaveUtils.setString(context, "ckaccount_user_list",
					SPUtilAccount.getString(context, "ckaccount_user_list", ""));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getUserAuthStatus(context))) {
			SDAccountSaveUtils.setUserAuthStatus(context,
					SPUtilAccount.getUserAuthStatus(context));
		}
		if (!TextUtils.isEmpty(SPUtilAccount.getUserAuthControl(context))) {
			SDAccountSaveUtils.setUserAuthControl(context,
					SPUtilAccount.getUserAuthControl(context));
		}
		
		if(!TextUtils.isEmpty(SPUtilAccount.getEmail(context))){
			SDAccountSaveUtils.setEmail(context,
					SPUtilAccount.getEmail(context));
		}
		
		long endTime = System.currentTimeMillis();
		LogUtil.iT("writeSpDataToSdCardTime", (endTime - startTime) + "");
	}

	/**
	 * 将备份文件中数据写进SP
	 */
	public synchronized void writeSDDataToSP(Context context) {
		long startTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(SPUtilAccount.getUsername(context))) {
			if (!TextUtils.isEmpty(SDAccountSaveUtils.getUsername(context))) {
				SPUtilAccount.setUsername(context,
						SDAccountSaveUtils.getUsername(context));
			}
		}
		if (TextUtils.isEmpty(SPUtilAccount.getPassword(context))) {
			if (!TextUtils.isEmpty(SDAccountSaveUtils.getPassword(context))) {
				SPUtilAccount.setPassword(context,
						SDAccountSaveUtils.getPassword(context));
			}
		}
		if (TextUtils.isEmpty((SPUtilAccount.getString(context,
				"ckaccount_user_list", "")))) {
			if (!TextUtils.isEmpty((SDAccountSaveUtils.getString(context,
					"ckaccount_user_list", "")))) {
				SPUtilAccount.setString(context, "ckaccount_user_list",
						SDAccountSaveUtils.getString(context, "ckaccount_user_list",
								""));
			}
		}
		if (TextUtils.isEmpty(SPUtilAccount.getUserAuthStatus(context))) {
			if (!TextUtils.isEmpty((SDAccountSaveUtils
					.getUserAuthStatus(context)))) {
				SPUtilAccount.setUserAuthStatus(context, SDAccountSaveUtils.getUserAuthStatus(context));
			}
		}
		if (TextUtils.isEmpty(SPUtilAccount.getUserAuthControl(context))) {
			if (!TextUtils.isEmpty((SDAccountSaveUtils
					.getUserAuthControl(context)))) {
				SPUtilAccount.setUserAuthControl(context, SDAccountSaveUtils.getUserAuthControl(context));
			}
		}
		
		if(TextUtils.isEmpty(SPUtilAccount.getEmail(context))){
			if (!TextUtils.isEmpty((SDAccountSaveUtils
					.getEmail(context)))) {
				SPUtilAccount.setEmail(context, SDAccountSaveUtils.getEmail(context));
			}
		}
		long endTime = System.currentTimeMillis();
		LogUtil.iT("writeSDDataToSP", (endTime - startTime) + "");
	}

	/**
	 * Builds filesDir/ckhd/ckAccount.ck, creating the folder and an empty file when missing; mkdir
	 * makes only the last folder, whose parent is the files directory. Any exception returns null.
	 */
	private File checkOrCreateFile() {
		File file = null;
		try {
			String filePath = "ckhd";
			String fileName = "ckAccount.ck";
			// 放在应用私有目录下, 其他应用读不到
			String pathName = CKSDK.getInstance().getApplication().getFilesDir()
					.getAbsolutePath()
					+ File.separator
					+ filePath
					+ File.separator;
			// 创建文件路径
			File path = new File(pathName);
			// 创建文件
			file = new File(path, fileName);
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
	 * 查询文件路径是否存在
	 *
	 * @param fileAbsolutePath 文件绝对路径
	 */
	public Boolean checkFileExist(String fileAbsolutePath) {
		File file = new File(fileAbsolutePath);
		return file.exists();
	}

	/**
	 * 读取文件
	 */
	public synchronized String readFileByDir() {
		String result = "";
		if (file == null) {
			LogUtil.iT(TAG, "文件未创建，没有申请到write权限");
			return result;
		}
		if (file.exists()) {
			LogUtil.iT(TAG, "文件已创建，file:" + file.getAbsolutePath());
			FileInputStream fileIS = null;
			try {
				fileIS = new FileInputStream(file);
				StringBuffer sb = new StringBuffer();
				byte[] buffer = new byte[1024];
				int size;
				// Chunks are decoded separately; the written content is Base64 ASCII, so a
				// 1024-byte boundary cannot split a character.
				while ((size = fileIS.read(buffer)) != -1) {
					sb.append(new String(buffer, 0, size));
				}
				result = sb.toString();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				CloseUtils.close(fileIS);
			}
		}
		LogUtil.iT(TAG, "result:" + result);
		if (!TextUtils.isEmpty(result)) {
			try {
				result = decrypt(result);// 解密
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.iT(TAG, "result:" + result);
		return result;
	}

	/**
	 * Reverses encrypt: Base64 decode (line breaks are ignored), then SDCryptoTools.ees3DecodeECB,
	 * then UTF-8 text.
	 */
	private String decrypt(String content)
			throws Exception, UnsupportedEncodingException {
		byte[] tmpt = Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT);
		tmpt = SDCryptoTools.ees3DecodeECB(tmpt);
		String content1 = new String(tmpt, "UTF-8");
		return content1;
	}

	/**
	 * UTF-8 bytes go through SDCryptoTools.des3EncodeECB and then Base64.DEFAULT, which wraps the
	 * output with line breaks every 76 characters.
	 */
	private String encrypt(String json)
			throws Exception, UnsupportedEncodingException {
		byte[] temp = SDCryptoTools.des3EncodeECB(json.getBytes("UTF-8"));
		String string = new String(Base64.encode(temp, Base64.DEFAULT), "UTF-8");
		return string;
	}

	/**
	 * 读取文件
	 *
	 * @param fileAbsolutePath 文件绝对路径
	 */
	public String readFileByDir(String fileAbsolutePath) {
		String result = "";
		File file = new File(fileAbsolutePath);
		String filepath = file.getAbsolutePath();
		File temp = new File(filepath);
		if (temp.exists()) {
			FileInputStream fileIS = null;
			BufferedReader buf = null;
			try {
				fileIS = new FileInputStream(filepath);
				StringBuffer sb = new StringBuffer();
				buf = new BufferedReader(new InputStreamReader(fileIS));
				String readString = new String();
				while ((readString = buf.readLine()) != null) {
					sb.append(readString);
				}
				result = sb.toString();

			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				CloseUtils.close(fileIS);
				CloseUtils.close(buf);
			}
		}
		return result;
	}

	/**
	 * 删除文件
	 *
	 * @param fileAbsolutePath 文件绝对路径
	 */
	public Boolean deleteFileByDir(String fileAbsolutePath) {
		Boolean result = false;
		File file = new File(fileAbsolutePath);
		String filepath = file.getAbsolutePath();
		File temp = new File(filepath);
		if (temp.exists()) {
			temp.delete();
			result = true;
		}
		return result;
	}

}
