/*
 * Searches the bound patients held by UserManager, swapping one ListView between two modes. One
 * mode is the keyword history, backed by a single long-lived SearchKeywordAdapter; the other is
 * the results, each shown with a new UserAccountAdapter. Each adapter swap sets its own item-click
 * listener, because the two modes hold different row types. An empty search falls back to the
 * history.
 */
package com.welnotix.hearingtest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.PatientListManagementActivity;
import com.welnotix.hearingtest.adapter.SearchKeywordAdapter;
import com.welnotix.hearingtest.adapter.UserAccountAdapter;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.SearchKeyword;
import com.welnotix.hearingtest.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the bound patients by name, mobile or id. Past keywords are listed (and kept in the
 * store) until a search shows its results; a tap on a keyword searches it again.
 */
public class FragmentSearch extends Fragment {
    private EditText keywordInput;
    private ListView listView;
    /**
     * Created once per view and reused whenever the history is shown again, while result adapters
     * are thrown away.
     */
    private SearchKeywordAdapter keywordAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        keywordInput = view.findViewById(R.id.et_keyword);
        listView = view.findViewById(R.id.listview);
        keywordAdapter = new SearchKeywordAdapter(getContext(), R.layout.item_search_keyword);
        showKeywords();
        view.findViewById(R.id.search_btn).setOnClickListener(v -> search(keywordInput.getText().toString().trim()));
        // The host must be a PatientListManagementActivity, or this cast throws when the clear
        // button is tapped.
        view.findViewById(R.id.tv_clear).setOnClickListener(v -> ((PatientListManagementActivity) getActivity()).showPatientList());
        return view;
    }

    private void showKeywords() {
        listView.setAdapter(keywordAdapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            String keyword = ((SearchKeyword) keywordAdapter.getItem(position)).getKeyword();
            // A tapped keyword is copied into the input so the field matches what was searched.
            keywordInput.setText(keyword);
            search(keyword);
        });
    }

    private void search(String keyword) {
        // An entry that is blank or only whitespace (trimmed by the caller) saves nothing and
        // returns to the history.
        if (keyword.isEmpty()) {
            showKeywords();
            return;
        }
        SearchKeyword saved = new SearchKeyword();
        saved.keyword = keyword;
        // The keyword is stored before matching, so it enters the history even when nothing is
        // found.
        keywordAdapter.saveKeyword(saved);
        List<UserAccount> found = new ArrayList<>();
        for (UserAccount account : UserManager.getInstance().getPatients()) {
            // Matching is a case-sensitive substring test: "Li" finds "Lina" and "Ali" but not
            // "lina". A hit in any one of the three fields is enough.
            if (contains(account.getUserName(), keyword) || contains(account.getMobile(), keyword)
                    || contains(account.getUserId(), keyword)) {
                found.add(account);
            }
        }
        listView.setAdapter(new UserAccountAdapter(getContext(), R.layout.item_user_account, found));
        listView.setOnItemClickListener((parent, row, position, id) ->
                FragmentPatientList.openPatient(this, (UserAccount) parent.getItemAtPosition(position)));
    }

    private static boolean contains(String value, String keyword) {
        // A null field never matches, so an account missing a mobile or an id is still searched by
        // its other fields.
        return value != null && value.contains(keyword);
    }
}
