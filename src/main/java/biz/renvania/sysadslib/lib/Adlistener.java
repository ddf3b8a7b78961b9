/*
 * Single-method callback interface with one no-argument, no-result method, showAD.
 */
package biz.renvania.sysadslib.lib;

public interface Adlistener {
    public void showAD();
}
