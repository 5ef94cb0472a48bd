/*
 * Rotates rewarded-video ads across several ad platforms according to a server-side configuration.
 * The constructor fetches the config on a background task; initConfigData saves it, sorts the
 * entries by priority and restores today's play record, then preloadAcd picks the current entry,
 * creates or reuses its adapter and loads it after a delay. Every adapter created here reports to
 * the shared adListener, which tracks readiness, rotates on load failure and preloads again after
 * each close. The index, time and todayData fields carry the rotation state between those steps,
 * and events are forwarded to the app listener held by CKACD.
 */
package com.ck.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.ck.sdk.acdbean.SortByPriority;
import com.ck.sdk.acdutil.ACDUtil;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.bean.ACDBean;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.ObjectTranslatorUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.ChildThreadAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告视频全部对接SDK， 包含广告所有平台
 */
public class ACDAllSDK extends CKACdAdapter {

    protected static final String TAG = ACDAllSDK.class.getSimpleName();

    /**
     * Config entry names matched in initAcd to pick the adapter class; any other name yields no
     * adapter.
     */
    private static final String GDT = "gdt";
    private static final String TOUTIAO = "toutiao";
    private static final String XIAOMI = "xiaomi";
    private static final String QIHOO = "qihoo";
    private static final String OPPO = "oppo";
    private static final String VIVO = "vivo";
    private static final String ADMOB = "admob";
    private static final String UNITY = "unity";
    private static final String VUNGLE = "vungle";

    /**
     * Today's play record, null until restored in initConfigData or written by savePlayData;
     * preloadAcd counts plays toward rotation only while it is set.
     */
    JSONObject todayData = null;

    /**
     * One adapter per config entry, filled by loadAcdObj; lookups depend on ACDBean's own
     * equality.
     */
    HashMap<ACDBean, CKACdAdapter> mapAcdAdapter = new HashMap<>();
    /**
     * Config entries in priority order, replaced when the server config arrives; while it is empty
     * showVideo does nothing.
     */
    List<ACDBean> listACDBean = new ArrayList<>();

    /**
     * Created lazily on the activity's main looper the first time a load is scheduled.
     */
    Handler handler = null;

    /**
     * Preference keys: configDataKey holds the last server config text, and videoShowedData holds
     * the play record as a JSON object keyed by ACDUtil.getTodayKey().
     */
    protected static final String configDataKey = "configDataKey";
    private static final String nameKey = "name";
    private static final String indexKey = "index";
    private static final String timeKey = "time";
    protected static final String videoShowedData = "videoShowedData";
    private Activity mContext;
    /**
     * Position in listACDBean; it can run past the end after a load failure, and preloadAcd then
     * wraps it back to 0.
     */
    private int index = 0;  //展示索引
    /**
     * Shows of the entry at index counted today, compared with that entry's getTime() to decide
     * when to rotate.
     */
    private int time = 0;  //展示次数


    private int loadFailTime = 0; //加载失败次数
    /**
     * A failure reaches the app only when the count gets to this value, so with 5 the first four
     * failures in a row each move on to the next entry.
     */
    private int loadFailMaxTime = 5; //最大加载失败次数

    /**
     * Nothing can be shown until this config request succeeds and an adapter reports ready.
     */
    public ACDAllSDK(Activity activity) {
        mContext = activity;
        getServerData();
    }

    /**
     *  1>获取服务器的版本信息，和已经在线配置的广告平台信息
     */
    private void getServerData() {
        LogUtil.iT(TAG, "开始网络配置广告数据：");
        // doInBackground builds and posts the request with the app version code; onPostExecute
        // then handles the reply.
        ChildThreadAsyncTask<Void, Void, JSONObject> childThreadAsyncTask = new ChildThreadAsyncTask<Void, Void, JSONObject>(mContext) {

            @Override
            protected JSONObject doInBackground(Void... params) {

                RequestBean requestBean = new RequestBean();
                requestBean.addParam("versionCode", DeviceInfo.getVersion_code());
                String url = CKSDK.getInstance().getOLHost() + "/adConfig/adFrontEnd";
                requestBean.setApiUrl(url);
                return HttpPostUtil.doHttpPostReturnJsonObject(context, requestBean);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                LogUtil.iT(TAG, "result=" + result);
                // Only resultCode 0 with a non-empty result array applies a config; otherwise
                // nothing is preloaded.
                if (null != result && result.optInt("resultCode") == 0) {
                    JSONArray arr = result.optJSONArray("result");
                    if (null != arr && arr.length() > 0){
                        initConfigData(arr);
                    }
                }
            }
        };
        childThreadAsyncTask.execute();
    }

