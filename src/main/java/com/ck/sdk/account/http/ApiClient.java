/*
 * Builds JSON request bodies for the account service and posts each one to its endpoint through
 * OkHttpUtils, passing the caller's Callback along for the reply. The endpoint URLs, the version
 * string and the app, sub-app, channel and device identifiers are all computed once during static
 * initialization from CKSDK parameters and CKAccountCenter, so they keep the values those sources
 * held when the class was first used. Each request method builds a top-level object with a "user"
 * section and a "version" section, and some methods add "verify", "session" or "role" sections,
 * all keyed by single letters. The Operate and VerifyType enums supply the numeric codes placed in
 * these sections. getErrorMsg maps a server error code to a localized string taken from the app's
 * resources.
 */
package com.ck.sdk.account.http;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.CommonRequestJsonOjbect;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Read once when the class is initialized, before the static block below runs, because field
     * initializers and static blocks execute in textual order. Assigning HOST later does not
     * change BASE_URL or any URL_ constant, since those strings were built from the value HOST had
     * at that moment.
     */
    public static String HOST = CKSDK.getInstance().getSdkSwichUrl();
    private static final String BASE_URL;
    public static final String URL_LOGIN;// 登陆
    public static final String URL_SEND_EMAIL_PHONE_CODE; // 发送验证码
    public static final String URL_QUICK_REGISTER;    // 快速注册
    public static final String URL_CHANGE_PASSWORD; // 修改密码
    public static final String URL_MODIFY_PASSWORD; // 绑定手机\邮箱修改密码
    public static final String URL_BIND_EMAIL;        // 绑定邮箱
    public static final String URL_UNBIND_EMAIL;    // 解绑邮箱
    public static final String URL_LOGOUT;            // 登出
    public static final String URL_GET_BIND_INFORMATION; // 获取用户绑定信息
    public static final String URL_GET_BIND_EMAIL; // 获取绑定邮箱信息
    public static final String URL_CHECK_IMAGE_CODE; // 验证图形验证码
    public static final String URL_GET_QUICK_REGISTER_INFO; // 快速注册获取账号信息
    public static final String URL_ONE_REGISTER; // 一键注册请求
    public static final String URL_ONE_REGISTERANDLOGIN; // 账号密码直接注册并登录
    public static final String URL_IDCard; // 实名验证请求
    public static final String URL_VERIFICATION_CODE; // 验证码请求

    public static final int SUCCUSS_CODE = 2000;

    /**
     * The static block below runs after this initializer, so this literal is always replaced
     * before any request method can read VersionName.
     */
    private static String VersionName = "1.3.0";

    static {
        // Only a null DomainSuffix falls back to "ck". For a host H with no suffix configured,
        // BASE_URL is H/ck/user/app/ and URL_LOGIN is H/ck/user/app/1/0/0. Every endpoint is
        // BASE_URL followed by its own path.
        BASE_URL = HOST + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "ck" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix")) + "/user/app/";
        URL_LOGIN = BASE_URL + "1/0/0";
        URL_SEND_EMAIL_PHONE_CODE = BASE_URL + "4/0/0";
        URL_QUICK_REGISTER = BASE_URL + "5/0/0";
        URL_CHANGE_PASSWORD = BASE_URL + "6/0/0";
        URL_MODIFY_PASSWORD = BASE_URL + "7/0/0";
        URL_BIND_EMAIL = BASE_URL + "8/0/0";
        URL_UNBIND_EMAIL = BASE_URL + "9/0/0";
        URL_LOGOUT = BASE_URL + "11/0/0";

        URL_GET_BIND_INFORMATION = BASE_URL + "13/0/0";
        URL_GET_BIND_EMAIL = BASE_URL + "15/0/0";
        URL_CHECK_IMAGE_CODE = BASE_URL + "14/0/0";
        URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16/0/0";
        URL_ONE_REGISTER = BASE_URL + "17/0/0";
        URL_ONE_REGISTERANDLOGIN = BASE_URL + "18/0/0";
        URL_IDCard = BASE_URL + "19/0/0";
        URL_VERIFICATION_CODE = BASE_URL + "vcImage";

        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing
        // AccountURlVersion parameter leaves VersionName as 1.2.0. This value goes into every
        // request under version.a.
        VersionName = CKSDK.getInstance().getSDKParams().getString("AccountURlVersion");
        if (TextUtils.isEmpty(VersionName)) {
            VersionName = "1.2.0";
        }
    }


    /**
     * Operation codes sent under the user section's f key. The enclosing class reads the private
     * index field directly, so for example Operate.ModifyPassword.index puts 2 into the body.
     */
    private enum Operate {
        Register(1), // 注册
        ModifyPassword(2), // 修改密码
        BindEmail(3), // 绑定邮箱
        UnBindEmail(4), // 解绑邮箱
        OneRegister(5); // 快速注册

        private int index;

        private Operate(int index) {
            this.index = index;
        }
    }

    /**
     * Verification-code kinds sent under the verify section's b key, next to the code itself under
     * a. Image (3) is used by checkImageCode and getBindInformation, while Phone (1) and Email (2)
     * are used by the password-reset and binding requests.
     */
    private enum VerifyType {
        Phone(1), // 手机验证码
        Email(2), // 邮箱验证码
        Image(3), // 图形验证码
        ;
        private int index;

        private VerifyType(int index) {
            this.index = index;
        }
    }

    /**
     * These four identifiers are initialized after the static block, following textual order, from
     * CKAccountCenter's init params and activity at first class use. Because they are final, later
     * changes in CKAccountCenter are not seen by any request.
     */
    private static final String CkAppId = CKAccountCenter.getInstance().getInitParam().getCkAppId();
    private static final String CkSubAppId = CKAccountCenter.getInstance().getInitParam().getCkSubAppId();
    private static final String CkChannel = CKAccountCenter.getInstance().getInitParam().getCkChannel();
    private static final String IMEI = AppUtil.getIMEI(CKAccountCenter.getInstance().getmActivity());

    /**
     * 账号快速注册
     *
     * @param passwordMD5
     * @param callback
     */
    public static void qucikRegister(String passwordMD5, Callback callback) {
        // Most methods follow the same skeleton: a CommonRequestJsonOjbect at the top, a user
        // section with the request's fields, and a version section holding VersionName under a.
        // The finished object is serialized and posted as a string body.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();

            // The value is sent exactly as given and nothing here hashes it. The request carries
            // no user name, only the password, the Register operation code (1) and the app id.
            usesrObject.put("b", passwordMD5); // 密码MD5

            usesrObject.put("f", Operate.Register.index);// 操作
            usesrObject.put("h", CkAppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method returns nothing itself. The outcome reaches the caller only through the
        // callback given to execute.
        OkHttpUtils.postString().url(URL_QUICK_REGISTER).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取快速注册账号信息
     */
    public static void getQuickRegisterInfo(Callback callback) {
        // The body holds only operation 5 (OneRegister), the app id and the version.
        // oneQuickRegister sends the same operation code but adds a user name and password.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("f", Operate.OneRegister.index); // 操作
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_QUICK_REGISTER_INFO).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 一键注册
     *
     * @param userName    用户的用户名
     * @param password    用户的密码MD5
     * @param callback    回调
     */
    public static void oneQuickRegister(String userName, String password, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            // Android's JSONObject removes the key when put is given a null value, so a null
            // userName or password leaves its field out of the body instead of sending a JSON
            // null.
            usesrObject.put("a", userName); // 用户名
            usesrObject.put("b", password); // 密码
            usesrObject.put("f", Operate.OneRegister.index); // 操作
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号
            // This fuller version section adds the sub-app id (e), the device identifier (c) and
            // the channel (f). It is used only by oneQuickRegister, login, verifydCard and
            // refreshToken.
            versionObject.put("e", CkSubAppId);
            versionObject.put("c", IMEI); // 获取设备唯一标识（手机IMEI号）
            versionObject.put("f", CkChannel);
            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_ONE_REGISTER).content(jsonObject.toString()).build().execute(callback);
    }


    /**
     * 登录
     *
     * @param username    用户的用户名
     * @param password    用户的密码MD5
     * @param callback    回调
     */
    public static void login(String username, String password, Callback callback) {
        // Sends the user name and password as given, along with the app id and the fuller version
        // section. The password is not hashed here.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名
            usesrObject.put("b", password); // 密码MD5
            usesrObject.put("h", CkAppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号
            versionObject.put("e", CkSubAppId);
            versionObject.put("c", IMEI); // 获取设备唯一标识（手机IMEI号）
            versionObject.put("f", CkChannel);
            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGIN).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 注册并登陆
     *
     * @param username 用户名 MD5
     * @param password 密码 MD5
     * @param callback
     */
    public static void registerAndLogin(String username, String password, Callback callback) {
        // Builds the same user section as login, but its version section carries only VersionName,
        // with no sub-app, device or channel fields.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名
            usesrObject.put("b", password); // 密码MD5
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_ONE_REGISTERANDLOGIN).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取验证码客户端
     * @param email
     * @param callback
     */
    public static void getVerificationCode(String email, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new CommonRequestJsonOjbect();
            usesrObject.put("a", email); // 用户绑定手机（邮箱）

            JSONObject timeObject = new JSONObject();
            // A new formatter is created on every call because SimpleDateFormat is not
            // thread-safe. The timestamp uses the device's default time zone and has the form
            // yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeObject.put("time", sdf.format(new Date()));

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("time", timeObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_VERIFICATION_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 验证图形验证码是否正确
     *
     * @param username    用户输入的用户名
     * @param imageCode   图形验证码
     * @param callback    回调
     */
    public static void checkImageCode(String username, String imageCode, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", imageCode); // 图形验证码
            // Tags the code under a as an image code (VerifyType.Image, 3).
            verifyObject.put("b", VerifyType.Image.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_CHECK_IMAGE_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取用户绑定信息（返回信息是用于选择绑定手机还是邮箱）
     *
     * @param username    用户输入的用户名
     * @param imageCode   图形验证码
     * @param callback    回调
     */
    public static void getBindInformation(String username, String imageCode, Callback callback) {
        // Builds exactly the same body as checkImageCode, with the user name, the image code and
        // type 3. Only the endpoint differs.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", imageCode); // 图形验证码
            verifyObject.put("b", VerifyType.Image.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_INFORMATION).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 发送验证码给Email<br/>
     *
     * @param email    用户绑定邮箱
     * @param callback 回调
     */
    public static void sendEmail(String email, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new CommonRequestJsonOjbect();
            // sendEmail and sendPhone post to the same URL_SEND_EMAIL_PHONE_CODE endpoint. They
            // differ in the c value and in which key holds the target: d for the email address, e
            // for the phone number.
            usesrObject.put("c", "2"); // 请求类型：发送验证码给邮箱（类型为1时发送验证码给手机）
            usesrObject.put("d", email); // 用户绑定邮箱

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 发送验证码给手机<br/>
     *
     * @param phone    用户绑定手机
     * @param callback 回调
     */
    public static void sendPhone(String phone, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("c", "1"); // 请求类型：发送验证码给手机（类型为2时发送验证码给邮箱）
            usesrObject.put("e", phone); // 用户绑定手机

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 通过邮箱修改密码<br/>
     *
     * @param userName    用户名（该用户名必须是绑定邮箱）
     * @param email       用户绑定邮箱
     * @param emailCode   邮箱验证码
     * @param newPassword 新密码
     * @param callback    回调
     */
    public static void modifyPasswordByEmail(String userName, String email, String emailCode, String newPassword, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", userName); // 用户名
            usesrObject.put("b", newPassword); // 密码
            // Both reset methods use operation 2 and post to URL_MODIFY_PASSWORD. The email
            // variant pairs d with verify type 2, and the phone variant pairs e with type 1. The
            // new password goes under b as given.
            usesrObject.put("f", Operate.ModifyPassword.index); // 操作（修改密码）
            usesrObject.put("d", email); // 用户绑定邮箱

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", emailCode); // 验证码
            verifyObject.put("b", VerifyType.Email.index); // 验证码类型(1:手机验证码，2：邮箱验证码，3：图形验证码)

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_MODIFY_PASSWORD).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 通过手机验证码修改密码<br/>
     *
     * @param userName    用户名（该用户名必须是绑定手机）
     * @param phone       用户绑定手机（手机）
     * @param phoneCode   手机验证码
     * @param newPassword 新密码
     * @param callback    回调
     */
    public static void modifyPasswordByPhone(String userName, String phone, String phoneCode, String newPassword, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", userName); // 用户名
            usesrObject.put("b", newPassword); // 密码
            usesrObject.put("f", Operate.ModifyPassword.index); // 操作（修改密码）
            usesrObject.put("e", phone); // 用户绑定手机

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", phoneCode); // 验证码
            verifyObject.put("b", VerifyType.Phone.index); // 验证码类型(1:手机验证码，2：邮箱验证码，3：图形验证码)

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_MODIFY_PASSWORD).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取绑定邮箱信息<br/>
     *
     * @param username 用户名（该用户名必须是绑定邮箱）
     * @param token    用户登陆得到的token(必须)
     * @param callback 回调
     */
    public static void getBindEmail(String username, String token, Callback callback) {
        // The login token goes under the session section's a key. getBindEmail, bindEmail,
        // unbindEmail, bindPhone, changePassword and logout each add this section.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 绑定邮箱<br/>
     *
     * @param username  用户名
     * @param token     用户登陆得到的token
     * @param email     用户绑定邮箱
     * @param emailCode 邮箱验证码
     * @param callback  回调
     */
    public static void bindEmail(String username, String token, String email, String emailCode, Callback callback) {
        // bindEmail and unbindEmail build identical bodies apart from the operation code (3 for
        // bind, 4 for unbind) and the endpoint.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名
            usesrObject.put("d", email); // 邮箱
            usesrObject.put("f", Operate.BindEmail.index); // 操作（绑定邮箱）

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", emailCode); // 验证码
            verifyObject.put("b", VerifyType.Email.index); // 验证码类型(1:手机验证码，2：邮箱验证码，3：图形验证码)

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 解绑邮箱<br/>
     *
     * @param username  用户名
     * @param token     用户登陆得到的token
     * @param email     用户绑定邮箱
     * @param emailCode 邮箱验证码
     * @param callback  回调
     */
    public static void unbindEmail(String username, String token, String email, String emailCode, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名
            usesrObject.put("d", email); // 邮箱
            usesrObject.put("f", Operate.UnBindEmail.index); // 操作（解绑邮箱）

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", emailCode); // 验证码
            verifyObject.put("b", VerifyType.Email.index); // 验证码类型(1:手机验证码，2：邮箱验证码，3：图形验证码)

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_UNBIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 绑定手机<br/>
     *
     * @param username  用户名
     * @param token     用户登陆得到的token
     * @param phone     用户绑定手机
     * @param phoneCode 手机验证码
     * @param callback  回调
     */
    public static void bindPhone(String username, String token, String phone, String phoneCode, Callback callback) {
        // Compared with bindEmail, this body puts the phone under e, also includes the app id
        // under h, and marks the code as a phone code (type 1).
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名
            usesrObject.put("e", phone); // 手机
            usesrObject.put("f", Operate.BindEmail.index); // 操作（bind绑定）
            usesrObject.put("h", CkAppId);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", phoneCode); // 验证码
            verifyObject.put("b", VerifyType.Phone.index); // 验证码类型(1:手机验证码，2：邮箱验证码，3：图形验证码)

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 修改密码<br/>
     *
     * @param username    用户名
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @param token       用户登陆得到的token
     * @param callback    回调
     */
    public static void changePassword(String username, String oldPassword, String newPassword, String token, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名
            usesrObject.put("b", newPassword); // 密码
            usesrObject.put("f", Operate.ModifyPassword.index); // 操作（修改密码）
            // The old password is sent under g and the new one under b, and neither is hashed
            // here. Unlike the reset methods, no verify section is sent; the session token is sent
            // instead.
            usesrObject.put("g", oldPassword); // 原密码

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_CHANGE_PASSWORD).content(jsonObject.toString()).build().execute(callback);
    }


    /**
     * Sends a real-name check that includes a role section. It holds the current server id under g
     * and the role level under i, both read from CKUser's extra data at call time.
     */
    public static void verifydCard(String userName, String trueName, String trueIdcard, Callback callback) {

        String ServerID;
        String RoleLevel;

        // Before any extra data has been set, the server id is sent as an empty string and the
        // role level as "0".
        if (CKUser.getInstance().getExtraData() == null) {
            ServerID = "";
        } else {
            ServerID = CKUser.getInstance().getExtraData().getServerID();
        }

        if (CKUser.getInstance().getExtraData() == null) {
            RoleLevel = "0";
        } else {
            RoleLevel = CKUser.getInstance().getExtraData().getRoleLevel();
        }

        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", userName); // 用户名
            usesrObject.put("l", trueName); // 真实姓名
            usesrObject.put("m", trueIdcard); // 身份证号码
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号
            versionObject.put("e", CkSubAppId);
            versionObject.put("c", IMEI); // 获取设备唯一标识（手机IMEI号）
            versionObject.put("f", CkChannel);

            JSONObject role = new JSONObject();
            // If getServerID or getRoleLevel returns null, Android's JSONObject drops that key
            // rather than sending it.
            role.put("g", ServerID);
            role.put("i", RoleLevel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("role", role);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the user name is logged: the body holds the real name and ID number.
        LogUtil.iT("实名认证请求用户", userName);
        OkHttpUtils.postString().url(URL_IDCard).content(jsonObject.toString()).build().execute(callback);
    }


    /**
     * Sends the user name, the session token and the version to URL_LOGOUT, and the outcome is
     * left to the callback.
     */
    public static void logout(String username, String token, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username); // 用户名

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号

            jsonObject.put("user", usesrObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGOUT).content(jsonObject.toString()).build().execute(callback);
    }

    public static void refreshToken(String refreshToken, Callback callback) {
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();

            // The refresh token goes under the user section's a key, where the other requests put
            // the user name. The body also includes operation 5, the app id and the fuller version
            // section.
            usesrObject.put("a", refreshToken);

            usesrObject.put("f", Operate.OneRegister.index);// 操作
            usesrObject.put("h", CkAppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName); // 版本号
            versionObject.put("e", CkSubAppId);
            versionObject.put("c", IMEI); // 获取设备唯一标识（手机IMEI号）
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGOUT).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * Maps a server error code to a localized message. For example, 2005 is not listed, so it
     * falls to the default and returns ck_account_request_fail. SUCCUSS_CODE (2000) is not listed
     * either, so it also gets the default.
     */
    public static String getErrorMsg(Context context, int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case 2001:
                errorMsg = getString(context, "ck_account_error_2001");
                break;
            // 2013 reuses the 2001 message resource.
            case 2013:
                errorMsg = getString(context, "ck_account_error_2001");
                break;
            case 2002:
                errorMsg = getString(context, "ck_account_error_2002");
                break;
            case 2003:
                errorMsg = getString(context, "ck_account_error_2003");
                break;
            case 2004:
                errorMsg = getString(context, "ck_account_error_2004");
                break;
            case 2006:
                errorMsg = getString(context, "ck_account_error_2006");
                break;
            case 2008:
                errorMsg = getString(context, "ck_account_error_2008");
                break;
            case 2009:
                errorMsg = getString(context, "ck_account_error_2009");
                break;
            case 2010:
                errorMsg = getString(context, "ck_account_error_2010");
                break;
            case 2016:
                errorMsg = getString(context, "ck_account_error_2016");
                break;
            case 2020:
                errorMsg = getString(context, "ck_account_error_2020");
                break;
            case 2017:
                errorMsg = getString(context, "ck_account_error_2017");
                break;
            default:
                errorMsg = getString(context, "ck_account_request_fail");
                break;
        }
        return errorMsg;
    }

    /**
     * Looks up the resource id by name through UniR, then reads the text from the context's
     * resources, so the message follows the device's current locale.
     */
    private static String getString(Context context, String resourceStringName) {
        return context.getResources().getString(UniR.getStringId(context, resourceStringName));
    }

    /**
     * This is the only instance method in the class, so a caller needs an ApiClient object to use
     * it. It keeps no state of its own and simply forwards the tag to the shared OkHttpUtils
     * instance.
     */
    public void cancelTag(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

}
