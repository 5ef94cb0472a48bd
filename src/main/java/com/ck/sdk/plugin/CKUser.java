/*
 * Routes account actions (init, login, logout, extra-data reporting, exit, real-name auth, forum
 * and account-centre navigation) from the game to the channel user plugin loaded by PluginFactory.
 * init must run first, because every other method branches on the plugin it stores: when none was
 * loaded, several methods fall back to simulated results, toasts and test dialogs. Most calls are
 * posted to the UI thread of the CKSDK activity before reaching the plugin. The "USER_ID"
 * preference is shared state, written by the simulated login and by the server-reply task and read
 * back by getUserId.
 */
package com.ck.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.interfaces.RealNameAuthCallBack;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.antiaddiction.AntiAddictionUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关插件类
 *
 */
public class CKUser {

	public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
	/**
	 * Set once when the class is loaded, so it marks the first use of CKUser in the process.
	 */
	public static long startTime = System.currentTimeMillis();
	public static int ASYNACTION_TYPE0 = 0;

	/**
	 * Created lazily by getInstance; never replaced afterwards.
	 */
	private static CKUser instance;
	private boolean canClickLogin = true;
	/**
	 * Stays null when PluginFactory returns no user plugin, which switches the simulated branches
	 * on.
	 */
	private IUser userPlugin;
	private static final String TAG = CKUser.class.getSimpleName();
	/**
	 * Last non-null data passed to submitExtraData, or whatever setExtraData stored.
	 */
	private UserExtraData extraData;
	/**
	 * Assigned by sendUserDataToCkServer before any request starts, because both the reply task
	 * and the test dialog call back through this field.
	 */
	private SendUserDataCallBack sendUserDataCallBack;
	private RealNameAuthCallBack realNameAuthCallBack;

	private CKUser() {

	}

