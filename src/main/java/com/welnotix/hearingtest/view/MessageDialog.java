/*
 * Wraps one inflated layout, chosen by resource id, in a dialog with a transparent window
 * background, and exposes setters and getters for whichever views that layout holds. The
 * constructor looks up the known views once into fields, while the phone methods and setDialogType
 * look their views up on each call. show sizes the window as a fraction of the screen according to
 * the layout id and turns off closing by an outside tap. setDialogType drives the round progress
 * view and the status texts for the progress layouts.
 */
package com.welnotix.hearingtest.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnotix.hearingtest.R;

/**
 * Message Dialog
 */

public class MessageDialog extends Dialog {
    /**
     * Kept for string, color and display-metric lookups after construction.
     */
    private Context context;
    // Messages
    private TextView tipText;
    private TextView contentText;
    private TextView messageText;
    // Titles, subtitles
    private TextView noticeText;
    private TextView titleText;
    private TextView topText;
    private TextView subtitleText;
    private TextView footerText;
    // Links
    private TextView linkText;
    // Edits
    private EditText inputField;
    private EditText secInputField;
    // Buttons
    private Button positiveButton;
    private Button negativeButton;
    private Button singleButton;
    // Progress
    private RoundProgressBar progressView;
    private ProgressBar progressBar;

    /**
     * Both stay 0 unless show matches layoutId, and a 0 ratio skips the window resize.
     */
    private float heightRatio;
    private float widthRatio;
    /**
     * Fixed at construction; show switches on it to choose the size ratios.
     */
    private int layoutId;

