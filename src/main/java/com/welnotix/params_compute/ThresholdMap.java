/*
 * Stores float dB values by string key in a HashMap that is created on the first setThreshold
 * call.
 */
package com.welnotix.params_compute;

import java.util.HashMap;

public class ThresholdMap {
   private HashMap<String, Float> values;

    /**
     * Returns null until setThreshold has been called once. It returns the live map, so any change
     * made to it changes this object.
     */
    public HashMap<String, Float> getValues() {
        return values;
    }

    public void setThreshold(String key, float dB){
        if (values==null){
            values = new HashMap<>();
        }
        values.put(key, dB);
    }
}
