/*
 * Static analytics facade for the game: each call records an event through a DAO object using the
 * stored context, and several also ask the upload singleton to send that event type at once.
 * mContext is shared static state set by initApplication or initContext, and every other call
 * passes it on, so one of those must run first. onStart, onResume, onPause, onStop and onDestroy
 * follow the Activity callbacks. onResume starts uploading, pinging and (when logged in) the
 * heartbeat, and onPause stops them. Most calls catch Exception and print it, so analytics
 * failures do not reach the game.
 */
package com.quadatix.android.gatasdkbase;

import android.content.Context;

import com.quadatix.android.gatasdkbase.dao.GATACoinDao;
import com.quadatix.android.gatasdkbase.dao.GATADeviceTokenDao;
import com.quadatix.android.gatasdkbase.dao.GATAItemDao;
import com.quadatix.android.gatasdkbase.dao.GATALifecycleDao;
import com.quadatix.android.gatasdkbase.dao.GATAMyEventDao;
import com.quadatix.android.gatasdkbase.dao.GATATaskDao;
import com.quadatix.android.gatasdkbase.dao.GATAUserDao;
import com.quadatix.android.gatasdkbase.dao.GATAVirtualCurrencyDao;
import com.quadatix.android.gatasdkbase.enums.GATATaskType;
import com.quadatix.android.gatasdkbase.util.GATAConfigUtil;
import com.quadatix.android.gatasdkbase.util.GATAGameTimeUtil;
import com.quadatix.android.gatasdkbase.util.GATAHeartBeatUtil;
import com.quadatix.android.gatasdkbase.util.GATALogUtil;
import com.quadatix.android.gatasdkbase.util.GATANetWorkUtil;
import com.quadatix.android.gatasdkbase.util.GATASessionUtil;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;
import com.quadatix.android.gatasdkbase.util.GATAStrUtil;
import com.quadatix.android.gatasdkbase.util.GATAUploadUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

/**
 * 对外部提供的接口
 */
public class GATAAgent {

	/**
	 * Null until initApplication or initContext runs; the context from the most recent of those
	 * calls is the one every other method uses.
	 */
	private static Context mContext;

	private static final String sdkVersion = "3.2.1.5528";

	public static final String GAEALOG = "gaealog";

