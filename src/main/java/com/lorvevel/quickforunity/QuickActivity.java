/*
 * Connects a Unity game to the QuickSDK channel SDK and to an ad helper. It exposes static entry
 * points that Unity calls and sends the SDK's results back through UnitySendMessage. onCreate
 * stores the activity in the static mContext, reads the SDK code, key, channel and Unity callback
 * target from manifest metadata, and registers the result notifiers. It then initialises the SDK
 * and ads at once, or after polling for a network. Every static method that reaches the SDK casts
 * mContext to Activity, so none of them can run before onCreate. SDK initialisation waits for two
 * runtime permissions and loops through onRequestPermissionsResult until it proceeds, and the role
 * and payment reports share the stored "UserLevel" and "CreateTime" values.
 */
package com.lorvevel.quickforunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickActivity extends UnityPlayerActivity {
	
	private static final String TAG = "SA_Quick";
	
	/**
	 * SDK code and key from the metadata keys "quick_code" and "quick_key", with every "qk"
	 * removed. Both stay "" until onCreate reads them, and init() passes them to Sdk.init.
	 */
	public static String m_QuickCode = ""; 
	public static String m_QuickKey = "";
	/**
	 * Channel name from "quick_channel". It becomes null if the metadata lacks that key, since
	 * Bundle.getString returns null for a missing key.
	 */
	public static String m_QuickChannel = "";
	/**
	 * Set to this activity in onCreate; the static entry points cast it to Activity.
	 */
	public static Context mContext;
	/**
	 * Unity GameObject and method name that sendMessage targets; if either is empty or null, no
	 * results reach Unity.
	 */
	public static String m_callbackObject = "";
	public static String m_callbackFun = "";
	
	@Override
	//activity life cycle
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The SDK's onCreate hook runs before the metadata is read and before any notifier is
		// registered.
		Sdk.getInstance().onCreate(this);
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            m_QuickCode = applicationInfo.metaData.getString("quick_code");
            // replace removes every occurrence, not just a leading prefix, so "qk12qk3" becomes
            // "123".
            m_QuickCode = m_QuickCode.replace("qk","");
            m_QuickKey = applicationInfo.metaData.getString("quick_key");
            m_QuickKey = m_QuickKey.replace("qk","");
            m_QuickChannel = applicationInfo.metaData.getString("quick_channel");
            m_callbackObject = applicationInfo.metaData.getString("unity_object");
            m_callbackFun = applicationInfo.metaData.getString("unity_fun");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"quick_code:" +m_QuickCode);
        Log.d(TAG,"quick_key:" +m_QuickKey);
        Log.d(TAG,"unity_object:" +m_callbackObject);
        Log.d(TAG,"unity_fun:" +m_callbackFun);
		// Notifiers are registered before init() below, so the SDK already has listeners when it
		// reports the init result.
		setQuickNotifier();
		// Only the first launch records a creation time. Later role and payment reports read it
		// back as the role's creation time.
		if (!SPUtils.contains(QuickActivity.this, "CreateTime")) {
			SPUtils.put(QuickActivity.this, "CreateTime", getDataStamp());
		}
		// Without a network, SDK init and ad setup are not run here but left to updateNetwork's
		// polling.
		if (getAccessNetwork()){
			init();
			QuickAdCommon.instance();
			QuickAdCommon.initAd(mContext,true);
		}else{
			updateNetwork();
		}
	}

	// Polls every second until a network is available, then initialises the SDK and ads.
	public void updateNetwork(){
		Log.d(TAG,"updateNetwork");
		// Each attempt creates a new one-shot Timer, cancelled once it has run, and reschedules
		// itself from its own thread, so init() and the ad setup run off the UI thread once the
		// network appears.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling first lets this timer's thread end before a retry creates a fresh
				// timer.
				timer.cancel();
				if (getAccessNetwork()){
					init();
					QuickAdCommon.instance();
					QuickAdCommon.initAd(mContext,true);
				}else{
					updateNetwork();
				}
			}
		}, 1000);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sdk.getInstance().onPause(this);
		// Pause, resume and destroy go to both the SDK and the ad helper; start, restart and stop
		// go to the SDK only.
		QuickAdCommon.instance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sdk.getInstance().onResume(this);
		QuickAdCommon.instance().onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
		QuickAdCommon.instance().onDestroy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwarded so the SDK sees intents delivered to this already running activity.
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens the SDK started reach it only through this forwarding.
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Maps each SDK callback to sendMessage with an operation name ("init", "login", "logout",
	 * "switch_account", "pay" or "exit") and a result ("success", "cancel" or "failed"). The
	 * messages, user info and order values the SDK supplies are not forwarded, so Unity learns
	 * only which operation ended and how.
	 */
	public void setQuickNotifier() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			
			public void onSuccess() {
				Log.d(TAG, "onInitSuccess");
				sendMessage("init","success");
			}
			
			public void onFailed(String msg, String arg1) {
				Log.d(TAG, "onInitFailed");
				sendMessage("init", "failed");
			}
		});
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

			public void onSuccess(UserInfo info) {
				Log.d(TAG, "onLoginSuccess");
				sendMessage("login","success");
			}
			
			public void onCancel() {
				Log.d(TAG, "onLoginCancel");
				sendMessage("login", "cancel");
			}
			
			public void onFailed(String msg, String arg1) {
				Log.d(TAG, "onLoginFailed");
				sendMessage("login", "failed");
			}
		});
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			
			public void onSuccess() {
				Log.d(TAG, "onLogoutSuccess");
				sendMessage("logout","success");
			}
			
			public void onFailed(String msg, String arg1) {
				Log.d(TAG, "onLogoutFailed");
				sendMessage("logout", "failed");
			}
		});
		
		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			
			public void onSuccess(UserInfo info) {
				Log.d(TAG, "onSwitchAccountSuccess");
				sendMessage("switch_account","success");
			}
			
			public void onCancel() {
				Log.d(TAG, "onSwitchAccountCancel");
				sendMessage("switch_account","cancel");
			}
			
			public void onFailed(String msg, String arg1) {
				Log.d(TAG, "onSwitchAccountFailed");
				sendMessage("switch_account", "failed");
			}
		});
		
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String arg0, String arg1, String arg2) {
				Log.d(TAG, "onPaySuccess");
				sendMessage("pay","success");
			}
			@Override
			public void onCancel(String arg0) {
				Log.d(TAG, "onPayCancel");
				sendMessage("pay", "cancel");
			}
			@Override
			public void onFailed(String arg0, String msg, String arg2) {
				Log.d(TAG, "onPayFailed");
				sendMessage("pay", "failed");
			}
		});
		
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "onExitSuccess");
				sendMessage("exit","success");
			}
			@Override
			public void onFailed(String msg, String arg1) {
				Log.d(TAG, "onExitFailed");
				sendMessage("exit", "failed");
			}
		});
		
	}
	
	/**
	 * Returns the "quick_channel" value read in onCreate.
	 */
	public static String getChannel(){
		return m_QuickChannel;
	}
	
	/**
	 * Runs at startup and again from onRequestPermissionsResult. With both READ_PHONE_STATE and
	 * WRITE_EXTERNAL_STORAGE granted, it initialises the SDK. Otherwise it requests both with
	 * request code 1 and returns, leaving initialisation to the permission callback. Any exception
	 * thrown during the check also leads to that request.
	 */
	public static void init(){

		try{
			int hasReadPhoneState = ContextCompat.checkSelfPermission(mContext,
			android.Manifest.permission.READ_PHONE_STATE);
			int hasReadWritePermission = ContextCompat.checkSelfPermission(mContext,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasReadPhoneState == PackageManager.PERMISSION_GRANTED 
					&& hasReadWritePermission == PackageManager.PERMISSION_GRANTED){
				Sdk.getInstance().init((Activity)mContext, m_QuickCode, m_QuickKey);
			}else{
				ActivityCompat.requestPermissions((Activity)mContext, 
				new String[]{android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return;
			}
		}catch(Exception e){
			ActivityCompat.requestPermissions((Activity)mContext, 
			new String[]{android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// With a rationale, init() runs again. That re-requests whatever is still missing, or
		// initialises the SDK once both permissions are held. When no rationale applies, the SDK
		// is initialised directly, whatever grantResults holds, as it is when an interrupted request
		// delivers empty arrays.
		if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
			init();
		} else {
			Sdk.getInstance().init(this, m_QuickCode, m_QuickKey);
		}
		// The ad helper receives the same permission result whichever branch ran above.
		QuickAdCommon.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public static void login() {
		// Starts the SDK login; the outcome reaches Unity through the LoginNotifier as a "login"
		// message.
		User.getInstance().login((Activity)mContext);
    }
	
	public static void logout() {
		// The outcome reaches Unity through the LogoutNotifier as a "logout" message.
		User.getInstance().logout((Activity)mContext);
	}
	
	/**
	 * Reports a purchase of one item to the SDK. orderid becomes the game's order ID, name the
	 * goods name, price the goods description, face the goods ID and money the amount. The role
	 * fields are fixed except for the level and the creation time.
	 */
	public static void pay(String orderid,String name,String price,String face,int money) {
		//付费上报数据
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID("1");
		gameRoleInfo.setServerName("单机");
		gameRoleInfo.setGameRoleName("56a");
		gameRoleInfo.setGameRoleID("12580");
		gameRoleInfo.setVipLevel("1");
		gameRoleInfo.setGameBalance("5000");
		gameRoleInfo.setPartyName("大联盟");//没有公会写无
		// Reads the level last stored by a roleInfo* call, or "1" if none was stored.
		gameRoleInfo.setGameUserLevel(SPUtils.get(mContext, "UserLevel", "1"));
		// Falls back to the current time only if "CreateTime" was never stored.
		gameRoleInfo.setRoleCreateTime(SPUtils.get(mContext, "CreateTime", getDataStamp()));
		
		//充值信息
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(orderid);// 您游戏的订单id
		orderInfo.setGoodsName(name);
		orderInfo.setGoodsDesc(price);
		orderInfo.setGoodsID(face);
		orderInfo.setCount(1);
		orderInfo.setAmount(money);
		orderInfo.setExtrasParams("");
		// The outcome reaches Unity through the PayNotifier as a "pay" message.
		Payment.getInstance().pay((Activity)mContext, orderInfo, gameRoleInfo);
	}
	
	public static void exit() {
		// When the channel shows its own exit dialog, exit is called directly. Otherwise a local
		// confirm dialog is shown on the UI thread, as Unity may call this from its own thread, and
		// Cancel just closes it.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit((Activity)mContext);
		} else {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(mContext).setTitle("退出").setMessage("是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Only the confirm button exits; the SDK's result then reaches
									// Unity through the ExitNotifier as an "exit" message.
									Sdk.getInstance().exit((Activity)mContext);
								}
							}).setNegativeButton("取消", null).show();
				}
			});
		}
	}
	
	/**
	 * Reports a newly created role with fixed fields and the given level. The three roleInfo
	 * methods differ only in the last argument to setGameRoleInfo: true here, false for login and
	 * level-up.
	 */
	public static void roleInfoCreate(String level) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID("1");
		roleInfo.setServerName("单机");
		roleInfo.setGameRoleName("56a");
		roleInfo.setGameRoleID("12580");
		roleInfo.setGameBalance("5000");
		roleInfo.setVipLevel("1");
		roleInfo.setPartyName("大联盟");
		roleInfo.setPartyId("1");
		roleInfo.setGameRoleGender("男");
		roleInfo.setGameRolePower("5");
		roleInfo.setPartyRoleId("1");
		roleInfo.setPartyRoleName("帮主");
		roleInfo.setProfessionId("1");
		roleInfo.setProfession("法师");
		roleInfo.setFriendlist("无");
		
		roleInfo.setGameUserLevel(level);
		// Stored so that later pay() calls report the same level.
		SPUtils.put(mContext, "UserLevel", level);
		roleInfo.setRoleCreateTime(SPUtils.get(mContext, "CreateTime", getDataStamp()));
		
		User.getInstance().setGameRoleInfo((Activity)mContext, roleInfo, true);
	}
	
	/**
	 * Reports a role login with the given level and stores that level for pay().
	 */
	public static void roleInfoLogin(String level) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID("1");
		roleInfo.setServerName("单机");
		roleInfo.setGameRoleName("56a");
		roleInfo.setGameRoleID("12580");
		roleInfo.setGameBalance("5000");
		roleInfo.setVipLevel("1");
		roleInfo.setPartyName("大联盟");
		roleInfo.setPartyId("1");
		roleInfo.setGameRoleGender("男");
		roleInfo.setGameRolePower("5");
		roleInfo.setPartyRoleId("1");
		roleInfo.setPartyRoleName("帮主");
		roleInfo.setProfessionId("1");
		roleInfo.setProfession("法师");
		roleInfo.setFriendlist("无");
		
		roleInfo.setGameUserLevel(level);
		SPUtils.put(mContext, "UserLevel", level);
		roleInfo.setRoleCreateTime(SPUtils.get(mContext, "CreateTime", getDataStamp()));
		
		User.getInstance().setGameRoleInfo((Activity)mContext, roleInfo, false);
	}
	
	/**
	 * Reports a level change; the new level replaces the stored "UserLevel" that pay() reads.
	 */
	public static void roleInfoLevelUp(String level) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID("1");
		roleInfo.setServerName("单机");
		roleInfo.setGameRoleName("56a");
		roleInfo.setGameRoleID("12580");
		roleInfo.setGameBalance("5000");
		roleInfo.setVipLevel("1");
		roleInfo.setPartyName("大联盟");
		roleInfo.setPartyId("1");
		roleInfo.setGameRoleGender("男");
		roleInfo.setGameRolePower("5");
		roleInfo.setPartyRoleId("1");
		roleInfo.setPartyRoleName("帮主");
		roleInfo.setProfessionId("1");
		roleInfo.setProfession("法师");
		roleInfo.setFriendlist("无");
		
		roleInfo.setGameUserLevel(level);
		SPUtils.put(mContext, "UserLevel", level);
		roleInfo.setRoleCreateTime(SPUtils.get(mContext, "CreateTime", getDataStamp()));
		
		User.getInstance().setGameRoleInfo((Activity)mContext, roleInfo, false);
	}
	
	/** 进入论坛 */
	public static void callEnterBBS() {
		// Asks Extend whether the channel supports this numbered function and calls it only if so;
		// an unsupported function is skipped with no message to Unity. The other call* methods
		// follow the same pattern with their own numbers.
		boolean isSupport = Extend.getInstance().isFunctionSupported(101);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 101);
		}
	}
	
	/** 进入官方平台 */
	public static void callEnterPlatform() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(102);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 102);
		}
	}
	
	/** 显示悬浮按钮 */
	public static void callShowToolbar() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(103);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 103);
		}
	}
	
	/** 隐藏悬浮按钮 */
	public static void callHideToolbar() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(104);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 104);
		}
	}
	
	/** 实名认证*/
	public static void callVerifyRealName() {
		// Unlike the other call* methods, this one runs the support check and the call on the UI
		// thread and passes a callback for the result.
		final Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isSupport = Extend.getInstance().isFunctionSupported(105);
				if (isSupport) {
					Extend.getInstance().callFunctionWithParamsCallBack(activity,
							105,
							new BaseCallBack() {
								@Override
								public void onSuccess(Object... args) {
									// XXX 可不实现
									if (args != null && args.length > 0) {
										// The first argument is cast to JSONObject. If any key
										// read below is missing, getString, getInt or getBoolean
										// throws JSONException and the keys after it are not read.
										// The values are kept in local variables only.
										JSONObject jsonObject = (JSONObject) args[0];
										Log.d("json", "==========" + jsonObject.toString());

										try {
											String uid = jsonObject.getString("uid");// 用户ID
											int age = jsonObject.getInt("age");// 年龄，只用于国内渠道
											boolean realName = jsonObject.getBoolean("realName");// 是否已实名
											boolean resumeGame = jsonObject.getBoolean("resumeGame");// 是否可以继续游戏
											String other = jsonObject.getString("other"); // 其他信息，如生日
										} catch (JSONException e) {
										}
									}
								}

								@Override
								public void onFailed(Object... args) {
									// XXX 可不实现
								}
					});
				}
			}
		});
		
	}
	
	/** 防沉迷*/
	public static void callAntiAddictionQuery() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(106);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 106);
		}
	}
	
	/** 切换帐号 */
	public static void callSwitchAccount() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(107);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 107);
		}
	}
	
	/** 分享 */
	public static void callShare() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(108);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 108);
		}
	}
	
	public static void callCustom() {
		boolean isSupport = Extend.getInstance().isFunctionSupported(109);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 109);
		}
	}
	
	/** 登录闪屏*/
	public static void callSplash(){
		boolean isSupport = Extend.getInstance().isFunctionSupported(120);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 120);
		}
	}
	
	public static void callJumpLeisureSubject(){
		boolean isSupport = Extend.getInstance().isFunctionSupported(304);
		if (isSupport) {
			Extend.getInstance().callFunction((Activity)mContext, 304);
		}
	}
	
	// Current time as Unix seconds.
	public static String getDataStamp() {
		// Integer division drops the milliseconds; for example, 12345678 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	public static void sendMessage(String sdkType, String callback)
	{
		// Returns before building any JSON when no Unity target is set, so calls made before
		// onCreate, or without the metadata keys, send nothing.
		if(TextUtils.isEmpty(m_callbackObject) || TextUtils.isEmpty(m_callbackFun)) {
			return;
		}
		// For example, sendMessage("pay", "cancel") builds an object whose "sdk_type" is "pay" and
		// whose "callback" is "cancel".
		JSONObject json = new JSONObject();
		try{
			json.put("sdk_type", sdkType);
			json.put("callback", callback);
		}catch (JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "onSDKCallBack json:" + json);
		// UnitySendMessage takes its payload as a string, hence the String.valueOf of the JSON
		// object.
		UnityPlayer.UnitySendMessage(m_callbackObject,m_callbackFun,String.valueOf(json));
	}
	
	// 获取网络状态是否可用。
	public boolean getAccessNetwork() {
		boolean available;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is reported as unavailable; otherwise the result is that network's
		// isAvailable flag.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			available = activeNetInfo.isAvailable();
		} else {
			available = false;
		}
		return available;
	}
}
