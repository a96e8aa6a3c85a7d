/*
 * In ProfileFactory, HEARING_TEST_FROM_HEARING_AID builds HearingAidProfileSetter and
 * INPUT_MANUALLY builds ManualProfileSetter.
 */
package com.welnotix.params_compute.profile;

/**
 * 听力数据的输入方式，用于选择对应的ProfileSetter
 */
public enum ProfileInputMode {
    HEARING_TEST_FROM_HEARING_AID,
    INPUT_MANUALLY,
}
