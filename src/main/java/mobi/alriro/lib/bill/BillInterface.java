/*
 * Contract that each billing backend fulfils: setup with a context and listener, lifecycle hooks,
 * purchase and restore actions driven from an Activity, a price string per plan, and queries for
 * device support and VIP state.
 */
package mobi.alriro.lib.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface BillInterface {
	void initBill(Context context);

	void setListener(BillUpdateInterface bui);

	void onResume();

	void onClickRestore();

	boolean onBillResult(int requestCode, int resultCode, Intent data);

	boolean isSupportDevice();

	boolean isVipUser();

	void onClickRedeem(Activity activity);

	void onClickBuyPremium(Activity activity);

	String getPremiumPrice();

	void onClickBuyYear(Activity activity);

	String getYearPrice();

	void onClickBuyMonthly(Activity activity);

	String getMonthlyPrice();

	void Activity(Activity activity);

	void onDestroy();

	void onCheckUpdate(Activity activity);

}
