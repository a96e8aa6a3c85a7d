/*
 * Main account screen. It shows a user info panel above a menu of six rows (barcode, hearing-loss
 * status, language, device, records, and a last info page), plus a bottom logout button. The
 * status and language rows open pickers in place on this screen. A pick that changes the cached
 * account sets a dirty flag, and onPause saves the account once. A language change is also written
 * to preferences and posted on EventBus. Subscribed events handle logout, which goes to login,
 * releases the device and finishes, and BLE state changes, which rewrite the device row.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.service.UserPanelFiller;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.LocaleHelper;
import com.welnotix.hearingtest.view.KeyValuePanel;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.PickStringValuePanel;
import com.welnotix.hearingtest.view.UserInfoPanel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserMainActivity extends BaseActivity implements KeyValuePanel.RowClickListener, View.OnClickListener {

    /**
     * Taken from UserManager in onCreate; the pick handlers edit this object in place, and onPause
     * hands it to updateAccountSettings.
     */
    private UserAccount account;
    /**
     * Set only when a pick actually changes a value and cleared after the save, so repeated or
     * unchanged picks do not cause extra saves.
     */
    private boolean accountModified = false;

    private KeyValuePanel menuPanel;
    private UserManager dataManager;

    private UserInfoPanel infoPanel;
    private PickStringValuePanel hearingTypePicker;
    private PickStringValuePanel languagePicker;

    private void openBarCodePage() {
        Intent intent = new Intent(this, BarCodeGenerateActivity.class);
        String barCodeType = "account";
        intent.putExtra("type", barCodeType);
        startActivity(intent);
    }

    /**
     * Registers this activity for clicks on rows 0 to 5, in MainMenuItem order; LOGOUT is not in
     * the array because it is the bottom button handled by onClick.
     */
    private void setMenuItems(boolean deviceOn) {
        int[] cellIndex = {MainMenuItem.BARCODE.ordinal(), MainMenuItem.STATUS.ordinal(), MainMenuItem.LANGUAG.ordinal(), MainMenuItem.DEVICE.ordinal(), MainMenuItem.RECORD.ordinal(), MainMenuItem.WELNOTIX.ordinal()};
        menuPanel.setRowClickListener(cellIndex, this);
    }

    private void refreshRecords() {
        int records = dataManager.getRecords().size();
    }

    /**
     * Looks the panel up again on each call and refills it from the account field; onCreate and
     * onResume both call it, so the panel is refreshed whenever the screen comes back.
     */
    private void refreshUserInfo() {
        infoPanel = findViewById(R.id.user_info_panel);
        final UserPanelFiller infoFiller = new UserPanelFiller(this);
        infoFiller.fillUserInfo(account, infoPanel);
    }

    /**
     * Sets the title, binds the menu panel and both pickers, and wires their pick callbacks;
     * onCreate calls it first because setupMenuIcons and the pick handlers use these fields.
     */
    private void showRestartDialog() {
        setTitle(R.string.main_item_info);
        menuPanel = findViewById(R.id.main_panel);
        menuPanel.setBottomBtn(MainMenuItem.LOGOUT.ordinal());

        hearingTypePicker = findViewById(R.id.hearing_type_panel);
        hearingTypePicker.setPickValueListener(new PickStringValuePanel.ValuePickListener() {
            @Override
            public void onValuePicked(int index) {
                onHearingTypeSelected(index);
            }
        });

        // Only the hearing-type picker is hidden here; the language picker keeps whatever
        // visibility the layout gives it until showPanel or hidePickers runs.
        hearingTypePicker.setVisibility(View.INVISIBLE);
        languagePicker = findViewById(R.id.lang_pick_panel);
        languagePicker.setPickValueListener(new PickStringValuePanel.ValuePickListener() {
            @Override
            public void onValuePicked(int index) {
                onLanguageSelected(index);
            }
        });
    }

    /**
     * textFlags[i] chooses how row i shows itemRes[i]: as text through getString, or as an
     * alternate icon. The barcode row is set separately, and zero entries are skipped.
     */
    private void setupMenuIcons() {
        boolean[] textFlags = {false, true, true, true, true, false};
        // value() gives a string resource id, since the loop below passes these ids to getString.
        int hearingTypeRes = account.getHearingType().value();
        int languageRes = account.getLanguage().value();
        boolean deviceOn = HearingBleManager.getInstance().isConnected();
        int deviceStateRes = deviceOn ? R.string.device_state_on : R.string.device_state_off;

        setMenuItems(deviceOn);
        // A 0 entry leaves that row untouched, as for RECORD and WELNOTIX.
        int[] itemRes = new int[]{R.drawable.icon_bar_code, hearingTypeRes, languageRes, deviceStateRes, 0, 0};

        menuPanel.setIconDrawable(MainMenuItem.BARCODE.ordinal(), itemRes[MainMenuItem.BARCODE.ordinal()]);
        int recordCount = dataManager.fetchRecords().size();

        // The loop starts at 1 because row 0 has been set above. Example: i = 1 has flag true, so
        // STATUS gets the hearing-type text; i = 4 and i = 5 hold 0 and are skipped.
        for (int i = 1; i < itemRes.length; i++) {
            if (itemRes[i] != 0) {
                if (textFlags[i]) {
                    menuPanel.setValueText(i, getString(itemRes[i]));
                } else {
                    menuPanel.setAltIconDrawable(i, itemRes[i]);
                }
            }
        }
        // Index 1 is the STATUS row, so the hearing-type row and its hint are hidden right after
        // its text is set.
        menuPanel.hideRow(1);
        menuPanel.hideHint(1);
    }

    /**
     * GONE removes the pickers from layout, whereas the initial hide and hideAllPickers-style
     * calls elsewhere use INVISIBLE.
     */
    private void hidePickers() {
        languagePicker.setVisibility(View.GONE);
        hearingTypePicker.setVisibility(View.GONE);
    }

    /**
     * The order matters: views are bound first, the account is loaded before refreshUserInfo fills
     * the panel, and the edit listener is attached only after refreshUserInfo has assigned
     * infoPanel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_info);
        showRestartDialog();
        dataManager = UserManager.getInstance();
        account = dataManager.getUserAccount();
        refreshUserInfo();

        infoPanel.setEditButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(UserMainActivity.this, UserPersonalInfoActivity.class);
            }
        });

        setupMenuIcons();
    }

    /**
     * Every click routed to this listener opens the logout confirmation; the view is not checked.
     */
    @Override
    public void onClick(View v) {
        showLogoutDialog();
    }

    /**
     * Saves only when a pick has marked the account changed, so moving away from an untouched
     * screen does no update.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (accountModified) {
            dataManager.updateAccountSettings(account);
            accountModified = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshRecords();
    }

    /**
     * On LOGOUT the login page is started with the task cleared, the device is released, and this
     * screen finishes; RECORD_FETCH only reruns refreshRecords.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(NetworkEvent event) {
        switch (event) {
            case LOGOUT:
                openLoginPage();
                releaseDevice();
                finish();
                break;
            case RECORD_FETCH:
                refreshRecords();
                break;
        }
    }

    /**
     * Indexes follow the MainMenuItem ordinals. Rows 1 and 2 swap pickers in place. Every other
     * row hides both pickers before leaving, so no picker is left open on return.
     */
    @Override
    public void onRowClick(int index) {
        switch (index) {
            case 0:
                hidePickers();
                openBarCodePage();
                break;
            case 1:
                showPanel(hearingTypePicker);
                break;
            case 2:
                showPanel(languagePicker);
                break;
            case 3:
                hidePickers();
                CommonUtils.startActivity(this, MyDeviceInfoActivity.class);
                break;
            case 4:
                hidePickers();
                CommonUtils.startActivity(this, HearingRecordsActivity.class);
                break;
            case 5:
                hidePickers();
                CommonUtils.startActivity(this, MyIncurActivity.class);
                break;
        }
    }

    /**
     * The positive button hides the pickers, calls logout and closes the dialog, but does not
     * navigate; leaving the screen happens in onEventChange when a LOGOUT event arrives.
     */
    private void showLogoutDialog() {
        final MessageDialog dialog = new MessageDialog(this, R.layout.device_off_dialog);
        dialog.setContentText(getString(R.string.logout_dialog_content));
        dialog.show();

        dialog.setPositiveButton(R.string.logout_dialog_positive, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePickers();
                dataManager.logout();
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Entry 0 of the picker means no choice and returns early. Otherwise picked - 1 indexes both
     * the string array and the enum: picked 3 gives index 2, which is hearing_type_severe and the
     * enum constant with ordinal 2.
     */
    private void onHearingTypeSelected(int picked) {
        hearingTypePicker.setVisibility(View.GONE);
        if (picked == 0) {
            return;
        }
        int[] hearingTypes = new int[]{R.string.hearing_type_mild, R.string.hearing_type_huge, R.string.hearing_type_severe, R.string.hearing_type_serious};
        int hearingTypeRes = hearingTypes[picked - 1];
        // Only a real change updates the row text and sets accountModified; picking the current
        // type does nothing more.
        if (account.getHearingType() != UserAccount.HEARING_LOSS_TYPE.getEnumByOrdinal(picked - 1)) {
            account.setHearingType(UserAccount.HEARING_LOSS_TYPE.getEnumByOrdinal(picked - 1));
            menuPanel.setValueText(MainMenuItem.STATUS.ordinal(), getString(hearingTypeRes));
            accountModified = true;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes login the only activity in the new task, so Back
     * cannot return to this screen.
     */
    private void openLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Uses the same offset rule as the hearing-type picker: entry 0 is ignored, and entry n maps
     * to the LANGUAGE constant with ordinal n - 1.
     */
    private void onLanguageSelected(int picked) {
        languagePicker.setVisibility(View.GONE);
        if (picked == 0) {
            return;
        }
        UserAccount.LANGUAGE language = UserAccount.LANGUAGE.getEnumByOridinal(picked - 1);
        if (account.getLanguage() != language) {
            account.setLanguage(language);
            applyLanguage();
            accountModified = true;
        }
    }

    /**
     * Saves the picked language where the application reads it at start and posts it; the base
     * activity restarts the app on that event.
     */
    private void applyLanguage() {
        // Indexed by LANGUAGE ordinal, so the order must match the enum's first three constants;
        // ordinal 1, for example, writes LocaleHelper.languageTraditional.
        String[] codes = {LocaleHelper.languageEnglish, LocaleHelper.languageTraditional, LocaleHelper.languageSimplified};
        CommonUtils.writePrefWithContext(this, "language", codes[account.getLanguage().ordinal()]);
        EventBus.getDefault().post(account.getLanguage());
    }

    /**
     * Only CONNECTED, CLOSED and DISCONNECT change the device row; other states leave it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(HearingBleManager.DeviceState state) {
        switch (state) {
            case CONNECTED:
                menuPanel.setValueText(MainMenuItem.DEVICE.ordinal(), getString(R.string.device_state_on));
                break;
            case CLOSED:
            case DISCONNECT:
                menuPanel.setValueText(MainMenuItem.DEVICE.ordinal(), getString(R.string.device_state_off));
                break;
        }
    }

    /**
     * Hides both pickers before showing the requested one, so at most one picker is visible at a
     * time.
     */
    private void showPanel(View panel) {
        languagePicker.setVisibility(View.GONE);
        hearingTypePicker.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * The ordinals double as KeyValuePanel row indexes, so reordering the constants moves clicks
     * and texts to other rows; LOGOUT, with ordinal 6, is the bottom button.
     */
    private enum MainMenuItem {
        BARCODE, STATUS, LANGUAG, DEVICE, RECORD, WELNOTIX, LOGOUT

    }

}
