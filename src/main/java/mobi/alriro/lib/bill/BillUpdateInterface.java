/*
 * Single callback handed to billing backends through setListener.
 */
package mobi.alriro.lib.bill;

public interface BillUpdateInterface {

	void updateUI();

}
