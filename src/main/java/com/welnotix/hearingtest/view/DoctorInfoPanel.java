/*
 * A panel showing a doctor's age, a gender icon and a qualification, with edit and barcode image
 * buttons. Callers fill the fields through setters and handle the button clicks with their own
 * listeners.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.model.UserAccount;

public class DoctorInfoPanel extends RelativeLayout {

    private Context context;

    private ImageView genderImage;
    private TextView ageText;
    private TextView qualificationText;
    private ImageButton editButton;
    private ImageButton barcodeButton;

    /**
     * This constructor delegates to the attribute constructors, which inflate the layout and look
     * up the child views.
     */
    public DoctorInfoPanel(Context context) {
        this(context, null);
    }

    public DoctorInfoPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoctorInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Kept for the string and drawable lookups the setters make later.
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.doctor_info_panel, this);


        ageText = findViewById(R.id.tv_age);
        qualificationText = findViewById(R.id.tv_cert_value);
        genderImage = findViewById(R.id.img_gender);
        editButton = findViewById(R.id.bt_edit);
        barcodeButton = findViewById(R.id.img_barcode);

    }

    /**
     * Appends a localized suffix resource, so an age of 35 shows as 35 followed by that suffix.
     */
    public void setAge(int age) {
        ageText.setText(String.valueOf(age) + context.getString(R.string.age_suffix));
    }

    /**
     * Any value other than MALE, null included, shows the female icon.
     */
    public void setGender(UserAccount.GENDER gender) {
        if (gender == UserAccount.GENDER.MALE) {
            genderImage.setImageDrawable(context.getDrawable(R.drawable.male));
        } else {
            genderImage.setImageDrawable(context.getDrawable(R.drawable.female));
        }
    }

    public void setQualification(String qualification) {
        qualificationText.setText(qualification);
    }

    /**
     * The panel itself has no click logic; these setters only forward the caller's listener to the
     * button.
     */
    public void setEditButtonListener(View.OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    public void setBtnBarcodeListener(View.OnClickListener listener) {
        barcodeButton.setOnClickListener(listener);
    }

}
