package app.cache.option;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Identifies data for caching. Implementations must define both {@link Object#equals(Object)} and
 * {@link Object#hashCode()}.
 */
public interface Key {
    /**
     * Fixed charset so string ids digest to the same bytes on every device.
     */
    Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * 更新用来做为磁盘缓存的key值
     * <p>
     * Digest all other signature data included in this object.
     *
     * @see MessageDigest#update(byte[])
     * @see MessageDigest
     */
    void updateDiskCacheKey(MessageDigest messageDigest);

    /**
     * Keys that are equal must feed identical bytes to the digest, or lookups by digest will miss.
     */
    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
