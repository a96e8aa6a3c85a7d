/*
 * Base class for the app's screens that wires each activity into shared app-wide services and
 * state. Before the activity is attached it scales the display density and applies the chosen
 * language. In onCreate it registers the network, Bluetooth-state and "upgrade_app" receivers,
 * joins the observer list and binds SendService; onDestroy releases all of that. Scanning runs as
 * a chain: checkBeforeScan, the permission launchers, checkGPS, enableBluetoothOrStartScan and
 * then startScan, where each step either continues or opens a system screen whose result re-enters
 * the chain. A separate classic-Bluetooth path goes from scanBluetooth to BtBroadcast (on a found
 * or bonded device) to connectA2DP, linked by the shared fields mBtMacAddress, mBluetoothAdapter
 * and isBtConnected, and it needs registerBtReceiver to have run first.
 */
package com.welnotix.hearingtest.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.clj.fastble.BleManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.DeviceListActivity
import com.welnotix.hearingtest.activity.DeviceLocalRecordActivity
import com.welnotix.hearingtest.activity.LoginPhoneActivity
import com.welnotix.hearingtest.activity.ProductTypeActivity
import com.welnotix.hearingtest.activity.SplashActivity
import com.welnotix.hearingtest.bean.AppVersionBean
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.EventBean
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.jpush.JPushHelper
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.observer.Observer
import com.welnotix.hearingtest.receiver.BluetoothStateChangeReceiver
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.DisplayUtils
import com.welnotix.hearingtest.utils.LanguageHelper
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.StatusBarUtils
import com.welnotix.hearingtest.utils.clickWithTrigger
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.setDrawableLeft
import com.welnotix.hearingtest.utils.setDrawableRight
import com.welnotix.hearingtest.vm.OTAViewModel

import com.clj.fastble.exception.BleException

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screens extend this class. Because it also implements Observer, MyObserverManager can send BLE
 * data, write results, disconnects and logouts to every live instance; the base handles only
 * disconnects and logouts, and only when it is the top activity.
 */
open class BaseActivity : BaseDialogActivity(), Observer {

    /**
     * Filled lazily by scanBluetooth. Later code uses it only through safe calls, so while it is
     * null, discovery cancel and profile-proxy work are skipped.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Holds the A2DP proxy and the profile id from the last onServiceConnected; both are handed
     * back to closeProfileProxy. btProfile stays -1 until a proxy first connects.
     */
    private var mBluetoothA2dp: BluetoothA2dp? = null
    private var btProfile: Int = -1
    /**
     * BtBroadcast compares every found or bond-changed device against this address. scanBluetooth
     * sets it just before discovery starts.
     */
    private var mBtMacAddress: String = ""
    /**
     * Set from A2DP connection-state broadcasts in BtBroadcast. While it is true, connectA2DP
     * returns at once.
     */
    private var isBtConnected = false
    /**
     * Set when a disconnect arrives while the app runs in the background, so the navigation in
     * openNewActivityAfterDisconnected runs on the next onStart instead.
     */
    private var afterDisconnected = false

    /**
     * Holds the result of bindService. unBindSendDataService unbinds only when it is true, because
     * unbindService throws IllegalArgumentException for a connection that was never bound.
     */
    var hasBind = false

    /**
     * Stays null until the system calls conn.onServiceConnected, which happens asynchronously
     * after bindService, so it may still be null right after onCreate.
     */
    var sendService: SendService? = null

    /**
     * The cast expects the service to return a SendService.MyBinder; any other binder type would
     * throw ClassCastException here.
     */
    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            sendService = (service as SendService.MyBinder).service

        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    /**
     * Hook read by restartActivity: a non-null bundle is passed to the relaunched instance under
     * the extra key "bundle".
     */
    open fun getLanguageBundle(): Bundle? {
        return null
    }

    /**
     * Shared by every cancelFastClick call in this activity, so an accepted tap on one guarded
     * view also blocks any other guarded view for the cooldown.
     */
    private var lastClickTime: Long = 0

    private var networkReceiver: NetworkChangeReceiver? = null
    private var bleStateChangeReceiver: BluetoothStateChangeReceiver? = null
    private var upgradeAppReceiver: BroadcastReceiver? = null

    /**
     * Assigned only in the pre-API-31 branch of checkBeforeScan, which is also the only place that
     * launches requestLocation. It is therefore set before the request whose answer reads it.
     */
    lateinit var locationPermission: String

