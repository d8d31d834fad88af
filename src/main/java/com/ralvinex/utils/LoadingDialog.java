/*
 * Builds a loading dialog in code: a vertical layout holding a spinning image above a message
 * line, placed in a translucent full-screen dialog that the back key can cancel. The dialog is
 * returned unshown, so the caller must show it and later dismiss it.
 */
package com.ralvinex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Minimum sizes come from DimenUtils, so the box keeps its size when the message is short.
        mainLayout.setMinimumWidth(DimenUtils.getDialogMinWidth(context));
        mainLayout.setMinimumHeight(DimenUtils.getDialogMinHeight(context));

        ImageView spinnerImage = new ImageView(context);
        LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(context, 60), DisplayUtils.dp2px(context, 30));
        // The dialog minimum height doubles as the image's left and right margin.
        spinnerLp.setMargins(DimenUtils.getDialogMinHeight(context),
                DimenUtils.getVerticalMargin(context), DimenUtils.getDialogMinHeight(context),
                DimenUtils.getVerticalMargin(context));
        spinnerImage.setLayoutParams(spinnerLp);
        // The drawable is looked up by name through ResourceUtils rather than through a generated
        // R field.
        int idBg = ResourceUtils.getResourceId(context,"drawable", "com_xy_xysdk_iv_bg");
        spinnerImage.setImageResource(idBg);

        TextView mMsgTextView = new TextView(context);
        LinearLayout.LayoutParams mMsgTextViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mMsgTextViewLp.setMargins(0,
                DimenUtils.getTextTopMargin(context),
                0,
                DimenUtils.getVerticalMargin(context));
        mMsgTextViewLp.gravity = Gravity.CENTER;
        mMsgTextView.setLayoutParams(mMsgTextViewLp);
        mMsgTextView.setTextColor(Color.parseColor("#616161"));
        mMsgTextView.setTextSize(15);
        mMsgTextView.setText("正在加载中。。。");
        mMsgTextView.setGravity(Gravity.CENTER);

        // 加载布局

        mainLayout.addView(spinnerImage);
        mainLayout.addView(mMsgTextView);

        // The image rotates about its own centre, one full turn every 1500 ms at constant speed,
        // repeating without end.
        Animation spinAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(1500);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinnerImage.startAnimation(spinAnimation);

        // A null or empty msg keeps the default loading text set above.
        if (!StringUtils.isEmpty(msg)) {
            mMsgTextView.setText(msg);
        }
        // 创建自定义样式的Dialog
        Dialog mLoadingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mLoadingDialog.setCancelable(true);// 可以用“返回键”取消
        mLoadingDialog.setContentView(mainLayout);// 设置布局
        return mLoadingDialog;
    }

}
