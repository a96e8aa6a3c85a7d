/*
 * Six numeric fields for hearing thresholds at 500, 1000, 2000, 3000, 4000 and 6000 Hz. The
 * three-argument constructor inflates them from a layout and attaches a watcher to each. The
 * watcher shows a toast whenever a field's value goes above 120. getInputData and isInputValid
 * read all fields afresh on each call, and no values are stored between calls.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.hearingtest.R;

public class GridHearingInputPanel extends LinearLayout {

    /**
     * This order sets the order of the values getInputData returns, with index 0 being the 500 Hz
     * field.
     */
    private static int[] inputIds = {R.id.et_500, R.id.et_1000, R.id.et_2000,
                                          R.id.et_3000, R.id.et_4000, R.id.et_6000};


    public GridHearingInputPanel(Context context) {
        super(context);
    }

    public GridHearingInputPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setInputWatch(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparsable text counts as 0, so only a parsed value above 120 shows the
                // toast; typing 125 digit by digit toasts once, at the third digit.
                String str = s.toString();
                float value;
                try {
                    value = str.equals("") ? 0.0F : Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    value = 0.0F;
                }
                if (value > 120.0F) {
                    Toast.makeText(getContext(), getContext().getString(R.string.hearing_value_over_120), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int length = s.length();
                int finalValueselectStart=editText.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Returns false as soon as any field exceeds 120, so 20, 30, 125 fails at the third value.
     * Exactly 120 passes, and empty fields read as 0.
     */
    public boolean isInputValid() {
        boolean valid = true;

        float[] inputValues = getInputData();
        for (float value : inputValues) {
            if (value > 120) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Empty or non-numeric text yields 0, so a blank field cannot be told apart from an entered 0.
     */
    public float[] getInputData() {
        float[] inputValues = new float[inputIds.length];

        for (int i = 0; i < inputIds.length; i++) {
            EditText editText = findViewById(inputIds[i]);
            String inputText = editText.getText().toString();
            float floatValue = 0.0F;
            if(inputText!=null&&!inputText.equals("")){
                try {
            	 floatValue = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    floatValue = 0.0F;
                }
            }
            String info="input is "+inputText+",value:"+floatValue;
           
            inputValues[i] = floatValue;
        }
        return inputValues;
    }

    public void setTitle(String title) {
        // The title view is looked up by id on each call.
        TextView textView = findViewById(R.id.header_title);
        textView.setText(title);
    }

    public GridHearingInputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the loop, because the fields are found by id in the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_grid_hearing_input, this);
        int i = 0;
        while (i < inputIds.length) {
            setInputWatch((EditText) findViewById(inputIds[i]));
            i++;
        }
    }


}
