/*
 * Declares Marker, an empty interface with no methods to implement.
 */
package mobi.alriro.lib.collage;

public interface Marker {
}
