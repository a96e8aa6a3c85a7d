package com.welnotix.hearingtest.dao;

import android.content.Context;

import com.welnotix.hearingtest.model.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

public class BoxStoreHolder {
    private static BoxStore boxStore;
    /**
     * Only the first call builds the store; later calls keep it and ignore their context.
     */
    public static void init(Context context){
        if (boxStore == null) {
            BoxStoreBuilder builder = MyObjectBox.builder();
            builder.androidContext(context);
            boxStore = builder.build();
        }
    }
    /**
     * Null until init has run, so repositories must be created after init.
     */
    static BoxStore get() {
        return boxStore;
    }
}
