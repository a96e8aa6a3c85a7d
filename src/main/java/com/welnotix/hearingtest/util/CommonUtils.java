/*
 * Static helpers used across the app: byte and int conversion, size and date formatting, age
 * calculation, activity launching, version lookup, phone validation with a toast, and country-code
 * prefix handling. The preference helpers all read and write one private SharedPreferences file,
 * through either MyApplication's context or a supplied one. They store every value as a string and
 * use an empty string as the default for a missing key. clearLoginData blanks a fixed set of keys
 * in that file and also clears the access token in SettingsDataStore.
 */
package com.welnotix.hearingtest.util;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {
    public static String formatSize(int size) {
        // For example, 1572864 bytes gives 1.5 and returns "1.5M". String.format uses the default
        // locale, so the decimal separator can be a comma.
        float sizeInMb = (float)size / (float)(1024 * 1024);
        return String.format("%.1f", sizeInMb) + "M";
    }

    /**
     * Reads the first four bytes as a big-endian int, and the array must hold at least four bytes.
     * For example, {0, 0, 1, 2} gives 258; this is the inverse of intToBytes.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = 0;
        for (int i = 0; i < 4; i++) {
            int b = bytes[i] & 0xFF;
            addr += (b << (3 - i) * 8);
        }
        return addr;
    }

    public static byte[] intToBytes(int value)
    {
        // Big-endian, so 258 becomes {0, 0, 1, 2}. A negative value keeps its sign bits, so it
        // round-trips through bytesToInt.
        byte[] buffer = new byte[4];
        buffer[0] = (byte)((value >> 24) & 0xFF);
        buffer[1] = (byte)((value >> 16) & 0xFF);
        buffer[2] = (byte)((value >> 8) & 0xFF);
        buffer[3] = (byte)(value & 0xFF);
        return buffer;
    }

    public static void startActivity(Context context, Class targetClass) {
        Intent intent = new Intent(context, targetClass);
        context.startActivity(intent);
    }

    public static void startActivityNewTask(Context context, Class targetClass) {
        Intent intent = new Intent(context, targetClass);
        // Clearing the task makes the target the only activity in it, so pressing back leaves the
        // app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, Class targetClass, int requestCode) {
        Intent intent = new Intent(context, targetClass);
        context.startActivityForResult(intent, requestCode);
    }

    public static boolean validateInput(Context context, String countryCode, String mobileNumber){
        // Shows a toast as a side effect when the number is rejected.
        if (PhoneValidator.isValidNumber(countryCode, mobileNumber)) {
            return true;
        } else {
            String message = context.getString(R.string.invalid_mobile_phone_message);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static String getVersionName(Context context) {
        // Stays null if the package lookup fails.
        String version = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String s = "VersionCode = " + version;
        return version;
    }

    public static int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
            versionCode = packageInfo.versionCode ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String s = "VersionCode = " + versionCode;
        return versionCode;
    }

    public static void savePref(final String key, final String value) {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("flykit", Context.MODE_PRIVATE);
        // commit writes synchronously, so this call blocks until the value is on disk.
        sharedPreferences.edit().putString(key, value)
                .commit();
    }

    public static String getPref(final String key) {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("flykit", Context.MODE_PRIVATE);
        // A missing key and a cleared key both read back as an empty string.
        String value = sharedPreferences.getString(key, "");
        return value;
    }

    public static void clearLoginData() {
        String[] loginData = new String[] {
                "accessToken",
                "useraccount",
                "btaddress",
                "language",
                "emergency",
                "device",
                "bindmobile"
        };

        // Keys are set to empty strings rather than removed, which matches how getPref reports
        // missing keys.
        for (String key: loginData) {
            savePref(key, "");
        }
        // The access token is kept where the main version keeps it.
        SettingsDataStore.INSTANCE.putDataSync("accessToken", "");
    }

    public static void writePrefWithContext(Context context, final String key, final String value){
        SharedPreferences contextSharedPreferences = context.getSharedPreferences("flykit", Context.MODE_PRIVATE);
        contextSharedPreferences.edit().putString(key, value)
                .commit();
    }

    public static String readPref(Context context, final String key){
        SharedPreferences contextSharedPreferences = context.getSharedPreferences("flykit", Context.MODE_PRIVATE);
        String value = contextSharedPreferences.getString(key, "");
        return value;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTimestamp(String format, long timestamp) {
        // Formats in the default time zone, using a SimpleDateFormat pattern such as "yyyy-MM-dd".
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String date = dateFormat.format(new Date(timestamp));
        String s = "timestamp:" + timestamp + ",date:" + date;
        return date;
    }

    public static Date parseDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // SimpleDateFormat is lenient by default, so "2020-13-01" rolls over into the next
            // year instead of failing. A failed parse returns null.
            Date date = dateFormat.parse(dateString);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computes whole years since dateOfBirth and returns 0 for null. For example, someone born on
     * the 11th of the current month 24 years ago is 23 when checked on the 10th.
     */
    public static int getAge(Date dateOfBirth) throws Exception {

        Calendar cal = Calendar.getInstance();
        // A birth date later than now throws IllegalArgumentException.
        if (dateOfBirth != null && cal.getTime().before(dateOfBirth)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DATE);

        if (dateOfBirth != null) {
            cal.setTime(dateOfBirth);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            int age = yearNow - yearBirth;

            // If the birth month is still ahead, or it is this month but the day has not come, the
            // birthday has not happened yet this year. In that case one year is subtracted.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            return age;
        }
        return 0;
    }

    /**
     * The view must contain a fadingTextView. new Handler() binds to the calling thread's Looper,
     * so this must run on a thread that has one, such as the main thread.
     */
    public static void showFadingTip(final View view, String message) {
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        TextView textView = (TextView)view.findViewById(R.id.fadingTextView);
        textView.setText(message);
        // Hides the view 1500 ms after each call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }, 1500L);
    }

    public static String getTimestampString() {
        Date date = new Date();
        // Produces 12 digits (year, month, day, hour, minute) in the default time zone, with
        // minute precision.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm");
        String timestamp = sf.format(date);
        return timestamp;
    }

    public static String getBrandName(Context context){
        // Ignores context and returns a constant.
        return "FLYKITE";
    }

    public static String[] splitByPrefix(String input){
        Context context = MyApplication.getAppContext();
        String[] prefixes = context.getResources().getStringArray(R.array.country_codes);

        String[] result = new String[2];
        // The first prefix in R.array.country_codes order that matches wins, so a shorter code
        // listed earlier shadows a longer one. With no match, both result elements stay null.
        for (String prefix: prefixes) {
            if (input.startsWith(prefix)) {
                result[0] = prefix;
                result[1] = input.substring(prefix.length());
                break;
            }
        }
        return result;
    }

    public static String removeLeadingTag(String tagged){
        Context context = MyApplication.getAppContext();
        String[] prefixes = context.getResources().getStringArray(R.array.country_codes);

        String result = tagged;
        for (String prefix: prefixes) {
            // A prefix counts only when followed by a space. If the array holds P, then "P 123"
            // becomes "123". Input with no match is returned unchanged.
            if (tagged.startsWith(prefix + " ")) {
                result = tagged.substring((prefix.length()+1));
                break;
            }
        }
        return result;
    }

    public static String getExternalStoragePath(){
        // Root of shared external storage, not an app-specific directory.
        File externalStorage = Environment.getExternalStorageDirectory();
        String absolutePath = externalStorage.getAbsolutePath();
        return absolutePath;
    }
}
