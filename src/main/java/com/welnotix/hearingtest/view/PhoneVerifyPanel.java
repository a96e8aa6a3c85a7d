/*
 * Drives a phone sign-in form made of a dialing code picked from a popup, a mobile number, a
 * verification code, an error line, a request-code button and a sign-in button. The host supplies
 * click handlers for the two buttons, reads the three inputs, and calls showError, startCountdown
 * and the other methods to update the form. The initial code comes from LocaleHelper. Tapping
 * either logo four times within two seconds turns on the debug or test flag in AppFlags.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.util.AppFlags;
import com.welnotix.hearingtest.util.LocaleHelper;

public class PhoneVerifyPanel extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private TextView codeView;
    private EditText mobileInput;
    private String[] countryCodes;
    private ListPopupWindow countryPopup;
    private LinearLayout container;
    private String countryCode;
    private TextView errorView;
    private TextView requestCodeButton;
    private Button loginButton;
    private EditText verifyInput;
    private CountDownTimer countDownTimer;


    public PhoneVerifyPanel(Context context) {
        this(context, null);
    }

    public PhoneVerifyPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneVerifyPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.phone_verify_panel, this);

        // Here the selector row is a LinearLayout. Its click and both logo clicks all go to
        // onClick, which switches on the view id.
        container = (LinearLayout) findViewById(R.id.selectorRow);
        container.setOnClickListener(this);
        codeView = (TextView) findViewById(R.id.countryCode);
        errorView = (TextView) findViewById(R.id.errorView);
        mobileInput = (EditText) findViewById(R.id.mobile);
        verifyInput = (EditText) findViewById(R.id.verifyCode);

        requestCodeButton = (TextView) findViewById(R.id.requestVerifyCode);
        loginButton = (Button) findViewById(R.id.buttonSignIn);
        ImageView verifyLogoView = (ImageView) findViewById(R.id.verifyLogo);
        verifyLogoView.setOnClickListener(this);
        ImageView mobileLogoView = (ImageView) findViewById(R.id.mobileLogo);
        mobileLogoView.setOnClickListener(this);
        addVerifyWatcher();
        initCountry();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectorRow:
                showCountryPopup(codeView);
                break;
            case R.id.verifyLogo: {
                handleTapSequence(1);
                break;
            }
            case R.id.mobileLogo: {
                handleTapSequence(2);
                break;
            }
        }
    }

    private void addVerifyWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the verification code hides a shown error; edits to the mobile field
                // leave the error in place.
                if (errorView.getVisibility() != INVISIBLE) {
                    errorView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        verifyInput.addTextChangedListener(watcher);
    }

    private void showCountryPopup(View view) {
        countryPopup = new ListPopupWindow(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.country_list_item, countryCodes);
        countryPopup.setAdapter(adapter);
        countryPopup.setWidth(container.getWidth());
        countryPopup.setModal(true);
        countryPopup.setOnItemClickListener(this);
        countryPopup.setAnchorView(view);
        countryPopup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        countryCode = countryCodes[i];
        codeView.setText(countryCode);
        countryPopup.dismiss();
    }

    private void initCountry() {
        countryCodes = context.getResources().getStringArray(R.array.country_code_primary);
        // getCountryCode trims this value when it is read.
        countryCode = LocaleHelper.getCountryCode(context);
        TextView countryCodeView = (TextView) findViewById(R.id.countryCode);
        countryCodeView.setText(countryCode);
    }

    public void setOnClickLogin(OnClickListener listener) {
        loginButton.setOnClickListener(listener);
    }

    public void setOnClickVerifyRequest(OnClickListener listener) {
        requestCodeButton.setOnClickListener(listener);
    }

    public String getCountryCode() {
        return countryCode.trim();
    }

    public String getMobileNo() {
        return mobileInput.getText().toString();
    }

    public String getVerifyCode() {
        return verifyInput.getText().toString();
    }

    /**
     * Takes a string resource id, not text; the error stays until hideError or the next edit to
     * the verification code.
     */
    public void showError(int stringId) {
        errorView.setText(stringId);
        errorView.setVisibility(VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(INVISIBLE);
    }

    /**
     * Disables the request button and shows the seconds left on it for 60 seconds, ticking each
     * second; integer division truncates, so 59,998 ms shows "59". When the time runs out,
     * onFinish restores the outlined background, the resend label and the enabled state.
     */
    public void startCountdown() {
        requestCodeButton.setEnabled(false);
        requestCodeButton.setBackground(null);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                requestCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                requestCodeButton.setBackground(context.getResources().getDrawable(R.drawable.secondary_button_outline));
                requestCodeButton.setText(context.getString(R.string.btn_resend));
                requestCodeButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the button keeps its disabled countdown
     * state until the caller changes it.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void clearVerifyCode() {
        // setText fires the watcher even for empty text, so skipping it when the field is already
        // empty keeps a just-shown error visible.
        if (!verifyInput.getText().toString().equals("")) {
            verifyInput.setText("");
        }
        verifyInput.requestFocus();
    }

    public void hideLoginButton() {
        loginButton.setVisibility(GONE);
    }

    /**
     * Times of the last four logo taps, oldest first. Taps on both logos share it, so three taps
     * on one logo and a fourth on the other count as a sequence for the logo tapped last.
     */
    long[] tapTimes = new long[4];

    // Level : 1 -> debug , 2 - > test
    private void handleTapSequence(int level) {
        // Shifts the array left by one, dropping the oldest time, then stores the new tap at the
        // end.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest of the four taps is within 2000 ms of now: taps at 1000, 1500,
        // 2000 and 2600 ms pass, since 1000 ≥ 600. Empty slots hold 0, so fewer than four taps
        // cannot fire once uptime is past two seconds.
        if (tapTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
            // Clearing the times means four fresh taps are needed to fire again; the flags are
            // only ever set here, never cleared.
            tapTimes = new long[4];
            int message = level == 1 ? R.string.message_debug_mode : R.string.message_test_mode;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            if (level == 1) {
                AppFlags.isDebugMode = true;
            } else {
                AppFlags.isTestMode = true;
            }
        }
    }
}
