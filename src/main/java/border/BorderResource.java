package border;

import mobi.alriro.lib.resource.WBRes;

/**
 * A border resource, as a border view reports its current one.
 */
public class BorderResource extends WBRes {
}
