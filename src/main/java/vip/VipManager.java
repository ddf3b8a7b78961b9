package vip;

import android.content.Context;

import mobi.alriro.lib.bill.BillManager;
import mobi.alriro.lib.bill.BillUpdateInterface;

/**
 * The VIP state as the billing backend answers it. load reads what the backend already knows,
 * update connects the backend (with an optional listener for its answer) and reads it again,
 * release lets go of the backend; the last state read stays.
 */
public class VipManager {
    private static VipManager instance;

    private BillManager billManager;
    private boolean vip;

    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public void load() {
        if (billManager != null) {
            vip = billManager.isVipUser();
        }
    }

    public void update(Context context, BillUpdateInterface listener) {
        billManager = BillManager.getInstance(context);
        billManager.setListener(() -> {
            vip = billManager != null && billManager.isVipUser();
            if (listener != null) {
                listener.updateUI();
            }
        });
        vip = billManager.isVipUser();
    }

    public void release() {
        billManager = null;
    }

    public boolean isVip() {
        return vip;
    }
}
