/*
 * Stand-in for the outside ad SDK's payment record (com.NXBAdvertise.AdvertisePaymentInfo).
 * It is not the real library: it only holds the fields the SDK fills in before reporting a
 * payment to the stand-in AdvertiseManager.
 */
package com.NXBAdvertise;

public class AdvertisePaymentInfo {
    /** Paid amount in whole yuan. */
    public int amount;
    public String contentId;
    public boolean success;

    @Override
    public String toString() {
        return "amount=" + amount + ",contentId=" + contentId + ",success=" + success;
    }
}
