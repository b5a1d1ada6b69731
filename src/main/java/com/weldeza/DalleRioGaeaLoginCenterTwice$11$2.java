package com.weldeza;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.GaeaPermissionsCheck;

class DalleRioGaeaLoginCenterTwice$11$2 implements GaeaPermissionsCheck.GaeaPermissionCheckListener{
	final DalleRioGaeaLoginCenterTwice$11 outer;
	private final Context context;
	private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	DalleRioGaeaLoginCenterTwice$11$2(
			DalleRioGaeaLoginCenterTwice$11 outerInstance, Context context, DalleRio.IGaeaLoginCenterListener listener) {
		this.outer = outerInstance;
		this.context=context;
		this.gaealoginCenterListener=listener;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permission,
			int grantResults) {
		//7003为读取手机状态权限的请求码
		if(requestCode==7003 && grantResults != PackageManager.PERMISSION_GRANTED)
		{
			DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "onRequestPermissionsResult requestCode ==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults != PackageManager.PERMISSION_GRANTED");
			((Activity) context).runOnUiThread(new DalleRioFastLoginToastTask(this, context)); 
		}
		else if(requestCode==7003 && grantResults == PackageManager.PERMISSION_GRANTED)
		{
			DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "onRequestPermissionsResult requestCode ==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults == PackageManager.PERMISSION_GRANTED");
			((Activity) context).runOnUiThread(new DalleRioFastRegistTask(this, context, gaealoginCenterListener)); 
		}
	}
}
