/*
 * Builds a billing backend by loading a class by name through reflection, constructing it with its
 * no-argument constructor, and, if it implements BillInterface, giving it the listener and context
 * before returning it. The chosen BillType is kept for later lookup. Any exception, including a
 * missing class, yields null and leaves the type unchanged.
 */
package mobi.alriro.lib.bill;

import android.app.Activity;
import android.content.Context;

public class BillFactory {
	/**
	 * Set only after a successful creation and stays null until then.
	 */
	private BillType type;

	public BillInterface createBill(Context context, BillUpdateInterface bui) {
		try {
			Class<?> billClazz = Class.forName("com.alriro.googlebillng.BillingManger");
			if (billClazz != null) {
				Object obj = billClazz.getConstructor().newInstance();
				if (obj instanceof BillInterface) {
					BillInterface googleBil = (BillInterface) obj;
					googleBil.setListener(bui);
					googleBil.initBill(context);
					type=BillType.GOOGLE_BILLING;
					return googleBil;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public BillInterface createHuaweiBill(Activity activity,Context context, BillUpdateInterface bui) {
		try {
			Class<?> billClazz = Class.forName("com.alriro.huaweipayment.HuaWeiBillingManger");
			if (billClazz != null) {
				Object obj = billClazz.getConstructor().newInstance();
				if (obj instanceof BillInterface) {
					BillInterface googleBil = (BillInterface) obj;
					googleBil.setListener(bui);
					googleBil.initBill(context);
					// Unlike the Google path, the Huawei backend also gets the activity before it
					// is returned.
					googleBil.onCheckUpdate(activity);
					type=BillType.HUAWEI_BILLING;
					return googleBil;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public BillType getType() {
		return type;
	}

}
