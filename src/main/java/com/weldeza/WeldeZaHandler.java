/*
 * Handles UI messages for the saved-account picker of the second login screen, which works
 * entirely on static state in `DalleRioGaeaLoginCenterTwice`. Code 1 selects the account at
 * "selIndex": it copies that entry's fields into the shared `person_*` and `editText_userid`
 * fields, closes the popup, and restyles the text and icon by account type. Code 2 asks for
 * confirmation, then deletes the account at "delIndex" from both database tables and from
 * `mOriginalValues`. Other codes are ignored.
 */
package com.weldeza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

/**
 * The context must be an `Activity`, because code 2 casts it to call `runOnUiThread`.
 */
class WeldeZaHandler extends Handler {

    private final Context context;

    WeldeZaHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base `Handler.handleMessage` does nothing, so this call has no effect on the switch
        // below.
        super.handleMessage(msg);
        // The bundle is captured here, and code 2 reads "delIndex" from it only later, when the
        // user confirms.
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1: {
                // The index refers to `mOriginalValues`; every later `get(selIndex)` reads the
                // same entry.
                int selIndex = data.getInt("selIndex");
                DalleRioGaeaLoginCenterTwice.gaeatextView.setText(DalleRioGaeaLoginCenterTwice.mOriginalValues.get(selIndex).getNick_name());
                DalleRioGaeaLoginCenterTwice.person_type = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(selIndex).getType();
                DalleRioGaeaLoginCenterTwice.person_nick = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(selIndex).getNick_name();
                DalleRioGaeaLoginCenterTwice.person_name = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(selIndex).getName();
                DalleRioGaeaLoginCenterTwice.person_pwd = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(selIndex).getPwd();
                // `editText_userid` is the field code 2 compares against to tell whether the entry
                // being deleted is the one on display.
                DalleRioGaeaLoginCenterTwice.editText_userid = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(selIndex).getUser_id();
                //用户一单击SelectPopupWindow中的某一项，就必须得关闭selectPopupWindow.dismiss();
                DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();

                //修改 textView为缺省设计需求，当选择gaea类型时，设置为黑色，
                if (DalleRioGaeaLoginCenterTwice.person_type.equals("gaea")) {
                    // The text colour depends only on the type string; any type not named below
                    // keeps whatever colour the view already had.
                    DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                }
                //当guest类型时，设置为红色，
                if (DalleRioGaeaLoginCenterTwice.person_type.equals("guest")) {
                    DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.RED);
                }
                //当是其他socail 选择时，设置为黑色
                DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_icon"));

