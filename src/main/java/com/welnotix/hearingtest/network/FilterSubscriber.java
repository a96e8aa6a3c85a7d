/*
 * Base Rx subscriber for network calls. onError maps the exception's class to a NetErrorException
 * code, keeps the resulting message in the public error field, and then reports CONNECTION_ERROR
 * to the notifier if one was given. Subclasses supply onCompleted and onNext.
 */
package com.welnotix.hearingtest.network;

import com.fasterxml.jackson.core.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import rx.Subscriber;

public abstract class FilterSubscriber<T> extends Subscriber<T> {
    public  String error;

    private NetworkEventNotifier notifier;

    public FilterSubscriber(NetworkEventNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public abstract void onCompleted();

    @Override
    public void onError(Throwable e) {

        if (e != null) {

            // Checked in order and the first match wins. For example, a SocketTimeoutException
            // gives code 6, a ConnectException 7, an unknown host 1, parse errors from either JSON
            // library 0, and anything else -99. A null throwable leaves error unchanged but still
            // triggers the notification.
            if (e instanceof NetErrorException) {

                error = new NetErrorException(e.getMessage(), -99).getMessage();

            } else if (e instanceof UnknownHostException) {

                error = new NetErrorException(e, 1).getMessage();

            } else if (e instanceof JSONException
                    || e instanceof JsonParseException) {

                error = new NetErrorException(e,
                        0).getMessage();

            } else if (e instanceof SocketTimeoutException) {

                error = new NetErrorException(e,
                        6).getMessage();

            } else if (e instanceof ConnectException) {

                error = new NetErrorException(e,
                        7).getMessage();

            } else {
                error = new NetErrorException(e, -99).getMessage();
            }
        }

        if (notifier != null) {
            notifier.onNetworkEvent(NetworkEvent.CONNECTION_ERROR);
        }
    }

}
