/*
 * Runs the upgrade checks declared in AbstractUpgradeService and turns each server reply into a
 * NetworkEvent for one registered NetworkEventNotifier. Each check subscribes on the IO scheduler
 * and observes on the Android main thread, so the reply handling, the stored bean and the listener
 * call all happen on the main thread. A reply that carries a result is stored in a field before
 * its event is raised, so the listener can read it back through the matching getter. The three
 * firmware checks share one stored bean, so the latest reply overwrites any earlier one.
 */
package com.welnotix.hearingtest.network.upgrade;

import com.welnotix.hearingtest.network.AbstractService;
import com.welnotix.hearingtest.network.DataResponse;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.NetworkEventNotifier;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeService extends AbstractService<AbstractUpgradeService> {
    /**
     * There is a single listener. It stays null until setEventNotifier is called, and events
     * raised while it is null are dropped.
     */
    private NetworkEventNotifier eventListener;
    /**
     * Holds the last app upgrade result. It stays null until a reply arrives that has a result and
     * a code other than 404 or 403.
     */
    private AppUpgradeResponseBean appUpgradeResponseBean;
    /**
     * Shared by checkFirmwareUpgradeStatus, checkFirmwareAllUpgradeState and
     * checkFirmwareEnvUpgradeState; whichever reply with a result arrives last wins.
     */
    private FirmwareUpgradeResponseBean firmwareUpgradeResponseBean;

    private AbstractUpgradeService getService() {
        return getService(AbstractUpgradeService.class);
    }

    /**
     * Returns at once; the outcome arrives later as an event, and an upgrade result is also stored
     * in appUpgradeResponseBean.
     */
    public void checkAppUpgradeStatus(String product, int os, int code) {
        // The request runs on the IO scheduler, and observeOn moves onNext to the main thread
        // before any field is written or the listener is called.
        getService().checkAppUpgradeStatus(product, os, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<AppUpgradeResponseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Transport or parsing failures end here without an event, so the listener
                    // hears nothing for a failed request.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataResponse<AppUpgradeResponseBean> result) {
                        // Codes are checked in order: 404 reports no newer version, 403 an expired
                        // token, and any other code with a result is treated as an upgrade.
                        if (result.getCode() == 404) {
                            notifyEventListener(NetworkEvent.APP_SAME_VERSION);
                        } else if (result.getCode() == 403) {
                            notifyEventListener(NetworkEvent.TOKEN_IS_EXPIRED);
                        } else if (result.getResult() != null) {
                            // Stored before notifying so that a listener reacting to APP_UPGRADE
                            // can read it through getAppUpgradeResponseBean. A reply with code 200
                            // but a null result falls through every branch and raises no event.
                            appUpgradeResponseBean = result.getResult();
                            String msg = "got url:" + appUpgradeResponseBean.getUrl() + ",version code:"
                                    + appUpgradeResponseBean.getCode() + ",versionname:" + appUpgradeResponseBean.getVersion() +
                                    ",size:" + appUpgradeResponseBean.getSize();
                            notifyEventListener(NetworkEvent.APP_UPGRADE);
                        }
                    }
                });
    }

    /**
     * This combined check maps its replies to FIRMWARE_SAME_VERSION or FIRMWARE_UPGRADE, the same
     * events as checkFirmwareUpgradeStatus, so a listener cannot tell the two apart by event
     * alone.
     */
    public void checkFirmwareAllUpgradeState(int product, int hardware, String mcu, String dsp, String env){
        getService().checkFirmwareAllUpgradeState(product, hardware, mcu, dsp,env).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<FirmwareUpgradeResponseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataResponse<FirmwareUpgradeResponseBean> result) {
                        // Only 404 is special here; every other code with a result stores it and
                        // reports FIRMWARE_UPGRADE.
                        if (result.getCode() == 404) {
                            notifyEventListener(NetworkEvent.FIRMWARE_SAME_VERSION);
                        } else if (result.getResult() != null) {
                            // Overwrites any bean left by the other firmware checks before
                            // FIRMWARE_UPGRADE is raised.
                            firmwareUpgradeResponseBean = result.getResult();
                            String msg = "got url:" + firmwareUpgradeResponseBean.getUrl() + ",versionname:"
                                    + firmwareUpgradeResponseBean.getVersion() + ",size:" + firmwareUpgradeResponseBean.getSize();
                            notifyEventListener(NetworkEvent.FIRMWARE_UPGRADE);
                        }
                    }
                });
    }

    /**
     * This env-only check raises its own ENV_SAME_VERSION and ENV_UPGRADE events, but it writes to
     * the same firmwareUpgradeResponseBean as the firmware checks.
     */
    public void checkFirmwareEnvUpgradeState(int product, int hardware,String env){
        getService().checkFirmwareEnvUpgradeState(product, hardware,env).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<FirmwareUpgradeResponseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataResponse<FirmwareUpgradeResponseBean> result) {
                        // Only 404 is special here: a 403 reply with a result is still stored and
                        // reported as ENV_UPGRADE, and one without a result raises nothing.
                        if (result.getCode() == 404) {
                            notifyEventListener(NetworkEvent.ENV_SAME_VERSION);
                        } else if (result.getResult() != null) {
                            firmwareUpgradeResponseBean = result.getResult();
                            String msg = "got url:" + firmwareUpgradeResponseBean.getUrl() + ",versionname:"
                                    + firmwareUpgradeResponseBean.getVersion() + ",size:" + firmwareUpgradeResponseBean.getSize();
                            notifyEventListener(NetworkEvent.ENV_UPGRADE);
                        }
                    }
                });
    }

    public void checkFirmwareUpgradeStatus(String product, String hardware, String sn, int code) {
        getService().checkFirmwareUpgradeStatus(product, hardware, sn, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<FirmwareUpgradeResponseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataResponse<FirmwareUpgradeResponseBean> result) {
                        // For example, code 404 gives FIRMWARE_SAME_VERSION and leaves the stored
                        // bean untouched, so getFirmwareUpgradeResponseBean afterwards still
                        // returns the previous result.
                        if (result.getCode() == 404) {
                            notifyEventListener(NetworkEvent.FIRMWARE_SAME_VERSION);
                        } else if (result.getResult() != null) {
                            firmwareUpgradeResponseBean = result.getResult();
                            String msg = "got url:" + firmwareUpgradeResponseBean.getUrl() + ",version:"
                                    + firmwareUpgradeResponseBean.getVersion() + ",size:" + firmwareUpgradeResponseBean.getSize();
                            notifyEventListener(NetworkEvent.FIRMWARE_UPGRADE);
                        }
                    }
                });
    }

    public AppUpgradeResponseBean getAppUpgradeResponseBean() {
        return appUpgradeResponseBean;
    }

    public FirmwareUpgradeResponseBean getFirmwareUpgradeResponseBean() {
        return firmwareUpgradeResponseBean;
    }

    /**
     * Because this is public, other code can raise events on the same listener; with no listener
     * set, the event is discarded.
     */
    public void notifyEventListener(NetworkEvent event) {
        String msg = "notify event:" + event;
        if (eventListener != null)
            eventListener.onNetworkEvent(event);
    }

    /**
     * Replaces any earlier notifier rather than adding to it; passing null stops further events.
     */
    public void setEventNotifier(NetworkEventNotifier notifier) {
        eventListener = notifier;
    }
}
