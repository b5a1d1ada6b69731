/*
 * Saves a purchase order locally so it can be resubmitted later, and later reads one back to
 * resubmit it. insertOrder merges caller arguments with static session values from DalleRio into a
 * Bundle and hands it to DalleRioDBHelper. replacementOrder looks up rows by userId, builds a
 * GaeaOrderInfo from the first row and passes it to DalleRio.gaeaReplacementOrder. Both check
 * whether the table exists but only log the result.
 */
package com.dallerio.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaOrderInfo;
import com.galdeno.DalleRioDBHelper;

public class GaeaPreventLostOrders {
    private static final String TAG = "GaeaPreventLostOrders";

    /*
     * 存档需要数据
     */
	public static void insertOrder(Context mContext,String orderId,String productId,String pay_ext,String pay_load,String serverId,int CHANNEL_ID) {
        // Session values are read from static DalleRio fields at call time, so they reflect
        // whoever is logged in when the order is stored.
        Bundle order = new Bundle();
        order.putString("uid", DalleRio.LOGIN_AUTH_USERID);
        order.putString("product_id", DalleRio.GAME_ID);
		order.putString("union_id", DalleRio.UNION_ID);// 渠道ID
		order.putString("child_union_id", DalleRio.UNION_SUB_ID);// 子渠道名称
		order.putString("game_code", DalleRio.GAMECODE);// 游戏编号
		order.putString("v", "Android6.1.2.2008");
        order.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		order.putString("pay_ext", pay_ext);
		// The channel id is stored as its decimal text, e.g. 3 becomes "3".
		order.putString("cid", String.valueOf(CHANNEL_ID));
		order.putString("server_id", serverId);
        order.putString("orderId", orderId);
        order.putString("item", productId);
		order.putString("package_name", mContext.getPackageName());
		order.putString("pay_load", pay_load);
        // 把订单插入数据库
        DalleRioLogUtil.i(TAG,"把订单插入数据库");
        // Only logged; the insert below runs whether or not the table is reported to exist.
        boolean is_lostDB = DalleRioDBHelper.getInstance(mContext).tableIsExist("TABLE_NAME_LOSTORDERS");
		DalleRioLogUtil.i(TAG,"TABLE_NAME_LOSTORDERS == "+is_lostDB);
		DalleRioDBHelper.getInstance(mContext).insert_lostOrder_data(order);
	}

	/*
     * 补单需要数据
     */
	public static void replacementOrder(Context mContext,String userId){
        boolean is_lostDB = DalleRioDBHelper.getInstance(mContext).tableIsExist("TABLE_NAME_LOSTORDERS");
		DalleRioLogUtil.i(TAG,"TABLE_NAME_LOSTORDERS == "+is_lostDB);
		// The userId used for lookup is also set as the rebuilt order's nstore_payload.
		Cursor cursor = DalleRioDBHelper.getInstance(mContext).select_lostOrdersbyPayload_data(userId);
		DalleRioLogUtil.i("cursor",cursor.toString());
		// On an empty cursor moveToFirst leaves it after the last row, so isAfterLast sends
		// control to the else branch.
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			String server_id;
			String pay_ext;
			
			int indexserver_id = cursor.getColumnIndex("server_id");
			int indxpay_ext = cursor.getColumnIndex("pay_ext");
			
			// Only the first row is read, so one order is resubmitted per call even if several
			// match.
			cursor.moveToFirst();
			server_id = cursor.getString(indexserver_id);
			pay_ext = cursor.getString(indxpay_ext);
			
			GaeaOrderInfo orderinfo = new GaeaOrderInfo();
			orderinfo.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
			orderinfo.setServerId(server_id);
			orderinfo.setProductCode(cursor.getString(cursor.getColumnIndex("item")));
			orderinfo.setPay_currency(cursor.getString(cursor.getColumnIndex("pay_currency")));
			orderinfo.setPay_ext(pay_ext);
			orderinfo.setNstore_payload(userId);
			orderinfo.setSignature(cursor.getString(cursor.getColumnIndex("signdata")));
			orderinfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
			orderinfo.setNonce(cursor.getString(cursor.getColumnIndex("nonce")));
			// The channel comes from the current DalleRio.PAYCHANNEL, not from a stored column;
			// concatenation with "" turns the number into text.
			orderinfo.setCid(DalleRio.PAYCHANNEL+"");
			// The cursor is closed on both branches once its values are copied out.
			cursor.close();

			DalleRioLogUtil.i(TAG,"补单开始...");
			DalleRioLogUtil.i("server_id",server_id);
			DalleRioLogUtil.i("pay_ext",pay_ext);
            /**调用补单接口*/
			DalleRio.gaeaReplacementOrder(mContext, orderinfo);
		} else {
			DalleRioLogUtil.i(TAG,"本地没有存档掉单信息");
			cursor.close();
		}
	}
}