    /**
     * Sets densityDpi to the factory density multiplied by the current-to-factory width ratio.
     * setToDefaults leaves the other fields undefined, so createConfigurationContext overrides
     * only the density. LanguageHelper then applies the language on top of that context.
     */
    override fun attachBaseContext(newBase: Context) {
        val displayMetrics = newBase.resources.displayMetrics
        val targetConfig = Configuration().apply {
            setToDefaults()
            // Where the factory values can't be read (-1 / 0), the current ones stand in.
            val defaultSw = DisplayUtils.getDefaultDisplayDensity().takeIf { it > 0 } ?: displayMetrics.densityDpi
            val defaultSwPX = DisplayUtils.getDefaultScreenWidth(newBase).takeIf { it > 0 } ?: displayMetrics.widthPixels
            val currentSwPX = displayMetrics.widthPixels
            // The ratio is rounded HALF_UP to two decimals. Example: factory 440 dpi at 1080 px
            // with a current width of 1440 px gives 1.3333 → 1.33, so densityDpi = 585; an
            // unchanged width gives 1.00 and keeps 440.
            val curDefaultRatio = BigDecimal(currentSwPX.toDouble() / defaultSwPX).setScale(2, RoundingMode.HALF_UP).toFloat()
            densityDpi = (defaultSw * curDefaultRatio).toInt()
        }
        val newConfigContext = newBase.createConfigurationContext(targetConfig)
        super.attachBaseContext(LanguageHelper.applyLanguage(newConfigContext))
    }


    /**
     * When App.instance.isNormalStart is false while saved state is being restored, every tracked
     * activity is closed and the splash screen opens. The early return skips all registrations;
     * the receiver and binding releases in onDestroy check their own null or hasBind guards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!App.instance.isNormalStart && savedInstanceState != null) {
            ActivityCollector.finishAll()
            openActivity(SplashActivity::class.java)
            return
        }
        setLightImmersiveStatusBar()
        ActivityCollector.addActivity(this)
        registerNetworkReceiver()
        registerBleReceiver()
        MyObserverManager.instance.addObserver(this)
        registerUpgradeBroadcastReceiver()
        // Sends the system back action to onBack, the same method the toolbar back view calls, so
        // a subclass overrides one method to change both.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        })
        bindSendDataService()
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. Synchronizing on the SendService class
     * serializes bind and unbind across all activity instances.
     */
    fun bindSendDataService() {
        synchronized(SendService::class.java) {
            hasBind = bindService(Intent(this, SendService::class.java), conn, Context.BIND_AUTO_CREATE)
        }
    }

    fun unBindSendDataService() {
        synchronized(SendService::class.java) {
            if (hasBind) {
                unbindService(conn)
            }
        }
    }

