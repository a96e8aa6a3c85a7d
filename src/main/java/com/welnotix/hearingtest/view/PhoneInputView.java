/*
 * Lets the user type a mobile number and pick a dialing code from a popup list. A tap on the
 * selector row opens a ListPopupWindow over codes from a string-array resource. Choosing an item
 * stores it in selectedCode and shows it in the code view. The first code in the array is
 * preselected, setCountryCode can override it, and the getters read back the current code and the
 * typed number.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.welnotix.hearingtest.R;

public class PhoneInputView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private TextView codeView;
    private EditText mobileInput;
    private String[] countryCodes;
    private ListPopupWindow countryPopup;
    private RelativeLayout selectorRow;
    private String selectedCode;

    public PhoneInputView(Context context) {
        this(context, null);
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.phone_input_view, this);

        selectorRow = (RelativeLayout) findViewById(R.id.selectorRow);
        selectorRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // codeView is assigned a few lines below, but this click cannot fire until
                // construction has finished.
                showCountryPopup(codeView);
            }
        });
        codeView = (TextView) findViewById(R.id.countryCode);
        mobileInput = (EditText) findViewById(R.id.mobile);
        initCountry();
    }

    @Override
    public void onClick(View view) {
        showCountryPopup(codeView);
    }

    /**
     * A new popup is built on every open and kept in countryPopup, so onItemClick dismisses the
     * one that is showing. Its width copies the selector row's current width, which is 0 before
     * the first layout pass.
     */
    private void showCountryPopup(View view) {
        countryPopup = new ListPopupWindow(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.country_list_item, countryCodes);
        countryPopup.setAdapter(adapter);
        countryPopup.setWidth(selectorRow.getWidth());
        // Modal makes the popup take touch focus, so a tap outside closes it.
        countryPopup.setModal(true);
        countryPopup.setOnItemClickListener(this);
        countryPopup.setAnchorView(view);
        countryPopup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the adapter position, and the adapter shows countryCodes in order, so it indexes
        // the array directly.
        selectedCode = countryCodes[i];
        codeView.setText(selectedCode);
        countryPopup.dismiss();
    }

    private void initCountry() {
        // The array must have at least one entry or the default selection throws
        // ArrayIndexOutOfBoundsException.
        countryCodes = context.getResources().getStringArray(R.array.country_code_primary);
        selectedCode = countryCodes[0];
        TextView countryCode = (TextView) findViewById(R.id.countryCode);
        countryCode.setText(selectedCode);
    }

    /**
     * Shows the code and makes it the one getCountryCode returns, without the padding space that
     * LocaleHelper gives "+86 ".
     */
    public void setCountryCode(String countryCode){
        TextView codeView = (TextView)findViewById(R.id.countryCode);
        codeView.setText(countryCode);
        selectedCode = countryCode.trim();
    }

    public void setMobile(String mobileNo){
        mobileInput.setText(mobileNo);
    }

    public String getCountryCode(){
        // A code picked from the list is returned exactly as the array holds it; only
        // setCountryCode trims.
        return selectedCode;
    }

    public String getMobileNo(){
        // Returns the raw text with no validation; it is empty when nothing has been typed.
        return mobileInput.getText().toString();
    }
}
