/*
 * Renders each UserAccount as a row with its display name and formatted id, using ArrayAdapter to
 * hold the list and a holder cached in the view's tag to skip repeated view lookups.
 */
package com.welnotix.hearingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.model.UserAccount;

import java.util.List;

public class UserAccountAdapter extends ArrayAdapter<UserAccount> {
    private int layoutId;

    public UserAccountAdapter(Context context, int resource, List<UserAccount> objects) {
        super(context, resource, objects);
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched from the ArrayAdapter's own storage, so the row reflects changes made through
        // the adapter's add, remove or clear.
        UserAccount user = getItem(position);
        UserViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent without attaching it, so the row's root layout params are
            // applied while the ListView still adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent,
                    false);
            viewHolder = new UserViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.dialog_user_name);
            viewHolder.idView = (TextView) convertView.findViewById(R.id.dialog_user_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(user.getDisplayUserName());
        viewHolder.idView.setText(user.getFormatUserId());

        return convertView;
    }

    class UserViewHolder {
        TextView nameView;
        TextView idView;
    }

}
