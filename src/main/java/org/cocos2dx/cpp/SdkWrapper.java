/*
 * Routes the game's SDK calls and Android activity lifecycle events to one SdkImpl object chosen
 * at run time. setClassName picks the implementation class from the channel string and builds it
 * by reflection, and every other instance method forwards to that object. Both objects sit in
 * static fields, so setClassName must run before init or any lifecycle call, or those calls throw
 * NullPointerException.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class SdkWrapper{
    /**
     * Status codes are distinct only within each group; kInitSuccess and kPayFail are both 1, so a
     * code must be read together with the call that produced it.
     */
    public static final int kInitSuccess = 1;
    public static final int kNeedRelogin = 18;
    
    public static final int kPaySuccess = 0;
    public static final int kPayFail = 1;
    public static final int kPayCancel = 2;
    public static final int kPayNetworkError = 3;
    public static final int kPayProductionInforIncomplete = 4;

    public static final int kPayInitSuccess = 5;
    public static final int kPayInitFail = 6;
    public static final int kPayNowPaying = 7;
    public static final int kPayRechargeSuccess = 8;
    
    public static final int kLoginSuccess = 2;
    public static final int kLoginNetworkError = 3;
    public static final int kLoginNoNeed = 4;
    public static final int kLoginFail = 5;
    public static final int kLoginCancel = 6;
	
    public static final int kLogoutSuccess = 7;
    public static final int kLogoutFail = 8;
    
    private static String className;
    /**
     * Picks the SDK implementation class from the channel name and creates it once.
     */
    public void setClassName(String channelString){
    	// A channel such as "gaea_test" selects GaeasdkImpl; any string without "gaea" selects
    	// UnisdkImpl.
    	if(!channelString.contains("gaea")){
    		className = "org.cocos2dx.cpp.UnisdkImpl";
    	}
    	else{
    		className = "org.cocos2dx.cpp.GaeasdkImpl";
    	}
    	// Only the first call builds the implementation; a later call with a different channel
    	// changes className but keeps the object already made.
    	if(impl==null)
    	{
    		initImpl();
    	}
    }
	
	public static SdkWrapper getInstance() {
		return s_inst;
	}
	
	private static void initImpl() {
			try {
				// The class needs an accessible no-argument constructor; the three caught failures
				// are printed and leave impl null, while a class that is not an SdkImpl throws an
				// uncaught ClassCastException.
				impl = (SdkImpl)Class.forName(className).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
	}
	private static SdkWrapper s_inst = new SdkWrapper();
	private static SdkImpl impl = null;
	
	public void init(Context context,String channel, String dataResetStr){
		impl.init(context,channel,dataResetStr);
	}
	public void initGLView(GLSurfaceView glSurfaceView){
		impl.initGLView(glSurfaceView);
	}
    public void onDestroy(){
    	impl.onDestroy();
    }
	public void onStart(){
		impl.onStart();
	}
    public void onPause(){
    	impl.onPause();
    }
    public void onResume(){
    	impl.onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)   {
    	impl.onActivityResult(requestCode, resultCode, data);
    }
	
	public void onNewIntent(Intent intent){
		impl.onNewIntent(intent);
	}
	
	public void onStop(){
		impl.onStop();
	}
	public void onRestart(){
		impl.onRestart();
	}
	public void onWindowFocusChanged(boolean hasFocus){
		impl.onWindowFocusChanged(hasFocus);
	}
	public void onConfigurationChanged(android.content.res.Configuration config){
		impl.onConfigurationChanged(config);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		impl.onSaveInstanceState(outState);
	}

	public void onTryExit(){
		impl.onTryExit();	
	}
	public void exitSdk(){
		impl.exitSdk();
	}
    
	public void open163GMSite(Context context, String gameName) {
		
		impl.open163GMSite(context,gameName);
				
	}
	public  void exit(){
		impl.exit();
	}
	
}
