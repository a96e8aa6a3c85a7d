/*
 * Drives the screen where the user picks a hearing device over Bluetooth: it scans, shows scanned
 * devices and stored history records in one list, connects to the chosen entry and then reads the
 * device's information. Scan and connection progress arrives as DeviceListUiState values collected
 * in observeViewModel, which switches between the list and a placeholder panel while initTitle and
 * onNoFound set the headline texts. After onConnected queues two commands, onReceiveData sends the
 * replies to parseSoftDisplayVersion and parseDeviceInfo. parseDeviceInfo fills the shared
 * App.instance.kiteInfo, stores the device through DeviceDaoManager and sets hasInit, and
 * goToNextPage then leaves the screen. App.instance.scanDeviceItem holds the current selection,
 * and the titles, scans, item clicks and saved state all read it.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.VoiceType
import com.welnotix.hearingtest.adapter.ProductListAdapter
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.HearingTestParams
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.custom.CustomLinearLayoutManager
import com.welnotix.hearingtest.databinding.ActivityDeviceListBinding
import com.welnotix.hearingtest.receiver.BluetoothStateChangeReceiver
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.ClickProxy
import com.welnotix.hearingtest.utils.ClickableSpanClickListener
import com.welnotix.hearingtest.utils.backToActivity
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.toInt
import com.welnotix.hearingtest.vm.DeviceListViewModel
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single screen that owns the scan/connect cycle; its view model does the scanning and connecting,
 * and this class reacts to the results and to raw device replies.
 */
class DeviceListActivity: BaseVActivity<DeviceListViewModel, ActivityDeviceListBinding>() {

    lateinit var mAdapter: ProductListAdapter
    /**
     * Stored device records, reloaded in onStart and passed to every scan; until the first load
     * finishes this is the initial empty list.
     */
    private var localRecords: List<DeviceItem> = mutableListOf()
    /**
     * Time of the last back press that onBack accepted; presses within 800 ms of it are ignored.
     */
    private var lastTime = 0L
    /**
     * Set by the rescan button while the search placeholder is showing; the next DeviceNotFound or
     * ScanFinish clears it and returns without changing the UI.
     */
    var refresh = false
    /**
     * Lets onResume call checkBeforeScan on the first resume only; later resumes only react to
     * Bluetooth being off.
     */
    private var isFirstCheck = true
    /**
     * True once parseDeviceInfo has finished for the connected device and false again after a
     * disconnect; onResume skips straight to the next page only when it is set and a device is
     * still connected.
     */
    private var hasInit = false

    override fun getViewBinding(): ActivityDeviceListBinding {
        return ActivityDeviceListBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // BLE has to be initialised before the state listener below can stop scans or reconnect.
        BleOperation.instance.initBle(application)
        setBleStateChangeListener(object : BluetoothStateChangeReceiver.BleStateChangeListener {
            override fun onBleClosed() {
                // Bluetooth turned off: the scan is stopped, the BleManager singleton is destroyed
                // and the list is swapped for the Bluetooth-off placeholder plus a dialog.
                viewModel.stopScan()
                com.clj.fastble.BleManager.getInstance().destroy()
                showEmptyPlaceholder()
                showBluetoothDisabledDlg()
            }

            override fun onBleOpened() {
                // Bluetooth turned back on: the dialog and bubble are cleared and the pre-scan
                // checks run again, so scanning resumes without user action.
                dismissDialog()
                dismissBubble()
                checkBeforeScan()
            }
        })

        //连续点击标题显示MAC地址
        binding.titleBar.titleText.setOnClickListener(ClickProxy(6, 1000) {
            // The adapter is created in initViews, so the lateinit check keeps an early title tap
            // from throwing.
            if (this::mAdapter.isInitialized)
                mAdapter.setMacAddressVisible()
        })
    }