                if (DalleRioGaeaLoginCenterTwice.person_type.equals("facebook")) {
                    DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                    // When `DalleRio.LANG` is "zh-tw", facebook and googleplus use the
                    // "tw_..._head" drawables instead of the generic icons.
                    if (DalleRio.LANG.equals("zh-tw")) {
                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_facebook_head"));
                    } else {
                        //只在TextViewImage人物头像切换Facebook，GoogleLus,twitter 3种post登录图标
                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_icon"));
                    }
                }
                if (DalleRioGaeaLoginCenterTwice.person_type.equals("twitter")) {
                    DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                    DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_icon"));
                }
                if (DalleRioGaeaLoginCenterTwice.person_type.equals("googleplus")) {
                    DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                    if (DalleRio.LANG.equals("zh-tw")) {
                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_googleplus_head"));
                    } else {
                        //只在TextViewImage人物头像切换Facebook，GoogleLus,twitter 3种post登录图标
                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_google_icon"));
                    }

                }
                DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "此时textview上类型：" + DalleRioGaeaLoginCenterTwice.person_type);

                // Every type except "guest", including unknown ones, gets the regist listener;
                // only "guest" gets the bind listener.
                if (!DalleRioGaeaLoginCenterTwice.person_type.equals("guest")) {
                    //及时切换快速注册监听器
                    DalleRioGaeaLoginCenterTwice.setRegistClickListener();
                } else {
                    //及时切换绑定监听器
                    DalleRioGaeaLoginCenterTwice.setBindClickListener();
                }
                break;
            }
            case 2: {
                // The dialog icon is looked up by drawable name at runtime.
                int icon = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn");

                // The dialog is built on the handler's context, so its buttons call back on that
                // UI.
                new MaterialDialog.Builder(context)
                        .iconRes(icon).limitIconToDefaultSize() // limits the displayed icon to the default size
                        .title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(context))
                        .content(DalleRio.NOTICE_LANAGE_14)
                        .positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(context))
                        .negativeText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnCancel(context))
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // The index is read when the user confirms, not when the message
                                // arrives.
                                int delIndex = data.getInt("delIndex");
                                DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "要删除的对应userid：" + DalleRioGaeaLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id());
                                // The same user id is deleted from both tables, so the two stay
                                // consistent for this account.
                                DalleRio.db.delete_gaeaaccount(DalleRioGaeaLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id());
                                //同时删除目录2中的数据
                                DalleRio.db.delete_gaeaaccountTwice(DalleRioGaeaLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id());
                                // This runs before the list entry is removed, so `get(delIndex)`
                                // still points at the account being deleted.
                                if (DalleRioGaeaLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id().equals(DalleRioGaeaLoginCenterTwice.editText_userid)) {
                                    DalleRioGaeaLoginCenterTwice.gaeatextView.setText(""); //删除当前的行，textview上的内容就得设空
                                    // Clearing the type and text marks that no account is
                                    // selected; the block at the empty-text check then picks a
                                    // replacement.
                                    DalleRioGaeaLoginCenterTwice.person_type = null;
                                    DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundColor(Color.TRANSPARENT);
                                }
                                // The remove happens after every `get(delIndex)` above, because it
                                // shifts later entries down by one.
                                DalleRioGaeaLoginCenterTwice.mOriginalValues.remove(delIndex); //同时也删除ListView1中的该项
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //及时刷新ListView上面的数据
                                        DalleRioGaeaLoginCenterTwice.Listview.invalidateViews();
                                        DalleRioGaeaLoginCenterTwice.UserAdapter.notifyDataSetChanged();
                                    }
                                });

                                // The popup is closed and reopened at the same anchor with offsets
                                // -1, 3, so it shows the shortened list, and `popupShowing`
                                // records that it is open.
                                DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();
                                DalleRioGaeaLoginCenterTwice.selectPopupWindow.showAsDropDown(DalleRioGaeaLoginCenterTwice.parent, -1, 3);
                                DalleRioGaeaLoginCenterTwice.popupShowing = true;

                                // Text is empty only when the displayed account was just deleted.
                                // The first remaining entry then becomes the selection. Example:
                                // list [A, B, C] with A shown; deleting index 0 leaves [B, C], and
                                // B is shown.
                                if (DalleRioGaeaLoginCenterTwice.gaeatextView.getText().equals("") || DalleRioGaeaLoginCenterTwice.gaeatextView.getText().equals(null)) {
                                    DalleRioGaeaLoginCenterTwice.person_nick = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(0).getNick_name();
                                    DalleRioGaeaLoginCenterTwice.person_type = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(0).getType();
                                    DalleRioGaeaLoginCenterTwice.person_name = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(0).getName();
                                    DalleRioGaeaLoginCenterTwice.person_pwd = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(0).getPwd();
                                    DalleRioGaeaLoginCenterTwice.gaeatextView.setText(DalleRioGaeaLoginCenterTwice.person_nick);
                                    DalleRioGaeaLoginCenterTwice.editText_userid = DalleRioGaeaLoginCenterTwice.mOriginalValues.get(0).getUser_id();
                                    // The popup that was just reopened is closed again once a
                                    // replacement selection is set.
                                    DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();

                                    //修改 textView为缺省设计需求，当选择gaea类型时，设置为黑色，
                                    if (DalleRioGaeaLoginCenterTwice.person_type.equals("gaea")) {
                                        DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                                    }
                                    //当guest类型时，设置为红色，
                                    if (DalleRioGaeaLoginCenterTwice.person_type.equals("guest")) {
                                        DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.RED);
                                    }
                                    // This mirrors the styling in case 1 but does not branch on
                                    // `DalleRio.LANG`, so facebook and googleplus always get the
                                    // generic icons here.
                                    DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_icon"));
                                    if (DalleRioGaeaLoginCenterTwice.person_type.equals("facebook")) {
                                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_icon"));
                                        DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                                    }
                                    if (DalleRioGaeaLoginCenterTwice.person_type.equals("twitter")) {
                                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_icon"));
                                        DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                                    }
                                    if (DalleRioGaeaLoginCenterTwice.person_type.equals("googleplus")) {
                                        DalleRioGaeaLoginCenterTwice.EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_google_icon"));
                                        DalleRioGaeaLoginCenterTwice.gaeatextView.setTextColor(Color.BLACK);
                                    }
                                    // The listener choice matches case 1: bind for "guest", regist
                                    // for everything else.
                                    if (DalleRioGaeaLoginCenterTwice.person_type.equals("guest")) {
                                        //及时切换绑定监听器
                                        DalleRioGaeaLoginCenterTwice.setBindClickListener();
                                    } else {
                                        //及时切换快速注册监听器
                                        DalleRioGaeaLoginCenterTwice.setRegistClickListener();
                                    }
                                }
                                DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "列表长度：" + DalleRioGaeaLoginCenterTwice.mOriginalValues.size());
                                // When exactly one account remains, this screen is torn down.
                                // `dialog` is set to null and the first login center is opened
                                // with its static listener. Example: two saved accounts, delete
                                // one, size becomes 1, and the screen switches.
                                if (DalleRioGaeaLoginCenterTwice.mOriginalValues.size() == 1) {
                                    DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();
                                    DalleRioGaeaLoginCenterTwice.dialog.dismiss();
                                    DalleRioGaeaLoginCenterTwice.dialog = null;
                                    DalleRioGaeaLoginCenter.gaeaLoginCenter(context, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
                                }
                            }

                            // Cancelling leaves the database, the list and the selection
                            // unchanged.
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        })
                        .show();
                break;
            }
            default:
                break;
        }
    }
}
