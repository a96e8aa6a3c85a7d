/*
 * Custom panel that inflates the menu layout into itself and fills its age, id, name and gender
 * views through setters. The two shorter constructors chain to the three-argument one, which finds
 * every child view once and keeps the context for resource lookups.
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

/**
 * User info panel.
 */

public class UserInfoPanel extends RelativeLayout {
    private TextView userIdText;
    private TextView ageText;
    private TextView userNameText;
    private ImageView genderIcon;
    private ImageButton editButton;
    private Context context;

    public UserInfoPanel(Context context) {
        this(context, null);
    }

    public UserInfoPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAge(int age) {
        // Appends the localized suffix, so 30 becomes "30" followed by the age_suffix string.
        ageText.setText(String.valueOf(age) + context.getString(R.string.age_suffix));
    }

    public void setEditButtonListener(OnClickListener clickListener) {
        editButton.setOnClickListener(clickListener);
    }

    public void setGender(UserAccount.GENDER gender) {
        // Any other value, null included, shows the female icon.
        if (gender == UserAccount.GENDER.MALE) {
            genderIcon.setImageDrawable(context.getDrawable(R.drawable.male));
        } else {
            genderIcon.setImageDrawable(context.getDrawable(R.drawable.female));
        }
    }

    public void setUserId(String userId) {
        userIdText.setText(userId);
    }

    public void setUserName(String userName) {
        userNameText.setText(userName);
    }

    public UserInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attaching to this panel makes the inflated views its children, so the findViewById calls
        // below find them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.menu_layout, this);

        ageText = (TextView) findViewById(R.id.age);
        userIdText = (TextView) findViewById(R.id.unique_id);
        userNameText = (TextView) findViewById(R.id.user_name);
        genderIcon = (ImageView) findViewById(R.id.iv_gender);
        editButton = (ImageButton) findViewById(R.id.ib_edit);
    }

    public void hideEditButton() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        editButton.setVisibility(View.INVISIBLE);
    }
}