    override fun onStart() {
        super.onStart()
        viewModel.viewModelScope.launch {
            // Reloaded on every start, so a record written by parseDeviceInfo on an earlier visit
            // is passed to the next scan.
            localRecords = DeviceDaoManager.getAllDevice()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setLeftClick(getString(R.string.string_back), listener = { onBack() })
        // The contact-service button and its dialog are only added when the app is not in neutral
        // mode.
        if (!App.instance.isNeutral()){
            setRightClick(tvTextContent = getString(R.string.string_contact_service), tvIconRid = R.mipmap.icon_kefu, tvListener = {
                showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener {
                    override fun onPhoneNumClicked() {
                        viewModel.uploadQMEvent("设备连接页", "音呗APP-联系客服")
                    }
                })
            })
        }

        mAdapter = ProductListAdapter()
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter
        mAdapter.addItemClickCallback(object : ProductListAdapter.ItemClickCallback {
            override fun onItemClick(deviceItem: DeviceItem) {
                // An entry with no MAC address is a placeholder for a product type and opens the
                // connection guide; the other entries are either history records or freshly
                // scanned devices.
                if(TextUtils.isEmpty(deviceItem.macAddress)){
                    App.instance.scanDeviceItem = deviceItem

                    openActivity(ConnectGuideFragmentActivity::class.java)
                    finish()
                }else {
                    //历史记录
                    if(deviceItem.createdTime>0){
                        App.instance.scanDeviceItem = deviceItem
                        startScan()
                    }else {//扫描到的设备
                        // A scanned device keeps the product type of the current selection but
                        // gets a blank name; parseDeviceInfo replaces the selection with the
                        // stored record once the device answers.
                        App.instance.scanDeviceItem = deviceItem.copy(deviceName = "", productType = App.instance.scanDeviceItem.productType)
                        viewModel.connect(deviceItem.macAddress)
                    }
                }
            }
        })
    }

    override fun onCreateViewModel(): DeviceListViewModel {
        return ViewModelProvider(this).get(DeviceListViewModel::class.java)
    }

    override fun observeViewModel() {
        lifecycleScope.launch {
            viewModel.actionState.collect {
                when (it) {
                    is DeviceListUiState.StartScan -> {
                        initTitle()
                        dismissBubble(getString(R.string.string_connecting))
                        binding.deviceNotFound.rootLayout.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.INVISIBLE
                        binding.deviceNotFound.imageView.setImageResource(R.mipmap.icon_seach)
                        binding.deviceNotFound.textView.text = getString(R.string.string_seach)
                        mAdapter.submitList(null)
                        dismissDialog()
                    }

                    is DeviceListUiState.DeviceNotFound -> {
                        // Results that arrive while the activity is finishing are dropped.
                        if(isFinishing)return@collect
                        if (refresh) {//刷新
                            refresh = false
                            return@collect
                        }
                        // A non-empty list is still shown, but the headline switches to the
                        // not-found wording through onNoFound; an empty list falls back to the
                        // Bluetooth-off placeholder.
                        if (it.list != null && it.list.isNotEmpty()){
                            mAdapter.submitList(it.list)
                            binding.deviceNotFound.rootLayout.visibility = View.INVISIBLE
                            binding.recyclerView.visibility = View.VISIBLE
                        } else {//取到空的列表重新显示空布局提示
                            dismissBubble(getString(R.string.string_connecting))
                            showEmptyPlaceholder()
                        }
                        onNoFound()
                    }
                    is DeviceListUiState.ScanFinish -> {
                        if (refresh) {//刷新
                            refresh = false
                            return@collect
                        }
                    }

                    is DeviceListUiState.UpdateProductList -> {
                        // Each list update replaces the adapter contents and hides the
                        // placeholder.
                        mAdapter.submitList(it.list)
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.deviceNotFound.rootLayout.visibility = View.GONE
                        dismissDialog()
                    }

                    is DeviceListUiState.Connecting -> {
                        // The adapter marks the entry being connected, and the bubble stays up
                        // until a connect failure, a disconnect or a new scan dismisses it.
                        mAdapter.setConnectingMac(it.macAddress)
                        showBubbleWindows(getString(R.string.string_connecting))
                    }

                    is DeviceListUiState.ConnectFailed -> {
                        dismissBubble(getString(R.string.string_connecting))
                        showTwoButtonDialog(getString(R.string.string_connect_failed), getString(R.string.string_please_check), getString(R.string.string_select_again), getString(R.string.string_connect_guide), object : BaseDialogActivity.DialogBtnClickListener {
                            override fun onPositiveClick() {
                                //重新选择
                                binding.deviceNotFound.rootLayout.visibility = View.VISIBLE
                                binding.recyclerView.visibility = View.INVISIBLE
                                binding.deviceNotFound.imageView.setImageResource(R.mipmap.icon_seach)
                                binding.deviceNotFound.textView.text = getString(R.string.string_seach)
                                mAdapter.submitList(null)
                            }

                            override fun onNegativeClick() {
                                openActivity(ConnectGuideActivity::class.java)
                            }
                        },R.mipmap.icon_line,spanClickListener = object : ClickableSpanClickListener{
                            override fun onSpanClick(spanText: String) {
                                // The span text is the phone number shown in the dialog;
                                // parentheses are removed before it goes into a tel: URI for the
                                // dialer.
                                val phoneNum = spanText.replace("(","").replace(")","")
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                                startActivity(intent)
                                viewModel.uploadQMEvent("设备连接页", "音呗APP-联系客服")
                            }
                        })
                    }

                    is DeviceListUiState.Rescan -> {
                        // Rescan requests only act when this screen is on top and Bluetooth is on;
                        // otherwise they are ignored.
                        if(isTopActivity()) {
                            if(!isBluetoothOpened())return@collect
                            checkBeforeScan()
                        }
                    }
                    DeviceListUiState.Unknow -> {}
                }
            }
        }
    }