    /**
     *  解析服务器的广告配置数据，读取本地播放记录后预加载广告
     */
    private void initConfigData(JSONArray jsonData) {
        // Re-saving only when the text differs keeps today's play record across launches while the
        // config is unchanged; any change clears it, so the rotation starts again from entry 0.
        LogUtil.iT(TAG, "网络配置广告数据：" + jsonData);

        // On the first run nothing is saved yet, so the null never equals the config text and the
        // changed branch runs.
        String savedDate = SPUtil.getString(mContext, configDataKey, null);
        if (!jsonData.toString().equals(savedDate)) {
            LogUtil.iT(TAG, "服务器更新了广告配置数据");
            SPUtil.remove(mContext, configDataKey);
            SPUtil.remove(mContext, videoShowedData);
            //去掉已经播放记录，保存服务器配置数据
            SPUtil.setString(mContext, configDataKey, jsonData.toString());
        } else {
            LogUtil.iT(TAG, "本地数据与服务器相等，");
        }

        // 1 把JSON数据转为list
       listACDBean = ObjectTranslatorUtils.jsonArray2pojoList(jsonData, ACDBean.class);

        //   2 把list 按 priority 排序
        Collections.sort(listACDBean, new SortByPriority());

      //  3 把本地缓存数据和展示记录读出来
        String data = SPUtil.getString(mContext, videoShowedData, null);
        if (null != data) {
            LogUtil.iT(TAG, "本地保存的播放记录：" + data);
            JSONObject playRecord;
            try {
                playRecord = new JSONObject(data);
                // Only today's record is used; a record saved on an earlier day yields null and is
                // deleted, leaving index and time at 0.
                todayData = playRecord.optJSONObject(ACDUtil.getTodayKey());
                if (todayData == null) {
                    SPUtil.remove(mContext, videoShowedData);
                }else{
                    index = todayData.optInt(indexKey);
                    time = todayData.optInt(timeKey);
                }

            } catch (JSONException e) {
                // A corrupt record is only logged; index and time keep their current values and
                // preloading still goes ahead.
                e.printStackTrace();
            }
        }

        //   4 读取广告列表 根据 name 创建广告对象，加到map里面
        preloadAcd();
    }

