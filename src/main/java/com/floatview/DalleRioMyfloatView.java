package com.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.GaeaUrlUtils;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.galdeno.DalleRioSharedPreferencesUtil;

import java.util.ArrayList;

/**
 * The floating button over the game. A tap opens or closes its menu of the entries in the id list
 * (0 user centre, 1 forum, 2 customer service, 3 facebook, 4 home, 5 extra page, 6 QR code, 7 push
 * messages); a drag moves it, and the place where it is dropped is kept for the next time. An entry
 * opens its page and tells DalleRio.iGaeaFloatViewListener its id and the page address ("" for an
 * entry without a page).
 */
public class DalleRioMyfloatView {

	private static final String TAG = "DalleRioMyfloatView";
	private static final String[] LABELS = { "usercenter", "forum", "cs", "facebook", "home", "floatbtn5", "qrcode",
			"push" };

	private final Activity activity;
	private final String serverId;
	private final String roleId;
	private final int size;
	private final LinearLayout root;
	final ImageView floatButton;
	final LinearLayout menu;

	private float downX;
	private float downY;
	private float startX;
	private float startY;
	private boolean dragged;

	public DalleRioMyfloatView(Activity activity, String serverId, String roleId, ArrayList<Integer> ids) {
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		size = (int) (48 * activity.getResources().getDisplayMetrics().density);
		root = new LinearLayout(activity);
		floatButton = new ImageView(activity);
		floatButton.setImageResource(DalleRioRhelperUtil.getDrawableResIDByName(activity, "com_dallerio_float_default_zh_cn"));
		floatButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return drag(v, event);
			}
		});
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		root.addView(floatButton, new LinearLayout.LayoutParams(size, size));
		menu = new LinearLayout(activity);
		menu.setVisibility(View.GONE);
		for (int id : ids) {
			menu.addView(entry(new DalleRioMenuData(id, pageOf(id))));
		}
		root.addView(menu);
	}

	private static String pageOf(int id) {
		switch (id) {
		case GaeaUrlUtils.KEY_FORUM:
			return DalleRioAdstrack.game_forum_url;
		case GaeaUrlUtils.KEY_FACEBOOK:
			return DalleRioAdstrack.game_facebook_url;
		case GaeaUrlUtils.KEY_HOME:
			return DalleRioAdstrack.game_home_url;
		case GaeaUrlUtils.KEY_FLOATBTN5:
			return DalleRioAdstrack.game_floatbtn5_url;
		default:
			// The user centre and customer service pages are built by GaeaUrlUtils; QR code and
			// push messages have no page and are only reported.
			return "";
		}
	}

	private TextView entry(final DalleRioMenuData menuData) {
		TextView entry = new TextView(activity);
		entry.setText(DalleRioRhelperUtil.getStringResIDByName(activity, "com_dallerio_float_" + LABELS[menuData.getKey()]));
		entry.setTextColor(Color.WHITE);
		entry.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(activity, "com_dallerio_login_selector_comm"));
		entry.setMinHeight(size);
		entry.setGravity(Gravity.CENTER);
		entry.setPadding(size / 4, 0, size / 4, 0);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(menuData);
			}
		});
		return entry;
	}

	private void open(DalleRioMenuData menuData) {
		menu.setVisibility(View.GONE);
		String url = GaeaUrlUtils.getWebviewUrl(menuData, serverId, roleId);
		DalleRioLogUtil.i(TAG, "menu " + menuData.getKey());
		if (!TextUtils.isEmpty(url)) {
			new DalleRioFloatWebview(activity, url).show();
		}
		if (DalleRio.iGaeaFloatViewListener != null) {
			DalleRio.iGaeaFloatViewListener.oncomplete(menuData.getKey(), url);
		}
	}

	private boolean drag(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = root.getX();
			startY = root.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
			dragged = dragged || Math.abs(dx) > slop || Math.abs(dy) > slop;
			if (dragged) {
				root.setX(startX + dx);
				root.setY(startY + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				DalleRioSharedPreferencesUtil.setFloatPositonX(activity, (int) root.getX());
				DalleRioSharedPreferencesUtil.setFloatPositonY(activity, (int) root.getY());
			} else {
				v.performClick();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Puts the button over the Activity at its kept place; the first time at the bottom left. */
	public void show() {
		if (root.getParent() != null) {
			return;
		}
		int maxY = activity.getResources().getDisplayMetrics().heightPixels - size;
		root.setX(DalleRioSharedPreferencesUtil.getFloatPoisitionX(activity));
		root.setY(Math.max(0, Math.min(DalleRioSharedPreferencesUtil.getFloatPoisitionY(activity), maxY)));
		((ViewGroup) activity.getWindow().getDecorView()).addView(root,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void removeView() {
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
	}
}
