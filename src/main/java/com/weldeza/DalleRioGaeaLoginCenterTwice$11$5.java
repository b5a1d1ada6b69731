package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class DalleRioGaeaLoginCenterTwice$11$5 implements DalleRio.IRequestListener{
	final DalleRioGaeaLoginCenterTwice$11 outer;
	private final Context context;
	private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	DalleRioGaeaLoginCenterTwice$11$5(
			DalleRioGaeaLoginCenterTwice$11 outerInstance, Context context, DalleRio.IGaeaLoginCenterListener listener) {
		this.outer = outerInstance;
		this.context=context;
		this.gaealoginCenterListener=listener;
	}

	@Override
	public void onComplete(String response) {
		DalleRioResponse tyr = new DalleRioResponse(response);
		int code = tyr.getCode(); //获取状态码
		String message = tyr.getMessage(); //获取信息
		String data = tyr.getData(); //获取存在信息data数据
		DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "code:"+code);
		DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "msg:"+message);
		Message pd_msg=new Message();
		pd_msg.what=4;
		DalleRio.DalleRioHandler.sendMessage(pd_msg);

		if(code==0)
		{
			Message msg = new Message();
			msg.what = 2;
			msg.obj=DalleRioGaeaLoginCenterTwice.dialog;
			DalleRio.DalleRioHandler.sendMessage(msg);
			//准备发布公告通知
			Message noticeMsg = new Message();
			noticeMsg.what=7;
			noticeMsg.obj=context;
			DalleRio.DalleRioHandler.sendMessage(noticeMsg);

			try
			{
				JSONObject json_data = new JSONObject(data);
				String userid=json_data.getString("user_id");
				String token=json_data.getString("sign");
				DalleRio.LOGIN_AUTH_USERID=userid;
				DalleRio.LOGIN_AUTH_TOKEN=token;
				DalleRio.LOGIN_AUTH_DATA=data;

				try{
					Tune mobileAppTracker = Tune.getInstance();
					if (null != mobileAppTracker) 
					{
						mobileAppTracker.setUserId(userid);
						mobileAppTracker.measureEvent("login");
						DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
					}
				}
				catch (Exception e)
				{
					DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
					e.printStackTrace();
				}

				if(DalleRio.db.isHaveGaeaColumn(userid))
				{
					DalleRio.db.insert_gaeaaccount_pwd("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
				}
				else if(!DalleRio.db.isHaveGaeaColumn(userid))
				{
					DalleRio.db.updateGaeaData("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);

				}

				//第二次登录
				//判断登录次数是否为0,如果为0进行插入操作，大于0进行更新操作

				if(DalleRio.db.select_gaeaaccountTwice().getCount()==0)
				{
					//插入数据库第二个账号的信息
					DalleRio.db.insert_gaeaaccount_pwdTwice("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
				}
				else
				{
					//更新第二笔账号的信息
					DalleRio.db.updateGaeaDataTwice("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
				}
			}
			catch (Exception e) 
			{
				Message exception_msg=new Message();
				exception_msg.what=4;
				DalleRio.DalleRioHandler.sendMessage(exception_msg);
				DalleRioExceptionUtil.handle(e);
			}
		}
		gaealoginCenterListener.onComplete("facebook",code, message, data);
	}

	@Override
	public void onIOException(IOException ex) {
		Message exception_msg=new Message();
		exception_msg.what=4;
		DalleRio.DalleRioHandler.sendMessage(exception_msg);
		gaealoginCenterListener.onComplete("facebook",-2, ex.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		Message exception_msg=new Message();
		exception_msg.what=4;
		DalleRio.DalleRioHandler.sendMessage(exception_msg);
		gaealoginCenterListener.onComplete("facebook",-3, ex.getMessage(), "");
	}
	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		Message exception_msg=new Message();
		exception_msg.what=4;
		DalleRio.DalleRioHandler.sendMessage(exception_msg);
		gaealoginCenterListener.onComplete("facebook",-4, ex.getMessage(), "");
	}
}
