/*
 * Loads the bundled headphone data set from the app assets once, on the first getInstance, and
 * keeps the name of the first headphone it lists. The JSON stream goes to the shared
 * HeadphoneManager and is then closed, and the name is read back from that manager. An IOException
 * is printed and leaves the name null.
 */
package com.welnotix.hearingtest.device;

import android.content.res.AssetManager;

import com.welnotix.hearingtest.MyApplication;
import com.welnotix.params_compute.headphone.HeadphoneManager;

import java.io.IOException;
import java.io.InputStream;

public class HeadphoneDataHolder   {
    private static HeadphoneDataHolder instance;
    private String dataSet;
    /**
     * Loading runs in the constructor, so MyApplication's context must be available before the
     * first getInstance.
     */
    private HeadphoneDataHolder(){
        this.loadDataSet();
    }
    public static HeadphoneDataHolder getInstance(){
        if (instance==null){
            instance = new HeadphoneDataHolder();
        }
        return instance;
    }

    private void loadDataSet() {
        try {
            AssetManager am = MyApplication.getAppContext().getAssets();
            InputStream is =
                    am.open("headphone_data_set.json");
            HeadphoneManager headphoneManager = HeadphoneManager.getInstance();
            headphoneManager.loadHeadphones(is);
            if (is!=null) {
                is.close();
            }
            // Takes the first listed name; a data set with no headphone leaves dataSet null.
            if (headphoneManager.hasHeadphones()) {
                this.dataSet = headphoneManager.findHeadphone(headphoneManager.getHeadphoneNames()[0]).name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDataSet() {
        return dataSet;
    }
}
