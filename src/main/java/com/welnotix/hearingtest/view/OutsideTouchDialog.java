/*
 * Keeps the dialog open when the user taps outside its window and opens a second, small message
 * dialog with a notice and a link that closes it. onTouchEvent detects the outside tap through
 * isTouchOutside, showMessage builds the notice, and dismiss closes this dialog and then the
 * notice.
 */
package com.welnotix.hearingtest.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.welnotix.hearingtest.R;

/**
 * Dialog that shows a notice when touched outside of its window.
 */

public class OutsideTouchDialog extends MessageDialog {
    /**
     * Points only to the latest notice, because each outside tap replaces it with a new one.
     */
    private MessageDialog messageDialog;

    public OutsideTouchDialog(Context context, int resId) {
        super(context, resId);
        setCanceledOnTouchOutside(false);        // 设置点击窗口外部不消失
    }

    private void dismissMessageDialog() {
        Dialog dialog = messageDialog;
        if (dialog != null && dialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // This dialog closes first and then the latest notice if it is showing, so the notice does
        // not stay behind.
        super.dismiss();
        dismissMessageDialog();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (isShowing()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isTouchOutside(getContext(), event)) {
                    String msg = getContext().getString(R.string.check_running);
                    String tip = getContext().getString(R.string.outside_touch_tip);
                    showMessage(msg, tip);
                }
            }
        }

        // Returning false leaves the event unconsumed; the dialog stays open because outside
        // cancel is off.
        return false;
    }

    private void showMessage(String msg, String tip) {
        messageDialog = new MessageDialog(getContext(), R.layout.system_setting_switch_layout);
        messageDialog.setContentText(msg);
        messageDialog.setTipText(tip);

        messageDialog.setLinkButton(R.string.understand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });

        messageDialog.show();
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, so outside means past the decor view by more
        // than the slop. Example: with slop 16 and width 700, x = 710 counts as inside and x = 717
        // as outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
