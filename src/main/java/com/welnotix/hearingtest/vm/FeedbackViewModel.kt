/*
 * Declares a feedback view model that adds nothing to BaseViewModel.
 */
package com.welnotix.hearingtest.vm

import com.welnotix.hearingtest.base.BaseViewModel

class FeedbackViewModel : BaseViewModel()