    /**
     * One class serves many layouts, so a lookup returns null when the layout lacks that id.
     * Setters without a null check need the layout to contain their view. A button setter also
     * shows its button, so a layout may start with the buttons that only some callers set hidden.
     */
    public MessageDialog(Context context, int resId) {
        super(context);
        this.layoutId = resId;
        this.context = context;
        View contentView = LayoutInflater.from(getContext()).inflate(resId, null);
        contentText = (TextView) contentView.findViewById(R.id.dialog_content);
        titleText = (TextView) contentView.findViewById(R.id.title);
        subtitleText = (TextView) contentView.findViewById(R.id.item_notice);
        noticeText = (TextView) contentView.findViewById(R.id.notice);

        tipText = (TextView) contentView.findViewById(R.id.device_id);
        messageText = (TextView) contentView.findViewById(R.id.message);

        inputField = (EditText) contentView.findViewById(R.id.input_comment);
        positiveButton = (Button) contentView.findViewById(R.id.btn_confirm);
        negativeButton = (Button) contentView.findViewById(R.id.left_button);
        progressView = (RoundProgressBar) contentView.findViewById(R.id.upload_progress);
        EditText mobileText = (EditText) contentView.findViewById(R.id.mobile_no);
        EditText countryCodeText = (EditText) contentView.findViewById(R.id.country_code);
        progressBar = (ProgressBar) contentView.findViewById(R.id.register_progress);

        singleButton = (Button) contentView.findViewById(R.id.btn_close);
        secInputField = (EditText) contentView.findViewById(R.id.input_comment_2);
        topText = (TextView) contentView.findViewById(R.id.top_text);
        TextView sectionText = (TextView) contentView.findViewById(R.id.section1);
        linkText = (TextView) contentView.findViewById(R.id.phone_num);
        footerText = (TextView) contentView.findViewById(R.id.footer_notice);

        setContentView(contentView);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public String getSecondInput() {
        // Needs a layout with input_comment_2, otherwise secInputField is null.
        return secInputField.getText().toString();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setInputText(String inputText) {
        inputField.setText(inputText);
    }

    public void setSecondInputText(String text) {
        secInputField.setText(text);
    }

    public String getInputText() {
        return inputField.getText().toString();
    }

    public void setMobile2(String mobileNo) {
        // Looked up by id mobile on each call and cast to PhoneInputView, so the layout must place
        // that view type under this id; the other phone getters and setters rely on the same rule.
        PhoneInputView phoneView = (PhoneInputView) findViewById(R.id.mobile);
        phoneView.setMobile(mobileNo);
    }

    public void setCountryCode2(String countryCode) {
        PhoneInputView phoneView = (PhoneInputView) findViewById(R.id.mobile);
        phoneView.setCountryCode(countryCode);
    }

    public void setSingleButtonText(String buttonText) {
        singleButton.setText(buttonText);
        singleButton.setVisibility(View.VISIBLE);
    }

    public void setNoticeText(String noticeText) {
        // Null-checked like the title, subtitle, top and tip setters, so it does nothing on
        // layouts without this view.
        if (this.noticeText != null) {
            this.noticeText.setText(noticeText);
        }
    }

    public void setContentText(String contentText) {
        this.contentText.setText(contentText);
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setSubtitleText(String subtitle) {
        if (subtitleText != null) {
            subtitleText.setText(subtitle);
        }
    }

    public void setFooterText(String footItem) {
        // No null check, so the layout must contain footer_notice.
        footerText.setText(footItem);
    }

    public void setCenterText(String text) {
        // Writes into the round progress view, which only layouts with upload_progress contain.
        progressView.setCenterText(text);
    }

    public void setOnNegativeListener(View.OnClickListener clickListener) {
        negativeButton.setOnClickListener(clickListener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setOnPositiveListener(View.OnClickListener clickListener) {
        positiveButton.setOnClickListener(clickListener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setSingleButtonListener(View.OnClickListener clickListener) {
        singleButton.setOnClickListener(clickListener);
        singleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Sizing below runs after the dialog is shown, and again on every call to show.
        super.show();

        // Layouts not listed leave both ratios at 0, so the window keeps the size its content
        // gives it.
        switch (layoutId) {
            case R.layout.standard_alert_with_input_layout:
            case R.layout.one_button_dialog_click_no_close_layout:
            case R.layout.center_prompt_one_button_dialog_click_close_layout:
            case R.layout.one_button_dialog_with_gif:
            case R.layout.phone_number_confirm_layout:
            case R.layout.upload_confirm_layout:
                heightRatio = 0.25f;
                widthRatio = 0.72f;
                break;
            case R.layout.left_right_buttons_dialog_layout:
            case R.layout.two_button_vertical_layout:
            case R.layout.loading_wheel_layout:
            case R.layout.register_fail_layout:
            case R.layout.new_device_layout:
                heightRatio = 0.35f;
                widthRatio = 0.72f;
                break;
            case R.layout.standard_alert_layout_small_input:
            case R.layout.standard_alert_layout_large_input:
            case R.layout.dialog_select_type_layout:
                heightRatio = 0.5f;
                widthRatio = 0.72f;
                break;
            case R.layout.bracelet_connect_fail_layout:
            case R.layout.upgrade_layout:
                heightRatio = 0.55f;
                widthRatio = 0.72f;
                break;
            case R.layout.dialog_outside_touch:
                heightRatio = 0.7f;
                widthRatio = 0.9f;
                break;
            case R.layout.no_test_record_layout:
                heightRatio = 0.4f;
                widthRatio = 0.9f;
                break;
            case R.layout.system_setting_switch_layout:
                widthRatio = 0.88f;
                heightRatio = 0.25f;
                break;
            case R.layout.ear_selection_layout:
                heightRatio = 0.25f;
                widthRatio = 1.0f;
                break;
            default:
                break;
        }

        // Ratios apply to the full display metrics, not to any parent view.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        if (widthRatio > 0 && heightRatio > 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cast truncates: on a 1080 x 2340 screen a layout in the 0.72 by 0.25 group gets
            // 777 x 585 pixels, since 777.6 drops to 777.
            lp.width = (int) (screenWidth * widthRatio);
            lp.height = (int) (screenHeight * heightRatio);
            getWindow().setAttributes(lp);
        }
        // Set on every show, so outside-tap cancel is off again even if a caller turned it on
        // between shows.
        setCanceledOnTouchOutside(false);
    }

    public void setContentLengthLimit(int maxCount) {
        // Replaces any filters already on the content text with a single length filter of maxCount
        // characters.
        contentText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    }

    public String getCountryCode2() {
        return ((PhoneInputView) findViewById(R.id.mobile)).getCountryCode();
    }

    public String getInputHint() {
        // Calls toString on the hint, so a hint must be set in the layout or through setInputHint
        // first.
        return inputField.getHint().toString();
    }

    public String getMobileNo2() {
        return ((PhoneInputView) findViewById(R.id.mobile)).getMobileNo();
    }

    public void setInputHint(String inputHint) {
        inputField.setHint(inputHint);
    }

    public void setTopText(String topText) {
        if (this.topText != null) {
            this.topText.setText(topText);
        }
    }

    public void setLinkButton(int resId, View.OnClickListener clickListener) {
        // The text comes from a string resource, and the color is a fixed, fully opaque value.
        linkText.setText(context.getString(resId));
        linkText.setTextColor(Color.argb(0xff, 0x84, 0xcc, 0xc9));
        linkText.setOnClickListener(clickListener);
    }

    public void setTipText(String trimKey) {
        if (tipText != null) {
            tipText.setText(trimKey);
            // Alpha 0x80 makes the tip half-transparent black.
            tipText.setTextColor(Color.argb(0x80, 0x00, 0x00, 0x00));
        }
    }

    /**
     * Types 0, 2, 3, 4 and 5 each set fixed status text, while any other value only changes the
     * progress center type. Types 3, 4 and 5 skip setCenterType and leave the round progress view
     * unchanged.
     */
    public void setDialogType(int dialogType, View.OnClickListener clickListener) {
        // First, set the rotation icon
        if (dialogType != 3 && dialogType != 4 && dialogType != 5) {
            progressView.setCenterType(dialogType);
        }

        // Second hint text
        TextView secondTipText = (TextView) findViewById(R.id.second_tip);
        // First hint text
        TextView firstTipText = (TextView) findViewById(R.id.first_text);

        if (dialogType == 2) {
            // Type 2: tapping the error text closes this dialog.
            secondTipText.setText(R.string.check_error);
            secondTipText.setTextColor(context.getResources().getColor(R.color.check_error_color));
            secondTipText.setClickable(true);
            secondTipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (dialogType == 3) {
            firstTipText.setText(context.getString(R.string.check_state));
            secondTipText.setText(R.string.btn_retry);
            secondTipText.setTextColor(context.getResources().getColor(R.color.check_error_color));
            secondTipText.setClickable(true);
            // Type 3 makes the text clickable even without a listener, and then keeps any listener
            // set earlier.
            if (clickListener != null) {
                secondTipText.setOnClickListener(clickListener);
            }
        } else if (dialogType == 4) {
            firstTipText.setText(context.getString(R.string.wait_report));
            secondTipText.setText(R.string.complete);
            secondTipText.setTextColor(context.getResources().getColor(R.color.greenish_teal));
            // The completed state is made non-clickable.
            secondTipText.setClickable(false);
        } else if (dialogType == 5) {
            firstTipText.setText(context.getString(R.string.check_state));
            secondTipText.setText(R.string.btn_retry);
            secondTipText.setTextColor(context.getResources().getColor(R.color.check_retry_color));
            // Unlike type 3, type 5 becomes clickable only when a listener is given.
            if (clickListener != null) {
                secondTipText.setClickable(true);
                secondTipText.setOnClickListener(clickListener);
            }
        } else if (dialogType == 0) {
            // Type 0 marks completion without touching the first text.
            secondTipText.setText(R.string.complete);
            secondTipText.setTextColor(context.getResources().getColor(R.color.greenish_teal));
            secondTipText.setClickable(false);
        }
    }

    public void setMessage(CharSequence taggedString) {
        // Needs a layout with the message view; passing a CharSequence keeps any styling spans on
        // it.
        messageText.setText(taggedString);
    }

    public void setNegativeButton(int resId, View.OnClickListener clickListener) {
        // The text is resolved from a string resource id through the stored context.
        negativeButton.setText(context.getString(resId));
        negativeButton.setOnClickListener(clickListener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setRoundProgress(int progress) {
        // Drives the round progress view, whereas setProgress drives the plain ProgressBar.
        progressView.setProgress(progress);
    }

    public void setPositiveButton(int resId, View.OnClickListener clickListener) {
        positiveButton.setText(context.getString(resId));
        positiveButton.setOnClickListener(clickListener);
        positiveButton.setVisibility(View.VISIBLE);
    }
}
