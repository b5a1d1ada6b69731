/*
 * Shows a dialog that asks the user to pick one of three age groups and stores the choice in the
 * static ageGroup as 1, 2 or 3. showAgreementDialog first saves the context, then builds or reuses
 * the dialog and fills its views from resources looked up by name. It then attaches the button
 * handlers, shows the dialog and sizes its window. The two younger choices close this dialog and
 * open DalleRioAskUnderAgeDialog with the saved context, while the oldest choice closes it and
 * reports through iGaeaAgeGroupCheckListener. All state is static, so every call shares one dialog
 * and one set of view fields.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallerio.android.DalleRio;

public class DalleRioAgeCollectDialog {

    private static final String TAG = "GaeaGameageGroupCollectDialog";

    /**
     * These fields are reassigned on every init, so they always point at the views of the content
     * most recently set.
     */
    private static Button btn_agecollect_underage16;
    private static Button btn_agecollect_underage20;
    private static Button btn_agecollect_upage20;
    private static TextView tv_agecheck_exposition_underage16;
    private static TextView tv_agecheck_exposition_underage20;
    private static TextView tv_agecheck_exposition_upage20;
    private static TextView tv_agecollect_title;
    private static TextView tv_specification;

    /**
     * Kept across showings and rebuilt only when the context passed in changes.
     */
    public static Dialog ageGroupCollectDialog;

    /**
     * Saved by showAgreementDialog so the click handlers can later pass it to
     * DalleRioAskUnderAgeDialog.
     */
    private static Context context;

    /**
     * Reset to 1 on every init, so a reader that checks it before any tap, or after the dialog is
     * cancelled, sees 1 rather than an earlier choice.
     */
    public static int ageGroup = 1;

    /**
     * Must be set before the 20-and-over button is tapped, or that tap throws
     * NullPointerException. The other two choices hand off to DalleRioAskUnderAgeDialog and do not
     * call it from here.
     */
    public static DalleRio.IGaeaAgeGroupCheckListener iGaeaAgeGroupCheckListener;

    /**
     * Must run before setListener, because it assigns the button fields that setListener attaches
     * handlers to.
     */
    private static void initAgeGroupCollectDialog(Context context) {
        ageGroup = 1;
        /**创建Dialog */
        if (ageGroupCollectDialog == null || ((ContextWrapper) ageGroupCollectDialog.getContext()).getBaseContext() != context) {
            // Recreated when no dialog exists or when the base context of the dialog's context is
            // not the one passed in. The cast assumes the dialog's context is a ContextWrapper.
            // Showing again from the same Activity reuses the dialog and only replaces its
            // content.
            ageGroupCollectDialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
        }

        // A back press closes the dialog without calling any handler, which leaves ageGroup at the
        // 1 set above.
        ageGroupCollectDialog.setCancelable(true);

        // Replacing the content creates new views, so every lookup below has to come after this
        // call.
        ageGroupCollectDialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_agecollect_dialog"));


        // If the layout has no view with the resolved id, findViewById returns null and the next
        // call throws NullPointerException. The same holds for each lookup below.
        btn_agecollect_underage16 = (Button) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_agecollect_underage16"));
        btn_agecollect_underage16.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
        btn_agecollect_underage16.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_btn_underage16")));

        btn_agecollect_upage20 = (Button) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_agecollect_upage20"));
        btn_agecollect_upage20.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
        btn_agecollect_upage20.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_btn_upage20")));

        btn_agecollect_underage20 = (Button) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_agecollect_underage20"));
        btn_agecollect_underage20.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
        btn_agecollect_underage20.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_btn_underage20")));

        tv_agecheck_exposition_underage16 = (TextView) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_agecheck_exposition_underage16"));
        tv_agecheck_exposition_underage16.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_tv_underage16")));

        tv_agecheck_exposition_underage20 = (TextView) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_agecheck_exposition_underage20"));
        tv_agecheck_exposition_underage20.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_tv_underage20")));

        tv_agecheck_exposition_upage20 = (TextView) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_agecheck_exposition_upage20"));
        tv_agecheck_exposition_upage20.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_tv_upage20")));

        tv_agecollect_title = (TextView) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_agecollect_title"));
        tv_agecollect_title.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_tv_title")));

        // This is a local variable, so the static field with the same name is never assigned here.
        TextView tv_specification = (TextView) ageGroupCollectDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_specification"));
        // The movement method lets the long specification text scroll inside its own view.
        tv_specification.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_specification.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_agecollect_tv_specification")));

    }

    /**
     * The context must be an Activity, because the window size is read through a cast to Activity
     * further down.
     */
    public static void showAgreementDialog(Context context, View.OnClickListener clickListener) {

        DalleRioAgeCollectDialog.context = context;

        initAgeGroupCollectDialog(context);
        setListener();
        // The size is applied after show through the window attributes.
        ageGroupCollectDialog.show();

        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Window dialogWindow = ageGroupCollectDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // For example, a 1080x1920 display gives a dialog of 1000 by 1820 pixels, which leaves 40
        // pixels on each side and 50 above and below.
        lp.width = width - 80;
        lp.height = height - 100;
        dialogWindow.setAttributes(lp);
    }

    private static void setListener() {

        // Listeners are attached again on every showing because the buttons are looked up anew in
        // initAgeGroupCollectDialog.
        btn_agecollect_underage16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //16세 미만 (16세 이하)
                ageGroup = 1;
                ageGroupCollectDialog.dismiss();
                // The next dialog gets the context saved by showAgreementDialog and no click
                // listener. ageGroup already holds the choice for it to read.
                DalleRioAskUnderAgeDialog.showAgreementDialog(context, null);

            }
        });

        btn_agecollect_underage20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //16세 - 20 미만 (17세-19세 까지)
                ageGroup = 2;
                ageGroupCollectDialog.dismiss();
                DalleRioAskUnderAgeDialog.showAgreementDialog(context, null);
            }
        });

        btn_agecollect_upage20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //20세 이상 선택시
                ageGroup = 3;
                //20세 이상 선택시 親권동의 dialog를 띄우지 않는다.
                ageGroupCollectDialog.dismiss();

                iGaeaAgeGroupCheckListener.onComplete(ageGroup, "More than 20 years old");
            }
        });


    }
}
