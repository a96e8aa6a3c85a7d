/*
 * Subclasses JCommonService unchanged, so the app has its own concrete JPush service type.
 */
package com.welnotix.hearingtest.jpush

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
