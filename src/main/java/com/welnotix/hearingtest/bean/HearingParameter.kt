package com.welnotix.hearingtest.bean

import android.util.Pair
import com.bumptech.glide.e_2
import com.bumptech.glide.f_2
import com.bumptech.glide.load.data.l_2
import com.welnotix.hearingtest.utils.HeadPhoneService
import com.welnotix.params_compute.NewWelnotixParamComputer1
import config.ConfigYaml
import profile.HearingProfile

/**
 * 耳机的听力参数对象。
 * 就是指 DSP 用到的改善听力的参数。
 * @param left 左耳数据，DBHL 格式、长度6。
 * @param right 右耳数据，DBHL 格式、长度6。
 */
data class HearingParameter(
	// 拟合算法的版本号
	private val fittingVersion: Int = 0,
	private val left: FloatArray,
	private val right: FloatArray,
	val caseId: Int = 0,
) {
	/*
	将 DBHL 格式的数据生成为 Profile 对象
	 */
	private val profileHL: HearingProfile
		get() {
			val converter = l_2(1)
			val profile = HearingProfile()
			val audioValue = HashMap<Frequency, Float>()
			// Indices 0 to 5 are read with no length check. A shorter array throws
			// ArrayIndexOutOfBoundsException, and extra entries are ignored.
			for (i in 0 until 6) {
				audioValue[e_2.c[i]] = left[i]
				audioValue[e_2.d[i]] = right[i]
			}
			converter.l(profile, audioValue, null)

			return profile
		}

	/*
	将传进来的数据作为 DBHL 格式的数据，转为 Profile 对象，
	再根据设备名称进行运算。
	 */
	private val generatedProfile: HearingProfile?
		get() {
			return HeadPhoneService.headphoneName.let { deviceName ->
				val audioValue = HashMap<Frequency, Float>()
				left?.let {
					// Unlike profileHL, any length other than 6 is rejected here with
					// IllegalArgumentException.
					if (it.size != 6) {
						throw IllegalArgumentException("If you pass leftData, its length should be 6")
					}

					for (i in 0 until 6) {
						audioValue[e_2.c[i]] = it[i]
					}
				}

				right?.let {
					if (it.size != 6) {
						throw IllegalArgumentException("If you pass rightData, its length should be 6")
					}

					for (i in 0 until 6) {
						audioValue[e_2.d[i]] = it[i]
					}
				}

				if (audioValue.size == 0) {
					// This returns from the getter itself, not just from the let block.
					return null
				}

				val profile = HearingProfile()

				l_2(0).l(profile, audioValue, deviceName)

				profile
			}
		}

	/*
	获取左右耳的数据，DBSPL 格式。
	 */
	private val pair: Pair<FloatArray, FloatArray>
		get() {
			// Each access rebuilds generatedProfile, so reading leftDBSPL and then rightDBSPL runs
			// the whole conversion twice.
			return com.bumptech.glide.manager.e_2().m(generatedProfile)
		}

	/*
	获取左耳的数据 DBSPL
	 */
	val leftDBSPL: FloatArray
		get() {
			return pair.first
		}

	/*
	将 DBSPL 格式的数据转为 DBHL 格式的数据。
	 */
	val leftDBHL: FloatArray
		get() {
			// The result goes through the device-specific profile and DBSPL, so it need not equal
			// the raw left input.
			return f_2.b(leftDBSPL)
		}

	/*
	获取右耳的数据 DBSPL
	 */
	val rightDBSPL: FloatArray
		get() {
			return pair.second
		}

	/*
	将 DBSPL 格式的数据转为 DBHL 格式的数据。
	 */
	val rightDBHL: FloatArray
		get() {
			return f_2.b(rightDBSPL)
		}

	/*
	组装成设备需要的听损参数，公式计算。
	 */
	fun generateHearingParameterToDevice(): ByteArray {
		/*
		配置尚未加载时，先读取耳机配置。
		 */
		if (ConfigYaml.getInstance().headphoneConfigs.size == 0) HeadPhoneService.readHeadPhoneConfig()

		// The device parameters use profileHL, built without a device name, not generatedProfile.
		return NewWelnotixParamComputer1.calculateParamForHearingAid(
			fittingVersion,
			profileHL
		)
	}

	override fun toString(): String {
		// Overridden so the arrays print their contents instead of an identity hash.
		return "HearingParameter(fittingVersion=$fittingVersion, left=${left.contentToString()}, right=${right.contentToString()}, caseId=$caseId)"
	}
}
