/*
 * Shows a connection-tips screen before device pairing. initViews sets up a contact-service
 * action, then either hides the title bar in neutral mode or starts a two-image banner and a
 * version check, and it lists numbered tips from a string array. The next button opens the
 * device-list route and closes this screen. Outside neutral mode it does so only when the network
 * is available, and otherwise a no-network dialog appears.
 */
package com.welnotix.hearingtest.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.custom.AdviceItemLayout
import com.welnotix.hearingtest.databinding.ActivityConnectWarmPromptBinding
import com.welnotix.hearingtest.jpush.JPushHelper
import com.welnotix.hearingtest.utils.BannerHelper
import com.welnotix.hearingtest.utils.ClickProxy
import com.welnotix.hearingtest.utils.LogUtils
import com.welnotix.hearingtest.utils.NetworkUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/yinbei/ConnectWarmPromptActivity")
class ConnectWarmPromptActivity : BaseVActivity<BaseViewModel, ActivityConnectWarmPromptBinding>() {
    /**
     * Assigned only in the non-neutral branch of initViews; reading it in neutral mode would
     * throw, since a lateinit property has no value until it is set.
     */
    private lateinit var bannerHelper: BannerHelper
    override fun initViews(savedInstanceState: Bundle?) {
        //日志输出JPush ID
        LogUtils.log("jpush id: ${JPushHelper.getRegistrationID(this)}")
       setRightClick(
           tvTextContent = getString(R.string.contact_us),
           tvIconRid = R.drawable.ic_contact_service,
           tvListener = {
               showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener{
                   override fun onPhoneNumClicked() {
                       // Reports a tracking event through the view model only when a phone number
                       // in the contact dialog is tapped, not when the dialog merely opens.
                       viewModel.uploadQMEvent("风筝连接温馨提示", "音呗APP-联系客服")
                   }
               })
           }
       )

        // Neutral mode shows no banner and performs no update check; the title bar is made
        // INVISIBLE rather than GONE, so it still takes its layout space.
        if (App.instance.isNeutral){
            binding.titleBar.root.visibility = View.INVISIBLE
        }else{
            bannerHelper = BannerHelper(lifecycleScope)
            //加载轮播页内容
            val imageList = mutableListOf<Drawable?>()
            imageList.add(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.banner1,
                    null
                )
            )
            imageList.add(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.banner2,
                    null
                )
            )

            bannerHelper.initView(
                binding.pager,
                binding.indicatorContainer,
                imageList,
                Glide.with(this)
            )
            bannerHelper.startScroll()
            //检查更新
            checkAppVersion()
        }

        //将连接提示加载到LinearLayout
        val messageArray = resources.getStringArray(R.array.connection_tips)
        for (index in messageArray.indices) {
            val adviceItem = AdviceItemLayout(this)
            // Tips are numbered from one: the first array entry, at index 0, gets the label "1",
            // and the third gets "3".
            adviceItem.setIndex((index + 1).toString())
            adviceItem.setContent(messageArray[index])
            adviceItem.setMarginTop(8)
            binding.bottomLayout.addView(adviceItem)
            // Only the first tip gets a click handler; every other tip stays plain.
            if (index == 0){
                //第一条提示的点击处理：清除保存的蓝牙地址
                adviceItem.setOnClickListener(
                    ClickProxy(5, 1200, View.OnClickListener {
                        SettingsDataStore.putDataSync("btaddress", "")
                    })
                )
            }

        }
    }

    override fun observeViewModel() {

    }

    fun onClick(view: View) {
        when(view.id){
            R.id.next_button -> {
                // 跳转到设备列表页
                if (App.instance.isNeutral || NetworkUtils.isNetworkAvailable()){
                    ARouter.getInstance().build("/yinbei/DeviceListActivity").navigation()
                    // Finishing removes this prompt from the back stack, so pressing back on the
                    // device list does not return here.
                    finish()
                } else {
                    // 无网络
                    showNoNetworkDialog()
                }
            }
            else -> return
        }
    }

    override fun onCreateViewModel(): BaseViewModel = ViewModelProvider(this)[BaseViewModel::class.java]


    override fun getViewBinding(): ActivityConnectWarmPromptBinding = ActivityConnectWarmPromptBinding.inflate(layoutInflater)
}
