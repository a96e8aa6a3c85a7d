/*
 * Loads the bundled area-code data set from the app's assets into one shared list and answers
 * lookups against it. The list is filled lazily: each getter parses the asset when the list is
 * empty, so a failed read leaves it empty and a later call tries again. The device's country is
 * taken from the SIM, then from the network, and is used to pick the default dial code. Lookups
 * with no match fall back to fixed defaults. After parsing, entries past the first four are sorted
 * by collated display name using the comparator.
 */
package com.welnotix.hearingtest.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.bean.AreaCodeBean
import java.io.IOException
import java.nio.charset.Charset
import java.text.Collator
import java.util.Collections

/**
 * 手机号码工具类
 */
object PhoneNumUtils {

    private const val DATA_SET_FILE_NAME = "phone_area_code.json"
    /**
     * Shared by every lookup, and an empty list means it has not been loaded yet; getAreaCodeList
     * hands out a copy of it.
     */
    private var list: ArrayList<AreaCodeBean> = arrayListOf()


    /**
     * 调用系统Api获取当前国家和地区的编码，例如 CN, US, HK
     */
    private fun getDeviceCountryCode(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        telephonyManager?.let {
            it.simCountryIso?.let {
                // Only a two-letter ISO code is accepted; otherwise the network's country is
                // tried, then CN.
                if (it.length == 2) return it
            }
            it.networkCountryIso?.let {
                if (it.length == 2) return it
            }
        }

        return "CN"
    }

    /**
     * 获取默认的区号
     */
    fun getDefaultAreaCode(context: Context): String {
        if (list.isEmpty()) {
            readPhoneNumAreaCode()
        }
        val countryCode = getDeviceCountryCode(context)
        val bean = list.firstOrNull { countryCode.equals(it.countryID, ignoreCase = true) }
        // Matches countryID ignoring case, so a lowercase code such as "cn" still finds the entry.
        return bean?.code ?: "+86"
    }

    /**
     * 获取指定区号下的手机号码长度
     */
    fun getPhoneNumLength(areaCode: String): Int {
        if (list.isEmpty()) {
            readPhoneNumAreaCode()
        }
        val bean = list.firstOrNull { areaCode == it.code }
        return bean?.phoneNumLength ?: 11
    }

    /**
     * 解析assets下面的数据集
     */
    fun readPhoneNumAreaCode() {
        // 读取电话号码区号
        val builder = StringBuilder()
        try {
            App.instance.assets.open(DATA_SET_FILE_NAME).use {
                val byteArray = ByteArray(it.available())
                it.read(byteArray)
                builder.append(String(byteArray, Charset.forName("UTF-8")))
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Returning here leaves the list as it was, so if it is empty the next lookup reads
            // the asset again.
            return
        }

        val gson = Gson()
        val array = gson.fromJson<Array<AreaCodeBean>>(builder.toString(), Array<AreaCodeBean>::class.java)
        list = array.toList() as ArrayList<AreaCodeBean>
        // 前4项保持原有顺序，其余区号进行排序
        Collections.sort(list.subList(4, list.size), AreaCodeComparator())
    }

    fun getAreaCodeList(): List<AreaCodeBean> {
        return list.toList()
    }
}

/**
 * Orders area codes by their name in the app's language, as that language's collation sorts it.
 */
class AreaCodeComparator : Comparator<AreaCodeBean> {
    private val collator = Collator.getInstance()

    override fun compare(o1: AreaCodeBean, o2: AreaCodeBean): Int =
        collator.compare(o1.getDisplayName(), o2.getDisplayName())
}
