/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a JSON report of
 * device, app and game-state fields, saves it to preferences, posts it to the error endpoint and
 * then kills the process. Reports that fail to upload stay in the preferences entry and are sent
 * again by the next init. cpSaveCrashInfo lets the game submit its own reports through an
 * AsyncTask, which falls back to the same entry when the upload fails. init must run first: it
 * creates mPreferencesHelper, which every other path reads, and, when crash handling is on, fills
 * the device fields copied into each report. The shared list and known set hold pending reports
 * across threads.
 */
package com.ck.sdk.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.PreferencesHelper;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.PostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 将捕获的导致崩溃的错误信息发送给开发者,同时写入SharedPreferences中*/
public class CKCrash implements Thread.UncaughtExceptionHandler {
    /**
     * The pending crash log is stored in preferences as "date--jsonArray". Every reader splits at
     * the first "--" and parses the rest as a JSONArray.
     */
    private static final String TAG = CKCrash.class.getSimpleName();
    /**
     * Saved before this object replaces it, so crashes that this class does not take over can be
     * passed on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类 
    private PreferencesHelper mPreferencesHelper;
    /**
     * Name of the preferences file that PreferencesHelper opens.
     */
    private static final String ERROR_LOG = "error_log";
    /**
     * Key of the single "date--jsonArray" entry that every save rewrites and every reader splits.
     */
    private static final String EXTRA_MSG_KEY = "error_msg";
    private static CKCrash instance;
    private Context mContext;
    /**
     * Start time of the current run, read by getDeviceInfo; runtime_milliseconds and the init log
     * measure from it.
     */
    private long currentTimeMillis;
    /**
     * Set when a crash arrives; while it is still 0, upLoadInfo measures upload time from the run
     * start instead.
     */
    private long crashStart;
    private long runtime_milliseconds;
    private int ckappid;
    private int sub_ckappid;
    private int channelid;
    private int channelChildId;
    private String sid;
    private String imei;
    private String imsi;
    private String iccid;
    private String android_id;
    private String version_name;
    private int version_code;
    private String net_type;
    private String cp_roleid;
    private String cp_serverId;
    private String lang;
    private String os_version_name;
    private String phone_model;
    private String cpu_info;
    private String mem_info;
    private String sdk_version_ck;
    private String sdk_version_account;
    private String sdk_version_pay;
    private long first_startup_time;
    /**
     * CP report that an UpLoadAsyTask is sending right now; null when none is in flight. onStop
     * saves it if it is still set.
     */
    private JSONObject json;
    /**
     * Built once when the singleton is created; crash reports and CP reports are both posted here.
     */
    private String url = Constants.getEvent_Url() + "/api/log/error";

    /**
     * mContext is the Application object, so it outlives any single Activity.
     */
    private CKCrash() {
        mContext = CKSDK.getInstance().getApplication();
    }

    public static CKCrash getInstance() {
        if (instance == null) {
            instance = new CKCrash();
        }
        return instance;
    }

