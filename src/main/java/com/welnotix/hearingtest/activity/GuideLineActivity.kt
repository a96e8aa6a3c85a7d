/*
 * Offers a choice between two connection guides: the layout's two option buttons route through
 * onClick to the in-ear guide or to the kite-mode guide.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/yinbei/GuideLineActivity")
class GuideLineActivity : BaseActivity() {
    /**
     * Any other view id does nothing, and this screen stays open beneath whichever guide is
     * launched, since it never calls finish.
     */
    fun onClick(view: View) {
        when(view.id){
            R.id.tv_button_style_1 -> {
                //入耳模式选项
                ARouter.getInstance().build("/yinbei/EarphoneModeConnectGuideActivity").navigation()
            }
            R.id.tv_button_style_2 -> {
                //风筝模式选项
                ARouter.getInstance().build("/yinbei/ConnectGuideActivity").navigation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_line)
    }
}
