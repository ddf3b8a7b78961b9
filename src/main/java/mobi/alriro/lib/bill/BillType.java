package mobi.alriro.lib.bill;

/**
 * 支付方式
 */
public enum  BillType {
	/**
	 * Google支付
	 */
	GOOGLE_BILLING,
	/**
	 * 华为支付
	 */
	HUAWEI_BILLING,

}
