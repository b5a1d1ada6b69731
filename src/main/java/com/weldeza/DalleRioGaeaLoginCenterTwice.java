package com.weldeza;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.authorization.DalleRioGaeaBindAccount;
import com.weldeza.authorization.DalleRioGaeaRegist;
import com.weldeza.dao.DalleRioPerson;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.util.ArrayList;

/**
 * 二次登录界面：本地保存的账号下拉选择、删除、登录。
 */
public class DalleRioGaeaLoginCenterTwice {

	private static final String TAG = "DalleRioGaeaLoginCenterTwice";

	public static Dialog dialog;
	static String person_type, person_nick, person_name, person_pwd;
	static String editText_userid;
	static TextView gaeatextView;
	static ImageView EditTextImage;
	static ArrayList<DalleRioPerson> mOriginalValues;
	static PopupWindow selectPopupWindow;
	static View parent;
	static ListView Listview;
	static DalleRioGaeaOptionsAdapter UserAdapter;
	static boolean flag;
	private static Button btnRegist;
	private static Context context;
	private static DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	static void gaeaLoginCenterTwice(Context ctx, DalleRio.IGaeaLoginCenterListener listener) {
		context = ctx;
		gaealoginCenterListener = listener;
		mOriginalValues = new ArrayList<DalleRioPerson>();
		Cursor cursor = DalleRio.db.select_gaeaaccount();
		while (cursor.moveToNext()) {
			mOriginalValues.add(readPerson(cursor));
		}
		cursor.close();
		mOriginalValues.add(new DalleRioPerson("other", DalleRio.NOTICE_LANAGE_13, "", "", ""));

		dialog = new Dialog(ctx, DalleRioRhelperUtil.getStyleIdByName(ctx, "Translucent_NoTitle"));
		dialog.setCancelable(false);
		dialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(ctx, "com_dallerio_logincenter_twice"));
		dialog.setOnKeyListener(new DalleRioGaeaLoginCenterBackKeyListener(ctx));
		parent = dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "parent"));
		gaeatextView = (TextView) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaeatextView"));
		EditTextImage = (ImageView) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "EditTextImage"));
		btnRegist = (Button) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaearegist"));
		dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaealogin"))
				.setOnClickListener(new DalleRioGaeaLoginCenterTwice$11(ctx, listener));

		View popupView = LayoutInflater.from(ctx).inflate(DalleRioRhelperUtil.getLayoutResIDByName(ctx, "com_dallerio_options"), null);
		Listview = (ListView) popupView.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "Listview"));
		WeldeZaHandler handler = new WeldeZaHandler(ctx);
		UserAdapter = new DalleRioGaeaOptionsAdapter(ctx, handler, mOriginalValues);
		Listview.setAdapter(UserAdapter);
		selectPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		flag = false;
		parent.setOnClickListener(new DropDownClickListener());

		// 上次登录的账号（目录2）
		int selIndex = 0;
		Cursor cursorTwice = DalleRio.db.select_gaeaaccountTwice();
		if (cursorTwice.moveToFirst()) {
			String lastUserId = readPerson(cursorTwice).getUser_id();
			for (int i = 0; i < mOriginalValues.size() - 1; i++) {
				if (mOriginalValues.get(i).getUser_id().equals(lastUserId)) {
					selIndex = i;
				}
			}
		}
		cursorTwice.close();
		DalleRioLogUtil.i(TAG, "last account index:" + selIndex);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("selIndex", selIndex);
		msg.setData(data);
		msg.what = 1;
		handler.handleMessage(msg);
		dialog.show();
	}

	private static DalleRioPerson readPerson(Cursor cursor) {
		return new DalleRioPerson(cursor.getString(cursor.getColumnIndex("type")),
				cursor.getString(cursor.getColumnIndex("nick_name")), cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("pwd")), cursor.getString(cursor.getColumnIndex("user_id")));
	}

	/** 非游客账号：注册新账号 */
	static void setRegistClickListener() {
		btnRegist.setText(DalleRioRhelperUtil.getStringResIDByName(context, "com_dallerio_regist"));
		btnRegist.setOnClickListener(new RegistClickListener());
	}

	/** 游客账号：绑定账号 */
	static void setBindClickListener() {
		DalleRioGaeaLanguageManage.DalleRioLanguageManageBindAccount(context, btnRegist);
		btnRegist.setOnClickListener(new BindClickListener());
	}

	private static class DropDownClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
			} else {
				selectPopupWindow.showAsDropDown(parent, -1, 3);
			}
			flag = selectPopupWindow.isShowing();
		}
	}

	private static class RegistClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = dialog;
			DalleRio.DalleRioHandler.sendMessage(msg);
			if ("ko-kr".equals(DalleRio.LANG)) {
				DalleRioGaeaRegist.dalleRioGaeaRegist(context, gaealoginCenterListener);
			} else {
				DalleRioGaeaRegist.dalleRioGaeaRegistNoAgreement(context, gaealoginCenterListener);
			}
		}
	}

	private static class BindClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if ("ko-kr".equals(DalleRio.LANG)) {
				DalleRioGaeaBindAccount.dalleRioGaeaBind(context, gaealoginCenterListener, person_pwd);
			} else {
				DalleRioGaeaBindAccount.dalleRioGaeaBindNoAgreement(context, gaealoginCenterListener, person_pwd);
			}
		}
	}
}