    /**
     * 预加载广告，延迟2秒后调用广告对象的加载
     */
    public void loadAdDelayed(final CKACdAdapter initACdAdapter) {
        // A null adapter is treated as a load failure, so the rotation moves on to the next entry.
        if (initACdAdapter == null) {
            LogUtil.iT(TAG,
                    "预加载对象initACdAdapter 为空，请检查代码----------------------------------------");
            adListener.onLoadFail(null);
        } else {
            if (handler == null) {
                handler = new Handler(mContext.getMainLooper());
            }
            // The load runs two seconds later on the main looper, with 0 and 0 passed to loadAd.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initACdAdapter.loadAd(0, 0);
                }
            }, 2000);
        }
    }


    @Override
    public void showVideo() {
        LogUtil.iT(TAG, "listACDBean.size()= " + listACDBean.size() + "; mapAcdAdapter.size()=" + mapAcdAdapter.size() + "; loadSuccess=" + loadSuccess+";index=" + index );
        // loadSuccess is cleared before showing, so a second call does nothing until the next
        // onLoadSuccess sets it again.
        if (loadSuccess && listACDBean != null && listACDBean.size() >= 1) {
            loadSuccess = false;
            ACDBean obj = listACDBean.get(index);
            // No adapter is stored for an entry whose appid was empty or whose class could not be
            // created; nothing is shown then.
            CKACdAdapter adapter = mapAcdAdapter.get(obj);
            if (adapter != null) {
                adapter.showVideo();
                // The play is recorded as soon as the show is requested, not when the ad closes.
                savePlayData(obj);
            }
        }
    }


    /**
     * Overwrites the whole stored record with a single entry under today's key, so records of
     * earlier days are dropped; time is pre-incremented, e.g. from 1 to 2, and that new value is
     * both stored and kept in the field.
     */
    private void savePlayData(ACDBean obj) {
        try {
            todayData = new JSONObject();
            todayData.put("name", obj.getName());
            todayData.put("index", index);
            todayData.put("time", ++time);
            LogUtil.iT(TAG, "当前平台已经播放的次数time=" + time);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ACDUtil.getTodayKey(), todayData);
            LogUtil.iT(TAG, "要保存的播放记录："+jsonObject.toString());
            SPUtil.setString(mContext, videoShowedData, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread: settles index and time, then gets or creates the adapter for that
     * entry and schedules its load.
     */
    private void preloadAcd() {
        LogUtil.iT(TAG, "preloadAcd   index=" + index +" time=" + time);
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // An index left out of range, by a failure past the last entry or a stored
                    // value, restarts the rotation from entry 0 with no plays counted.
                    if (index < 0 || index >= listACDBean.size()) {
                        index = 0;
                        time = 0;
                    } else {
                        //2 再判断次数，如果次数 >= 配置 就修改索引加载下一个
                        if (null != todayData) {
                            int playTime = listACDBean.get(index).getTime(); //次数
                            // Example with three entries where entry 0 has time 2: after the
                            // second show time is 2, so the next preload sets time to 0 and index
                            // to 1; moving on from index 2 gives 3, which wraps to 0.
                            if (time >= playTime) {
                                time = 0;
                                index += 1;   //索引+1
                                if (index >= listACDBean.size()) {
                                    index = 0;  //结束从0开始
                                    time = 0;
                                }
                            }
                        }
                    }

                    LogUtil.iT(TAG, "preloadAcd   index=" + index + "time=" + time);

                    CKACdAdapter initACdAdapter = null;
                    // Adapters are created once per config entry (with its own appId and
                    // videoPlaceId) and reused on later rotations.
                    if (mapAcdAdapter.containsKey(listACDBean.get(index))) {
                        initACdAdapter = mapAcdAdapter.get(listACDBean.get(index));
                    } else {
                        //需要创建对象， 使用反射创建对象
                        initACdAdapter = initAcd(listACDBean.get(index));
                    }
                    loadAdDelayed(initACdAdapter);
                }
            });
        } else {
            // Without an activity no adapter can be created, so the failure goes straight to the
            // app listener and bypasses the retry counter.
            LogUtil.iT(TAG, "context 对象为空");
            onAcdLoadFail("");
        }
    }

    /**
     * 通过 ACDBean 返回 CKACdAdapter对象
     * @param acdBean
     * @return
     */
    private CKACdAdapter initAcd(ACDBean acdBean) {
        // Returns null when the entry's appId is empty or its name matches none of the cases;
        // preloadAcd then passes that null on as a failure.
        LogUtil.iT(TAG, "initAcd Name=" + acdBean.getName());
        CKACdAdapter initACdAdapter = null;
        //如果appid为空
        if (TextUtils.isEmpty(acdBean.getAppId())) {
            LogUtil.iT(TAG, acdBean.getName() + " appid 为空，请检查配置");
        } else {
            switch (acdBean.getName()) {
                case GDT:
                    //反射创建
                    initACdAdapter = loadAcdObj(acdBean, "com.ck.sdk.GDTVideoAdSDK");
                    break;
                case TOUTIAO:
                    initACdAdapter = loadAcdObj(acdBean, "com.ck.sdk.TouTiaoVideoAdSDK");
                    break;

                case XIAOMI:
                    initACdAdapter = loadAcdObj(acdBean, "com.ck.sdk.XiaoMiVideoADSDK");
                    break;
                case QIHOO:
                    initACdAdapter = loadAcdObj(acdBean, "com.ck.sdk.QihooVideoADSDK");
                    break;
                case OPPO:
                    initACdAdapter = loadAcdObj(acdBean, "com.ck.sdk.OPPOVideoAdSDK");
                    break;
                case VIVO:
                    initACdAdapter = loadAcdObj(acdBean, "com.ck.sdk.ViVoVideoAdSDK");
                    break;
                case ADMOB:
                    initACdAdapter = loadAcdObj(acdBean, "com.haoyx.opensdk.AdmobVideoAdSDK");
                    break;
                case UNITY:
                    initACdAdapter = loadAcdObj(acdBean, "com.haoyx.opensdk.UnityVideoAdSDK");
                    break;
                case VUNGLE:
                    initACdAdapter = loadAcdObj(acdBean, "com.haoyx.opensdk.VungleVideoAdSDK");
                    break;
            }

            if (initACdAdapter != null) {
                // Routing each platform's callbacks to adListener is what drives readiness,
                // retries and reloading.
                initACdAdapter.setAcdListener(adListener);
            }
        }

        return initACdAdapter;
    }

    /**
     * The created object must be a CKACdAdapter, or the cast throws.
     */
    private CKACdAdapter loadAcdObj(ACDBean acdBean, String className) {
        CKACdAdapter acdObj =  (CKACdAdapter) ACDUtil.loadObjectWithParam(className, mContext, acdBean);
        // The first adapter created for an entry is kept; later creations for the same entry are
        // returned but not stored.
        if (acdObj !=null && !mapAcdAdapter.containsKey(acdBean)) {
            mapAcdAdapter.put(acdBean,acdObj);

        }
        return acdObj;
    }

    @Override
    protected void onAcdLoadSuccess() {
        // Forwarding is skipped when no app listener is registered with CKACD; the other three
        // forwarders below behave the same way.
        if (CKACD.getInstance().getaCdCKSDKListener() != null) {
            CKACD.getInstance().getaCdCKSDKListener().onLoadSuccess();
        }
    }

    @Override
    protected void onAcdShow() {
        if (CKACD.getInstance().getaCdCKSDKListener() != null) {
            CKACD.getInstance().getaCdCKSDKListener().onShowAd();
        }
    }

    @Override
    protected void onAcdLoadFail(String msg) {
        if (CKACD.getInstance().getaCdCKSDKListener() != null) {
            CKACD.getInstance().getaCdCKSDKListener().onLoadFail(msg);
        }
    }

    @Override
    protected void onAcdClose(boolean isRewarded) {
        if (CKACD.getInstance().getaCdCKSDKListener() != null) {
            CKACD.getInstance().getaCdCKSDKListener().onCloseAd(isRewarded);
        }
    }

    //广告加载回调
    private ACdCKSDKListener adListener = new ACdCKSDKListener() {
        @Override
        public void onShowAd() {
            LogUtil.iT(TAG, "onShowAd");
            onAcdShow();
        }

        @Override
        public void onLoadSuccess() { //准备就绪
            LogUtil.iT(TAG, "onLoadSuccess");
            // This is the flag showVideo checks; resetting the failure count gives each later
            // round a fresh set of attempts.
            loadSuccess = true;
            loadFailTime = 0; //加载成功后失败次数清0
            onAcdLoadSuccess();
        }

        @Override
        public void onLoadFail(String errorMeg) {
            LogUtil.iT(TAG, "onLoadFail  loadFailTime=" + loadFailTime);
            // Example: counts 1 to 4 advance to the next entry and reload, while the fifth failure
            // in a row is passed to the app and no further load is started.
            loadFailTime++;
            if (loadFailTime < loadFailMaxTime) {
                // index may pass the end here; preloadAcd wraps it to 0.
                index +=1;
                time = 0;
                preloadAcd();
            } else {
                onAcdLoadFail(errorMeg);
            }
        }

        @Override
        public void onCloseAd(boolean isRewarded) {
            LogUtil.iT(TAG, "onCloseAd; reward=" + isRewarded);
            onAcdClose(isRewarded);
            // Preloading after each close lets preloadAcd weigh the finished play and move to the
            // next entry once its quota is reached.
            preloadAcd(); //预加载广告
        }
    };
}
