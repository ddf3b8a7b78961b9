/*
 * An empty class with no fields or methods, whose only meaning lies in its type.
 */
package mobi.alriro.mycollage.event;

public class CloseActivityEvent {
}
