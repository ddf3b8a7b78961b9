/*
 * Joins the j_2 and h_2 contracts without adding any members.
 */
package n4;

public interface g_2 extends j_2, h_2 {

}
