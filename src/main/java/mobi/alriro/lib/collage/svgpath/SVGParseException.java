/*
 * Unchecked exception type that carries no fields or constructors of its own.
 */
package mobi.alriro.lib.collage.svgpath;

public class SVGParseException extends RuntimeException {
}
