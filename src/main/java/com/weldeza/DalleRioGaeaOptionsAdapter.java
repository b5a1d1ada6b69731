/*
 * Backs a list of saved accounts shown when switching login. Each row shows a DalleRioPerson's
 * nick name, an icon chosen by account type and language, and a delete image. Taps on ordinary
 * rows are not acted on here: they are posted to the handler given to the constructor, each
 * carrying the row position. A row of type "other" instead closes the static popup and dialog of
 * DalleRioGaeaLoginCenterTwice and starts Gaea login directly. The list is held by reference, so
 * changes the caller makes to it appear once the adapter is told the data changed.
 */
package com.weldeza;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.authorization.DalleRioGaeaLogin;
import com.weldeza.dao.DalleRioPerson;

import java.util.ArrayList;

/**
 * gaea账号更换界面，账号选项显示的Adapter类。
 */
public class DalleRioGaeaOptionsAdapter extends BaseAdapter {


    /**
     * The empty list created here is always replaced by the constructor's argument, which is
     * stored as given rather than copied.
     */
    public ArrayList<DalleRioPerson> list = new ArrayList<DalleRioPerson>();
    private Context context = null;
    /**
     * Receives the select and delete messages built in getView; what they do is up to the
     * handler's owner.
     */
    private Handler handler;

    public DalleRioGaeaOptionsAdapter(Context context, Handler handler, ArrayList<DalleRioPerson> list) {
        this.context = context;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep what the item they showed before set: anything the lines below don't
        // set, such as the icon of a type without a branch, carries over from that earlier item.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout and view ids are resolved from resource names at runtime, so these names
            // must match the resources exactly.
            convertView = inflater.inflate(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_options_item"), null);
            holder.imageType = (ImageView) convertView.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "ImageType"));//账号类型的图标
            holder.textView = (TextView) convertView.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "item_text"));//账号名字
            holder.imageView = (ImageView) convertView.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "delImage"));//删除账号的操作
            // The holder is stored as the tag so that a recycled row skips the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(list.get(position).getNick_name());
        // Black is the default text color; the gaea branch repeats it, guest overrides it with
        // red, and other overrides it with gray.
        holder.textView.setTextColor(Color.BLACK);
        //如果账号类型是gaea
        if (list.get(position).getType().equals("gaea")) {
            holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_icon"));
            holder.textView.setTextColor(Color.BLACK);
        }
        //如果账号类型是游客
        if (list.get(position).getType().equals("guest")) {
            // Guest uses the same icon as gaea, so only the red text tells the two apart.
            holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_icon"));
            holder.textView.setTextColor(Color.RED);
        }
        //如果账号类型是facebook
        if (list.get(position).getType().equals("facebook")) {
            // equals is called on DalleRio.LANG, so it must be non-null for facebook and
            // googleplus rows. Any value other than "zh-tw" gets the generic icon.
            if (DalleRio.LANG.equals("zh-tw")) {
                holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_facebook_head"));
            } else {
                holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_icon"));
            }
        }
        //如果账号类型是twitter
        if (list.get(position).getType().equals("twitter")) {
            holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_icon"));
        }
        //如果账号类型是googleplus
        if (list.get(position).getType().equals("googleplus")) {
            if (DalleRio.LANG.equals("zh-tw")) {
                holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_googleplus_head"));
            } else {
                holder.imageType.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_google_icon"));
            }
        }
        //如果账号类型是other
        if (list.get(position).getType().equals("other")) {
            // These are background colors, so they replace any icon or delete drawable a recycled
            // row still shows with plain white.
            holder.imageType.setBackgroundColor(Color.WHITE);
            holder.imageView.setBackgroundColor(Color.WHITE);
            holder.textView.setTextColor(Color.GRAY);
        }
        //如果账号类型不是other
        if (!list.get(position).getType().equals("other")) {
            // "ja-jp" reuses the zh-cn delete drawable. Every other language, including a null
            // LANG, gets the default drawable, because the constant is the receiver of equals.
            if ("zh-cn".equals(DalleRio.LANG)) {
                holder.imageView.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_delete_zh_cn"));
            } else if ("ja-jp".equals(DalleRio.LANG)) {
                holder.imageView.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_delete_zh_cn"));
            } else {
                holder.imageView.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_delete"));
            }
            //绑定对应account的监听事件
            holder.imageType.setOnClickListener(null);
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // position is captured when the row is bound. Each rebind installs a new
                    // listener, so a recycled row always sends its current index.
                    data.putInt("selIndex", position);
                    msg.setData(data);
                    // what 1 pairs with the key "selIndex" and what 2 with "delIndex"; the handler
                    // has to read the key that matches the what value.
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
            holder.imageView.setOnClickListener(new OnClickListener() {//点击右侧删除按钮

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("delIndex", position);
                    msg.setData(data);
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            });
        } else {
            // For an "other" row, a tap anywhere closes the popup and dialog of
            // DalleRioGaeaLoginCenterTwice and opens Gaea login. Both static fields must be set
            // before the tap.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();
                    DalleRioGaeaLoginCenterTwice.dialog.dismiss();
                    // The listener is read from DalleRioGaeaLoginCenter when the tap happens, not
                    // when the row is bound.
                    DalleRioGaeaLogin.DalleRioGaealogin(context, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
                }
            });
            holder.imageType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();
                    DalleRioGaeaLoginCenterTwice.dialog.dismiss();
                    DalleRioGaeaLogin.DalleRioGaealogin(context, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
                }
            });
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();
                    DalleRioGaeaLoginCenterTwice.dialog.dismiss();
                    DalleRioGaeaLogin.DalleRioGaealogin(context, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
                }
            });
        }
        return convertView;
    }

}