    /**
     * The handler is installed only when the SDK parameter openCrash equals 1. The preferences
     * helper is set up in any case, since a CP report that fails to upload is saved with it.
     */
    public void init() {
        // Created on every init call, before the openCrash check, because cpSaveCrashInfo failures
        // also write through this helper.
        mPreferencesHelper = new PreferencesHelper(CKSDK.getInstance().getApplication(), ERROR_LOG);
        if (CKSDK.getInstance().getSDKParams().getInt("openCrash") == 1) {
        LogUtil.iT(TAG, "init()");
        // Device fields are captured before the handler is installed, so the first crash report
        // already carries them.
        getDeviceInfo();
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // A non-empty value is a report left over from an earlier run that was never confirmed by
        // the server.
        final String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);
        if (!TextUtils.isEmpty(msg)) {
            // sendPost returns the server response synchronously, so the resend runs on its own
            // thread instead of blocking init.
            new Thread() {
                @Override
                public void run() {
                    JSONArray json;
                    try {
                        // The limit of 2 splits only at the first "--"; for "d--[{...}]" the date
                        // is "d" and any later "--" stays inside the JSON text.
                        String errDate = msg.split("--", 2)[0];
                        String errorMsg = msg.split("--", 2)[1];
                        LogUtil.iT(TAG, "errDate:" + errDate);
                        LogUtil.iT(TAG, "errorMsg:" + errorMsg);
                        json = new JSONArray(errorMsg);
                        LogUtil.iT(TAG, "json:" + json);
                        if (json != null) {
                            // upLoadInfo records these entries in known, so re-reading the same
                            // saved entry at crash time does not queue them twice.
                            upLoadInfo(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // On stop, a CP report whose upload has not finished is still held in json and is written
        // to preferences. A finished upload sets json to null (a failed one saves the report).
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onStop() {
                super.onStop();
                LogUtil.iT(TAG, "onStop json:" + json);
                    if (json != null) {
                saveCrashInfoTOSP(CKSDK.getInstance().getApplication(), json);
            }
        }});
        }
        // Logs the time elapsed since the run's start time read by getDeviceInfo.
        LogUtil.iT(TAG, "CKCrash-" + "初始化时间：" + (System.currentTimeMillis() - currentTimeMillis));
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // Recorded so that upLoadInfo can log how long the upload took after the crash.
        crashStart = System.currentTimeMillis();
        LogUtil.iT(TAG, "crashStart:" + crashStart);
        // handleException runs first, so the report thread starts even when mDefaultHandler is
        // null; in that case the else branch does nothing more.
        if (handleException(ex) && mDefaultHandler != null) {
            LogUtil.iT(TAG, "处理异常");
            if (mContext == null) {
                // mContext为空时，直接finish当前Activity并结束进程
                if (CKSDK.getInstance().getContext() != null) {
                    CKSDK.getInstance().getContext().finish();
            }
                android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            } else {
                // 在主线程上传事件，并等待上传
                try {
                    Handler handler = new Handler(mContext.getMainLooper());
                    UploadEventRunable uploadEventRunable = new UploadEventRunable(handler, mContext);
                    handler.post(uploadEventRunable);
                    // The 3 second sleep gives both the posted event upload and the report thread
                    // from handleException time to finish before the process is killed.
                    Thread.sleep(3000);
                } catch (Exception e) {
                    LogUtil.iT(TAG, "error : " + e);
                }
                // Whatever upLoadInfo has not removed by now is written back under the same key,
                // replacing the entry handleException saved, so the next init resends it.
                synchronized (list) {
                    if (list.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            jsonArray.put(list.get(i));
                        }
                        // 将未发送成功的错误信息存入sp文件中
                        String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                        // Same "date--array" layout that init and saveCrashInfo split when
                        // reading.
                        mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + jsonArray.toString());
                    }
                }

                if (CKSDK.getInstance().getContext() != null) {
                    CKSDK.getInstance().getContext().finish();
                }
                // The process is ended here, so mDefaultHandler is not called on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            // 未处理时交给系统默认的异常处理器来处理
            LogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + thread.getName());
            // Only reached when ex is null or no default handler was saved.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * 返回true:如果处理了该异常信息，否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            LogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }
        // The report is built and sent on a new thread; uncaughtException waits for it only
        // through its fixed sleep.
        new Thread() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "new Thread_start--ex："+ex );
                JSONArray json = saveCrashInfo(mContext, ex);
                if (json != null) {
                    // 先将错误信息存入sp文件中，再上传
                    String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    // Saved before uploading, so if the process dies mid-upload the report, with
                    // all earlier saved ones, is still in preferences.
                    mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + json.toString());
                    try {
                        upLoadInfo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.iT(TAG, "new Thread_end--ex:"+ex );
                
            }
        }.start();

        return true;
    }

    /**
     * Appends the entries not read before in this run to the shared list and posts each one, one
     * thread at a time. Entries the server accepts with code "0" are removed; failed ones stay in
     * list.
     */
    private void upLoadInfo(JSONArray json) throws JSONException {
        LogUtil.iT(TAG, "json:" + json.toString());
        LogUtil.iT(TAG, "json.length:" + json.length());
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObj = (JSONObject) json.get(i);
            // 本次运行已读入的错误信息（sp中的再次读出）不再加入
            if (known.add(jsonObj.toString())) {
                list.add(jsonObj);
            }
        }

