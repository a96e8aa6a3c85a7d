/*
 * Hosts the patient list and the patient search as fragments in one container, switching between
 * them from the title-bar search button and from showPatientList. onCreate adds the first list
 * onto the back stack. Later switches replace the container's fragment under the tag "searching"
 * without adding a back-stack entry.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.fragment.FragmentPatientList;
import com.welnotix.hearingtest.fragment.FragmentSearch;

public class PatientListManagementActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Records the transaction on the back stack, so the first super.onBackPressed pops it instead
     * of finishing.
     */
    private void addFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragmentContainer,fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void replaceFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentContainer,fragment,"searching");
        ft.commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed(){
        // super either pops the back stack or finishes, and finish() then closes the screen in
        // both cases. A single back press therefore always leaves the activity rather than going
        // from search back to the list.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_list_container);
        setTitle(R.string.patientList);
        setRightMenuButton(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in a new search fragment and shows the right menu button; showPatientList
                // reverses both.
                replaceFragment(new FragmentSearch());
                setRightMenuVisible(true);
            }
        });

        addFragment(new FragmentPatientList());
    }
    /**
     * Hides the right menu button and replaces whatever fragment is showing with a new patient
     * list fragment.
     */
    public void showPatientList(){
        setRightMenuVisible(false);
        replaceFragment(new FragmentPatientList());
    }
}