    private fun setLightImmersiveStatusBar() {
        StatusBarUtils.setTransparent(this)
        // Layout-fullscreen lets content draw under the transparent status bar, and the
        // light-status-bar flag makes the status icons dark.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    /**
     * Listens for adapter on/off and ACL connect/disconnect. Screens receive these events through
     * setBleStateChangeListener.
     */
    private fun registerBleReceiver() {
        bleStateChangeReceiver = BluetoothStateChangeReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        // From API 33 the flag overload registers the receiver as not exported, so other apps
        // cannot send to it while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) { // android 13
            registerReceiver(bleStateChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(bleStateChangeReceiver, intentFilter)
        }
    }

    /**
     * Listens for the connectivity broadcast; setNetworkStateListener attaches a screen's listener
     * to it.
     */
    private fun registerNetworkReceiver() {
        networkReceiver = NetworkChangeReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        if (Build.VERSION.SDK_INT >= 33) { // android 13
            registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(networkReceiver, intentFilter)
        }

    }

    /**
     * Activities whose localClassName contains SplashActivity's simple name get no upgrade
     * receiver. unregisterUpgradeBroadcastReceiver repeats the same test so registration and
     * removal stay paired.
     */
    private fun registerUpgradeBroadcastReceiver() {
        if (!this.localClassName.contains(SplashActivity::class.simpleName ?: "null")) {
            registerUpgradeAppReceiver()
        }
    }

    private fun registerUpgradeAppReceiver() {
        // Every registered activity receives "upgrade_app". Each waits 800 ms in its
        // lifecycleScope, and only one for which isTopActivity() then returns true runs
        // checkAppVersion. The coroutine is cancelled if the activity is destroyed during the
        // wait.
        upgradeAppReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppUtils.isRunningBackground()
                lifecycleScope.launch {
                    delay(800)
                    if (isTopActivity()) {
                        App.instance.hasCheckAppVersion = true
                        checkAppVersion()
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(upgradeAppReceiver, IntentFilter("upgrade_app"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(upgradeAppReceiver, IntentFilter("upgrade_app"))
        }
    }

    /**
     * Both listener setters are ignored if called before onCreate has registered the receivers,
     * since the fields are still null then.
     */
    fun setBleStateChangeListener(listener: BluetoothStateChangeReceiver.BleStateChangeListener) {
        bleStateChangeReceiver?.setBleStateChangeListener(listener)
    }

    fun setNetworkStateListener(listener: NetworkChangeReceiver.NetStateChangeListener) {
        networkReceiver?.setNetStateChangeListener(listener)
    }


    /**
     * Acts only in the top activity, outside an OTA update and not on DeviceListActivity. In the
     * background it just sets afterDisconnected; otherwise it navigates at once.
     */
    override fun disConnected() {
        if (isTopActivity()) {
            if (!OTAViewModel.isOTAUpdating && this::class.java != DeviceListActivity::class.java) {
                if (AppUtils.isRunningBackground()) {
                    afterDisconnected = true
                } else {
                    openNewActivityAfterDisconnected()
                }
            }
        }
    }

    /**
     * These observer callbacks are empty so subclasses override only the events they use.
     */
    override fun onConnected() {

    }

    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {

    }

    override fun onWriteFailure(data: ByteArray, e: BleException) {

    }

    override fun onWriteSuccess(data: ByteArray) {

    }

    override fun onEventReceive(event: EventBean) {

    }

    /**
     * Every live BaseActivity gets this call, and only the top one acts on it: it tears down BLE,
     * closes all tracked activities and opens the phone login screen.
     */
    override fun onLogout() {
        if (isTopActivity()) {
            BleOperation.instance.destroy()
            ActivityCollector.finishAll()
            openActivity(LoginPhoneActivity::class.java)
        }
    }

    /**
     * The result launchers are property initializers because registerForActivityResult must be
     * called before the activity reaches STARTED; launching them later from any method is allowed.
     */
    private val requestLocation = registerForActivityResult(ActivityResultContracts.RequestPermission(),
        ActivityResultCallback {
            onLocationPermissionResult(it)
        })

    /**
     * Launched only from the API 31+ branch of checkBeforeScan, where both requested permissions
     * exist.
     */
    @RequiresApi(31)
    private val requestBluetoothScan = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
        ActivityResultCallback {
            onBluetoothScanPermissionResult(it)
        })

    private val requestNotification = registerForActivityResult(ActivityResultContracts.RequestPermission(),
        ActivityResultCallback {
            onNotificationPermissionResult(it)
        })

    /**
     * Continues only when both permissions are granted. When either is denied without a rationale,
     * the settings dialog is offered; otherwise nothing happens, and the next checkBeforeScan asks
     * again.
     */
    private fun onBluetoothScanPermissionResult(permissionState: Map<String, Boolean>) {
        val allGranted = (permissionState[Manifest.permission.BLUETOOTH_SCAN] ?: false) && (permissionState[Manifest.permission.BLUETOOTH_CONNECT] ?: false)
        if (allGranted) {
            if (isHuaWei()) {
                //华为手机需要再检查GPS是否打开
                checkGPS()
            } else {
                enableBluetoothOrStartScan()
            }
        } else {
            // The user guaranteed that they will not receive the same permission again and will need to redirect to Settings
            if (!shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)
                || !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)
            ) {
                showSettingLinkDialog(getString(R.string.msg_bluetooth_permission_not_all_granted), getString(R.string.to_settings), object : SimpleDialogBtnClickListener() {
                    override fun onPositiveClick() {
                        super.onPositiveClick()
                        AppUtils.goToAppDetailsSetting(this@BaseActivity)
                    }
                })
            }
        }
    }

    /**
     * A granted permission leads to the GPS check. A denial that still allows a rationale does
     * nothing here, so the next checkBeforeScan shows the request dialog again.
     */
    private fun onLocationPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            checkGPS()
        } else {
            // If the "Never ask again" option is checked, the user will not agree to grant permission, unless the user chooses to open it in the settings interface
            if (!shouldShowRequestPermissionRationale(locationPermission)) {
                showLocationPermissionDeclinedDlg()
            }
        }
    }

    private fun onNotificationPermissionResult(isGranted: Boolean) {
        if (isGranted) {

        } else {

        }
    }

    fun hasPermission(permission: String): Boolean {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs block only when at least clickCooldown ms have passed since the last accepted call;
     * rejected calls do not move lastClickTime. Example: with the default 1000, calls at t=0, 600
     * and 1000 ms run the first and the third.
     */
    fun cancelFastClick(clickCooldown: Int = 1000, block: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= clickCooldown) {
            lastClickTime = currentTime
            block.invoke()
        }
    }

    /**
     * Asks the server whether versionCode has an upgrade, using a mode string chosen by
     * App.instance.isProductTest. Of the lambdas passed to apiCall2, the second shows the upgrade
     * dialog for a response with a result, the third shows the no-network dialog for manual checks
     * only, and the fourth branches on the error code. onSucceed fires for an upgrade or a 404;
     * onError fires for 5xx.
     */
    fun checkAppVersion(versionCode: Int = AppUtils.getVersionCode(),
                        showLatestVersionDlg: Boolean = false,
                        onError: () -> Unit = {},
                        onSucceed: () -> Unit = {},
                        isManual: Boolean = false
    ) {
        // The checking bubble appears only for manual checks, with dismissDelayTime set to 20000
        // ms; each handler below still calls dismissBubble for it.
        if (isManual) {
            showBubbleWindows(getString(R.string.checking_item), dismissDelayTime = 20000L)
        }

        val viewModel = ViewModelProvider(this)[BaseViewModel::class.java]
        viewModel.apiCall2(
            {
                val mode = if (App.instance.isProductTest) "product_test" else "FLYKITE"
                Api.get().checkAppUpgrade(AppVersionBean(mode, code = versionCode))
            },
            {
                // A response whose result is null does nothing in this handler, not even
                // dismissing the bubble.
                it.result?.let { result ->
                    dismissBubble(getString(R.string.checking_item))
                    onSucceed.invoke()
                    showAppUpgradeDlg(result.version, result.forceUpdate)
                }
            },
            {
                dismissBubble(getString(R.string.checking_item))
                if (isManual) {
                    showNoNetworkDialog()
                }
            },
            {
                dismissBubble(getString(R.string.checking_item))
                when (it.code) {
                    // A 404 counts as success and shows the latest-version dialog when
                    // showLatestVersionDlg is set. Codes outside 404 and 500–599 only dismiss the
                    // bubble.
                    404 -> {
                        onSucceed.invoke()
                        if (showLatestVersionDlg) {
                            showSingleButtonDialog(getString(R.string.is_latest_version), getString(R.string.latest_version_msg), getString(R.string.finished))
                        }
                    }

                    in 500..599 -> {
                        onError.invoke()
                        if (isManual) {
                            showServerErrorDialog()
                        }
                    }
                }
            }
        )
    }

    /**
     * Entry point of the scan chain. API 31+ needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older
     * releases need a location permission instead. When requestIfPermissionDenied is false, a
     * missing permission ends the chain without any prompt.
     */
    fun checkBeforeScan(requestIfPermissionDenied: Boolean = true) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Android 12
            if (hasPermission(Manifest.permission.BLUETOOTH_SCAN) && hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                if (isHuaWei()) {
                    //华为手机需要再检查GPS是否打开
                    checkGPS()
                } else {
                    enableBluetoothOrStartScan()
                }
            } else if (requestIfPermissionDenied) {
                requestBluetoothScan.launch(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
            }
        } else {
            // Fine location on API 29 and 30, coarse on 28 and lower; the API 31+ branch never
            // reaches here.
            locationPermission = when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.Q -> Manifest.permission.ACCESS_FINE_LOCATION
                Build.VERSION_CODES.R -> Manifest.permission.ACCESS_FINE_LOCATION
                else -> Manifest.permission.ACCESS_COARSE_LOCATION
            }
            if (hasPermission(locationPermission)) {
                checkGPS()
            } else if (requestIfPermissionDenied) {
                // An explanation dialog comes first, and the system permission prompt launches
                // only after the user confirms it.
                showRequestLocationPermissionDlg(object : SimpleDialogBtnClickListener() {
                    override fun onPositiveClick() {
                        requestLocation.launch(locationPermission)
                    }
                })
            }
        }
    }

    /**
     * Last step of the chain. In this class it is reached only after the required permissions are
     * granted, the location service is on where checked, and Bluetooth is enabled. It is empty
     * here for subclasses to fill.
     */
    open fun startScan() {

    }

    /**
     * From API 29, when the GPS provider is off, the user is sent to location settings.
     * onEnableLocationResult re-runs this check whatever the result code, so the dialog appears
     * again while location stays off.
     */
    private fun checkGPS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isLocationServiceEnabled()) {
            showLocationServiceDisableDlg(object : SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    enableLocationService.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
        } else {
            enableBluetoothOrStartScan()
        }
    }

    private val enableBluetooth = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback {
        onBluetoothEnableResult(it)
    })

    /**
     * Only RESULT_OK continues, so a declined request ends the chain without a message. The
     * isBluetoothOpened recheck shows the disabled dialog if the adapter is still off despite an
     * OK result.
     */
    private fun onBluetoothEnableResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            if (isBluetoothOpened()) {
                startScan()
            } else {
                showBluetoothDisabledDlg()
            }
        }
    }

    private fun enableBluetoothOrStartScan() {
        if (isBluetoothOpened()) {
            startScan()
        } else {
            enableBluetooth.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    val enableLocationService = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback {
        onEnableLocationResult(it)
    })

    private fun onEnableLocationResult(it: ActivityResult) {
        checkGPS()
    }

    /**
     * Returns false on devices without a Bluetooth adapter, where bluetoothManager.adapter is
     * null.
     */
    fun isBluetoothOpened(): Boolean {
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        val mBluetoothAdapter = bluetoothManager.adapter
        if (mBluetoothAdapter == null) {
            return false
        } else {
            return mBluetoothAdapter.isEnabled
        }
    }

    /**
     * Only the GPS provider counts; network-based location alone reports false.
     */
    private fun isLocationServiceEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Substring test on the lowercased manufacturer from getPhoneBrand. A true result also sends
     * the API 31+ permission path through checkGPS.
     */
    open fun isHuaWei(): Boolean {
        val phoneBrand = getPhoneBrand()
        if (phoneBrand.contains("HUAWEI") || phoneBrand.contains("OCE") || phoneBrand.contains("huawei")|| phoneBrand.contains("honor")) {
            return true
        } else {
            return false
        }
    }

    /**
     * Lowercases with the default locale. A null or empty manufacturer becomes "unknown", which
     * matches none of the isHuaWei substrings.
     */
    open fun getPhoneBrand(): String {
        val manufacturer = Build.MANUFACTURER
        if (manufacturer != null && manufacturer.isNotEmpty()) {
            return manufacturer.lowercase(Locale.getDefault())
        } else {
            return "unknown"
        }
    }


    private fun unregisterBleReceiver() {
        bleStateChangeReceiver?.let {
            unregisterReceiver(it)
        }
    }

    private fun unregisterNetworkReceiver() {
        networkReceiver?.let {
            unregisterReceiver(it)
        }
    }


    /**
     * Both setContentView overloads wire the toolbar back view tvLeftView, when the layout has
     * one, to onBack; setLeftClick can later assign a different click.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        val leftView: TextView? = findViewById(R.id.tvLeftView)
        leftView?.clickWithTrigger {
            onBack()
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val leftView: TextView? = findViewById(R.id.tvLeftView)
        leftView?.clickWithTrigger {
            onBack()
        }
    }

    private fun unregisterUpgradeBroadcastReceiver() {
        if (!this.localClassName.contains(SplashActivity::class.simpleName ?: "null")) {
            upgradeAppReceiver?.let {
                unregisterReceiver(it)
            }
        }
    }

    /**
     * Customizes tvLeftView's drawable, text, click and visibility. A null leftText keeps the
     * current text, and the click goes to listener, which defaults to an empty lambda.
     */
    fun setLeftClick(leftText: String? = getString(R.string.title_back), @DrawableRes ivRid: Int = R.drawable.icon_back_black_selector, listener: () -> Unit = {}, visible: Boolean = true) {
        findViewById<TextView?>(R.id.tvLeftView)?.apply {
            setDrawableLeft(ivRid)
            leftText?.let {
                setText(it)
            }
            clickWithTrigger {
                listener.invoke()
            }
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun hideRightTopIcon() {
        val iconView: ImageView? = findViewById(R.id.ivTopRightIcon)
        val tvView: TextView? = findViewById(R.id.tvRightTitle)
        iconView?.visibility = View.GONE
        tvView?.visibility = View.GONE
    }

    /**
     * An ivIconRid of -1 (the default) hides the icon view. The text view is always shown with
     * tvTextContent and tvIconRid, and showBackBtn set to false hides the left view.
     */
    fun setRightClick(
        @DrawableRes ivIconRid: Int = -1,
        tvTextContent: String = "",
        @DrawableRes tvIconRid: Int,
        ivListener: () -> Unit = {},
        tvListener: () -> Unit,
        showBackBtn: Boolean = true
    ) {
        val iconView: ImageView? = findViewById(R.id.ivTopRightIcon)
        if (ivIconRid != -1) {
            iconView?.apply {
                setImageResource(ivIconRid)
                visibility = View.VISIBLE
                clickWithTrigger {
                    ivListener.invoke()
                }
            }
        } else {
            iconView?.visibility = View.GONE
        }


        val tvView: TextView? = findViewById(R.id.tvRightTitle)
        tvView?.apply {
            visibility = View.VISIBLE
            text = tvTextContent
            setDrawableRight(tvIconRid)
            clickWithTrigger {
                tvListener.invoke()
            }
        }
        if (!showBackBtn) {
            val leftView: TextView? = findViewById(R.id.tvLeftView)
            leftView?.visibility = View.GONE
        }
    }

    /**
     * There is no null check here, unlike the other toolbar helpers, so the layout must contain
     * tvRightTitle or this throws NullPointerException.
     */
    fun setToolBarRightBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tvRightTitle).isEnabled = enable
    }

    /**
     * Default back action; both the back dispatcher callback and the toolbar back view call it.
     */
    open fun onBack() {
        finish()
    }


    /**
     * Registers a new BtBroadcast for discovery, bond and connection broadcasts; scanBluetooth and
     * connectA2DP depend on it for their follow-up steps. Each call replaces mBtBroadcast, so only
     * the latest one can be removed by unRegisterBtBroadcast, which the caller must invoke because
     * onDestroy does not.
     */
    fun registerBtReceiver(listener: BtStateListener? = null) {
        val mFilter = IntentFilter()
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        mFilter.addAction(BluetoothDevice.ACTION_FOUND)
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        mFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        mFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        mBtBroadcast = BtBroadcast(listener)
        registerReceiver(mBtBroadcast, mFilter)
    }


    private var mFindBlueToothReceiver: BroadcastReceiver? = null

    private var mBtBroadcast: BaseActivity.BtBroadcast? = null

    /**
     * A single reused Toast, so repeated showToast calls update one toast's text instead of
     * queueing several.
     */
    var toast: Toast? = null

    fun showToast(text: String) {
        toast?.apply {
            setText(text)
            show()
        } ?: run {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).apply {
                toast = this
                show()
            }
        }
    }

    fun unRegisterBtBroadcast() {
        mBtBroadcast?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Saves the locale through LanguageHelper and flags every tracked activity, including this
     * one, to restart in its next onStart so its strings reload.
     */
    fun switchLanguage(locale: Locale) {
        LanguageHelper.setLanguage(this, locale)
        ActivityCollector.activities.forEach { it.needToRestart = true }
    }


    private var needToRestart = false

    /**
     * Runs in this order: the language restart, then any deferred disconnect navigation, then a
     * pending push message. That message clears the app badge and sends "upgrade_app", which the
     * upgrade receivers turn into a version check.
     */
    override fun onStart() {
        super.onStart()

        if (needToRestart) {
            restartActivity()
        }


        if (afterDisconnected) {
            afterDisconnected = false
            openNewActivityAfterDisconnected()
        }

        if (JPushHelper.messageArrived) {
            JPushHelper.messageArrived = false
            JPushHelper.setBadgeNumber(this, 0)
            sendBroadcast(Intent("upgrade_app"))
        }
    }

    /**
     * Releases what onCreate set up. When ActivityCollector reports no activities left, the
     * BleManager singleton is destroyed as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        unBindSendDataService()
        unregisterNetworkReceiver()
        unregisterBleReceiver()
        dismissDialog()
        dismissBubble()
        ActivityCollector.removeActivity(this)
        MyObserverManager.instance.deleteObserver(this)
        unregisterUpgradeBroadcastReceiver()
        mFindBlueToothReceiver?.let {
            unregisterReceiver(it)
        }
        if (ActivityCollector.getActivityCount() == 0) {
            BleManager.getInstance().destroy()
        }
    }


    /**
     * Finishes this instance and starts a new one of the same class with doNotCheckOTA set and the
     * language bundle, if there is one. The transition call differs from API 34 on.
     */
    fun restartActivity() {
        //刷新UI
        finish()
        openActivity(this::class.java) {
            putExtra("doNotCheckOTA", true)
            getLanguageBundle()?.let {
                putExtra("bundle", it)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.enter_anim, R.anim.exit_anim)
        } else {
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)
        }
    }

    /**
     * Resets the device info, then stops if no access token is stored. A scan item with an empty
     * address opens ProductTypeActivity on top of the current stack. Otherwise the stored devices
     * decide: a record matching the saved "btaddress" clears the stack for DeviceListActivity, no
     * match clears it for DeviceLocalRecordActivity, and an empty table resets the scan item and
     * clears the stack for ProductTypeActivity.
     */
    private fun openNewActivityAfterDisconnected() {
        App.instance.resetKiteInfo()
        if (SettingsDataStore.getDataSync("accessToken", "").isEmpty()) {
            return
        }
        if (App.instance.getScanDeviceItem().macAddress == "") {
            openActivity(ProductTypeActivity::class.java)
        } else {
            val deviceList = DeviceDaoManager.getAllDeviceSync()
            if (deviceList.isNotEmpty()) {
                deviceList.find { it.macAddress == SettingsDataStore.getDataSync("btaddress", "") }?.let {
                    ActivityCollector.finishAll()
                    openActivity(DeviceListActivity::class.java)
                } ?: kotlin.run {
                    ActivityCollector.finishAll()
                    openActivity(DeviceLocalRecordActivity::class.java)
                }
            } else {
                App.instance.setScanDeviceItem(DeviceItem())
                ActivityCollector.finishAll()
                openActivity(ProductTypeActivity::class.java)
            }
        }
    }


    fun isEnglishLanguage(): Boolean {
        return AppLanguage.ENGLISH == AppUtils.getAppLanguage()
    }

    /**
     * The typed getParcelableExtra overload exists from API 33; older releases use the untyped
     * one.
     */
    fun getDeviceByIntent(intent: Intent): BluetoothDevice? {
        var device: BluetoothDevice? = null
        if (Build.VERSION.SDK_INT < 33) {
            device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        } else {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        }
        return device
    }

    /**
     * Starts classic discovery for a single target address, which BtBroadcast matches against. It
     * returns without a bubble if discovery is already running. Without an explicit address, the
     * target is derived from the last scanned device's address by shifting a character by one.
     */
    @SuppressLint("MissingPermission")
    fun scanBluetooth(btMacAddress: String = "") {
        var mMacAddress: String
        if (mBluetoothAdapter == null) {
            val mBluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            mBluetoothAdapter = mBluetoothManager.adapter
        }
        mBluetoothAdapter?.let {
            if (it.isDiscovering) {
                return
            }

            showBubbleWindows(getString(R.string.searching_item))
            mMacAddress = btMacAddress
            if (mMacAddress == "") {
                val oldMacAddress = App.instance.getScanDeviceItem().macAddress
                // Without a last scanned device there is no target, so no search starts.
                if (oldMacAddress.isEmpty()) {
                    dismissBubble(getString(R.string.searching_item))
                    return
                }
                // Every occurrence of the first character is replaced, not only the first
                // position. Example: "66:66:10:20:30:40" becomes "77:77:10:20:30:40", and
                // "B0:11:22:33:44:55" becomes "A0:11:22:33:44:55".
                if (oldMacAddress.contains("66:66")) {
                    mMacAddress = oldMacAddress.replace(oldMacAddress[0], oldMacAddress[0] + 1)
                } else {
                    mMacAddress = oldMacAddress.replace(oldMacAddress[0], oldMacAddress[0] - 1)
                }

            }
            mBtMacAddress = mMacAddress
            // Discovery results arrive only through a registered BtBroadcast, which dismisses the
            // bubble at discovery end unless the target was found.
            it.startDiscovery()
        }

    }

    /**
     * Connects the A2DP profile to a bonded device. getProfileProxy answers asynchronously; in
     * onServiceConnected the proxy's connect method is found by reflection and invoked, and then
     * the proxy is closed. Nothing is requested when isBtConnected is true or when
     * mBluetoothAdapter is still null because scanBluetooth has not run.
     */
    fun connectA2DP(context: Context, device: BluetoothDevice) {
        if (isBtConnected) {
            return
        }
        try {
            // The search bubble is shown except in ModeState.HEARING_ASSISTANCE. It is dismissed
            // by exceptions, by the proxy disconnecting, and by the A2DP disconnected broadcast.
            val myKiteStateRunnable = (App.instance.getKiteInfo().deviceMode != ModeState.HEARING_ASSISTANCE)
            if (myKiteStateRunnable) {
                showBubbleWindows(getString(R.string.searching_item))
            }

            val listener: BluetoothProfile.ServiceListener = object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    try {
                        btProfile = profile
                        mBluetoothA2dp = proxy as BluetoothA2dp
                        val fromOrToBluetoothA2dp = mBluetoothA2dp?.javaClass?.getMethod("connect", BluetoothDevice::class.java)
                        fromOrToBluetoothA2dp?.invoke(mBluetoothA2dp, device)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        dismissBubble(getString(R.string.searching_item))
                    } finally {
                        try {
                            mBluetoothAdapter?.closeProfileProxy(btProfile, mBluetoothA2dp)
                        } catch (e: ClassCastException) {
                            e.toString()
                        }
                    }
                }

                override fun onServiceDisconnected(profile: Int) {
                    dismissBubble(getString(R.string.searching_item))
                    try {
                        mBluetoothAdapter?.closeProfileProxy(btProfile, mBluetoothA2dp)
                    } catch (e: ClassCastException) {
                        e.toString()
                    }

                }
            }
            mBluetoothAdapter?.getProfileProxy(context, listener, BluetoothProfile.A2DP)
        } catch (e: Exception) {
            dismissBubble(getString(R.string.searching_item))
            e.printStackTrace()
        } finally {
            try {
                mBluetoothAdapter?.closeProfileProxy(btProfile, mBluetoothA2dp)
            } catch (e: ClassCastException) {
                e.toString()
            }
        }
    }


    /**
     * An inner class, so it reads and writes the activity's adapter, target address and
     * isBtConnected; each instance keeps its own hasFound.
     */
    inner class BtBroadcast(val listener: BtStateListener? = null) : BroadcastReceiver() {

        /**
         * Reset at each discovery start. If discovery finishes while it is still false, the search
         * bubble is dismissed.
         */
        private var hasFound = false

        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BluetoothAdapter.ACTION_DISCOVERY_STARTED) {
                hasFound = false
            } else if (action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
                if (!hasFound) {
                    dismissBubble(getString(R.string.searching_item))
                }

            } else if (action == BluetoothDevice.ACTION_FOUND) {
                // While the dialog titled with dialog_title_recognize_not_same_device is showing,
                // discovery is stopped and found devices are ignored.
                if (mDialog?.isShowing == true && mDialog?.dialogTitle == getString(R.string.dialog_title_recognize_not_same_device)) {
                    mBluetoothAdapter?.cancelDiscovery()
                    return
                }
                val btDevice = getDeviceByIntent(intent)
                val mDevice: BluetoothDevice?
                if (btDevice != null) {
                    mDevice = btDevice as BluetoothDevice
                } else {
                    return
                }

                // When the target is found, discovery is cancelled. A bonded device is connected
                // at once; an unbonded one gets createBond, and the later BOND_BONDED broadcast
                // below connects it.
                if (mDevice.address == mBtMacAddress) {
                    hasFound = true
                    mBluetoothAdapter?.cancelDiscovery()

                    if (mDevice.bondState == BluetoothDevice.BOND_BONDED) {
                        connectA2DP(this@BaseActivity, mDevice)
                    } else {
                        mDevice.createBond()
                    }
                }
            } else if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                val btDevice = getDeviceByIntent(intent)
                val device: BluetoothDevice?
                if (btDevice != null) {
                    device = btDevice as BluetoothDevice
                } else {
                    return
                }
                if (device.address == mBtMacAddress) {
                    val bondState = device.bondState
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        connectA2DP(this@BaseActivity, device)
                    }
                }
            } else if (action == BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) {
            } else if (action == BluetoothDevice.ACTION_ACL_CONNECTED) {
            } else if (action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                // An ACL disconnect dismisses the bubble only when no discovery is running.
                if (mBluetoothAdapter?.isDiscovering == true) {
                    //正在搜索设备则气泡不消失
                } else {
                    dismissBubble(getString(R.string.searching_item))
                }

            } else if (action == BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED) {
            } else if (action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) {
                // The default 0 equals BluetoothProfile.STATE_DISCONNECTED, so a missing extra is
                // handled as a disconnect. Intermediate states such as connecting fall through the
                // when without effect.
                val mState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                when (mState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        listener?.onBtConnected()
                        isBtConnected = true

                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        listener?.onBtDisconnected()
                        isBtConnected = false
                        dismissBubble(getString(R.string.searching_item))
                    }
                }
            }
        }
    }

    /**
     * Callbacks passed to registerBtReceiver, which BtBroadcast invokes when the A2DP connection
     * state changes to connected or disconnected.
     */
    interface BtStateListener {
        fun onBtConnected()
        fun onBtDisconnected()
    }
}
