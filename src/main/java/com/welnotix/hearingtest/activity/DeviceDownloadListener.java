/*
 * Passes download callbacks to the upgrade dialog of the owning device activity: progress values
 * update the dialog, success closes it, and an error changes nothing.
 */
package com.welnotix.hearingtest.activity;

class DeviceDownloadListener implements BaseActivity.DownloadListener {

    final MyDeviceMainActivity activity;

    DeviceDownloadListener(MyDeviceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.upgradeDialog.dismiss();
    }

    @Override
    public void onProgress(int got) {
        activity.upgradeDialog.setProgress(got);
    }

    @Override
    public void onError() {
    }
}
