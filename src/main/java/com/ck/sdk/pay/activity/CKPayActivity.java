/*
 * Shows a checkout screen for one PayParams order and lets the player choose a pay method. The
 * order arrives through the intent. The enabled pay type codes come from the intent's payTypeStr
 * or from a getPayList server request. Each code becomes a pay handler built by reflection, is
 * kept in pays, and is listed through PayAdapter. Paying goes through startPay to a ThirdPay with
 * this activity as its Callback, unless the stored real-name settings send the player to CKUser's
 * real-name auth first. Success finishes quietly; failure, close, back or an unreported destroy
 * sends a cancel to CKSDK.
 */
package com.ck.sdk.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.pay.model.IconType;
import com.ck.sdk.pay.model.PayItem;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CKPayActivity extends Activity implements ThirdPay.Callback {
    private static final String TAG = CKPayActivity.class.getSimpleName();

    private ImageView ckpay_game_previous;              //关闭按钮 x
    private TextView ckpay_game_product_name, ckpay_game_product_amount, ckpay_game_actually_paid;    //商品名称, 金额 ，实际支付金额
    private ListView payListView;
    private Button ckpay_game_pay_btn;      //支付立即购买按钮

    /**
     * Code of the chosen method, used as the key into pays. -1 means nothing is chosen, and the
     * pay button rejects it with a toast; initPays presets it to the first listed item.
     */
    private int payType = -1;               // 支付方式
    private PayAdapter payAdapter;
    private Context context;
    /**
     * True from the end of onCreate until onPaySuccess or payCancel clears it. While it is true,
     * onDestroy reports a cancel, so leaving the screen without a result still reaches the game.
     * Because payCancel clears it, a close or back followed by finish does not report twice.
     */
    private boolean destroyButNoCallBack = false;   //在ondestory中执行payCancel

    /**
     * Only codes whose class was found and constructed appear here.
     */
    private HashMap<Integer, IPay> pays = new HashMap<>();

    private PayParams payParams;

    public CKPayActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(UniR.getLayoutId(context, "ckpay_game_pay_activity"));
        //支付
        GameState.gameLastState = "pay";

        //获取Activity传递的参数
        if (getIntent().hasExtra("payParams")) {
            payParams = (PayParams) getIntent().getSerializableExtra("payParams");
        }

        // The intent must carry payParams, because it is dereferenced here and in initView without
        // a null check.
        LogUtil.iT("payParams",payParams.toString());
        initView();
        initEvent();

        // A payTypeStr extra builds the list at once. Otherwise the list is built later, from
        // initHttp's async result.
        if (getIntent().hasExtra("payTypeStr")) {
            String payTypeStr = (String) getIntent().getSerializableExtra("payTypeStr");
            initPays(payTypeStr);
        } else {
            initHttp();
        }


        // Arms the cancel-on-destroy report; a later success clears it.
        destroyButNoCallBack = true;

    }

    private void initView() {
        ckpay_game_previous = (ImageView) findViewById(UniR.getId(context, "ckpay_game_previous"));
        ckpay_game_product_name = (TextView) findViewById(UniR.getId(context, "ckpay_game_product_name"));
        ckpay_game_product_amount = (TextView) findViewById(UniR.getId(context, "ckpay_game_product_amount"));
        ckpay_game_actually_paid = (TextView) findViewById(UniR.getId(context, "ckpay_game_actually_paid"));
        ckpay_game_pay_btn = (Button) findViewById(UniR.getId(context, "ckpay_game_pay_btn"));
        payListView = (ListView) findViewById(UniR.getId(context, "payListView"));
        LogUtil.iT("payParams.getPrice()",payParams.getPrice());
        // Price is held in hundredths of the shown unit. For example, 1234 shows as 12.34, and 5
        // shows as 0.05 because the pattern keeps one integer digit and two decimals.
        double priceFormat = payParams.getPrice()*0.01;

        DecimalFormat df = new DecimalFormat("#0.00");
        String money = df.format(priceFormat);
        ckpay_game_product_name.setText(payParams.getProductName());
        ckpay_game_product_amount.setText(money + " 元");  //商品金额
        ckpay_game_actually_paid.setText(money + " 元");    //实际支付金额

    }
    private void initEvent() {
        //关闭按钮
        ckpay_game_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCancelAndFinish();
            }
        });

        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions follow payItems order, so the tapped row's item gives the code
                // that becomes selected.
                payAdapter.changeSelectPosition(position);
                payType = ((PayItem) payAdapter.getItem(position)).payType;
            }
        });

        ckpay_game_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "支付类型 payType == " + payType);
                LogUtil.iT(TAG, "pays.size()=" + pays.size());
                // MycardVisa and MycardTelecom are list-only codes. They set the card sub-type 1
                // or 2 on payParams, then look up the handler under Constants.PAYTYPE_MYCARD.
                // payType keeps that value afterwards, so a later tap leaves the sub-type as it
                // was.
                if (payType == MycardVisa) {
                    payParams.setMycardType(1);
                    payType = Constants.PAYTYPE_MYCARD;

                } else if (payType == MycardTelecom) {
                    payParams.setMycardType(2);
                    payType = Constants.PAYTYPE_MYCARD;
                }
                LogUtil.iT(TAG, "支付类型 payType == " + pays.get(payType));

                if (payType == -1) {
                    Toast.makeText(context, UniR.getStringId(context, "ckpay_no_choice_type"), Toast.LENGTH_SHORT).show();
                } else {
                    IPay pay = pays.get(payType);
                    LogUtil.iT(TAG, "支付类 pay == " + pay);
                    if (pay == null) {
                        Toast.makeText(context, UniR.getStringId(context, "ckpay_type_useless"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The pay button is disabled here and the close button in startPay. One
                        // timer re-enables both after 10 seconds, which blocks repeated taps while
                        // a payment starts.
                        ckpay_game_pay_btn.setClickable(false);
                        //防频繁点击
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ckpay_game_pay_btn.setClickable(true);
                                ckpay_game_previous.setClickable(true);
                            }
                        }, 10 * 1000);
                        String authStatus = SPUtil.getString(CKPayActivity.this, "user_auth_status", "0");
                        int control = SPUtil.getInt(CKPayActivity.this, "pay_user_realname_control", 0);
                        LogUtil.iT(TAG, "authStatus:" + authStatus);
                        LogUtil.iT(TAG, "control:" + control);
                        // With control 2 and no stored auth (default "0"), real-name auth runs
                        // instead of payment, and nothing is paid until a later tap.
                        if (control == 2 && "0".equals(authStatus)) {
                            CKUser.getInstance().realNameAuth(CKPayActivity.this);
                        } else {
                            startPay(pay);
                        }
                    }
                }
            }
        });
    }

    private void initHttp() {
        // Builds host + "/" + DomainSuffix + "/online/init/getPayList", using "ck" for the segment
        // when the DomainSuffix param is absent.
        String url = CKSDK.getInstance().getOLHost() + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "ck" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix")) + "/online/init/getPayList";

        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(url);

        new HttpAsyncTask<JSONObject>(CKSDK.getInstance().getContext()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null result shows a network error toast, and a resultCode other than 0 shows a
                // list-fetch failure. Only code 0 passes data.payType, a comma-separated string
                // such as "121,122", to initPays. A missing JSON field is printed and leaves the
                // list empty.
                if (result == null) {
                    Toast.makeText(mContext, UniR.getStringId(context, "ckpay_network_err"), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        int resultcode = result.getInt("resultCode");

                        if (resultcode == 0) {
                            JSONObject data = result.getJSONObject("data");
                            String payType = data.getString("payType");
                            //初始化界面
                            initPays(payType);
                        } else {
                            Toast.makeText(mContext, UniR.getStringId(context, "ckpay_achive_paylist_fail"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(requestBean);
    }

    private void initPays(String payTypeStr) {
        // An empty or null string only logs, leaving the list empty and payType at -1.
        if (!TextUtils.isEmpty(payTypeStr)) {
            List<PayItem> payItems = new ArrayList<>();
            //解析并创建相应的支付方式
            String[] payTypes = payTypeStr.split(",");
            // Each entry must be a plain integer without spaces, since Integer.valueOf throws on
            // anything else. A code is listed only if allPayTypePackage names a class and that
            // class can be built. For example, "121,999" lists only 121 when its class loads, and
            // logs that 999 has no class.
            for (String type : payTypes) {
                Integer payType = Integer.valueOf(type);
                LogUtil.iT(TAG, "根据payType 初始化 : " + payType);

                if (!TextUtils.isEmpty(allPayTypePackage.get(payType))) {
                    IPay pay = addIPay(payType, allPayTypePackage.get(payType));
                    if (pay != null) {
                        payItems.add(new PayItem(payTypeMapIconType.get(payType), payType));
                    } else {
                        LogUtil.iT(TAG, "实例化类失败 className =  ".concat(allPayTypePackage.get(payType)));
                    }
                } else {
                    LogUtil.iT(TAG, "payType = " + payType + " ---没有配置对应的支付类名");
                }
            }

            // With nothing usable, no adapter is set, so the list stays empty and payType stays
            // -1.
            if (payItems.isEmpty()) {
                LogUtil.iT(TAG, "没有支付方式");
                Toast.makeText(context, UniR.getStringId(context, "ckpay_type_useless"), Toast.LENGTH_SHORT).show();
                return;
            }
            payAdapter = new PayAdapter(context, payItems);
            payListView.setAdapter(payAdapter);

            String authStatus = SPUtil.getString(CKPayActivity.this, "user_auth_status", "0");
            int control = SPUtil.getInt(CKPayActivity.this, "pay_user_realname_control", 0);
            LogUtil.iT(TAG, "authStatus:" + authStatus);
            LogUtil.iT(TAG, "control:" + control);
            // Matches PayAdapter's initially checked row 0, so paying without a tap uses the first
            // method.
            payType = ((PayItem) payAdapter.getItem(0)).payType;
            // Here any nonzero control with no stored auth starts real-name auth at once, whereas
            // the pay button does so only for control 2.
            if (control != 0 && "0".equals(authStatus)) {
                CKUser.getInstance().realNameAuth(CKPayActivity.this);
            } else {
                int count = payAdapter.getCount();
                if (count == 0) {
                } else if (count == 1 && payType != Constants.PAYTYPE_MYCARD) {//如果为mycard还是要跳到支付列表界面
                    startPay(pays.get(payType));
                    // startPay disables the close button; it comes back as after a pay button click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ckpay_game_previous.setClickable(true);
                        }
                    }, 10 * 1000);
                }
            }
        } else {
            LogUtil.iT(TAG, "支付列表为空");
        }
    }

    private void startPay(IPay pay) {
        ((ThirdPay) pay).pay(payParams, this);
        // Only the close button is disabled; a back press still cancels through onBackPressed.
        ckpay_game_previous.setClickable(false);
        //生成唯一 orderID
        String orderId = String.valueOf(System.currentTimeMillis() + new Random().nextInt(1000));
        payParams.setOrderID(orderId);
        //开始支付事件
        CKAppEvents.getInstance().payStart(payParams);
    }

    private IPay addIPay(int payType, String payClassName) {
        // Only built handlers are stored, and a repeated code replaces the earlier entry.
        IPay iPay = initPay(payClassName);
        if (iPay != null) {
            pays.put(payType, iPay);
        }
        return iPay;
    }

    private IPay initPay(String payClassName) {
        Class<?> claPay;
        Constructor<?> conPay;
        IPay ipay = null;
        try {
            LogUtil.iT("支付类payclassName", payClassName);
            // The class must offer a public constructor taking an Activity, and this activity is
            // passed to it. A lookup or construction failure leaves null, which initPays logs and
            // skips.
            claPay = Class.forName(payClassName);
            conPay = claPay.getConstructor(Activity.class);
            ipay = (IPay) conPay.newInstance(context);
        } catch (ClassNotFoundException e) {
            LogUtil.iT("找不到支付类:", payClassName);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // 实例化失败时返回 null
        }
        LogUtil.iT("ipay", ipay);
        return ipay;
    }

    @Override
    public void onPaySuccess() {
        // Runs on the UI thread. Clearing the flag before finish keeps onDestroy from reporting a
        // cancel after a success.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyButNoCallBack = false;     //在ondestory中不执行payCancel
                LogUtil.iT("CKPayActivity", "CKPayActivity.onPaySuccess()");
                finish();
            }
        });
    }

    @Override
    public void onPayFailed() {
        // A failure is handled like a user close: the cancel goes to CKSDK and the screen
        // finishes.
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT("CKPayActivity", "CKPayActivity.onPayFailed()");
                payCancelAndFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.iT("CKPayActivity onActivityResult == ", String.valueOf(data));
        // Every activity result is handed to CKSDK unchanged.
        CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.iT(TAG, "onResume");

        // Lifecycle is mirrored to CKSDK, with payListResume here and payListStop in onStop.
        CKSDK.getInstance().payListResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.iT(TAG, "onStop");
        CKSDK.getInstance().payListStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.iT(TAG, "onDestroy，startPayButNoCallBack=" + destroyButNoCallBack);
        // True only if neither a success nor payCancel ran before destruction, so an unreported
        // exit still becomes a cancel.
        if (destroyButNoCallBack) {
            payCancel();
        }
    }

    @Override
    public void onBackPressed() {
        payCancelAndFinish();
    }

    private void payCancel() {
        //支付
        GameState.gameLastState = "play";
        // Cleared before reporting so a following onDestroy stays silent.
        destroyButNoCallBack = false;
        //取消支付事件
        CKAppEvents.getInstance().payFail(null);
        SubmitExtraDataUtil.submitOrSaveData(null,403,"141",null, "ck取消支付", null);
        // The game gets the cancel through CKSDK.onResult with code 11.
        CKSDK.getInstance().onResult(11, "支付取消");
    }

    private void payCancelAndFinish() {
        // Cancelling before finish means the flag is already cleared when onDestroy runs.
        payCancel();
        finish();
    }


    // 支付宝H5
    private static final int PAYTYPE_ALIPAY_H5 = 136;
    // 微信H5
    private static final int PAYTYPE_XianZai_H5 = 135;
    //招乾
    private static final int PAYTYPE_ZhaoShang_WX_H5 = 138;
    //中信微信H5
    private static final int PAYTYPE_ZhongXin_WeiXin_H5 = 139;
    //招乾
    private static final int PAYTYPE_ZhaoShang_WX = 151;

    //空中云汇

    //港AliPay_HK
    private static final int PAYTYPE_Alipay_HK = 150;


    /**
     * Maps each listed pay type code to the handler class that initPays loads by reflection. Codes
     * 138 and 151 share one class but get separate instances. Every key here also has an icon in
     * payTypeMapIconType, which PayAdapter reads without a null check.
     */
    private static HashMap<Integer, String> allPayTypePackage = new HashMap<>();
    //mycard 1321 visa支付   1322 电信卡支付
    private static final int MycardVisa = 1321;
    private static final int MycardTelecom = 1322;

    static {
        allPayTypePackage.put(121, "com.ck.sdk.WeiXinPay");
        allPayTypePackage.put(122, "com.ck.sdk.AlipayPay");
        allPayTypePackage.put(124, "com.ck.sdk.UPMPPay");
        allPayTypePackage.put(126, "com.ck.sdk.IapppayWXPay");
        allPayTypePackage.put(127, "com.ck.sdk.EasyPayWXPay");
        allPayTypePackage.put(128, "com.ck.sdk.ZXWFTPay");
        allPayTypePackage.put(130, "com.ck.sdk.EasyPayWeiXinPay");
        allPayTypePackage.put(129, "com.ck.sdk.EasyPayAliPay");
        allPayTypePackage.put(131, "com.ck.sdk.HaiLanPay");
        allPayTypePackage.put(132, "com.ck.sdk.MyCardPay");
        allPayTypePackage.put(133, "com.ck.sdk.YouLuoPay");
        allPayTypePackage.put(134, "com.ck.sdk.YouLuoAliPayPay");
        // 支付宝H5
        allPayTypePackage.put(PAYTYPE_ALIPAY_H5, "com.ck.sdk.AlipayH5Pay");
        // 中信微信H5
        allPayTypePackage.put(PAYTYPE_ZhongXin_WeiXin_H5, "com.ck.sdk.ZhongXinWeiXinH5Pay");
        // 先在微信H5
        allPayTypePackage.put(PAYTYPE_XianZai_H5, "com.ck.sdk.XianZaiPay");
        //招乾
        allPayTypePackage.put(PAYTYPE_ZhaoShang_WX_H5, "com.ck.sdk.ZhaoShangPay");
        //空中云汇
        //港 AliPay_HK
        allPayTypePackage.put(PAYTYPE_Alipay_HK, "com.ck.sdk.HKYedAliPayPay");
        //招乾
        allPayTypePackage.put(PAYTYPE_ZhaoShang_WX, "com.ck.sdk.ZhaoShangPay");

    }

    // key:payType  , value:iconType
    private static HashMap<Integer, IconType> payTypeMapIconType = new HashMap<>();

    static {
        //微信支付 121
        payTypeMapIconType.put(121, IconType.WeiXin);
        //支付宝支付 122
        payTypeMapIconType.put(122, IconType.AliPay);
        //银联支付 124
        payTypeMapIconType.put(124, IconType.YinLian);
        //IapppayWX 126
        payTypeMapIconType.put(126, IconType.WeiXin);
        //EasyPayWX 127
        payTypeMapIconType.put(127, IconType.WeiXin);
        //ZXWFT 128
        payTypeMapIconType.put(128, IconType.WeiXin);
        //EasyPayWeiXinPay 130
        payTypeMapIconType.put(130, IconType.WeiXin);
        //EasyPayAliPay 129
        payTypeMapIconType.put(129, IconType.AliPay);
        //131
        payTypeMapIconType.put(131, IconType.WeiXin);
        //132 mycard
        payTypeMapIconType.put(132, IconType.MyCard);
        // The two list-only card codes get their own icons.
        payTypeMapIconType.put(MycardVisa, IconType.MyCardVisa);
        payTypeMapIconType.put(MycardTelecom, IconType.MyCardTel);
        payTypeMapIconType.put(133, IconType.WeiXin);
        payTypeMapIconType.put(134, IconType.AliPay);

        // 支付宝H5
        payTypeMapIconType.put(PAYTYPE_ALIPAY_H5, IconType.AliPay);
        //中信微信H5
        payTypeMapIconType.put(PAYTYPE_ZhongXin_WeiXin_H5, IconType.WeiXin);
        //先在
        payTypeMapIconType.put(PAYTYPE_XianZai_H5, IconType.WeiXin);
        //招乾
        payTypeMapIconType.put(PAYTYPE_ZhaoShang_WX_H5, IconType.WeiXin);

        //空中云汇
        payTypeMapIconType.put(PAYTYPE_Alipay_HK, IconType.AliPay);
        //招乾
        payTypeMapIconType.put(PAYTYPE_ZhaoShang_WX, IconType.WeiXin);

    }
}
