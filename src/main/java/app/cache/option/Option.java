package app.cache.option;

import java.security.MessageDigest;

import app.util.ArgumentChecks;

/**
 * A named option with a default value that can contribute to a disk cache key through its
 * {@link Updater}.
 */
public final class Option {
    /**
     * Shared no-op updater: options built by withKey or withKeyValue add nothing to a disk cache
     * key.
     */
    private static final Updater EMPTY_UPDATER =
            new Updater() {
                @Override
                public void update(
                        byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
    private final String key;
    private final Updater updater;
    private final Object value;
    /**
     * Encoded lazily; volatile so other threads see the array once set. A race only encodes equal
     * bytes twice.
     */
    private volatile byte[] keyBytes;

    private Option(String key, Object value, Updater updater) {
        this.key = ArgumentChecks.checkNotEmpty(key);
        this.value = value;
        this.updater = (Updater) ArgumentChecks.checkNotNull(updater);
    }

    public static Option of(String key, Object value, Updater updater) {
        return new Option(key, value, updater);
    }

    private static Updater emptyUpdater() {
        return EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET_UTF8);
        }
        return keyBytes;
    }

    public static Option withKey(String id) {
        return new Option(id, null, emptyUpdater());
    }


    public static Option withKeyValue(String id, Object value) {
        return new Option(id, value, emptyUpdater());
    }


    public Object getValue() {
        return value;
    }

    /**
     * Only the key string counts, so two options with the same key but different defaults or
     * updaters are the same map entry in Options.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Digests the value passed in, not this option's default; Options passes the value it stored.
     */
    public void updateDiskCacheKey(Object value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * Allows updating arbitrary {@link MessageDigest}s with the given data.
     */
    public interface Updater {

        /**
         * Updates the given {@link MessageDigest} with the given data.
         *
         * @param keyBytes       The bytes representing the id.
         * @param value         The value currently associated with this id (may be null).
         * @param messageDigest The {@link MessageDigest} to update.
         */
        void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
    }
}
