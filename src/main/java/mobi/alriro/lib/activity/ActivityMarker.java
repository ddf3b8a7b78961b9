/*
 * Declares no members, so implementing it adds only the type.
 */
package mobi.alriro.lib.activity;

public interface ActivityMarker {
}