    override fun startScan(){
        // Stops any running scan, destroys the BLE layer, waits one second and then scans again
        // for the current selection using the stored records.
        viewModel.viewModelScope.launch {
            viewModel.stopScan()
            BleOperation.instance.destroy()
            delay(1000)
            viewModel.startScan(App.instance.scanDeviceItem, localRecords)
        }
    }

    internal fun initTitle(){
        val scanDeviceItem = App.instance.scanDeviceItem
        // A selection with a MAC address comes from history and gets the reconnect headline; the
        // KITE1, KITE1Plus and KITE2 types get one subtitle and every other type gets the other.
        // For a new device, each listed type gets its own hint and any other type keeps the
        // previous subtitle.
        if (scanDeviceItem.macAddress != "") { //连接历史
            binding.headlineText.text = getString(R.string.string_please_kite)
            binding.subtitleText.text = when(scanDeviceItem.productType){
                "KITE1","KITE1Plus","KITE2"-> getString(R.string.string_add_latest_device)
                else -> getString(R.string.string_add_latest_device_01)
            }

        } else {
            binding.headlineText.text = getString(R.string.SettingDevice)
            when(scanDeviceItem.productType){
                "KITE1"-> binding.subtitleText.text = getString(R.string.string_please_choose1)
                "KITE2"-> binding.subtitleText.text = getString(R.string.string_please_choose2)
                "ZBC10_L"-> binding.subtitleText.text = getString(R.string.string_please_choose3)
                "ZBC10_R"-> binding.subtitleText.text = getString(R.string.string_please_choose4)
                "INCUSMF1"-> binding.subtitleText.text = getString(R.string.string_please_choose5)
                "INCUSMF2"-> binding.subtitleText.text = getString(R.string.string_please_choose6)
            }
        }

        // In English the link always says "Device"; in other languages the four listed types use
        // their enum bleName and every other type uses a fixed name.
        if(AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
            binding.linkText.text =  getString(R.string.string_can_not_find_add_device,"Device")
        }else {
            binding.linkText.text = when (scanDeviceItem.productType) {
                "ZBC10_L", "ZBC10_R", "INCUSMF1","INCUSMF2" -> getString(R.string.string_can_not_find_add_device, ProductType.valueOf(scanDeviceItem.productType).bleName)
                else -> getString(R.string.string_can_not_find_add_device,"音呗")
            }
        }

        val paint = binding.linkText.paint
        // Assigning the flags replaces every other paint flag with the underline flag;
        // anti-aliasing is then switched back on.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        paint.isAntiAlias = true
    }

    internal fun onNoFound(){
        val scanDeviceItem = App.instance.scanDeviceItem
        // For a history device the subtitle depends on whether any device was listed: an empty
        // adapter asks the user to search again.
        if (scanDeviceItem.macAddress != "") { //连接历史
                binding.headlineText.text = getString(R.string.string_device_not_found)
                if (mAdapter.itemCount == 0)
                    binding.subtitleText.text = getString(R.string.string_reseach)
                else
                    binding.subtitleText.text = getString(R.string.string_advertise_failed)
        } else {
            binding.headlineText.text = when(scanDeviceItem.productType){
                "KITE2"-> getString(R.string.string_check_your_devices1)
                "ZBC10_L"-> getString(R.string.string_check_your_devices2)
                "ZBC10_R"-> getString(R.string.string_check_your_devices3)
                "INCUSMF1"-> getString(R.string.string_check_your_devices4)
                "INCUSMF2"-> getString(R.string.string_check_your_devices5)
                else-> getString(R.string.string_check_your_devices)
            }
            // When more than one product type is enabled the subtitle uses the advertise-failed
            // wording, otherwise the search-again wording.
            val count = ProductType.values().count {
                it.enable
            }

            binding.subtitleText.text = if (count > 1) getString(R.string.string_advertise_failed2) else  getString(R.string.string_reseach)
        }
    }

