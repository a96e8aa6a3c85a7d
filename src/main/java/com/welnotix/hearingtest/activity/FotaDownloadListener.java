/*
 * Drives a firmware download dialog from download callbacks. Progress arrives as a percent and is
 * turned into byte counts for the dialog's centre text, while the ring shows the percent itself.
 * On success the dialog closes, the FotaUpdater singleton loads the firmware and is unpaused, and
 * then FotaState.FOTA_MD5_OK is posted on the default EventBus.
 */
package com.welnotix.hearingtest.activity;

import com.welnotix.hearingtest.device.FotaUpdater;
import com.welnotix.hearingtest.device.UpgradeManager;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.MessageDialog;

import org.greenrobot.eventbus.EventBus;

class FotaDownloadListener implements BaseActivity.DownloadListener {
    final MessageDialog dialog;
    final UpgradeManager.FirmwareUpgradeInfo task;
    FotaDownloadListener(BaseActivity activity,UpgradeManager.FirmwareUpgradeInfo task, MessageDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
        // The firmware is loaded and the updater unpaused before the state is posted, so code
        // handling FOTA_MD5_OK finds the updater already loaded and running.
        FotaUpdater updater = FotaUpdater.getInstance();
        updater.loadFirmware();
        updater.setPaused(false);
        EventBus.getDefault().post(FotaUpdater.FotaState.FOTA_MD5_OK);

    }

    @Override
    public void onProgress(int got) {
        // got is a percent, so a 2,000,000-byte task at 25 gives 2,000,000 * 25 / 100 = 500,000;
        // multiplying before dividing matters, because 25 / 100 in int arithmetic is 0.
        int bytesGot = task.getSize() * got / 100;
        String progress = CommonUtils.formatSize(bytesGot);
        String total = CommonUtils.formatSize(task.getSize());
        String tot = "download bytes:" + bytesGot + ",total:" + task.getSize() + ",center string:" + progress + "/" + total;
        dialog.setCenterText(progress + "/" + total);
        dialog.setRoundProgress(got);
    }

    @Override
    public void onError() {

    }
}
