/*
 * Stand-in for the outside ad SDK's manager (com.NXBAdvertise.AdvertiseManager).
 * It is not the real library and sends nothing anywhere: it records the events the SDK gives it
 * (event names in order, and the payment infos of callPayment / paymentFinish) so that tests
 * and the example can read them.
 */
package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertiseManager {
    private static AdvertiseManager manager;

    /** Names of the events received, in order: advertiseInit, onPause, onResume, login, registration, callPayment, paymentFinish. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Payment infos given to callPayment, in order. */
    public final List<AdvertisePaymentInfo> calledPayments = Collections.synchronizedList(new ArrayList<AdvertisePaymentInfo>());
    /** Payment infos given to paymentFinish, in order. */
    public final List<AdvertisePaymentInfo> finishedPayments = Collections.synchronizedList(new ArrayList<AdvertisePaymentInfo>());

    private AdvertiseManager() {
    }

    /** One manager per process, as the ad SDK keeps. */
    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (manager == null) {
            manager = new AdvertiseManager();
        }
        return manager;
    }

    public void advertiseInit(Activity activity) {
        events.add("advertiseInit");
    }

    public void onPause(Activity activity) {
        events.add("onPause");
    }

    public void onResume(Activity activity) {
        events.add("onResume");
    }

    public void login(Activity activity) {
        events.add("login");
    }

    public void registration(Activity activity) {
        events.add("registration");
    }

    public void callPayment(Activity activity, AdvertisePaymentInfo info) {
        events.add("callPayment");
        calledPayments.add(info);
    }

    public void paymentFinish(Activity activity, AdvertisePaymentInfo info) {
        events.add("paymentFinish");
        finishedPayments.add(info);
    }

    /** The last payment given to callPayment, or null. */
    public AdvertisePaymentInfo getLastCalledPayment() {
        synchronized (calledPayments) {
            return calledPayments.isEmpty() ? null : calledPayments.get(calledPayments.size() - 1);
        }
    }

    /** The last payment given to paymentFinish, or null. */
    public AdvertisePaymentInfo getLastFinishedPayment() {
        synchronized (finishedPayments) {
            return finishedPayments.isEmpty() ? null : finishedPayments.get(finishedPayments.size() - 1);
        }
    }
}
