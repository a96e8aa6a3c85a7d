/*
 * Holds the process-wide list of HeadphoneData parsed from a JSON stream and answers lookups by
 * name. loadHeadphones must run before the other methods have anything to return. It replaces the
 * list, turns each entry's name and frequency-to-gain object into a HeadphoneData, and appends it
 * in stream order. getHeadphoneNames, hasHeadphones and findHeadphone only read that shared list,
 * which has no locking of its own.
 */
package com.welnotix.params_compute.headphone;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.TestItem;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadphoneManager {
    private static final String TAG = "b";
    private static HeadphoneManager instance = null;
    private TestItem logger = new TestItem(TAG, true);

    /**
     * 一个耳机一个HeadphoneData
     */
    private ArrayList<HeadphoneData> headphones = new ArrayList<>(5);

    private HeadphoneManager() {
    }

    /**
     * The method is synchronized, so two threads calling it first at the same time still share one
     * instance, created lazily on the first call.
     */
    public static synchronized HeadphoneManager getInstance() {
        if (instance == null)
            instance = new HeadphoneManager();

        return instance;
    }

    /**
     * 获取当前所有耳机名称
     *
     * @return 所有耳机名称
     */
    public String[] getHeadphoneNames() {
        // Names come back in load order, one slot per loaded headphone; with nothing loaded the
        // array is empty.
        String[] result = new String[headphones.size()];
        for (int i = 0; i < headphones.size(); i++) {
            HeadphoneData hp = headphones.get(i);
            result[i] = hp.name;
        }
        return result;
    }

    /**
     * 是否已经load了一个耳机
     *
     * @return true 耳机已经load过
     */
    public boolean hasHeadphones() {
        return headphones.size() != 0;
    }

    /**
     * 通过耳机名称获取耳机数据对象
     *
     * @param name 耳机名
     * @return 耳机数据对象，如果不存在返回null
     */
    public HeadphoneData findHeadphone(@NonNull String name) {
        for (int i = 0; i < headphones.size(); i++) {
            HeadphoneData hp = headphones.get(i);
            // The first headphone with an equal name wins, so with duplicate names in the JSON the
            // later entries are never returned.
            if (hp.name.equals(name)) return hp;
        }
        return null;
    }

    /**
     * 从InputStream中加载耳机数据
     * 注意：加载前会清除之前的数据
     *
     * @param stream JSON的流
     */
    public boolean loadHeadphones(@NonNull InputStream stream) {
        InputStreamReader reader = null;

        // The list is cleared before parsing starts, so a failed load does not keep the previous
        // data; headphones parsed before the failing entry stay in the list.
        try {
            // 旧的数据“置空”
            headphones.clear();

            // 把内容读进来，暂时假设就是一个text file
            reader = new InputStreamReader(stream);
            StringBuilder sb = new StringBuilder();

            char[] buff = new char[128];
            int sz = -1;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 128 chars
            // is appended, so the whole stream is buffered before parsing.
            while ((sz = reader.read(buff)) > 0) {
                sb.append(buff, 0, sz);
            }

            // 获取第一层的headphones数组
            JSONObject headphoneJso = new JSONObject(sb.toString());
            JSONArray headphoneAll = headphoneJso.getJSONArray("headphones");

            for (int i = 0; i < headphoneAll.length(); i++) {
                HeadphoneData hp = new HeadphoneData();
                JSONObject hpRaw = headphoneAll.getJSONObject(i);

                // 获取耳机名字
                hp.name = hpRaw.getString("name");
                JSONObject dataRaw = hpRaw.getJSONObject("data");
                logger.logStart("headphone name: " + hp.name);

                // 开始获取各频点的Gain值
                for (Iterator<String> iterator = dataRaw.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    double gainValue = dataRaw.getDouble(key);
                    // Each key must be an integer string such as "1000"; otherwise parseInt
                    // throws, which the catch turns into a false return. The double gain is
                    // narrowed to float.
                    hp.gains.put(Integer.parseInt(key), (float) gainValue);

                    // The message shows the gain truncated toward zero, so 2.7 appears as 2.
                    logger.logStart(key + "Hz: " + (int) gainValue);
                }

                // 完成了一个耳机的数据
                headphones.add(hp);
            }
        } catch (Exception e) {
            // Any parse, JSON or IO failure ends the load with false instead of propagating.
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The reader wraps the caller's stream, so closing it here also closes that stream
                // on both success and failure.
                if (reader != null) reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
