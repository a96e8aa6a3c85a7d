/*
 * Loads a province, city and area hierarchy from the bundled asset province.json into three static
 * lists shaped for a cascading picker. readAssetFile returns the raw text, and parseProvinces
 * turns each array element into a JsonBean through Gson. loadCityData then flattens the beans into
 * city-name and area-name lists indexed the same way as provinces. startLoad runs this work on an
 * AsyncTask, and the static lists become readable once the task has run.
 */
package com.welnotix.hearingtest.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This helper class reads cities from the assets folder
 * and can do the work with them in a background thread.
 */
public class CityDataLoader {


    /**
     * provinces is replaced on each load, but cityNames and areaNames are only appended to here
     * and never cleared.
     */
    public static List<JsonBean> provinces = new ArrayList<>();
    public static ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

   public void loadCityData(Context appContext){
       String cities = readAssetFile(appContext, "province.json");
       // Empty or malformed JSON yields an empty list, so nothing is appended below.
       provinces = parseProvinces(cities);
       for (int i=0; i<provinces.size(); i++)
       {
           ArrayList<String> c = new ArrayList<String>();
           ArrayList<ArrayList<String>> ca = new ArrayList<ArrayList<String>>();
           for (int j=0; j<provinces.get(i).getCityList().size(); j++){
               // For a province with city A (areas x and y) and city B (area z), this loop appends
               // [A, B] to cityNames and [[x, y], [z]] to areaNames.
               c.add(provinces.get(i).getCityList().get(j).getName());
               ArrayList<String> areas = new ArrayList<String>();
               // Copies the areas into a fresh list rather than keeping the bean's list.
               areas.addAll(provinces.get(i).getCityList().get(j).getArea());
               ca.add(areas);
           }
           cityNames.add(c);
           areaNames.add(ca);
       }
   }

   public void startLoad(Context appContext){
       new LoadCityDataTask(appContext).execute();
   }

    class LoadCityDataTask extends AsyncTask<Void , Void, Boolean> {

        private Context appContext;

        public LoadCityDataTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected Boolean doInBackground(Void ...params) {
            // A new instance is created, but it writes the same static lists.
            new CityDataLoader().loadCityData(appContext);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Only calls the superclass, so no completion signal reaches callers.
            super.onPostExecute(aBoolean);
        }
    }

    public String readAssetFile(Context context, String fileName){
        AssetManager am = null;
        String laststr = "";
        StringBuilder sb = new StringBuilder();
        try{
            am = context.getAssets();
            // Joins lines with no separator, so line breaks are dropped. On IOException the text
            // read so far is returned, which is an empty string if the open fails.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
                String str = null;
                while((str = bufferedReader.readLine()) != null){
                    sb.append(str);
                }
            }
        }
        catch (IOException e){
            e.printStackTrace();
        }
        laststr = sb.toString();
        return laststr;
    }

    public  ArrayList<JsonBean> parseProvinces (String result) {
        ArrayList<JsonBean> provinces = new  ArrayList<>();
        try {
            // Any exception, including malformed JSON or a null element from optJSONObject, is
            // caught. The method then returns the provinces parsed up to that point.
            JSONArray jsonArr = new JSONArray(result);

            Gson GsonUtil = new Gson();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.optJSONObject(i);
                JsonBean jsonBean = GsonUtil.fromJson(jsonObj.toString(), JsonBean.class);
                provinces.add(jsonBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }
}
