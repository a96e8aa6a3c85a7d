/*
 * Collects a four-question hearing questionnaire after a test, attaches it to UserManager's
 * current record, uploads that record and moves to the result screen. Each question is a
 * CustomizedRadioGroup whose view id is listed in optionIds, and the last one also takes free text
 * for an "other" answer. The commit button stays disabled until every group has a selection. On
 * commit, saveRecord calls collectAnswers first, because both the record and the name lookup read
 * the questionaire field it builds. A true answer to the second or third question adds a tip
 * dialog before the result screen.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.Questionaire;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.CustomizedRadioGroup;
import com.welnotix.hearingtest.view.MessageDialog;

public class QuestionaireActivity extends BaseActivity implements View.OnClickListener, CustomizedRadioGroup.OnButtonClickListener {
    /**
     * The order of these ids fixes each answer's position. Indices 1 and 2 feed hasPositiveAnswer,
     * and the last entry is the group with extra text.
     */
    private static int[] optionIds = {
            R.id.crgOption1,
            R.id.crgOption2,
            R.id.crgOption3,
            R.id.crgOption4
    };
    /**
     * Parallel to optionIds and filled in onCreate.
     */
    private CustomizedRadioGroup radioGroups[];
    private Questionaire questionaire;
    private UserManager appManager;

    private void showResultDialog(){
        MessageDialog dialog = new MessageDialog(this,R.layout.confirm_dialog);
        dialog.setContentText(getString(R.string.questionnaire_result_tip));

        dialog.setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.startActivity(QuestionaireActivity.this, MyTestResultActivity.class);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Updates the current record in place. It sets the device id from the BLE device info when
     * that is present and attaches the questionnaire. For a doctor with no patient selected, it
     * also sets a user name from resolveUserName. It then calls dumpRecordInfo and passes the
     * record to addRecord.
     */
    private void saveRecord(){
        collectAnswers();
        appManager = UserManager.getInstance();
        HearingRecord record = appManager.getCurrentRecord();
        DeviceInfo deviceInfo = HearingBleManager.getInstance().getDeviceInfo();
        if(deviceInfo != null){
            record.setDeviceId(deviceInfo.getBtAddress());
        }

        record.setQuestion(questionaire);

        if(appManager.getUserAccount().isDoctor()){
            if(appManager.getPatientAccount() == null){
                String userName = resolveUserName();
                record.setUserName(userName);
            }
        }
        record.dumpRecordInfo();
        UserManager.getInstance().addRecord(record);
    }



    /**
     * An answer is true only when its group's checked index is 0; any other index, including -1
     * for no choice, gives false. For example, checked indices 0, 1, 0, 2 give true, false, true,
     * false, and that final false makes the last group's extra text the other name.
     */
    private void collectAnswers(){
        questionaire = new Questionaire();
        boolean[] answerList = new boolean[optionIds.length];

        for(int i=0;i<answerList.length;i++){
            int index = radioGroups[i].getCheckedIndex();
            boolean isNo = false;
            if(index != 0){
                isNo = true;
            }
            answerList[i] = !isNo;
        }

        questionaire.setAnswer(answerList);
        if(!answerList[optionIds.length-1]){
            String other = radioGroups[optionIds.length-1].getAdditionalInfo();
            questionaire.setOtherName(other);
            String text = "other:" + radioGroups[optionIds.length-1].getAdditionalInfo();
        }

        // The free-text notes are stored exactly as typed, including an empty string.
        EditText editText = findViewById(R.id.etPersonReadme);
        String notes = editText.getText().toString();
        questionaire.setNotes(notes);
        String text = "notes:" + notes;
    }

    /**
     * Starts from the account's user name. When the last answer is false, the other-name text
     * replaces it, and an empty text falls back to the inputUserName string.
     */
    private String resolveUserName(){
        String userName;
        boolean[] answers = questionaire.getAnswers();
        UserAccount user = appManager.getUserAccount();
        userName = user.getUserName();
        if(!answers[optionIds.length-1]){
            userName = questionaire.getOtherName();
            if(userName.isEmpty()){
                userName = getString(R.string.inputUserName);
            }
        }
        return userName;
    }

    /**
     * Returns true when answer 1 or answer 2 is true, so answers true, false, true, false give
     * true. Answers 0 and 3 play no part.
     */
    private boolean hasPositiveAnswer(){
        boolean noSound = false;
        boolean[] answers = questionaire.getAnswers();
        noSound |= answers[1];
        noSound |= answers[2];
        return noSound;
    }

    /**
     * Called for every button in any group. The commit button is enabled once no group reports -1,
     * and nothing here disables it again. A button index of 6 focuses the last group's extra-text
     * field; any other index hides the keyboard.
     */
    @Override
    public void onButtonClicked(int index) {
        boolean complete = true;
        for(int i=0;i<optionIds.length;i++){
            int checked = radioGroups[i].getCheckedIndex();
            if(checked == -1){
                complete = false;
                break;
            }
        }

        if(complete){
            View btnComplete = findViewById(R.id.btnQuestionCommit);
            btnComplete.setEnabled(true);
        }

        if(index == 6){
            radioGroups[optionIds.length-1].focusAdditionalInfo(this);
        }else{
            hideSoftKeyboard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_test_question);
        setTitle(R.string.hearingTestQuestion);
        radioGroups = new CustomizedRadioGroup[optionIds.length];
        for(int i=0;i< optionIds.length;i++){
            radioGroups[i] = findViewById(optionIds[i]);
            radioGroups[i].setButtonClickedListener(this);
            // The tag holds the group's position as a string.
            radioGroups[i].setTag(String.valueOf(i));
        }
        // Only the last group shows the extra-text field.
        radioGroups[optionIds.length-1].showAdditionalInfo();
        View btnComplete = findViewById(R.id.btnQuestionCommit);
        btnComplete.setEnabled(false);
        // The title-bar back button calls showExitDialog, while the system back key uses the
        // dialog built in onBackPressed.
        setBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Asks before leaving. Continue only closes the dialog. Exit opens MyDeviceMainActivity in
        // a new task and finishes this screen without calling saveRecord.
        final MessageDialog dialog = new MessageDialog(this,R.layout.warn_dialog);
        dialog.setContentText(getString(R.string.tipQuestionBack));
        dialog.setNoticeText(getString(R.string.warn));
        dialog.setPositiveButton(R.string.continueTest,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.exitTest, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivityNewTask(QuestionaireActivity.this, MyDeviceMainActivity.class);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Any click routed to this listener saves and uploads the record before choosing the next
        // screen.
        saveRecord();

        if(hasPositiveAnswer()){
            showResultDialog();
        }else{
            CommonUtils.startActivity(this, MyTestResultActivity.class);
            finish();
        }
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);        //隐藏软键盘

        // peekDecorView returns null while the window has no decor view yet, and in that case
        // there is no window token to hide the keyboard from.
        View root = getWindow().peekDecorView();
        if(root != null) {
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

}
