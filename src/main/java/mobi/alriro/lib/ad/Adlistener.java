/*
 * A single-method callback used to tell a caller to display an ad.
 */
package mobi.alriro.lib.ad;

public interface Adlistener {

    void showAD();

}
