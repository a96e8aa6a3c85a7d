/*
 * Its only constant makes ProfileFactory.createFreqDataGetter build a HearingAidProfileGetter.
 */
package com.welnotix.params_compute.profile;

public enum ProfileLogCategory {
    APP_PROFILE_SHOW
}
