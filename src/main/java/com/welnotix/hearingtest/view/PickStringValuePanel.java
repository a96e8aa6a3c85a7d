/*
 * Shows up to five option buttons labelled from a string-array attribute and reports taps. A tap
 * parses the button's String tag into an int, stores it as selectedIndex, and passes the same
 * number to the listener if one is set. selectedIndex starts at 1 until the first tap.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnotix.hearingtest.R;

import java.util.List;

public class PickStringValuePanel extends LinearLayout implements View.OnClickListener {

    private ValuePickListener listener;
    private static final int[] optionIds = {R.id.option1, R.id.option2,R.id.option3,R.id.option4,R.id.option5};
    private int selectedIndex = 1;

    public PickStringValuePanel(Context context) {
        this(context, null);
    }

    public PickStringValuePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickStringValuePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pick_string_value_panel, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PickStringValuePanel);
        // Attribute index 0 must name a string-array resource; if it is missing the id is 0 and
        // getStringArray throws Resources.NotFoundException. Labels past the fifth are ignored.
        int layoutId = array.getResourceId(0, 0);
        Button optionButton = null;
        String[] options = getResources().getStringArray(layoutId);
        int totalCount = options.length;
        for(int i=0;i<optionIds.length;i++){
            optionButton = (Button)findViewById(optionIds[i]);
            if(i<totalCount){
                optionButton.setText(options[i]);
            }else{
                optionButton.setVisibility(GONE);
            }
            // Hidden buttons get the listener too, so a button shown later is tappable at once.
            optionButton.setOnClickListener(this);
        }
        // optionButton is option5 here; it shows only when there are at least five labels.
        optionButton.setVisibility(totalCount >= optionIds.length ? VISIBLE : GONE);

        array.recycle();
    }
    public void setPickItemsLabelIds(List<Integer> labels){

    }

    public void setPickValueListener(ValuePickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Stores the tag, not the button's position in optionIds; each button's tag must be a
        // String holding an integer.
        selectedIndex = Integer.valueOf((String) view.getTag());
        notifyOptionTapped(view);
    }
    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    private void notifyOptionTapped(View view){
        if(listener!=null){
            int tag = Integer.valueOf((String)view.getTag());
            listener.onValuePicked(tag);
        }
    }

    /**
     * Highlights the button whose view id equals id and resets the others; here selectedIndex
     * becomes the array position, 0 to 4, rather than a tag value.
     */
    private void setSelectedTypeColor(int id) {
        for(int i=0;i<optionIds.length;i++){
            Button v = findViewById(optionIds[i]);
            boolean selected = id == optionIds[i];
            if(selected){
                selectedIndex = i;
            }
            v.setTextColor(getResources().getColor(selected?R.color.light_blue_text_color:R.color.label_text_color));
            v.setBackgroundResource(selected?R.drawable.button_left_inset:R.drawable.button_left);
        }
    }

    /**
     * position receives the tapped button's tag value.
     */
    public interface ValuePickListener {
        void onValuePicked(int position);
    }
}
