/*
 * Wraps a left-ear and right-ear six-point DBHL hearing curve and turns it into data for a
 * headphone DSP. profileHL passes the raw values through the manual-input profile setter.
 * generateHearingParameterToDevice hands that profile, together with fittingVersion, to the
 * parameter computer. generatedProfile instead runs the values through the hearing-aid test setter
 * for the current headphone name. pair reads per-ear DBSPL arrays from that profile, and the DBHL
 * getters subtract reference levels from them. Each getter rebuilds its profile on every access.
 */
package com.welnotix.hearingtest.bean

import android.util.Pair
import com.welnotix.hearingtest.utils.HeadPhoneService
import com.welnotix.params_compute.NewWelnotixParamComputer1
import com.welnotix.params_compute.ScoreCalculator
import com.welnotix.params_compute.TestConstants
import com.welnotix.params_compute.ThresholdMap
import com.welnotix.params_compute.headphone.HeadphoneManager
import com.welnotix.params_compute.profile.DirectProfileFreqDataGetter
import com.welnotix.params_compute.profile.ProfileFactory
import com.welnotix.params_compute.profile.ProfileInputMode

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
	private val profileHL: ThresholdMap
		get() {
			val converter = ProfileFactory.createProfileSetter(ProfileInputMode.INPUT_MANUALLY)
			val profile = ThresholdMap()
			val audioValue = HashMap<String, Float>()
			// Reads indexes 0 to 5 of both arrays, so a shorter array throws
			// ArrayIndexOutOfBoundsException here.
			for (i in 0 until 6) {
				audioValue[TestConstants.LEFT_KEYS[i]] = left[i]
				audioValue[TestConstants.RIGHT_KEYS[i]] = right[i]
			}
			converter.apply(profile, audioValue, null)

			return profile
		}

	/*
	将传进来的数据作为 DBHL 格式的数据，转为 Profile 对象，
	再根据设备名称进行运算。
	 */
	private val generatedProfile: ThresholdMap?
		get() {
			return HeadPhoneService.headphoneName.let { deviceName ->
				val audioValue = HashMap<String, Float>()
				left?.let {
					// Any length other than six ends the getter with IllegalArgumentException.
					if (it.size != 6) {
						throw IllegalArgumentException("If you pass leftData, its length should be 6")
					}

					for (i in 0 until 6) {
						audioValue[TestConstants.LEFT_KEYS[i]] = it[i]
					}
				}

				right?.let {
					if (it.size != 6) {
						throw IllegalArgumentException("If you pass rightData, its length should be 6")
					}

					for (i in 0 until 6) {
						audioValue[TestConstants.RIGHT_KEYS[i]] = it[i]
					}
				}

				if (audioValue.size == 0) {
					return null
				}

				val profile = ThresholdMap()

				ProfileFactory.createProfileSetter(ProfileInputMode.HEARING_TEST_FROM_HEARING_AID)
					.apply(profile, audioValue, deviceName)

				profile
			}
		}

	/*
	获取左右耳的数据，DBSPL 格式。
	 */
	private val pair: Pair<FloatArray, FloatArray>
		get() {
			// A null profile makes the !! throw NullPointerException. leftDBSPL and rightDBSPL
			// each call this separately, so reading both builds the profile twice.
			return DirectProfileFreqDataGetter().getFreqData(generatedProfile!!, HeadPhoneService.headphoneName)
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
			// Each read goes through pair again, building a fresh profile and both ears' arrays
			// before taking the left one.
			return ScoreCalculator.subtractReferenceLevels(leftDBSPL)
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
			return ScoreCalculator.subtractReferenceLevels(rightDBSPL)
		}

	/*
	组装成设备需要的听损参数，公式计算。
	 */
	fun generateHearingParameterToDevice(): ByteArray {
		/*
		配置尚未加载时，先读取耳机配置。
		 */
		if (!HeadphoneManager.getInstance().hasHeadphones()) HeadPhoneService.readHeadPhoneConfig()

		// The device bytes come from profileHL, not generatedProfile, so the headphone-specific
		// conversion does not enter them.
		return NewWelnotixParamComputer1.calculateParamForHearingAid(
			fittingVersion,
			profileHL
		)
	}

	override fun toString(): String {
		// Prints the array contents, since the data class default would show only array
		// references.
		return "HearingParameter(fittingVersion=$fittingVersion, left=${left.contentToString()}, right=${right.contentToString()}, caseId=$caseId)"
	}
}
