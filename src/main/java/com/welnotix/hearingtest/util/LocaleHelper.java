/*
 * Maps the app's three language keys ("en", "simple" and "traditional") to Locales and applies
 * them to Resources or to wrapped Contexts. localeFor is the shared resolver used by setAppLocale,
 * updateResources and createLocaleContext. wrapContext uses createLocaleContext on API 24 and
 * above and returns the context unchanged below that. getSystemLanguage and getCurrentLanguage
 * read the device's primary locale, and getCurrentLanguage reduces it to one of the three keys.
 * getCountryCode picks a dialing prefix from the language MyApplication resolves.
 */
package com.welnotix.hearingtest.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.welnotix.hearingtest.MyApplication;

import java.util.HashMap;
import java.util.Locale;

public class LocaleHelper {

    public static String languageEnglish = "en";
    public static String languageSimplified = "simple";
    public static String languageTraditional = "traditional";
    public static String localeChinaCode = "zh-CN";

    /**
     * Double-brace initialization creates an anonymous HashMap subclass. The map is public and
     * mutable, so entries added elsewhere become supported languages.
     */
    public static HashMap<String, Locale> localeMap = new HashMap<String, Locale>(3) {{
        put(languageEnglish, Locale.ENGLISH);
        put(languageSimplified, Locale.SIMPLIFIED_CHINESE);
        put(languageTraditional, Locale.TRADITIONAL_CHINESE);
    }};

    /** Determines the supported Locale for a given language. */
    public static Locale localeFor(String language) {
        if (isSupported(language)) {
            return localeMap.get(language);
        } else {
            // Fall back to the system locale if its language is supported.
            Locale locale = Locale.getDefault();
            for (String supportedLanguage : localeMap.keySet()) {
                if (TextUtils.equals(localeMap.get(supportedLanguage).getLanguage(), locale.getLanguage())) {
                    return locale;
                }
            }

            // Otherwise default to English.
            return Locale.ENGLISH;
        }
    }

    private static boolean isSupported(String language) {
        return localeMap.containsKey(language);
    }

    public static void  setAppLocale(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = localeFor(language);
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // updateConfiguration changes this Resources object in place, so anything sharing it sees
        // the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Resources updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Sets the locale field directly without a version check, unlike setAppLocale.
        configuration.locale = localeFor(language);
        resources.updateConfiguration(configuration, displayMetrics);
        return resources;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, String language) {
        // Updates the original context's resources first, then builds a new context whose locale
        // list holds only the chosen locale.
        Resources res = updateResources(context, language);

        Locale locale = localeFor(language);
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        String s = "update resource, locale:" + locale.getDisplayName();
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Wraps the given context's resources with the given locale.
     */
    public static Context wrapContext(Context context, String language) {
        return Build.VERSION.SDK_INT >= 24 ? createLocaleContext(context, language) :  context;
    }

    public static String getSystemLanguage() {
        Locale loc;
        if (Build.VERSION.SDK_INT >= 24) {
            loc = LocaleList.getDefault().get(0);
        } else {
            loc  = Locale.getDefault();
        }
        // Produces values such as "zh-CN". An empty country gives a trailing hyphen, as in "en-".
        String curLoc = loc.getLanguage() + '-' + loc.getCountry();
        String s = "system locale language is:" + curLoc;
        return curLoc;
    }

    public static String getCurrentLanguage() {
        Locale loc;
        if (Build.VERSION.SDK_INT >= 24) {
            loc = LocaleList.getDefault().get(0);
        } else {
            loc  = Locale.getDefault();
        }
        String curLoc = loc.getLanguage() + '-' + loc.getCountry();
        String s = "language is:" + curLoc;
        String language = languageEnglish;
        // Any string containing "en" maps to English. Only exactly "zh-CN" maps to simplified, so
        // "zh-SG" and even "fr-FR" fall through to traditional.
        if (curLoc.contains(languageEnglish)) {
            language = languageEnglish;
        } else if (curLoc.equals(localeChinaCode)) {
            language = languageSimplified;
        } else {
            language = languageTraditional;
        }
        return language;
    }

    public static String getCountryCode (Context context){
        String countryCode;
        // Compares against the key MyApplication resolves for this context, not against
        // getCurrentLanguage.
        if (((MyApplication)MyApplication.getAppContext()).resolveLanguage(context).contains(LocaleHelper.languageSimplified)) {
            // "+86 " carries a trailing space, while "+852" has none.
            countryCode = "+86 ";
        } else {
            countryCode = "+852";
        }
        return countryCode;
    }
}