	/**
	 * 虚拟货币充值（客户端确认充值接口）
	 * @param transactionId 交易ID
	 * @param goodsId 货物ID
	 * @param currencyAmount 虚拟货币数量（充值虚拟货币的数量）
	 * @param currencyType 虚拟货币种类
	 * @param payChannel 支付渠道
	 * @param orderStatus 交易状态（0为成功，其他为失败）
	 */
	public static void onRecharge(String transactionId, String goodsId, String currencyAmount, String currencyType, String payChannel, int orderStatus) {
        try{
            // orderStatus 0 maps to GATA_Succ and any other value, negatives included, to
            // GATA_Fail; recharge records are then uploaded immediately under the VIRTUALCURRENCY
            // type code.
            new GATAVirtualCurrencyDao().onRecharge(mContext,transactionId,goodsId,currencyAmount,currencyType,payChannel, orderStatus == 0 ? GATAConstant.GATAOrderResult.GATA_Succ : GATAConstant.GATAOrderResult.GATA_Fail);
            GATAUploadUtil.getInstance().uploadImmediately(mContext, GATAConstant.VIRTUALCURRENCY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	  /**
	   * Initialize GATA Agent SDK
	   *
	   * @param context
	   *            Application's context.
	   */
	  public static void initApplication(Context context){
	     mContext=context;
	     // Sets only the context and the crash handler; host and config come from initContext,
	     // which still has to be called.
	     GATACrashHandler.getInstance().init(context);
	  }
	  /**
	   * Initialize GATA Agent SDK
	   *
	   * @param context
	   *            Activity's context.
	   */
	  public static void initContext(Context context,GATAConstant.GATACountry country) {
		   GATALogUtil.d("GATASDK", "initContext");
		   mContext = context;
		   // country.toString() yields the server base URL; it is saved in preferences
		   // (receivePushMessage reads it back) and set in GATAConstant, which derives the upload,
		   // IP-list and config URLs before initConfig runs.
		   GATASharedPreferenceHelper.setHost(mContext, country.toString());
		   GATAConstant.setHOST_PATH(country.toString());
		   GATAConfigUtil.initConfig(context);
		 //游戏启动开始计时
			try {
				GATAGameTimeUtil.getInstance().setBeginTime(System.currentTimeMillis());
				// Records the game start time and calls the lifecycle onCreate; the first onStart
				// calls onCreate again.
				new GATALifecycleDao().onCreate(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Activity start
	   */
	  public static void onStart(){
		  GATALogUtil.d("GATASDK", "onStart");
		GATASessionUtil.getInstance().onResume();
		new GATAUserDao().userIntoForeground(mContext);
		// A login time of -1 means none has been recorded yet, so only the first onStart in that
		// state stamps the time and calls the lifecycle onCreate.
		if (GATAGameTimeUtil.getInstance().getLoginTime() == -1){
			//记录游戏登录时间
			GATAGameTimeUtil.getInstance().setLoginTime(System.currentTimeMillis());
			//更新游戏登录次数
			try {
				new GATALifecycleDao().onCreate(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	  }
	  
	  
	  /**
	   * Activity Resume
	   */
		public static void onResume(){
			try{	
				GATALogUtil.d("GATASDK", "onResume");
				GATAUploadUtil.getInstance().resume();
				GATAUploadUtil.getInstance().startUploadServer(mContext);
				GATANetWorkUtil.getInstance().startPingServer(mContext);
				// The heartbeat starts here only for a logged-in user; roleCreate and roleLogin
				// start it themselves.
				if (GATAUserUtil.getInstance().isLogin()) {
					GATAHeartBeatUtil.getInstance().startCreateHeartBeat(mContext);				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	  
	  
	  /**
	   * Activity Pause
	   */
	  public static void onPause(){
	   try{	  
		   GATALogUtil.d("GATASDK", "onPause");
		GATAUploadUtil.getInstance().pause();
		GATANetWorkUtil.getInstance().PausePingServer();
		// Stops the heartbeat whether or not a user is logged in.
		GATAHeartBeatUtil.getInstance().stopCreateHeartBeat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  
	  /**
	   * Activity Stop
	   */
	  public static void onStop(){
	   GATALogUtil.d("GATASDK", "onStop");
		// Not wrapped in try, unlike onPause, so an exception here reaches the caller.
		GATASessionUtil.getInstance().doingback(mContext);

		// Passes the account id when a user bean exists, otherwise null.
		new GATAUserDao().userIntoBackground(mContext, (null != GATAUserUtil.getInstance().getUserBean()) ? GATAUserUtil.getInstance().getUserBean().getAccountId() : null);
	  }
	  
		/**
		 * Activity Destroy
		 */
		public static void onDestroy() {
			 GATALogUtil.d("GATASDK", "onDestroy");
			// Destroy is treated as a role logout, with the same final upload and clearing of user
			// info.
			roleLogout();
		}
	  
	  /**
	   * 创建角色（注册）
	   */
		public static void roleCreate(String accountId, String serverID) {
			try{
			// Records the registration, starts the heartbeat, then uploads LOGIN_TYPE with
			// GATA_REGIST's ordinal (0) as the action code.
			new GATAUserDao().regist(mContext, accountId, serverID);
			GATAHeartBeatUtil.getInstance().startCreateHeartBeat(mContext);
			GATAUploadUtil.getInstance().uploadImmediately(mContext,
					GATAConstant.LOGIN_TYPE, GATAConstant.GATAAction.GATA_REGIST.ordinal());
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	  

		/**
		 * GaeaGame账号登录
		 * 
		 * @param gaeaId
		 *            sdk登录获得的gaeaId
		 * @param loginType
		 *            登录方式
		 */
		public static void gaeaLogin(String gaeaId, String loginType) {
			try {
				new GATAUserDao().gaeaLogin(mContext, gaeaId, loginType);
				GATAUploadUtil.getInstance().uploadImmediately(mContext,
						GATAConstant.GAEA_LOGIN);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 角色登录
		 * 
		 * @param accountId
		 *            角色登录得到的游戏定义账号ID
		 * @param serverId
		 *            服务器ID
		 * @param level
		 *            角色等级
		 */
		public static void roleLogin(String accountId, String serverId, int level) {

			try {
				new GATAUserDao().login(mContext, accountId, serverId, level);
				GATAHeartBeatUtil.getInstance().startCreateHeartBeat(mContext);
				// GATA_LOGIN's ordinal is 1, so reordering GATAAction would change the action code
				// sent here.
				GATAUploadUtil.getInstance().uploadImmediately(mContext,
						GATAConstant.LOGIN_TYPE, GATAConstant.GATAAction.GATA_LOGIN.ordinal());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 角色登出
		 */
		public static void roleLogout() {
			try{
			// The logout is recorded before uploadAll is called, and user info is cleared only
			// after both steps.
			new GATAUserDao().logout(mContext);
			GATAUploadUtil.getInstance().uploadAll();
			if(null!=GATAUserUtil.getInstance().getUserBean())
			GATAUserUtil.getInstance().getUserBean().clearUserInfo();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	  
	  
	  
	  /**
	   * 动态设置角色等级
	   */
		public static void setLevel(int level) {
			try {
				// setLevel, setAge and setGender only record; no immediate upload is asked for.
				new GATAUserDao().setLevel(mContext, level);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 动态设置角色年龄
		 */
		public static void setAge(int age) {

			try {
				new GATAUserDao().setAge(mContext, age);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 动态设置角色性别（0为男，其他为女）
		 */
		public static void setGender(int gender) {

			try {
				// 0 maps to male and any other value to female.
				new GATAUserDao().setGender(mContext, gender == 0 ? GATAConstant.GATAGender.GATA_Male
						: GATAConstant.GATAGender.GATA_Female);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 自定义事件统计
		 */
		public static void setEvent(String identifier) {
			try {
				new GATAMyEventDao().event(mContext, identifier);
				GATAUploadUtil.getInstance().uploadImmediately(mContext,
						GATAConstant.MY_EVENT);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
		/**
		 * 上报任务开始数据
		 * @param uniqueTaskId 任务的唯一ID
		 * @param taskType 任务的类型
		 */
		public static void onTaskBegin(String uniqueTaskId, GATATaskType taskType) {
            try{
                // The task type is stored by ordinal, so the order of GATATaskType's constants is
                // part of the recorded value.
                new GATATaskDao().onTaskBegin(mContext, uniqueTaskId, taskType.ordinal());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		/**
		 * 上报任务结束数据
		 * @param uniqueTaskId 任务的唯一ID
		 * @param info 任务的可读信息
		 * @param taskResult 任务结果（0为成功，其他为失败）
		 */
		public static void onTaskComplete(String uniqueTaskId, String info, int taskResult) {
            try{
                // taskResult 0 is success and any other value is failure.
                new GATATaskDao().onTaskComplete(mContext, uniqueTaskId, info, taskResult == 0 ? GATAConstant.GATATaskResult.GATA_Succ : GATAConstant.GATATaskResult.GATA_Fail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		/**
		 * 玩家扣除代币回调上报接口
		 * 
		 * @param reason
		 *            原因
		 * @param coinType
		 *            代币类型（在游戏中有定义的类型）
		 * @param lost
		 *            扣除数量
		 * @param left
		 *            剩余数额
		 */
		public static void lost(String reason, String coinType, long lost, long left) {
			try {
				// Coin and item calls only record through their DAO; they request no immediate
				// upload.
				new GATACoinDao().lost(mContext, reason, coinType, lost, left);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 玩家获得代币回调上报接口
		 * 
		 * @param reason
		 *            原因
		 * @param coinType
		 *            代币类型（在游戏中有定义的类型）
		 * @param gain
		 *            获得数量
		 * @param left
		 *            剩余数额
		 */
		public static void gain(String reason, String coinType, long gain, long left) {

			try {
				new GATACoinDao().gain(mContext, reason, coinType, gain, left);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 购买虚拟物品（记录购物行为）
		 * @param itemId 物品ID
		 * @param itemType 物品类型
		 * @param itemCount 物品数量
		 * @param virtualCurrency 消耗的虚拟货币数
		 * @param currencyType 虚拟货币类型
		 * @param consumePoint 消费点
		 * @param levelId 关卡ID
		 */
		public static void purchaseItem(String itemId, String itemType, int itemCount, int virtualCurrency, String currencyType, String consumePoint, int levelId) {

			try {
				new GATAItemDao().purchase(mContext, itemId, itemType, itemCount, virtualCurrency, currencyType, consumePoint, levelId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 获取物品
		 * @param itemId 物品ID
		 * @param itemType 物品类型
		 * @param itemCount 物品数量
		 * @param reason 原因
		 * @param levelId 关卡ID
		 */
		public static void getItem(String itemId, String itemType, int itemCount, String reason, int levelId) {
			try {
				new GATAItemDao().get(mContext, itemId, itemType, itemCount, reason, levelId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 消耗物品
		 * @param itemId 物品ID
		 * @param itemType 物品类型
		 * @param itemCount 物品数量
		 * @param reason 原因
		 * @param levelId 关卡ID
		 */
		public static void consumeItem(String itemId, String itemType, int itemCount, String reason, int levelId) {

			try {
				new GATAItemDao().consume(mContext, itemId, itemType, itemCount, reason, levelId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}	
	  
	  
	  /**
	   * 获取版本号
	   *
	   * @return
	   *            return current sdk version.
	   */
	  public static String getVersionCode(){
	   // Returns the fixed SDK version constant.
	   return sdkVersion;
	  }
	  
	  public static Context getCurrentContext(){
	   return mContext;
	  }
	  

		/**
		 * 注册DeviceToken，与缓存中的不同时才上报
		 * 
		 * @param deviceToken 设备token
		 */
		public static void registDeviceToken(String deviceToken) {
			try {
				// Reports only when the token differs from the cached one: a first call with no
				// cache, or a new token, is saved, recorded and uploaded, while repeating the same
				// token does nothing.
				String cacheDeviceToken = GATASharedPreferenceHelper.getDeviceToken(mContext);
				if (null == cacheDeviceToken || !cacheDeviceToken.equals(deviceToken)) {
					GATASharedPreferenceHelper.setDeviceToken(mContext, deviceToken);
					new GATADeviceTokenDao().registDeviceToken(mContext, deviceToken);
                    GATAUploadUtil.getInstance().uploadImmediately(mContext,
                            GATAConstant.DEVICE_TOKEN);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * 通知点击统计
		 * @param gaealog 服务器下发的gaealog
		 */
		public static void openPushMessage(String gaealog) {
			try{
				new GATADeviceTokenDao().openPushMessage(mContext, gaealog);
                GATAUploadUtil.getInstance().uploadImmediately(mContext, GATAConstant.PUSH_MESSAGE_OPEN);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * 透传消息展示统计
		 * @param gaealog 服务器下发的gaealog
		 */
		public static void receivePushMessage(String gaealog){
			try{
				// Copies the host saved by initContext into GATAConstant before recording, so the
				// upload URLs follow that saved host; when the helper reports it empty, the
				// current host is kept.
				if(!GATAStrUtil.isEmpty(GATASharedPreferenceHelper.getHost(mContext))){
					GATAConstant.setHOST_PATH(GATASharedPreferenceHelper.getHost(mContext));
				}
				new GATADeviceTokenDao().receivePushMessage(mContext, gaealog);
                GATAUploadUtil.getInstance().uploadImmediately(mContext, GATAConstant.PUSH_MESSAGE_RECEIVE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
  
  
  
		
}
