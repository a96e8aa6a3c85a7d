/*
 * Builds a side popup of ten toggleable filter items in three groups plus a keyword field, and
 * records at most one chosen item per group. initViews inflates the layout, labels each item from
 * the parallel arrays, tags it with its array position and then sizes the window. Item clicks go
 * through onClick, which maps the tag to a group, clears that group's views and toggles the item,
 * keeping selectedGroups in step with the views. Callers read getSelectedIds and getFilterText
 * when the listener's onConfirm fires.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.hearingtest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filter popup window.
 */

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {
    public enum FilterGroup {
        DATA_SOURCE, TEST_DATE, HEARING_STATUS
    }

    public interface OnFilterConfirmListener {
        void onConfirm(boolean confirmed);
    }

    private View contentView;
    private Context context;    // parent context

    // Record groups and selected index
    private HashMap<FilterGroup, Integer> selectedGroups = new HashMap<>();
    /**
     * Parallel to itemLabels: position i of each array describes the same item, and that position
     * is both the view's tag and the value stored in selectedGroups. The group bounds 4 and 7 in
     * onClick and clearGroup depend on this order, so they must change with the arrays.
     */
    private int[] itemIds = {
            R.id.all_data, R.id.user_record, R.id.device_record, R.id.expert_input,
            R.id.date2, R.id.date7, R.id.date15, R.id.normal, R.id.slight_loss,
            R.id.moderate_loss
    };
    private int[] itemLabels = {
            R.string.all, R.string.bracelet_record, R.string.phone_record, R.string.expert_input,
            R.string.filter2, R.string.filter7, R.string.filter15, R.string.normal, R.string.loss1,
            R.string.loss2
    };

    private OnFilterConfirmListener listener;

    public FilterPopupWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.filter_layout, null);
        for (int i = 0; i < itemIds.length; i++) {
            TextView tv = (TextView) contentView.findViewById(itemIds[i]);
            tv.setText(itemLabels[i]);
            tv.setTag(i);
            tv.setOnClickListener(this);
        }
		contentView.findViewById(R.id.tv_clear).setOnClickListener(this);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);

		setupWindow();
        noOp();
    }

	/**
	 * Unselects every item view and empties the map; the listener is not called, so a caller only
	 * sees the change on its next read.
	 */
	private void resetFilters() {
		clearGroup(FilterGroup.DATA_SOURCE);
		clearGroup(FilterGroup.HEARING_STATUS);
		clearGroup(FilterGroup.TEST_DATE);
		selectedGroups.clear();
	}

    /**
     * Rounds to the nearest pixel for positive values: 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
	
	/**
	 * The item indexes selected in each group.
	 */
	public List<Integer> getSelectedIds() {
		List<Integer> selectedIds = new ArrayList<>();
		// HashMap order is unspecified, so the list order is not tied to group order; it holds
		// item positions 0 to 9, not view ids, with at most one per group.
		for (FilterGroup group : selectedGroups.keySet()) {
			int selectedId = selectedGroups.get(group);
			selectedIds.add(selectedId);
		}
		return selectedIds;
	}

    public void setupWindow() {
        setContentView(contentView);
        setWidth(dpToPx(300));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Color 0 is fully transparent, so only the layout's own background shows; being focusable
        // lets the keyword EditText take input.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (listener != null) {
                // Always reports true and leaves the window open here; dismissing it is up to the
                // listener or the caller.
                listener.onConfirm(true);
            }
        } else if (v.getId() == R.id.tv_clear) {
            resetFilters();
        } else {
            // Every item view was given its array position as an Integer tag in initViews, so this
            // cast holds for item clicks.
            int index = (int) v.getTag();
            // Read before clearGroup, which also unselects this view, so toggling the saved state
            // lets a second tap on a chosen item deselect it. Example: tapping unselected index 5
            // picks TEST_DATE, clears items 4 to 6, selects 5 and stores TEST_DATE -> 5.
            boolean isSelected = v.isSelected();
            String message = "click index:" + index;
            FilterGroup group;
            if (index < 4) {
                group = FilterGroup.DATA_SOURCE;
            } else if (index < 7) {
                group = FilterGroup.TEST_DATE;
            } else {
                group = FilterGroup.HEARING_STATUS;
            }
            clearGroup(group);
            v.setSelected(!isSelected);
            message = "add selected index:" + index;

            if (isSelected) {
                selectedGroups.remove(group);
            } else {
                selectedGroups.put(group, index);
            }
        }
    }

    /**
     * Any group other than the first two, HEARING_STATUS included, keeps the default range of 7 up
     * to itemIds.length.
     */
    private void clearGroup(FilterGroup group) {
        int start = 7;
        int end = itemIds.length;
        if (group == FilterGroup.DATA_SOURCE) {
            start = 0;
            end = 4;
        } else if (group == FilterGroup.TEST_DATE) {
            start = 4;
            end = 7;
        }
        String message = "group:" + group + ",start:" + start + ",end:" + end;

        for (int i = start; i < end; i++) {
            TextView tv = (TextView) contentView.findViewById(itemIds[i]);
            tv.setSelected(false);
        }
    }

	/**
	 * Reads the keyword field on each call, so it returns whatever is typed at that moment.
	 */
	public String getFilterText() {
		return ((EditText) contentView.findViewById(R.id.et_keyword)).getText().toString();
	}

    public void setListener(OnFilterConfirmListener listener) {
        this.listener = listener;
    }

    private void noOp() {
    }
}
