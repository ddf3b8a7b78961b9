/*
 * Holds the chosen value for each Option and turns the set into part of a disk cache key. set and
 * putAll fill the map, get reads a value with a fallback to the option's default, and
 * updateDiskCacheKey walks the entries in map order so that each option's updater digests its
 * stored value.
 */
package app.cache.option;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * 管理多个选项的key
 * A set of {@link Option} values that together take part in a {@link Key}.
 */
public final class Options implements Key {
    /**
     * Option keys compare by their key string, so two Option instances with the same string share
     * one entry.
     */
    private final ArrayMap values = new CachedHashCodeArrayMap();

    private static void updateEntry(Option option, Object value, MessageDigest messageDigest) {
        option.updateDiskCacheKey(value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            updateEntry((Option) values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    public Object get(Option option) {
        // containsKey is checked first, so an explicitly stored null comes back as null instead of
        // being replaced by the default.
        return values.containsKey(option) ? values.get(option) : option.getValue();
    }

    public void putAll(Options options) {
        values.putAll((java.util.Map) options.values);
    }

    public Options set(Option option, Object value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
