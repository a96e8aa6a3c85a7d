package com.welnotix.hearingtest.dao;

import android.content.Context;

import com.welnotix.hearingtest.model.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

public class BoxStoreHolder {
    private static BoxStore boxStore;
    private static Context appContext;
    /**
     * Only the first call keeps its context; the store is opened with it when first used.
     */
    public static void init(Context context){
        if (appContext == null) {
            appContext = context;
        }
    }
    /**
     * Opens the store on the first call after init; null until init has run, so repositories
     * must be created after init.
     */
    static BoxStore get() {
        if (boxStore == null && appContext != null) {
            BoxStoreBuilder builder = MyObjectBox.builder();
            builder.androidContext(appContext);
            boxStore = builder.build();
        }
        return boxStore;
    }
}