    internal fun showEmptyPlaceholder(){
        binding.recyclerView.visibility = View.INVISIBLE
        binding.deviceNotFound.rootLayout.visibility = View.VISIBLE
        binding.deviceNotFound.imageView.setImageResource(R.mipmap.icon_lianjieshibai)
        binding.deviceNotFound.textView.text = getString(R.string.string_bluetooth_off)
    }

    /**
     * A disconnect forces the device info to be read again and starts a new scan.
     */
    override fun disConnected() {
        super.disConnected()
        hasInit = false
        dismissBubble(getString(R.string.string_connecting))
        startScan()
    }

    override fun onConnected() {
        super.onConnected()
        //重置听力测听页的参数
        App.instance.kiteInfo.hearingTestParams = HearingTestParams()
        // Both requests are queued right after connecting; their replies come back through
        // onReceiveData with the same header values.
        BleOperation.instance.addCommand(88, 0)
        BleOperation.instance.addCommand(82, 0)
        // Closes a ProductTypeActivity left on the back stack, if one is open.
        ActivityCollector.activities.find { it is ProductTypeActivity }?.finish()
    }

    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        super.onReceiveData(header, length,realData)
        if (header == 82.toByte()) {//设备信息
            try {
                parseDeviceInfo(realData)
            } catch (e: BufferUnderflowException) {
                return
            }
            // Only a fully parsed device-info reply moves on to the next page.
            goToNextPage()
        } else if (header == 88.toByte()) {//软件显示版本
            parseSoftDisplayVersion(realData)
        }
    }

    private fun readBytes(byteBuffer: ByteBuffer, length: Int): ByteArray {
        // Length bytes are signed, so any length byte above 0x7F reads as negative and is rejected
        // here along with lengths past the end; for example 0xC8 gives -56 and throws.
        if (length < 0 || length > byteBuffer.remaining()) throw BufferUnderflowException()
        val bytes = ByteArray(length)
        byteBuffer.get(bytes)
        return bytes
    }

    /**
     * Reads, in order: name length and name, battery level, hardware length and bytes, software
     * length and bytes, a six-byte MAC, user id length and bytes, and a module length. A
     * device-mode field follows, and then optional trailing blocks that are read only when enough
     * bytes remain, so shorter replies keep the defaults.
     */
    private fun parseDeviceInfo(data: ByteArray) {
        val kiteInfo = App.instance.kiteInfo
        val byteBuffer: ByteBuffer = ByteBuffer.wrap(data)
        //第一个字节为设备名称长度
        val strNameLen: Byte = byteBuffer.get()
        val strBytes = readBytes(byteBuffer, strNameLen.toInt())
        val str = strBytes.decodeToString()
        //电池电量
        val powerValue: Byte = byteBuffer.get()

        //硬件版本长度
        val hardwareLength: Byte = byteBuffer.get()
        //硬件版本
        val hardwareByte = readBytes(byteBuffer, hardwareLength.toInt())
        var hardwareString = ""
        // Only a four-byte hardware version is formatted, for example bytes 00 00 01 01 give
        // "00:00:01:01"; any other length leaves the string empty.
        if (hardwareLength.toInt() == 4)
            hardwareString = String.format(
                "%02X:%02X:%02X:%02X",
                hardwareByte[0],
                hardwareByte[1],
                hardwareByte[2],
                hardwareByte[3]
            )
        //软件版本长度
        val softwareLength: Byte = byteBuffer.get()
        //软件版本
        val softwareByte = readBytes(byteBuffer, softwareLength.toInt())
        var softwareString = "Unknown"
        // A six-byte software version becomes two-digit decimal fields, for example 1,2,3,10,20,30
        // give "01:02:03:10:20:30"; any other length stays "Unknown".
        if (softwareLength.toInt() == 6) {
            softwareString = ""
            for (i in 0 until softwareLength) {
                val value = softwareByte[i]
                //byte转int
                val v = value.toUByte().toInt() and 0xFF
                //小于10时补0
                softwareString += if (v in 0 until 10) {
                     "0${value}:"
                } else {
                     "$v:"
                }
            }
            softwareString = softwareString.removeSuffix(":")
        }

        //6个字节为MAC地址，倒序
        val macBytes = readBytes(byteBuffer, 6)
        // The MAC is sent in reverse, so bytes 11 22 33 44 55 66 become "66:55:44:33:22:11" after
        // the hex string's spaces are turned into colons and it is uppercased.
        macBytes.reverse()
        val macString = com.clj.fastble.utils.HexUtil.formatHexString(macBytes, true)
            .replace(" ", ":")
            .uppercase()
        //用户id长度
        val userIdLength: Byte = byteBuffer.get()
        //最后一次记录的用户id
        val userIdByte = readBytes(byteBuffer, userIdLength.toInt())
        // With a zero length there are no id bytes, and the user id is 0.
        val user = if (userIdLength > 0) userIdByte.toInt() else 0

        //模块信息长度
        val moduleLength: Byte = byteBuffer.get()
        // Module bytes are skipped only when the length is above 3.
        if (moduleLength > 3) {
            readBytes(byteBuffer, moduleLength.toInt())
        }

        //设备模式，硬件版本为00:00:01:01时不包含该字段，0x01为助听模式
        var deviceMode: ModeState = ModeState.HEARING_ASSISTANCE
        // The mode field is absent for hardware 00:00:01:01, which keeps the hearing-assistance
        // default; otherwise a first byte of 1 means hearing assistance and any other value means
        // Bluetooth earphone.
        if (hardwareString != "00:00:01:01") {
            val deviceModeLength: Byte = byteBuffer.get()
            if (deviceModeLength > 0) {
                val deviceModeArray = readBytes(byteBuffer, deviceModeLength.toInt())

                deviceMode =
                    if (deviceModeArray[0] == 1.toByte()) ModeState.HEARING_ASSISTANCE else ModeState.BLUETOOTH_EARPHONE
            }
        }

        // The first byte of this four-byte block is skipped; the next three give max volume,
        // current volume and battery life, and receiving them turns on the volume display.
        if (byteBuffer.remaining() >= 4) {
            byteBuffer.get()
            val maxHearingVolume: Byte = byteBuffer.get()
            val currentHearingVolume: Byte = byteBuffer.get()
            val batteryLife: Byte = byteBuffer.get()
            kiteInfo.apply {
                volumeDisplaySupported = true
                this.maxHearingVol = maxHearingVolume.toInt()
                this.currentHearingVol = currentHearingVolume.toInt()
                this.batteryLife = batteryLife.toInt()
            }
        }

        var earStatus : EarStatus = EarStatus.BOTH
        if (byteBuffer.remaining() >= 1)
        {
            val pu8Data: Byte = byteBuffer.get()
            // 0x00 means right, 0x01 means left, and any other value or a missing byte means both.
            earStatus = when (pu8Data) {
                0x00.toByte() -> {
                    EarStatus.RIGHT
                }
                0x01.toByte() -> {
                    EarStatus.LEFT
                }
                else -> EarStatus.BOTH
            }
        }

        if (byteBuffer.remaining() >= 1) {
            val maxTone = byteBuffer.get()
            App.instance.kiteInfo.currentTone = maxTone.toInt()
        }
        if (byteBuffer.remaining() >= 2) {
            // The voice type is matched by index and stays null when no VoiceType has that index.
            val voiceTypeCount = byteBuffer.get()
            val currentVoiceType = byteBuffer.get()
            kiteInfo.voiceTypeCount = voiceTypeCount.toInt()
            kiteInfo.voiceType = VoiceType.values().find { it.index == currentVoiceType.toInt()  }
        }

        kiteInfo.apply {
            this.hardwareVersion = hardwareString
            this.softwareVersion = softwareString
            this.macAddress = macString
            this.lastUserId = user
            this.deviceName = str
            this.batteryLevel = powerValue.toInt()
            this.deviceMode = deviceMode
            this.earStatus = earStatus
        }

        // The device is looked up by MAC. A new device is inserted with createdTime and updateTime
        // both set to now, which makes it a history entry from then on. An existing record is
        // copied with a new updateTime and versions, and keeps its createdTime.
        val data = DeviceDaoManager.findByMacAddressSync(kiteInfo.macAddress)
        val nowTime = System.currentTimeMillis()
        if(data==null){
            val insertDevice = DeviceItem(
                macAddress = kiteInfo.macAddress,
                createdTime = nowTime,
                updateTime = nowTime,
                hardwareVersion = kiteInfo.simpleHardwareVersion,
                softwareVersion = kiteInfo.simpleSoftwareVersion,
                displaySoftwareVersion = kiteInfo.displaySoftwareVersion.ifEmpty { kiteInfo.simpleSoftwareVersion },
                productType = kiteInfo.productType.name
            )
            DeviceDaoManager.insertDeviceSync(insertDevice)
            App.instance.scanDeviceItem = insertDevice
        }else{
            val updateDevice = data.copy(
                updateTime = nowTime,
                hardwareVersion = kiteInfo.simpleHardwareVersion,
                softwareVersion = kiteInfo.simpleSoftwareVersion,
                displaySoftwareVersion = kiteInfo.displaySoftwareVersion.ifEmpty { kiteInfo.simpleSoftwareVersion },
                productType = kiteInfo.productType.name
            )
            DeviceDaoManager.updateDeviceSync(updateDevice)
            App.instance.scanDeviceItem = updateDevice
        }
        // Marks the device as read, so onResume can go straight to the next page while the
        // connection lasts.
        hasInit = true
    }

    private fun parseSoftDisplayVersion(realData: ByteArray) {
        // Six bytes are read as three little-endian 16-bit numbers joined with dots, for example
        // 01 00 02 00 0A 00 gives "1.2.10"; any other size leaves the stored version unchanged.
        if(realData.size == 6) {
            val list: ArrayList<Int> = ArrayList()
            (0 until realData.size step + 2).forEach { i ->
                list.add((realData[i + 0].toInt() and 0XFF) shl 0 or
                        ((realData[i + 1].toInt() and 0XFF) shl 8))
            }

            val versionStr = list.joinToString(".")
            App.instance.kiteInfo.displaySoftwareVersion = versionStr
        }
    }

    override fun onResume() {
        super.onResume()
        //需要在onResume首先判断是否连接 再决定是否scan
        val list = com.clj.fastble.BleManager.getInstance().allConnectedDevice
        // An existing connection whose info has already been read skips scanning; the first resume
        // runs the pre-scan checks, and later resumes only show the Bluetooth-off state when
        // needed.
        if(list.isNotEmpty() && hasInit)goToNextPage()
        else if(isFirstCheck){
            isFirstCheck=false
            checkBeforeScan()
        }else{
            if(!isBluetoothOpened()){
                //蓝牙已经关闭
                onNoFound()
                binding.deviceNotFound.rootLayout.visibility = View.VISIBLE
                binding.deviceNotFound.imageView.setImageResource(R.mipmap.icon_lianjieshibai)
                binding.deviceNotFound.textView.text = getString(R.string.string_bluetooth_off)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The selection lives on the App instance, so it is saved with the activity state and
        // restored below if the state is recreated.
        outState.putParcelable("scanDevice", App.instance.scanDeviceItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val scanDevice = savedInstanceState.getParcelable<DeviceItem>("scanDevice")
        if(scanDevice!=null){
            App.instance.scanDeviceItem = scanDevice
            // The titles depend on the selection, so they are rebuilt from the restored value.
            initTitle()
        }
    }

    private fun goToNextPage(){
        // The voice language page opens first when the device offers more than one voice type and
        // this device has not had its language set; otherwise the main screen opens in
        // device-switch mode.
        if (App.instance.kiteInfo.voiceTypeCount > 1 && !App.instance.scanDeviceItem.hasSetVoiceLanguage) {
            openActivity(VoiceLanguageActivity::class.java)
        } else {
            openActivity(MainActivity::class.java) {
                putExtra("isSwitchDevice",true)
            }
        }
    }

    override fun onBack() {
        // Back presses within 800 ms of the last accepted one are ignored; an accepted one returns
        // to the guide, stops scanning, destroys BLE and closes this screen.
        if (System.currentTimeMillis() - lastTime > 800L) {
            lastTime = System.currentTimeMillis()
            backToActivity(ConnectGuideFragmentActivity::class.java)
            viewModel.stopScan()
            BleOperation.instance.destroy()
            finish()
        }
    }


    fun onClick(view: View) {
        cancelFastClick {
            when(view.id){
                R.id.linkText->{
                    openActivity(ConnectGuideActivity::class.java)
                }
                R.id.rescan_btn->{
                    //已经没有发现设备的情况下，点重新搜索
                    if (binding.deviceNotFound.rootLayout.visibility == View.VISIBLE
                        && binding.deviceNotFound.textView.text == getString(R.string.string_seach))
                        refresh = true
                    checkBeforeScan()
                }
            }
        }
    }
}
