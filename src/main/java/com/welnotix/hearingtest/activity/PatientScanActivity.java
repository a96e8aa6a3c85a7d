/*
 * Scans a patient's QR code with the camera, turns the text into a UserAccount stored as
 * UserManager's patient, and moves on to the patient info screen. Camera and vibrate permissions
 * are checked through EasyPermissions during creation. The camera starts there if access is
 * already granted, again in every onStart, and after a grant; it stops in onStop. A brightness
 * callback adds or removes a tip line in the scan box.
 */
package com.welnotix.hearingtest.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.CommonUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PatientScanActivity extends BaseActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {
    private ZXingView zxingView;

    private void requestCameraPermissions() {
        // Both permissions must be held before the camera starts. Otherwise the permission request
        // is shown with request code 101, and onPermissionsGranted starts the camera once it is
        // approved.
        String[] perms = {Manifest.permission.CAMERA,Manifest.permission.VIBRATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            zxingView.startCamera();
            zxingView.startSpotAndShowRect();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.cameraPermission), 101, perms);
        }
    }

    private void vibrate(){
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // A 200 ms pulse gives feedback on a successful scan.
        vibrator.vibrate(200);
    }

    /**
     * Vibrates, parses the scanned text with UserAccount.fromBarCode, stores the result as the
     * current patient, opens PatientScanInfoActivity and finishes. Because this activity finishes,
     * Back from the info screen does not return to the scanner.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        String text = "result:" + result;
        vibrate();
        UserAccount account = UserAccount.fromBarCode(result);
        UserManager.getInstance().setPatient(account);
        CommonUtils.startActivity(this,PatientScanInfoActivity.class);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * The tip is a newline followed by the errorQrCode string. When b is true, the tip is appended
     * only if it is not already there. When b is false, everything from the tip's first position
     * onward is cut off. For example, "Align code" becomes "Align code\nX" and later returns to
     * "Align code".
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {
       String currentTip = zxingView.getScanBoxView().getTipText();
       String tip = "\n" + getString(R.string.errorQrCode);
        if(b){
            if(!currentTip.contains(tip)){
                zxingView.getScanBoxView().setTipText(currentTip+tip);
            }
        }else{
            if(currentTip.contains(tip)){
                int index = currentTip.indexOf(tip);
                String temp = currentTip.substring(0,index);
                zxingView.getScanBoxView().setTipText(temp);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        setTitle(R.string.scanCodeTitle);
        requestCameraPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released every time the screen stops and is started again in onStart.
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }
}