        synchronized (this) {
            for (int i = 0; i < list.size(); i++) {
                // Every entry still in list is posted, including ones left over from earlier
                // failed calls.
                String result = PostHttp.sendPost(url, list.get(i));
                LogUtil.iT(TAG, "发送请求的结果,result:" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    jsonObject = new JSONObject();// 无法解析的结果按上传失败处理
                }
                // optString gives "" when code is missing, so a reply without code counts as a
                // failure and the entry stays.
                String re = jsonObject.optString("code");
                if ("0".equals(re)) {// 上传数据成功
                    LogUtil.iT(TAG, "上传成功：" + list.get(i));
                    if (list.size() > 0) {
                        list.remove(i);
                    }
                    // Once every entry has been accepted, the preferences key is removed, so the
                    // next init has nothing to resend.
                    if (list.size() == 0) {
                        // 全部发送完毕，删除sp文件中的错误信息
                        mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
                        long endTimes = System.currentTimeMillis();
                        long times = 0;
                        // crashStart of 0 means no crash this run (the init resend), so the
                        // duration is taken from the run start.
                        if (crashStart == 0) {
                            times = endTimes - currentTimeMillis;
                        } else {
                            times = endTimes - crashStart;
                        }
                        LogUtil.iT(TAG, "上传完毕:" + endTimes);
                        LogUtil.iT(TAG, "上传需要的时间:" + times);
                    }
                    // Keeps the index on the entry that slid into the removed slot: with list [a,
                    // b], a succeeds at i=0, b moves to 0, and i-- followed by i++ checks index 0
                    // again.
                    i--;
                } else {// 上传数据失败
                    LogUtil.iT(TAG, "上传失败：" + result);

                }
            }
        }

    }

    /**
     * Reports waiting for upload, filled by upLoadInfo; successes are removed there, and
     * uncaughtException writes back what is left.
     */
    List<JSONObject> list = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Every report read into list in this run, as text, so a re-read one is not sent twice. */
    private final Set<String> known = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 读取SharedPreferences中已保存的错误信息，并加入本次崩溃的错误信息
     */
    public JSONArray saveCrashInfo(Context context, final Throwable ex) {
        // Reads the stored entry first so the returned array holds the older unsent reports
        // followed by this crash.
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);
        JSONArray jsonArray = null;
        try {
            if (!TextUtils.isEmpty(msg)) {
                String errDate = msg.split("--", 2)[0];
                String errorMsg = msg.split("--", 2)[1];
                LogUtil.iT(TAG, "errDate:" + errDate);
                LogUtil.iT(TAG, "errorMsg:" + errorMsg);
                // Text that cannot be parsed is replaced by an empty array, so the new crash is
                // still recorded, but the old text is lost when the entry is rewritten.
                try {
                    jsonArray = new JSONArray(errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonArray = new JSONArray();
                }
            } else {
                LogUtil.iT(TAG, "SP中没有错误信息。。。");
                jsonArray = new JSONArray();
            }
            // Total, available and app-used memory, joined by commas.
            mem_info = DeviceUtil.getTotalMemory(mContext) + ","
                    + DeviceUtil.getAvailMemory(mContext) + ","
                    + DeviceUtil.getCurrAppUsageMemory(mContext);
            // Strips whitespace and every B or b, then upper-cases: "1.5 GB" becomes "1.5G" and
            // "512 mb" becomes "512M".
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type = DeviceUtil.getNetworkState(mContext);
            // Role and server default to "1" when no extra data has been set on CKUser.
            cp_roleid = CKUser.getInstance().getExtraData() == null ? "1"
                    : CKUser.getInstance().getExtraData().getRoleID();
            cp_serverId = CKUser.getInstance().getExtraData() == null ? "1"
                    : CKUser.getInstance().getExtraData().getServerID();
            // Each SDK version defaults to "1.0.0" when GameState has not set it.
            sdk_version_ck = GameState.sdkVersionCk == null ? "1.0.0" : GameState.sdkVersionCk;
            sdk_version_account = GameState.sdkVersionAccount == null ? "1.0.0" : GameState.sdkVersionAccount;
            sdk_version_pay = GameState.sdkVersionPay == null ? "1.0.0" : GameState.sdkVersionPay;
            LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tags", "ck");
            jsonObject.put("ckappid", ckappid);
            jsonObject.put("sub_ckappid", sub_ckappid);
            jsonObject.put("channelid", channelid);
            jsonObject.put("channelChildId", channelChildId);
            jsonObject.put("sid", sid);
            jsonObject.put("imei", imei);
            jsonObject.put("imsi", imsi);
            jsonObject.put("iccid", iccid);
            jsonObject.put("android_id", android_id);
            jsonObject.put("version_name", version_name);
            jsonObject.put("version_code", version_code);
            jsonObject.put("net_type", net_type);
            jsonObject.put("cp_roleid", cp_roleid);
            jsonObject.put("cp_serverId", cp_serverId);
            jsonObject.put("lang", lang);
            jsonObject.put("os_version_name", os_version_name);
            jsonObject.put("phone_model", phone_model);
            jsonObject.put("cpu_info", cpu_info);
            jsonObject.put("mem_info", mem_info);
            jsonObject.put("sdk_version_ck", sdk_version_ck);
            jsonObject.put("sdk_version_account", sdk_version_account);
            jsonObject.put("sdk_version_pay", sdk_version_pay);
            jsonObject.put("first_startup_time", first_startup_time);

            // Time since the run's start time read by getDeviceInfo, taken at the moment of the
            // crash.
            jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - currentTimeMillis);
            jsonObject.put("occur_time", System.currentTimeMillis());
            jsonObject.put("last_state", GameState.gameLastState);
            jsonObject.put("last_action", GameState.gameLastAction);

            // Frame 0 is where the throwable was thrown; with an empty stack trace the three
            // error_* fields are left out.
            if (ex.getStackTrace().length != 0) {
                jsonObject.put("error_class_name", ex.getStackTrace()[0].getClassName());
                jsonObject.put("error_line_number", ex.getStackTrace()[0].getLineNumber());
                jsonObject.put("error_method_name", ex.getStackTrace()[0].getMethodName());
            }
            jsonObject.put("exception_class_name", ex.getClass().getName());
            // Full printed stack trace, including any causes, from getErrorInfo.
            jsonObject.put("content", getErrorInfo(ex));

            LogUtil.iT("crashJson:", jsonObject.toString());
            jsonArray.put(jsonObject);
            LogUtil.iT(TAG, "jsonArray:" + jsonArray.toString());
            LogUtil.iT(TAG, "jsonArray.length:" + jsonArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private String getErrorInfo(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Closing flushes the PrintWriter so the StringWriter holds the whole trace.
        pw.close();
        String error = writer.toString();
        LogUtil.iT(TAG, "getErrorInfo:" + error);
        return error;
    }

    /**
     * Runs once from init; the copied values are reused unchanged for every report in this run.
     */
    private void getDeviceInfo() {
        ckappid = CKSDK.getInstance().getCKAppID();
        sub_ckappid = CKSDK.getInstance().getSubCKAppId();
        channelid = CKSDK.getInstance().getCurrChannel();
        channelChildId = CKSDK.getInstance().getSubChannelID();
        sid = CKApplication.sessionId;
        android_id = DeviceInfo.getAndroid_id();
        imei = DeviceInfo.getImei();
        imsi = DeviceUtil.getIMSI(mContext);
        os_version_name = DeviceInfo.getOs_version_name();
        lang = DeviceUtil.getlanCountry(mContext);
        version_name = DeviceInfo.getVersion_name();
        version_code = DeviceInfo.getVersion_code();
        phone_model = DeviceInfo.getPhone_model();
        cpu_info = DeviceInfo.getCpu_info();
        // Both times fall back to the current time when the key is absent; nothing is written back
        // here.
        first_startup_time = SPUtil.getLong(mContext, "userFirstStartTime", System.currentTimeMillis());
        currentTimeMillis = SPUtil.getLong(mContext, "currentStartTime", System.currentTimeMillis());
    }

    /**
     * CP捕获错误信息时调用
     */
    public void cpSaveCrashInfo(Context context, final JSONObject jsonObject) {
        // Every exception is caught, so a report from the game never throws back into the caller.
        try {
            mem_info = DeviceUtil.getTotalMemory(mContext) + ","
                    + DeviceUtil.getAvailMemory(mContext) + ","
                    + DeviceUtil.getCurrAppUsageMemory(mContext);
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type = DeviceUtil.getNetworkState(mContext);
            cp_roleid = CKUser.getInstance().getExtraData() == null ? "1"
                    : CKUser.getInstance().getExtraData().getRoleID();
            cp_serverId = CKUser.getInstance().getExtraData() == null ? "1"
                    : CKUser.getInstance().getExtraData().getServerID();
            sdk_version_ck = GameState.sdkVersionCk == null ? "1.0.0" : GameState.sdkVersionCk;
            sdk_version_account = GameState.sdkVersionAccount == null ? "1.0.0" : GameState.sdkVersionAccount;
            sdk_version_pay = GameState.sdkVersionPay == null ? "1.0.0" : GameState.sdkVersionPay;
            LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);

            // The caller's object is changed in place; the tag differs from the "ck" tag that
            // crash reports carry.
            jsonObject.put("tags", "paoyou");
            String exce = jsonObject.optString("exception_class_name");
            // The caller's exception_class_name is kept; "LuaException" is filled in only when it
            // is missing or empty.
            if (TextUtils.isEmpty(exce)) {
                jsonObject.put("exception_class_name", "LuaException");

            }
            jsonObject.put("ckappid", ckappid);
            jsonObject.put("sub_ckappid", sub_ckappid);
            jsonObject.put("channelid", channelid);
            jsonObject.put("channelChildId", channelChildId);
            jsonObject.put("sid", sid);
            jsonObject.put("imei", imei);
            jsonObject.put("imsi", imsi);
            jsonObject.put("iccid", iccid);
            jsonObject.put("android_id", android_id);
            jsonObject.put("version_name", version_name);
            jsonObject.put("version_code", version_code);
            jsonObject.put("net_type", net_type);
            jsonObject.put("cp_roleid", cp_roleid);
            jsonObject.put("cp_serverId", cp_serverId);
            jsonObject.put("lang", lang);
            jsonObject.put("os_version_name", os_version_name);
            jsonObject.put("phone_model", phone_model);
            jsonObject.put("cpu_info", cpu_info);
            jsonObject.put("mem_info", mem_info);
            jsonObject.put("sdk_version_ck", sdk_version_ck);
            jsonObject.put("sdk_version_account", sdk_version_account);
            jsonObject.put("sdk_version_pay", sdk_version_pay);
            jsonObject.put("first_startup_time", first_startup_time);

            jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - currentTimeMillis);
            jsonObject.put("occur_time", System.currentTimeMillis());
            jsonObject.put("last_state", GameState.gameLastState);
            jsonObject.put("last_action", GameState.gameLastAction);

            LogUtil.iT("crashJson:", jsonObject.toString());
            // The upload runs on the AsyncTask; on failure the report lands in preferences through
            // saveCrashInfoTOSP.
            new UpLoadAsyTask(context).execute(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads a single CP report. The report is kept in the outer json field while it is sent so
     * that onStop can persist it; a failure persists the task's own report.
     */
    class UpLoadAsyTask extends AsyncTask<JSONObject, Void, JSONObject> {
        private Context mContext;
        /**
         * This task's own report, kept apart from the shared json field, which a later task may
         * overwrite.
         */
        private JSONObject report;

        public UpLoadAsyTask(Context context) {
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            report = params[0];
            // Published so onStop can save the report if the app stops before the upload finishes;
            // the most recently started task wins.
            json = report;
            String result = PostHttp.sendPost(url, report);
            LogUtil.iT(TAG, "发送请求的结果,result:" + result);
            JSONObject jsonObject = null;
            try {
                // A reply that is not valid JSON leaves jsonObject null, and onPostExecute then
                // saves the report.
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return jsonObject;
            }
            if (isCancelled()) {
                jsonObject = null;
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The report is uploaded or saved here, so onStop no longer saves it.
            if (json == report) {
                json = null;
            }
            if (isCancelled()) {
                saveCrashInfoTOSP(mContext, report);
            } else {
                if (result == null) {
                    saveCrashInfoTOSP(mContext, report);
                } else {
                    // Only code "0" counts as success; any other code, or none, saves the report.
                    String re = result.optString("code");
                    if ("0".equals(re)) {// 上传数据成功
                        LogUtil.iT(TAG, "cp上传错误信息成功");
                    } else {// cp上传数据失败
                        saveCrashInfoTOSP(mContext, report);
                    }
                }
            }

        }

    }

    private void saveCrashInfoTOSP(Context mContext, JSONObject json) {
        // Null means no report is pending, so nothing is written.
        if (json == null) {
            LogUtil.iT(TAG, "已成功上传，无需再次上传");
        } else {// 上传数据失败
            // Read-modify-write of the one entry: the stored array is parsed, the report appended
            // and the whole entry rewritten.
            String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
            LogUtil.iT(TAG, "msg:" + msg);
            JSONArray jsonArray = null;
            if (!TextUtils.isEmpty(msg)) {
                String errDate = msg.split("--", 2)[0];
                String errorMsg = msg.split("--", 2)[1];
                LogUtil.iT(TAG, "errDate:" + errDate);
                LogUtil.iT(TAG, "errorMsg:" + errorMsg);
                try {
                    jsonArray = new JSONArray(errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonArray = new JSONArray();
                }
            } else {
                LogUtil.iT(TAG, "SP中没有错误信息。。。");
                jsonArray = new JSONArray();
            }
            jsonArray.put(json);

            // 当发生错误并且发送失败时，将错误信息存入sp文件中
            String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
            // The date is renewed on each save, so "d1--[A]" plus report B becomes "d2--[A,B]".
            mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + jsonArray.toString());
        }
    }

}
