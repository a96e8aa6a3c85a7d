/*
 * Four hearing-loss grades, each tied to an integer from 0 to 3 that rises with severity and is
 * returned by getValue.
 */
package com.welnotix.params_compute;

public enum HearingLossLevel{
    NORMAL_HEARING(0),//无听力损失
    MILD_HEARING_LOSS(1),//轻度听力损失
    MODERATE_HEARING_LOSS(2),//中度听力损失
    SEVERE_HEARING_LOSS(3);//重度听力损失

    private final int value;

    HearingLossLevel(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
