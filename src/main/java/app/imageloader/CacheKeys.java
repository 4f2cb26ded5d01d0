package app.imageloader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import cache.DiskCache;
import sizing.ImageSize;

/**
 * Helpers for building and matching cache keys of the form uri_WxH.
 */
public abstract class CacheKeys {

    /**
     * Returns {@linkplain Comparator comparator} which compares cache keys by the part before the last "_",
     * so keys of the same image built for different {@linkplain ImageSize image sizes} are equal.
     */
    public static Comparator cacheKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Each key must contain "_"; keys from buildKey always do. "img_1_320x240" and
                // "img_1_64x64" compare equal.
                o1 = o1.substring(0, o1.lastIndexOf("_"));
                o2 = o2.substring(0, o2.lastIndexOf("_"));
                return o1.compareTo(o2);
            }
        };
    }

    /**
     * Example: "img_1" with 320x240 gives "img_1_320x240".
     */
    public static String buildKey(String uri, ImageSize targetSize) {
        return new StringBuilder(uri).append("_").append(targetSize.getWidth()).append("x")
                .append(targetSize.getHeight()).toString();
    }

    public static void removeByPrefix(String prefix, DiskCache discCache) {
        // Matching keys are collected first so the cache is not changed while its keys are being
        // iterated.
        List<String> deleteKeys = new ArrayList<>();
        for (String key : discCache.keys()) {
            if (key.startsWith(prefix)) {
                deleteKeys.add(key);
            }
        }
        for (String cacheKey : deleteKeys) {
            discCache.remove(cacheKey);
        }
    }
}