	/**
	 * Must run before the other methods; with no plugin it reports a default InitResult straight
	 * away so the game's init flow still completes.
	 */
	public void init() {
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
		LogUtil.iT(TAG, "userPlugin:" + userPlugin);
		if (null == userPlugin) {// 模拟功能实现
			CKSDK.getInstance().onInitResult(new InitResult());
			Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,初始化成功", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Not synchronized, so the first call should come from a single thread.
	 */
	public static CKUser getInstance() {
		if (null == instance) {
			instance = new CKUser();
		}
		return instance;
	}

	/**
	 * 1登陆函数
	 */
	public void login() {
		LogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
		// A rapid repeat tap returns here before any UI work is posted.
		if (CommonUtil.isDoubleClick()) {
			LogUtil.iT(TAG, "isDoubleClick=true");
			return;
		}
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == userPlugin) {// 模拟功能实现
					// The simulated login uses the device IMEI as both user ID and token, with
					// channel and app ID converted to strings, and stores it under "USER_ID" for
					// getUserId.
					SPUtil.setString(CKSDK.getInstance().getContext(), "USER_ID",
							DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));
					LoginResult loginResult = new LoginResult(DeviceUtil.getIMEI(CKSDK.getInstance().getContext()),
							CKSDK.getInstance().getCurrChannel() + "",
							DeviceUtil.getIMEI(CKSDK.getInstance().getContext()),
							CKSDK.getInstance().getCKAppID() + "");
					CKSDK.getInstance().onLoginResult(loginResult);
					Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,登陆成功", Toast.LENGTH_SHORT).show();
				} else {
					// Event 205 is submitted or queued and the game state set to "login" before
					// the plugin login starts.
					SubmitExtraDataUtil.submitOrSaveData(205);
					GameState.gameLastState = "login";
					userPlugin.login();
				}
			}
		});
	}

	/**
	 * 1登陆函数
	 */
	public void login(String customData) {
		LogUtil.iT(TAG, "login called ");
		// Without a plugin this overload does nothing; there is no simulated result here, unlike
		// login().
		if (null != userPlugin) {
			final String tempCustomData = customData;
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.login(tempCustomData);
				}
			});
		}
	}

	public boolean isSupportLogout() {
		return null == userPlugin ? false : userPlugin.isSupportLogout();
	}

	/**
	 * 注销函数
	 */
	public void logout() {
		LogUtil.iT(TAG, "logout called ");
		if (null != userPlugin) {
			userPlugin.logout();
		}
	}

	/**
	 * 提交游戏内相关数据 上传个人用户信息公用方法 调用后建议在合适节点处调用{@link #submitOlExtraEvent(int,
	 * String)}上报相对应的redpoint事件
	 * 
	 * @param extraData
	 *            账户相关参数
	 */
	public void submitExtraData(final UserExtraData extraData) {
		LogUtil.iT(TAG, "submitExtraData called");
		if (null == userPlugin) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The plugin receives the data even when it is null; only the local bookkeeping
				// below is skipped for null.
				userPlugin.submitExtraData(extraData);
				if (null != extraData) {
					CKUser.this.extraData = extraData;
					LogUtil.iT(TAG, "CallType=" + extraData.getCallType());
					// Each call type maps to a pair of report codes; for example type 3 sets state
					// "play", queues event 101 and submits the data with code 1, while type 0 also
					// starts anti-addiction. Other call types only update extraData and
					// CKAppEvents.
					if (extraData.getCallType() == 0) {
						SubmitExtraDataUtil.submitExtraData(extraData, 2);
						GameState.gameLastState = "play";

						// 初始化防沉迷
						AntiAddictionUtil.getInstance().init(CKSDK.getInstance().getContext());
					} else if (extraData.getCallType() == 3) {
						GameState.gameLastState = "play";
						SubmitExtraDataUtil.submitOrSaveData(101);
						SubmitExtraDataUtil.submitExtraData(extraData, 1);
					} else if (extraData.getCallType() == 2) {
						SubmitExtraDataUtil.submitOrSaveData(1001);
						SubmitExtraDataUtil.submitExtraData(extraData, 10);
					} else if (extraData.getCallType() == 1) {
						SubmitExtraDataUtil.submitExtraData(extraData, 11);
						SubmitExtraDataUtil.submitOrSaveData(1101);
					}

					CKAppEvents.getInstance().setEvent(extraData);
				} else {
					LogUtil.iT(TAG, "extraData is null");
				}
			}
		});
	}

	/**
	 * 当游戏内发送一些需要上报的事件，SDK无法捕获到的事件需要调用一下上报。cp 可根据日志或控制台查看上报情况，以便确定事件是否都上报
	 * 
	 * @param type
	 *            上报数据类型
	 * @param errMsg
	 *            附带信息
	 */
	public void submitOlExtraEvent(int type, String errMsg) {
		LogUtil.iT(TAG, "submitOlExtraEvent called");
		if (null == userPlugin) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		LogUtil.iT(TAG, "type=" + type);

		final int tempType = type;
		final String tempErrMsg = errMsg;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Codes of 100 and above are sent as given; codes 10 to 99 are prefixed with the
				// app ID, so app ID 42 and type 15 become 4215. Codes below 10 are dropped.
				if (tempType >= 100) {
					SubmitExtraDataUtil.submitOrSaveData(null, tempType, null, null, tempErrMsg, null);
				} else if (tempType > 9 && tempType < 100) {
					// When the app ID equals Integer.MIN_VALUE, two-digit codes are not sent.
					if (CKSDK.getInstance().getCKAppID() != Integer.MIN_VALUE) {
						SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getCKAppID()
								* 100 + tempType, null, null, tempErrMsg, null);
					}
				}
			}
		});
	}

	/**
	 * 当游戏内发送一些用户事件，sdk无法捕获到的事件需要调用一下上报
	 * 
	 * @param type
	 *            上报数据类型
	 * @param eventName
	 *            事件名称
	 */
	public void postUserDefinedEvent(int type, String eventName) {
		LogUtil.iT(TAG, "postUserDefinedEvent called type = " + type + "; eventName = " + eventName);
		if (null == userPlugin) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		// The call goes ahead if either the type is positive or a name is given, but only the type
		// decides the reported code; a name with type 0 posts nothing.
		if (type > 0 || !TextUtils.isEmpty(eventName)) {
			final int tempType = type;
			CKSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Same code mapping as submitOlExtraEvent, without an attached message.
					if (tempType >= 100) {
						SubmitExtraDataUtil.submitOrSaveData(null, tempType, null, null, null, null);
					} else if (tempType > 9 && tempType < 100) {
						if (CKSDK.getInstance().getCKAppID() != Integer.MIN_VALUE) {
							SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getCKAppID()
									* 100 + tempType, null, null, null, null);
						}
					}
				}
			});
		}
	}

	/**
	 * 显示退出框的方法
	 * 
	 * @param exitIAPListener
	 */
	public void exit(final ExitIAPListener exitIAPListener) {
		LogUtil.iT(TAG, "exit called ");
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In the simulated path the listener's own exit dialog is shown, so
				// exitIAPListener must not be null here.
				if (null == userPlugin) {// 模拟功能实现
					showTip();
					exitIAPListener.showExit();
				} else {
					userPlugin.exit(exitIAPListener);
				}
			}
		});
	}

	private void showTip() {
		Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,默认使用cp退出", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 保存游戏类型
	 * 
	 * @param gameType
	 *            游戏类型
	 */
	@Deprecated
	public void setGameType(int gameType) {
		LogUtil.iT(TAG, "setGameType:这是废弃接口，请参考最新文档重新接入" + gameType);
		// Both overloads write the same "game_type" preference; this one uses the SDK activity as
		// the context.
		SPUtil.setInt(CKSDK.getInstance().getContext(), "game_type", gameType);
	}
	
	public void setGameType(int gameType,Context context) {
		LogUtil.iT(TAG, "setGameType:" +gameType);
		SPUtil.setInt(context, "game_type", gameType);
	}

	/**
	 * 读取SDK参数LoginToCp
	 * 
	 * @return 参数未配置时返回false
	 */
	public boolean isLoinToCp() {
		// An unconfigured "LoginToCp" parameter yields false instead of a null unboxing.
		return null == CKSDK.getInstance().getSDKParams().getBoolean("LoginToCp") ? false : CKSDK
				.getInstance().getSDKParams().getBoolean("LoginToCp");
	}

	public void toOLStore() {
		LogUtil.iT(TAG, "toOLStore called ");
		// Without a plugin only a toast is shown; the store is opened through CKAppEvents on the
		// main thread otherwise.
		if (null == userPlugin) {
			toastMsg("进入网游商城");
		} else {
			CKSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CKAppEvents.getInstance().toOLStore();
				}
			});
		}
	}

	/**
	 * 依托于账户相关action类型的公共方法
	 * 
	 * @param extra
	 *            不同类型需要传递的数据
	 * @param type
	 *            要执行的类型
	 */
	public void asyncAction(String extra, int type) {
		LogUtil.iT("CKUser", "asyncAction called ");
		if (null != userPlugin) {
			// Runs on the caller's thread, unlike most delegating methods here.
			userPlugin.asyncAction(extra, type);
		}
	}



	/**
	 * Posts the toast to the UI thread so it can be called from any thread.
	 */
	private void toastMsg(final String msg) {
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(CKSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	public UserExtraData getExtraData() {
		return extraData;
	}

	public void setExtraData(UserExtraData extraData) {
		this.extraData = extraData;
	}


    /**
     * Handles the reply of the login request sent by sendUserDataToCkServer and reports the
     * outcome through the outer sendUserDataCallBack.
     */
    protected class SendUserDataToCkServerHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		//上下文
		private Context context;
		public SendUserDataToCkServerHttpAsyncTask(Context mContext) {
			super(mContext);

			this.context=mContext;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

				super.onPostExecute(result);

				// A null result is treated as a network failure: a string resource is toasted and
				// the callback gets the failure message.
				if (result==null){
					Toast.makeText(context, context.getResources().getString(UniR.getStringId("cksdk_pay_req_too_frequently")), Toast.LENGTH_SHORT).show();
					sendUserDataCallBack.sendUserDataFail("网络异常");
				}else {

					JSONObject jsonObject = result;

					try {
						int resultcode = jsonObject.getInt("resultCode");

						// Any non-zero resultCode is a failure; the server's errMsg is both
						// toasted and passed to the callback.
						if (resultcode!=0){
							String errormsg=jsonObject.getString("errMsg");
							Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
							sendUserDataCallBack.sendUserDataFail(errormsg);
						}else {
							//解析数据并保存在本地
							JSONObject data = jsonObject.optJSONObject("result");

							// On success the uid inside the "result" object replaces "USER_ID", so
							// later getUserId calls return it.
							String uid =data.optString("uid");
							SPUtil.setString(context, "USER_ID", uid);
							sendUserDataCallBack.sendUserDataSuccess();
							LogUtil.iT(CKUser.class.getSimpleName(), "cp send user data success");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendUserDataCallBack.sendUserDataFail("数据解析异常");

					}
				}
			}


	}

	public boolean isSupportAccountCenter() {
		LogUtil.iT(TAG, "isSupportAccountCenter called ");
		return null == userPlugin ? false : userPlugin.isSupportAccountCenter();
	}

	/**
	 * 显示用户中心的方法
	 */
	public boolean showAccountCenter() {
		LogUtil.iT("CKUser", "showAccount called ");

		if (null == userPlugin) {
			return false;
		}
		// Called directly on the caller's thread; true means only that a plugin received the
		// request.
		userPlugin.showAccountCenter();
		return true;
	}

	public boolean supportRealNameAuth(){
		LogUtil.iT(TAG, "supportRealNameAuth called");
		return null == userPlugin ? false : userPlugin.supportRealNameAuth();
	}

	public void realNameAuth(){
		LogUtil.iT(TAG, "realNameAuth called ");
		if(null != userPlugin){
			// Both realNameAuth overloads do nothing without a plugin and otherwise delegate on
			// the UI thread.
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.realNameAuth();
				}
			});

		}
	}

	public void realNameAuth(final Activity context){
		LogUtil.iT(TAG, "realNameAuth called ");
		if(null != userPlugin){
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.realNameAuth(context);
				}
			});

		}
	}

	public static String getUserId() {
		// Returns the "unknow" default until a login or server reply has stored an ID.
		return SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "unknow");
	}

	public RealNameAuthCallBack getRealNameAuthCallBack() {
		return realNameAuthCallBack;
	}

	public void setRealNameAuthCallBack(RealNameAuthCallBack realNameAuthCallBack) {
		this.realNameAuthCallBack = realNameAuthCallBack;
	}

	/**
	 * 是否支持论坛功能与补充接口
	 * @return 0都不支持
	 */
	public int supportForum() {
		LogUtil.iT(TAG, "isSupportAccountCenter called ");
		// Returns 0 when no plugin is loaded, which the doc comment defines as supporting neither
		// feature.
		return null == userPlugin ? 0 : userPlugin.supportForum();
	}

	/**
	 * 跳转论坛方法
	 */
	public void junmpToForum() {
		LogUtil.iT("CKUser", "junmpToForum called ");

		if (null != userPlugin) {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.junmpToForum();
				}
			});
		}
	}

	/**
	 * 通过指定路径跳转至相对应界面
	 * @param route   路径相关
	 */
	public void showAccountCenterByRoute(final Activity context, final String route) {
		LogUtil.iT("CKUser", "showAccountCenterByRoute");
		if (null != userPlugin) {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					userPlugin.showAccountCenterByRoute(context, route);
				}
			});
		}
	}

	/**
	 * 前置初始化第三方相关sdk内容
	 */
	public void initChannelSDK(final Activity context) {
		LogUtil.iT("CKUser", "showAccountCenterByRoute");
		if (null != userPlugin) {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					userPlugin.initChannelSDK(context);
				}
			});
		}
	}

	/**
	 * 运行游戏内活动
	 * @param id   ck活动id
	 * @param roleId 角色id
	 * @param serverId 游戏中 区服id
	 * @param fromArea 用户区服信息
	 */
	public void operatingActivities(final String id, final String roleId, final String serverId, final String fromArea) {
		// Unlike the other actions, this runs whether or not a plugin is loaded.
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {

                // A stored preference under the activity ID means its data was already fetched, so
                // the dialog opens directly; otherwise initActivitiesList(true, …) fetches it
                // first.
                if (TextUtils.isEmpty(SPUtil.getString(CKSDK.getInstance().getContext(),id, ""))){
                    LogUtil.iT(TAG, "没有这个活动id："+id);
                    CKSDK.getInstance().initActivitiesList(true,id,roleId,serverId,fromArea);
                }else {
                    OperatingDialog operatingDialog = new OperatingDialog(CKSDK.getInstance().getContext(),id,roleId,serverId,fromArea);
                    operatingDialog.show();
                }
			}
		});
	}


	/**
	 * 通过管家服务器发送用户信息，以接入ck数据服务
	 * 不通知下调loginCallBack接口
	 */
	public void sendUserDataToCkServer(Context context, String userId, String userName, SendUserDataCallBack sendUserDataCallBack) {
		// Stored before the branch, so the callback is replaced even when a plugin is loaded and
		// nothing else happens.
		this.sendUserDataCallBack = sendUserDataCallBack;
		LogUtil.iT("CKUser", "sendUserDataToCkServer called userId = " + userId + ";userName=" + userName);
		// All work below runs only when no plugin is loaded.
		if (null == userPlugin) {// 模拟功能实现
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The test dialog is shown and the request is also sent, so the callback can
					// fire once from a dialog button and again from the server reply.
					sendUserResultTest();
					// An empty user ID fails immediately without a request.
					if (TextUtils.isEmpty(userId)) {
						CKUser.this.sendUserDataCallBack.sendUserDataFail("处理失败,传入的数据为空!");
					} else {
						JSONObject verifyInfo = new JSONObject();
						try {
							verifyInfo.put("userId",userId);
							// A null user name falls back to the user ID.
							verifyInfo.put("userName",userName==null?userId:userName);
						} catch (JSONException e) {
							// A JSON failure is only printed; the request is still sent with
							// whatever fields were set.
							e.printStackTrace();
						}
						// The request uses the fixed code "10001" with loginType "2"; for app ID
						// 1064 its URL is replaced by the SDK switch URL plus the login-auth
						// suffix.
						RequestBean requestBean=RequestParamUtil.getLoginRequestBean("10001",verifyInfo);
						requestBean.addParam("loginType","2");
						if (CKSDK.getInstance().getCKAppID() == 1064) {
							LogUtil.iT("CKUser", "大航海时代");
							requestBean.setApiUrl(CKSDK.getInstance().getSdkSwichUrl()+ Constants.getloginAuthSuffix());
						}
						new SendUserDataToCkServerHttpAsyncTask(context).execute(requestBean);
					}
				}
			});
		}
	}


	/**
	 * The button labelled for success calls sendUserDataSuccess; the one labelled for failure
	 * calls sendUserDataFail with a simulated message.
	 */
	private void sendUserResultTest(){
		AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(CKSDK.getInstance().getContext())
				.setMessage("点击\"成功测试\"，会收到发送用户信息成功回调;点击\"失败测试\"，会收到发送用户信息回调")

				.setNegativeButton("成功测试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendUserDataCallBack.sendUserDataSuccess();
						return;
					}
				})
				.setPositiveButton("失败测试", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendUserDataCallBack.sendUserDataFail("模拟发送失败");
						return;
					}
				});
		dialogBuilder.create().show();
	}
}
