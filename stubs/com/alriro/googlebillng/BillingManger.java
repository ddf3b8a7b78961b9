// Stand-in for the Google Play billing backend that BillFactory loads by name (a module of the
// maker that is not here; Play billing is not served either). It answers unpaid: no purchase can
// be made, restored or redeemed, and no price is known.
package com.alriro.googlebillng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mobi.alriro.lib.bill.BillInterface;
import mobi.alriro.lib.bill.BillUpdateInterface;

public class BillingManger implements BillInterface {
    private BillUpdateInterface listener;

    @Override
    public void initBill(Context context) {
        if (listener != null) {
            listener.updateUI();
        }
    }

    @Override
    public void setListener(BillUpdateInterface bui) {
        listener = bui;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onClickRestore() {
        if (listener != null) {
            listener.updateUI();
        }
    }

    @Override
    public boolean onBillResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isSupportDevice() {
        return false;
    }

    @Override
    public boolean isVipUser() {
        return false;
    }

    @Override
    public void onClickRedeem(Activity activity) {
    }

    @Override
    public void onClickBuyPremium(Activity activity) {
    }

    @Override
    public String getPremiumPrice() {
        return null;
    }

    @Override
    public void onClickBuyYear(Activity activity) {
    }

    @Override
    public String getYearPrice() {
        return null;
    }

    @Override
    public void onClickBuyMonthly(Activity activity) {
    }

    @Override
    public String getMonthlyPrice() {
        return null;
    }

    @Override
    public void Activity(Activity activity) {
    }

    @Override
    public void onDestroy() {
        listener = null;
    }

    @Override
    public void onCheckUpdate(Activity activity) {
    }
}
