package com.welnotix.hearingtest.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.network.NetworkEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account's code (extra "type" = "account"): the text of UserAccount.toBarCodeString drawn as a
 * QR code, which the audiologist's PatientScanActivity reads back with UserAccount.fromBarCode.
 * The code is drawn again once the account's invite code, by which the scan binds the patient, is
 * fetched.
 */
public class BarCodeGenerateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);
        setTitle(R.string.my_bar_code);
        if ("account".equals(getIntent().getStringExtra("type"))) {
            showAccountCode();
            UserManager.getInstance().fetchInviteCode();
        }
    }

    private void showAccountCode() {
        String text = UserManager.getInstance().getUserAccount().toBarCodeString();
        ((ImageView) findViewById(R.id.img_barcode)).setImageBitmap(encode(text, 480));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStateChange(NetworkEvent event) {
        if (event == NetworkEvent.INVITE_CODE) {
            showAccountCode();
        }
    }

    static Bitmap encode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
