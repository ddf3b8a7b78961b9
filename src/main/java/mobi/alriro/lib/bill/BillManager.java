/*
 * Shared facade that holds up to two billing backends and forwards each call to one of them. Every
 * forwarding method prefers the Huawei backend when it exists and falls back to the Google one,
 * returning false or null when neither is set. Backends are created lazily by setListener and
 * setHuaweiListener through a fresh BillFactory, so one of these must run before purchases, prices
 * or status queries do anything. setActivity must come before setHuaweiListener, because the
 * stored activity is handed to the Huawei backend when it is created.
 */
package mobi.alriro.lib.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillManager {
	private BillInterface billInterface;
	private BillInterface billHuaweiInterface;
	/**
	 * Replaced on each backend creation, so billType reports the backend created most recently,
	 * and null if that creation failed.
	 */
	private BillFactory billFactory;
	private Context mContext;
	/**
	 * Read only by setHuaweiListener, when the Huawei backend is built.
	 */
	private Activity mActivity;
	/**
	 * Created on the first getInstance call; the context passed then is kept for as long as the
	 * class is loaded, and contexts passed on later calls are ignored.
	 */
	private static BillManager manager;

	public static BillManager getInstance(Context context) {
		if (manager == null) {
			manager = new BillManager(context);
		}
		return manager;
	}

	private BillManager(Context context) {
		mContext = context;
	}
	
	public void setActivity(Activity activity){
		mActivity=activity;
	}

	public BillType billType() {
		if (billFactory != null) {
			return billFactory.getType();
		} else {
			return null;
		}
	}
	
	public void Activity(Activity activity) {
		// Huawei takes precedence here and in every forwarding method below: if both backends
		// exist, the Google one is never consulted.
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.Activity(activity);
		}else if (billInterface != null) {
			billInterface.Activity(activity);
		}
	}

	/**
	 * 是否支持设备
	 * @return
	 */
	public boolean isSupportDevice() {
		if (billHuaweiInterface !=null) {
			return billHuaweiInterface.isSupportDevice();
		} else if (billInterface != null) {
			return billInterface.isSupportDevice();
		} else {
			return false;
		}
	}
	
	/**
	 * 查看是否是VIP用户
	 * @return
	 */
	public boolean isVipUser() {
		if (billHuaweiInterface !=null) {
			return billHuaweiInterface.isVipUser();
		} else if (billInterface != null) {
			return billInterface.isVipUser();
		} else {
			return false;
		}
	}
	
	public String getMonthlyPrice(){
		if (billHuaweiInterface !=null) {
			return billHuaweiInterface.getMonthlyPrice();
		} else if (billInterface != null) {
			return billInterface.getMonthlyPrice();
		} else {
			return null;
		}
	}
	
	public String getYearPrice(){
		if (billHuaweiInterface !=null) {
			return billHuaweiInterface.getYearPrice();
		} else if (billInterface != null) {
			return billInterface.getYearPrice();
		} else {
			return null;
		}
	}
	
	public String getPremiumPrice(){
		if (billHuaweiInterface !=null) {
			return billHuaweiInterface.getPremiumPrice();
		} else if (billInterface != null) {
			return billInterface.getPremiumPrice();
		} else {
			return null;
		}
	}
	
	public void onClickBuyMonthly(Activity activity) {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.onClickBuyMonthly(activity);
		} else if (billInterface != null) {
			billInterface.onClickBuyMonthly(activity);
		}
	}
	
	public void onClickBuyYear(Activity activity) {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.onClickBuyYear(activity);
		} else if (billInterface != null) {
			billInterface.onClickBuyYear(activity);
		}
	}
	
	public void onClickBuyPremium(Activity activity) {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.onClickBuyPremium(activity);
		} else if (billInterface != null) {
			billInterface.onClickBuyPremium(activity);
		}
	}
	
	public void onClickRedeem(Activity activity) {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.onClickRedeem(activity);
		} else if (billInterface != null) {
			billInterface.onClickRedeem(activity);
		}
	}
	
	public void onClickRestore() {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.onClickRestore();
		} else if (billInterface != null) {
			billInterface.onClickRestore();
		}
	}
	
	/**
	 * 结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean onBillResult(int requestCode, int resultCode, Intent data) {
		if (billHuaweiInterface !=null) {
			return billHuaweiInterface.onBillResult(requestCode, resultCode, data);
		} else if (billInterface != null) {
			return billInterface.onBillResult(requestCode, resultCode, data);
		} else {
			return false;
		}
	}

	/**
	 * With no backend yet, this creates the Google backend, which receives bui at creation. If
	 * creation fails, billInterface stays null and the next call tries again. When a Huawei
	 * backend exists, the listener goes to it and no Google backend is built.
	 */
	public void setListener(BillUpdateInterface bui) {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.setListener(bui);
		} else if (billInterface == null) {
			billFactory = new BillFactory();
			billInterface = billFactory.createBill(mContext, bui);
		} else {
			billInterface.setListener(bui);
		}
	}

	/**
	 * On the first call this creates the Huawei backend using mActivity, which is null unless
	 * setActivity ran earlier. Later calls only swap the listener.
	 */
	public void setHuaweiListener(BillUpdateInterface bui) {
		if (billHuaweiInterface !=null) {
			billHuaweiInterface.setListener(bui);
		} else {
			billFactory = new BillFactory();
			billHuaweiInterface = billFactory.createHuaweiBill(mActivity, mContext, bui);
		}
	}

}
