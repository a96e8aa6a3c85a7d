/*
 * Reuses the direct read of both ears and then passes each present side through
 * ScoreCalculator.subtractReferenceLevels, so callers get converted arrays with the same null
 * pattern as the base getter.
 */
package com.welnotix.params_compute.profile;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.ScoreCalculator;
import com.welnotix.params_compute.ThresholdMap;

public class HearingAidProfileGetter extends DirectProfileFreqDataGetter {
    @Override
    public Pair<float[], float[]> getFreqData(@NonNull ThresholdMap src, String hDeviceName) {
        Pair<float[], float[]> pair = super.getFreqData(src, hDeviceName);
        // A null from the base getter means neither ear had all six points, so there is nothing to
        // convert.
        if(pair == null) {
            return null;
        }
        float[] lv = pair.first;
        float[] rv = pair.second;

        // Only present sides are converted with subtractReferenceLevels; a null side stays null.
        if(lv != null) {
            lv = ScoreCalculator.subtractReferenceLevels(lv);
        }
        if(rv != null) {
            rv = ScoreCalculator.subtractReferenceLevels(rv);
        }

        return new Pair<float[], float[]>(lv, rv);
    }
}
