/*
 * Holds the analytics host and the URLs built from it, the numeric type codes that tag each kind
 * of record, and small enums for flags, actions, genders, server regions and results. HOST,
 * GETIPLIST and GETCONFIG are assigned only in setHOST_PATH, so they stay null until it runs; the
 * initial HOST_PATH value alone does not fill them. GATAAgent calls setHOST_PATH with a
 * GATACountry's text during initContext and again from the saved host in receivePushMessage.
 */
package com.quadatix.android.gatasdkbase;

/**
 * 常量
 */
public class GATAConstant {
    /**
     * getHOST_PATH returns this default until setHOST_PATH replaces it.
     */
    private static String HOST_PATH = "http://cn.stats.example/";

    //上传服务器
    public static String HOST;

    //探测服务器iplist
    public static String GETIPLIST;
    //config 服务器
    public static String GETCONFIG;


	/**游戏启动TYPE*/
	public final static int GAME_START=0;
	/**用户登录的业务类型*/
	public final static int LOGIN_TYPE = 1;
	/**虚拟币充值数量的业务类型*/
	public final static int VIRTUALCURRENCY = 3;
	/**任务开始TYPE*/
	public final static int TASK_START = 4;
	/**任务完成TYPE*/
	public final static int TASK_COMPLETE = 5;
	/**用户等级TYPE*/
	public final static int USER_LEVEL = 6;
	/**用户性别TYPE*/
	public final static int USER_GENDER = 7;
	/**用户年龄TYPE*/
	public final static int USER_AGE = 8;
	/**角色所在服务器TYPE*/
	public final static int USER_SERVER = 9;
	/**自定义类型*/
	public final static int MY_EVENT = 10;
	/**MOBA开始*/
	public final static int MOBA_START = 11; 
	/**MOBA完成*/
	public final static int MOBA_COMPLETE = 12; 
	/**玩家代币数量TYPE*/
	public final static int COIN_NUM = 13;
	/**玩家扣除代币TYPE*/
	public final static int COIN_LOST = 14;
	/**玩家获得代币TYPE*/
	public final static int COIN_GAIN = 15;
	/**物品购买TYPE*/
	public final static int ITEM_PURCHASE = 16;
	/**物品消耗TYPE*/
	public final static int ITEM_CONSUME = 17;
	/**物品获取TYPE*/
	public final static int ITEM_GET = 18;
	/**
	 * Type codes are not contiguous: no constant here takes 2, errors use 400, and push and
	 * device-token codes sit at 100 to 102.
	 */
	public final static int CYCLE_TYPE = 19;
	/**网络探测类型TYPE*/
	public final static int PING_TYPE = 20;
	/**错误数据 type*/
	public final static int ERR_TYPE =400;
	/**GaeaGame账号登录type*/
	public final static int GAEA_LOGIN = 21;
    /**Device Token */
    public final static int DEVICE_TOKEN = 100;
    /**推送消息打开*/
    public final static int PUSH_MESSAGE_OPEN = 101;
    /**透传消息展示*/
    public final static int PUSH_MESSAGE_RECEIVE = 102;

    public enum GATAFirstOpen{
    	/**
    	 * YES maps to "0" and NO to "1"; use getFlag for the stored value rather than the ordinal.
    	 */
    	YES("0"),NO("1");
    	
      private String flag ;
       public String getFlag(){
    	   return flag;
       }
       private GATAFirstOpen(String flag){
   		this.flag = flag;
   	}
    }

    /**用户行为*/
    public enum GATAAction {
        /**
         * GATAAgent sends these ordinals as action codes (GATA_REGIST 0, GATA_LOGIN 1), so the
         * order must stay fixed.
         */
        GATA_REGIST,GATA_LOGIN,GATA_LOGOUT,GATA_TIME
    }
	/**性别*/
	public enum GATAGender{
		/**男*/
		GATA_Male, 
		/**女*/
		GATA_Female
	}

    /**
     * 国家（数据服务器地址）
     */
    public enum GATACountry{
        /**
         * Each base URL ends in "/" so that setHOST_PATH can append "apimob/..." directly.
         */
        GATA_CS("http://203.0.113.10/"),
        /**中国服务器*/
        GATA_CHINA("http://cn.stats.example/"),
        /**日本服务器*/
        GATA_JAPAN("http://jp.stats.example/"),
        /**Korea*/
        GATA_KOREA("http://kr.stats.example/"),
        /**Europe*/
        GATA_EUROPE("http://global.stats.example/");

        private String text;

        private GATACountry(String text){
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * initContext passes toString() to setHOST_PATH, so this override must keep returning the
         * base URL.
         */
        @Override
        public String toString(){
            return text;
        }
    }

	/**支付结果*/
	public enum GATAOrderResult{
		GATA_Succ,
		GATA_Fail
	}
	/**任务结果*/
	public enum GATATaskResult{
		GATA_Succ,
		GATA_Fail
	}
	/**MOBA结果*/
	public enum GATAMobaResult{
		GATA_Succ,
		GATA_Fail
	}
    
    public static String getHOST_PATH() {
        return HOST_PATH;
    }

    /**
     * Recomputes all three derived URLs from the new base; for a base ending in "/", GETCONFIG
     * becomes that base plus "apimob/config".
     */
    public static void setHOST_PATH(String hostPath) {
        HOST_PATH = hostPath;
        HOST = HOST_PATH+"apimob/upload";
        GETIPLIST = HOST_PATH+"apimob/detectIpList";
        GETCONFIG = HOST_PATH+"apimob/config";
    }
}
