/*
 * Maps a scenario or input mode to the reader or setter used to move hearing values into and out
 * of a ThresholdMap.
 */
package com.welnotix.params_compute.profile;

public class ProfileFactory {

    public static FreqDataReader createFreqDataGetter(ProfileLogCategory scenario) {
        // Every scenario, handled or not, yields HearingAidProfileGetter; a null scenario throws
        // NullPointerException at the switch.
        switch (scenario) {
            case APP_PROFILE_SHOW:
                return new HearingAidProfileGetter();
        }
        return new HearingAidProfileGetter();
    }

    public static ProfileSetter createProfileSetter(ProfileInputMode mode) {
        switch (mode) {
            case HEARING_TEST_FROM_HEARING_AID:
                return new HearingAidProfileSetter();
            case INPUT_MANUALLY:
                return new ManualProfileSetter();
            // Both listed ProfileInputMode constants have their own case, so
            // DirectProfileFreqDataSetter is built only for any other mode.
            default:
                return new DirectProfileFreqDataSetter();
        }
    }

}
