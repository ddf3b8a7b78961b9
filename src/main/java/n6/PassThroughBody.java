package n6;

import okhttp3.RequestBody;

/**
 * A request body that the converters hand on as it is.
 */
public abstract class PassThroughBody extends RequestBody {
}
