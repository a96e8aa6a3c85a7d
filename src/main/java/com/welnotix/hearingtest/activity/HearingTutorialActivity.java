/*
 * Steps the user through six tutorial images with title-bar forward/back menus and a next button,
 * while the hearing device is switched into test mode. stepIndex runs from 0 to 5, and stepping
 * forward from 5 or back from 0 finishes the activity with RESULT_OK. The yes/no buttons turn the
 * device algorithm on or off. When the device reports TEST_MODE, a frequency is requested for the
 * left ear.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.params_compute.EarSide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HearingTutorialActivity extends BaseActivity implements View.OnClickListener {
    private Button noButton;
    private Button yesButton;
    private Button nextButton;

    private ImageView tutorialImage;
    private HearingBleManager controller;
    private int stepIndex = 0;

    /**
     * There is one image per step index 0 to 5, so the array has length 6.
     */
    private int[] stepImages = {R.drawable.tutorial1,
            R.drawable.tutorial2,
            R.drawable.tutorial3,
            R.drawable.tutorial4,
            R.drawable.tutorial5,
            R.drawable.tutorial6};
    /**
     * Finishing at index 6 happens before updateImage, so stepImages is never read past its last
     * entry (index 5). Reaching step 5 relabels the right menu as the hearing test.
     */
    private void nextStep() {
        stepIndex ++;
        String log = "click tutorial right,index:"+stepIndex;
        setTitleLeftMenuText(getString(R.string.button_forward));
        if(stepIndex==5) {
            setTitleRightMenuText(getString(R.string.hearing_test));
        }
        if(stepIndex == 6) {
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();
        } else {
            updateButtons();
            updateImage();
        }
    }

    /**
     * After moving back to step 0, the left menu reads "leave" again, matching the next press,
     * which finishes the activity.
     */
    private void previousStep() {
        if(stepIndex==0) {
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();
        } else {
            stepIndex --;
            String log = "click tutorial left,index:"+stepIndex;
            updateButtons();
            updateImage();
            if(stepIndex==0 ) {
                setTitleLeftMenuText(getString(R.string.leave));
            }
        }
    }

    /**
     * Only steps 0 to 3 set button states, and step 3 touches only the next button. At steps 4 and
     * 5 the buttons keep whatever step 3 left them with.
     */
    private void updateButtons() {
        switch(stepIndex) {
            case 0:
                setButtonState(yesButton,false);
                setButtonState(nextButton,false);
                setButtonState(noButton,false);
                break;
            case 1:
                setButtonState(yesButton,true);
                setButtonState(nextButton,false);
                setButtonState(noButton,true);
                break;
            case 2:
                setButtonState(yesButton,false);
                setButtonState(nextButton,true);
                setButtonState(noButton,false);
                break;
            case 3:
                setButtonState(nextButton,false);
                break;
        }
    }
    private void updateImage() {
        tutorialImage.setImageResource(stepImages[stepIndex]);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutorial_yes:
                controller.setAlgorithmEnabled(true);
                break;
            case R.id.tutorial_no:
                controller.setAlgorithmEnabled(false);
                break;
            case R.id.tutorial_next:
                nextStep();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        setTitle(R.string.title_tutorial);
        yesButton = (Button) findViewById(R.id.tutorial_yes);
        noButton = (Button) findViewById(R.id.tutorial_no);
        nextButton = (Button) findViewById(R.id.tutorial_next);
        tutorialImage = (ImageView) findViewById(R.id.image);
        setTitleRightMenuClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        setTitleLeftMenuClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previousStep();
            }
        });
        // startTestMode comes before the TEST_MODE event that onStateChange waits for to request a
        // frequency.
        controller = HearingBleManager.getInstance();
        controller.startTestMode();
        updateButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(HearingBleManager.DeviceState state) {
        switch (state) {
            case TEST_MODE:
                controller.requestFrequency(1, EarSide.LEFT);
                break;
        }
    }

    /**
     * The background is cleared and then chosen by the button's text: a button labelled with the
     * OK string gets the dialog-style enabled or disabled drawable, and any other button gets the
     * generic one.
     */
    private void setButtonState(Button button,boolean state) {
        button.setBackgroundResource(0);
        button.setEnabled(state);
        if(button.getText().equals(getString(R.string.ok))) {
            button.setBackgroundResource(state?R.drawable.dialog_ok_bg:R.drawable.dialog_ok_disable_bg);
        } else {
            button.setBackgroundResource(state?R.drawable.button_bg:R.drawable.button_bg_disabled_bg);
        }
    }
}
