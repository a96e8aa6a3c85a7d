/*
 * A two-choice radio control inflated from a layout, plus a hidden text field for extra details
 * that callers can reveal and focus. The click handlers keep the two buttons mutually exclusive by
 * hand, not through a RadioGroup. Each click passes a number derived from the view's tag to the
 * listener set through setButtonClickedListener. An optional styleable string array supplies the
 * two button captions.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnotix.hearingtest.R;

public class CustomizedRadioGroup extends LinearLayout {

    private RadioButton firstRadioButton;
    private RadioButton secondRadioButton;
    private RelativeLayout additionalInfoLayout;
    private EditText additionalInfoEdit;

    private OnButtonClickListener buttonListener;

    public interface OnButtonClickListener {
        void onButtonClicked(int index);
    }

    public CustomizedRadioGroup(Context context) {
        super(context);
    }

    public CustomizedRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizedRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.customized_radio_group, this);
        // Styleable index 0 is a string-array resource; when it is present, its first two items
        // become the button captions.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomizedRadioGroup);
        int resId = ta.getResourceId(0, 0);
        ta.recycle();

        firstRadioButton = view.findViewById(R.id.btn_left);
        secondRadioButton = view.findViewById(R.id.btn_right);
        additionalInfoLayout = view.findViewById(R.id.edit_layout);
        additionalInfoEdit = view.findViewById(R.id.ed_text);

        if (resId != 0) {
            String[] strings = getResources().getStringArray(resId);
            firstRadioButton.setText(strings[0]);
            secondRadioButton.setText(strings[1]);
        }

        // Checks this button, clears the other, then reports the view's tag parsed as an integer.
        // The tag must hold a numeric string, and a listener must be set before the first click.
        firstRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(false);
                int index = Integer.parseInt((String) getTag());
                buttonListener.onButtonClicked(index);
            }
        });

        // Reports twice the tag value, so a tag of 3 gives 3 for the first button and 6 for this
        // one.
        secondRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                secondRadioButton.setChecked(true);
                firstRadioButton.setChecked(false);
                int index = Integer.parseInt((String) getTag());
                buttonListener.onButtonClicked(index * 2);
            }
        });


    }

    public String getAdditionalInfo() {
        return additionalInfoEdit.getText().toString();
    }


    /**
     * Derived from the buttons' checked state: 0 or 1, or -1 while neither has been chosen.
     */
    public int getCheckedIndex() {
        if (firstRadioButton.isChecked()) {
            return 0;
        } else if (secondRadioButton.isChecked()) {
            return 1;
        } else {
            return -1;
        }
    }

    public void setButtonClickedListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void showAdditionalInfo() {
        additionalInfoLayout.setVisibility(VISIBLE);
    }

    /**
     * Makes the field focusable and focuses it, then asks the input method service to show the
     * keyboard; it returns quietly when that service is unavailable.
     */
    public void focusAdditionalInfo(Context context) {
        additionalInfoEdit.setFocusable(true);
        additionalInfoEdit.setFocusableInTouchMode(true);
        additionalInfoEdit.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(additionalInfoEdit, 0);
    }
}
