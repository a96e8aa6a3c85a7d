/*
 * Lists the doctor's bound patients in a ListView and opens the patient page on a tap. The list is
 * filled once from UserManager.fetchPatients() when the view is built. It is rebuilt from
 * getPatients() whenever a LIST_BIND_USERS NetworkEvent arrives on the main thread. The static
 * openPatient is shared with FragmentSearch, so both screens make a patient current the same way.
 */
package com.welnotix.hearingtest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.PatientScanInfoActivity;
import com.welnotix.hearingtest.adapter.UserAccountAdapter;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The doctor's bound patients. A tap makes the patient current and opens the patient's page; the
 * list is asked of the server on show and redrawn when LIST_BIND_USERS arrives.
 */
public class FragmentPatientList extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_list, container, false);
        listView = view.findViewById(R.id.listview);
        // When the adapter has no rows, the records_empty view shows instead of the list.
        listView.setEmptyView(view.findViewById(R.id.records_empty));
        listView.setOnItemClickListener((parent, row, position, id) -> openPatient((UserAccount) parent.getItemAtPosition(position)));
        showPatients(UserManager.getInstance().fetchPatients());
        return view;
    }

    /**
     * This is package-visible so the search results can reuse it. The patient is stored in
     * UserManager before the activity is started.
     */
    static void openPatient(Fragment fragment, UserAccount account) {
        UserManager.getInstance().setPatient(account);
        CommonUtils.startActivity(fragment.getActivity(), PatientScanInfoActivity.class);
    }

    private void openPatient(UserAccount account) {
        openPatient(this, account);
    }

    private void showPatients(List<UserAccount> patients) {
        // A new adapter replaces the old one each time, so the whole list is redrawn rather than
        // merged.
        listView.setAdapter(new UserAccountAdapter(getContext(), R.layout.item_user_account, patients));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is undone in onStop, so events sent while the fragment is stopped never
        // reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(NetworkEvent event) {
        // Every other NetworkEvent is ignored.
        if (event == NetworkEvent.LIST_BIND_USERS) {
            showPatients(UserManager.getInstance().getPatients());
        }
    }
}
