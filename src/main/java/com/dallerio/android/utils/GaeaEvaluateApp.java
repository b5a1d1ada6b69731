/*
 * Builds a rating dialog with a fixed Korean message and three buttons, and each button dismisses
 * the dialog before doing anything else. show builds the dialog in order: initEvaluateAppDialog
 * creates the dialog once per instance and refreshes its content and button fields, then
 * setListener attaches handlers to those fields. The store button opens a store link picked by
 * union id, the reject button only closes the dialog, and the later button opens a fixed web store
 * page and shows toasts. Every launch checks resolveActivity first, so no launch is tried when no
 * app can handle the intent.
 */
package com.dallerio.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.tstore.TstoreMain;

/**
 * Rating prompt that cannot be cancelled. The store button chooses its target from
 * DalleRio.UNION_ID.
 */
public class GaeaEvaluateApp {
    private static final String TAG = "GaeaEvaluateApp";

    /**
     * Set once by the constructor and used for the dialog, resource lookups and every
     * startActivity call.
     */
    Context context;

    /**
     * Created on the first show and reused by later shows of this instance.
     */
    private Dialog dialogEvaluataApp;
    private ImageView iv_logo;
    private TextView tv_title;
    private TextView tv_content;

    private Button btn_goto_evaluateapp;
    private Button btn_reject;
    private Button btn_nexttime_evaluate;

    public GaeaEvaluateApp(Context context) {
        this.context = context;
    }

    public void show() {
        DalleRioLogUtil.i(TAG, "showGaeaEvaluateApp");

        // The order matters because setListener attaches handlers to the button fields that this
        // init has just looked up.
        initEvaluateAppDialog();
        setListener();
        dialogEvaluataApp.show();
    }

    private void initEvaluateAppDialog() {
        DalleRioLogUtil.i(TAG, "initEvaluateAppDialog");

        if (dialogEvaluataApp == null) {
            dialogEvaluataApp = new Dialog(context,
                    context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
        }

        // The dialog only closes through the three buttons, and each of them dismisses it.
        dialogEvaluataApp.setCancelable(false);
        dialogEvaluataApp.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_evaluateapp_dialog"));

        iv_logo = (ImageView) dialogEvaluataApp.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "iv_logo"));
        tv_title = (TextView) dialogEvaluataApp.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_title"));

        tv_content = (TextView) dialogEvaluataApp.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_content"));
        String content = "도탑전기를 즐겁게 플레이하셨나요? 평점과 의견을 남겨주시면 더 나은 도탑전기가 될 수 있도록 노력하겠습니다.";
        tv_content.setText(DalleRioUtil.StringFilter(content));

        btn_goto_evaluateapp = (Button) dialogEvaluataApp.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_goto_evaluateapp"));
        btn_reject = (Button) dialogEvaluataApp.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_reject"));
        btn_nexttime_evaluate = (Button)dialogEvaluataApp.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_nexttime_evaluate"));
    }

    private void setListener() {
        DalleRioLogUtil.i(TAG, "setListener");
        btn_goto_evaluateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEvaluataApp.dismiss();

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // UNION_ID must not be null, because equals is called on it. Any id other than the
                // three listed just closes the dialog. For example, "10057" opens the market link
                // for this package and falls back to the https store page when no market app
                // resolves.
                if (DalleRio.UNION_ID.equals("10057")) {
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    // resolveActivity returns null when no installed app handles the intent, so
                    // startActivity is skipped instead of throwing ActivityNotFoundException.
                    if(intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        if(intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }

                } else if (DalleRio.UNION_ID.equals("10056")) {
                    // The link comes from the purchase class constant. If nothing resolves it, the
                    // click only closes the dialog.
                    intent.setData(Uri.parse(DalleRioNstoreIapPurchaseV2.NSTORE_APP_LINK));
                    if(intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }

                } else if (DalleRio.UNION_ID.equals("10055")) {
                    intent.setData(Uri.parse(TstoreMain.TSTORE_APP_LINK));
                    if(intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });

        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEvaluataApp.dismiss();
            }
        });

        btn_nexttime_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEvaluataApp.dismiss();
                //下次评价
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // This page is fixed and does not depend on the union id or the package name.
                intent.setData(Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=1672353"));       // naver appstore

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    // The same URL is set again, so this check gives the same result as the first
                    // one. When neither check resolves, an error toast is shown instead.
                    intent.setData(Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=1672353"));       // naver appstore
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？", Toast.LENGTH_SHORT).show();
                    }
                }

                // This toast is shown on every tap of the later button, after any launch or error
                // toast.
                Toast.makeText(context, "下次评价", Toast.LENGTH_LONG).show();
            }
        });

    }
}
