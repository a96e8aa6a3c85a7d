/*
 * Profile editor for a personal account. For an ordinary user, menu rows open a name dialog, a
 * birth-date wheel, a gender picker, a three-level region picker and a detail-address dialog. Each
 * of these writes into the cached account and the panel row. onPause then hands the account to
 * updateAccountSettings, while name edits are sent at once through updateUserProfile. When the
 * logged-in account is a doctor, the patient account is shown instead, with row clicks disabled
 * and no save in onPause. City data starts loading in onCreate so that the region picker has its
 * lists ready.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.util.CityDataLoader;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.LocaleHelper;
import com.welnotix.hearingtest.view.KeyValuePanel;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.PickStringValuePanel;
import com.welnotix.hearingtest.view.WheelDatePicker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPersonalInfoActivity extends BaseActivity implements KeyValuePanel.RowClickListener, View.OnClickListener {

    private UserAccount account;
    private CityDataLoader addressLoader;
    private KeyValuePanel infoPanel;
    private WheelDatePicker birthDatePicker;
    private PickStringValuePanel genderPicker;
    private TextView addressView;
    private OptionsPickerView pickerView;
    private UserManager dataManager;
    /**
     * Decided once in onCreate from the logged-in account; it picks which account is shown,
     * whether rows are clickable and whether onPause saves.
     */
    private boolean isDoctor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_info);
        dataManager = UserManager.getInstance();
        isDoctor = dataManager.getUserAccount().isDoctor();
        // A doctor sees and edits nothing of their own here; the screen shows the patient account
        // held by UserManager.
        account = isDoctor ? dataManager.getPatientAccount() : dataManager.getUserAccount();
        initViews();
        // After fillUserInfo, resetInfoRows hides the birth date, gender, district, address and
        // detail-address rows, so it overrides whatever initViews showed for them.
        fillUserInfo();

        resetInfoRows();
        //create in advance
        addressLoader = new CityDataLoader();
        // Started ahead of any tap, because showAddressPicker reads the static lists
        // CityDataLoader.provinces, cityNames and areaNames.
        addressLoader.startLoad(this);
    }


    /**
     * Shows only the date wheel and closes any open region picker. The listener is replaced on
     * each call; a chosen date string goes straight into the account and the BIRTHDATE row.
     */
    private void setupBirthDatePicker() {
        showOnlyView(birthDatePicker);
        dismissAddressPicker();
        birthDatePicker.setDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                hideView(birthDatePicker);
                account.setBirthDate(date);
                infoPanel.setValueText(PersonalInfoField.BIRTHDATE.ordinal(),date);
            }
        });
    }


    /**
     * Builds a new picker on every call and keeps it in pickerView so that the custom buttons and
     * dismissAddressPicker can reach it.
     */
    private void showAddressPicker() {
        hideAllPickers();
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                account.setAddress(CityDataLoader.provinces.get(options1).getName());
                // The three lists are parallel: cityNames.get(p) holds the cities of province p,
                // and areaNames.get(p).get(c) holds the areas of city c.
                account.setAddress2(CityDataLoader.cityNames.get(options1).get(options2));
                account.setAddress3(CityDataLoader.areaNames.get(options1).get(options2).get(options3));
                // The three parts are joined without a separator, which matches how
                // refreshDistrict and fillUserInfo build the same text.
                String address = account.getAddress() + account.getAddress2() + account.getAddress3();
                String tmp = "got address from selector:" + address;
                infoPanel.setValueText(PersonalInfoField.DISTRICT.ordinal(), address);
            }
        });
        builder.setLayoutRes(R.layout.picker_view_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView btnSubmit = v.findViewById(R.id.btnSubmit);
                TextView ivCancel = v.findViewById(R.id.btnCancel);

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData hands the current wheel positions to the
                        // OnOptionsSelectListener above, so the account is updated before the
                        // picker closes; Cancel only dismisses it.
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickerView.dismiss();
                    }
                });
            }
        });

        builder.isDialog(false);
        builder.setBgColor(-1);
        // A tap outside the picker dismisses it without calling the select listener.
        builder.setOutSideCancelable(true);
        pickerView = builder.build();
        pickerView.setPicker(CityDataLoader.provinces, CityDataLoader.cityNames, CityDataLoader.areaNames);
        pickerView.show();
    }

    /**
     * Shows only the gender picker and closes the region picker. Index 0 means no choice;
     * otherwise index - 1 selects both the enum and the label, so index 2 gives GENDER ordinal 1
     * and gender_female.
     */
    private void setupGenderPicker() {
        showOnlyView(genderPicker);
        dismissAddressPicker();
        genderPicker.setPickValueListener(new PickStringValuePanel.ValuePickListener() {
            @Override
            public void onValuePicked(int index) {
                hideView(genderPicker);
                if (index == 0) {
                    return;
                }
                int genderArray[] = new int[]{R.string.gender_male, R.string.gender_female};
                account.setGender(UserAccount.GENDER.getEnumByOrdinal(index - 1));
                infoPanel.setValueText(PersonalInfoField.GENDER.ordinal(), getString(genderArray[index - 1]));
            }
        });
    }
    /**
     * Makes the address text itself a click target; onClick routes its id to the detail-address
     * dialog.
     */
    private void enableAddressClick() {
        addressView.setOnClickListener(this);
        addressView.setFocusable(true);
        addressView.setClickable(true);
    }
    /**
     * When the resolved language contains the English code, the DISTRICT row is hidden; otherwise
     * it shows the three address parts joined together.
     */
    private void refreshDistrict() {
        String language = ((MyApplication) MyApplication.getAppContext()).resolveLanguage(this);
        if (language.contains(LocaleHelper.languageEnglish)) {
            infoPanel.hideRow(PersonalInfoField.DISTRICT.ordinal());
        } else {
            String district = account.getAddress() + account.getAddress2() + account.getAddress3();
            infoPanel.setValueText(PersonalInfoField.DISTRICT.ordinal(), district);
        }
    }

    /**
     * Fills rows 0 to 2 in order, so info[i] lands on the row whose PersonalInfoField ordinal is
     * i. A birth date that fails to parse only prints a stack trace, and filling goes on.
     */
    private void fillUserInfo() {
        try {
            CommonUtils.getAge(CommonUtils.parseDate(account.getBirthDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userGender = getString(account.getGender().value());
        String info[] = new String[]{account.getDisplayUserName(), account.getBirthDate(), userGender};
        for (int i = 0; i < info.length; i++) {
            infoPanel.setValueText(i, info[i]);
        }
        ((TextView) findViewById(R.id.user_address)).setText(account.getAddress() + account.getAddress2() + account.getAddress3());
        // Index 5 is the DETAIL_ADDRESS row.
        infoPanel.hideHint(5);
    }

    /**
     * INVISIBLE keeps the pickers' layout space, unlike the GONE set on the gender picker in
     * initViews.
     */
    private void hideAllPickers() {
        birthDatePicker.setVisibility(View.INVISIBLE);
        genderPicker.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty address4 hides the detail row. Otherwise the text goes into the row title,
     * not the value, and the row height wraps to fit it.
     */
    private void refreshDetailAddress() {
        String detailAddress = account.getAddress4();

        infoPanel.hideHint(PersonalInfoField.ADDRESS.ordinal());
        String tmp = "detail address in ui update:" + detailAddress;
        if (detailAddress == null || detailAddress.equals("")) {
            infoPanel.hideRow(PersonalInfoField.DETAIL_ADDRESS.ordinal());

        } else {
            infoPanel.showRow(PersonalInfoField.DETAIL_ADDRESS.ordinal());
            infoPanel.setTitleText(PersonalInfoField.DETAIL_ADDRESS.ordinal(), detailAddress);
            infoPanel.wrapRowHeight(PersonalInfoField.DETAIL_ADDRESS.ordinal());
        }
    }

    /**
     * Opens the detail-address dialog, prefilled with address4, after closing the other pickers.
     * OK stores the input in the account and refreshes the detail row; the save itself happens in
     * onPause.
     */
    private void showBluetoothOffDialog() {
        hideAllPickers();
        dismissAddressPicker();
        final MessageDialog addressDialog = new MessageDialog(this, R.layout.personal_info_address);
        addressDialog.setSecondInputText(account.getAddress4());
        addressDialog.show();
        addressDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String addressInput = addressDialog.getSecondInput();
                String tmp = "get detail address:" + addressInput;
                addressDialog.dismiss();
                account.setAddress4(addressInput);
                refreshDetailAddress();
            }
        });

        addressDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        });
    }
    /**
     * Name edit dialog. Unlike the other fields, OK sends the account to
     * UserManager.updateUserProfile at once, as well as updating the NAME row.
     */
    private void showRestartDialog() {

        hideAllPickers();
        dismissAddressPicker();
        final MessageDialog nameDialog = new MessageDialog(this, R.layout.personal_info_input_dialog);
        nameDialog.setInputText(account.getUserName());
        nameDialog.show();
        nameDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameInput = nameDialog.getInputText();
                String tmp = "input name:" + nameInput;
                nameDialog.dismiss();
                account.setUserName(nameInput);

                infoPanel.setValueText(PersonalInfoField.NAME.ordinal(), nameInput);
                UserManager.getInstance().updateUserProfile(account);
            }
        });

        nameDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
    }



    /**
     * pickerView stays null until showAddressPicker first builds it, so the check lets the other
     * pickers call this before any region picker exists.
     */
    private void dismissAddressPicker() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    /**
     * Hides both the row and its hint for every field except NAME.
     */
    private void resetInfoRows() {
        PersonalInfoField[] resetCells = new PersonalInfoField[]{PersonalInfoField.BIRTHDATE, PersonalInfoField.GENDER, PersonalInfoField.DISTRICT, PersonalInfoField.ADDRESS, PersonalInfoField.DETAIL_ADDRESS};
        for (int i = 0; i < resetCells.length; i++) {
            infoPanel.hideRow(resetCells[i].ordinal());
            infoPanel.hideHint(resetCells[i].ordinal());
        }
    }

    /**
     * Must run after isDoctor and account are set in onCreate, since both decide the title and
     * whether rows are clickable.
     */
    private void initViews() {

        genderPicker = findViewById(R.id.gender_pick_panel);
        genderPicker.setVisibility(View.GONE);
        infoPanel = findViewById(R.id.user_personal_info_panel);
        addressView = findViewById(R.id.user_address);

        birthDatePicker = findViewById(R.id.user_birth_picker);

        String tmp = "is patient before clickable:" + this.isDoctor;
        // Only a non-doctor gets row and address click handling. A doctor sees the patient's
        // display name as the title, and all rows are disabled.
        if (!isDoctor) {
            setTitle(R.string.personal_info_title);
            int index[] = new int[]{PersonalInfoField.NAME.ordinal(), PersonalInfoField.BIRTHDATE.ordinal(), PersonalInfoField.GENDER.ordinal(), PersonalInfoField.DISTRICT.ordinal(), PersonalInfoField.ADDRESS.ordinal()};
            infoPanel.setRowClickListener(index, this);
            enableAddressClick();
        } else {
            setTitleText(account.getDisplayUserName());
            infoPanel.disableRowClicks();
        }
        refreshDistrict();
        refreshDetailAddress();
    }

    /**
     * On LOGOUT this screen starts login in a new task and finishes; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(NetworkEvent event) {
        switch (event) {
            case LOGOUT:
                CommonUtils.startActivityNewTask(this, LoginActivity.class);
                finish();
                break;

        }

    }

    /**
     * Handles the address text, which opens the detail-address dialog, and the logout view; any
     * other id falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_address:
                showBluetoothOffDialog();
                break;
            case R.id.user_info_logout:
                UserManager.getInstance().logout();
                return;
        }

    }

    /**
     * A doctor's view of a patient is never saved from here; a regular user's account is saved on
     * every pause, whether or not it changed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isDoctor) {
            UserManager.getInstance().updateAccountSettings(account);
        }
    }

    /**
     * Hides both pickers before showing the requested one; the region picker is closed separately
     * through dismissAddressPicker.
     */
    private void showOnlyView(View viewCell) {
        View[] cells = new View[]{genderPicker, birthDatePicker};
        for (int i = 0; i < cells.length; i++) {
            cells[i].setVisibility(View.INVISIBLE);
        }
        viewCell.setVisibility(View.VISIBLE);

    }

    /**
     * Indexes follow PersonalInfoField ordinals: 3 (DISTRICT) opens the region picker and 4
     * (ADDRESS) opens the detail-address dialog. DETAIL_ADDRESS is not registered for clicks.
     */
    @Override
    public void onRowClick(int index) {
        switch (index) {
            case 0://name
                showRestartDialog();
                break;
            case 1: //birth
                setupBirthDatePicker();
                break;
            case 2:
                setupGenderPicker();
                break;
            case 3:
                showAddressPicker();
                break;
            case 4:
                showBluetoothOffDialog();
                break;

            default:
                break;
        }
    }

    /**
     * The ordinals are the KeyValuePanel row indexes used throughout this screen, so the order of
     * the constants must match the layout's rows.
     */
    public enum PersonalInfoField {
        NAME, BIRTHDATE, GENDER, DISTRICT, ADDRESS, DETAIL_ADDRESS

    }

    /**
     * Uses INVISIBLE, like hideAllPickers, so the panel keeps its space.
     */
    private void hideView(View pickerView) {
        pickerView.setVisibility(View.INVISIBLE);
    }

}
