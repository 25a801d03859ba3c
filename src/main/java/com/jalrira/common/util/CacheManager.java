/*
 * Stores string values as files in a directory, one file per key, and caps the directory's total
 * bytes and file count by deleting the least recently used files. getCache keeps one CacheManager
 * per directory path and process id. Each CacheManager owns a DiskCache that tracks the size, the
 * count and each file's last-use time. put writes a value and then lets DiskCache.recordFile evict
 * older files to make room. getAsString marks the file as used and reads it back; if the text's
 * expiry header has passed, it deletes the file and returns null.
 */
package com.jalrira.common.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CacheManager {

    /**
     * Keyed by absolute directory path plus "_" and the process id, so one directory yields one
     * manager per process.
     */
    private static Map<String, CacheManager> instances = new HashMap<>();

    private DiskCache diskCache;

    private CacheManager(File file, long maxSize, int maxCount) {
        // An existing directory is reused as it is; if a missing one cannot be created,
        // construction fails with a RuntimeException.
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + file.getAbsolutePath());
        }
        this.diskCache = new DiskCache(file, maxSize, maxCount);
    }

    public static CacheManager getCache(Context context) {
        return getCache(context, "ACache");
    }

    public static CacheManager getCache(Context context, String cacheName) {
        File file = new File(context.getCacheDir(), cacheName);
        // Each name gets a 50,000,000-byte limit, and up to Integer.MAX_VALUE files are allowed.
        return getCache(file, 50000000L, Integer.MAX_VALUE);
    }

    public static CacheManager getCache(File cacheDir, long maxSize, int maxCount) {
        // Concatenating getAbsoluteFile() gives the same text as the getAbsolutePath() used by the
        // put below, so lookups find stored managers. A directory first requested with other
        // limits keeps those limits.
        CacheManager cacheManager = instances.get(cacheDir.getAbsoluteFile() + getProcessKey());
        if (cacheManager == null) {
            cacheManager = new CacheManager(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + getProcessKey(), cacheManager);
        }
        return cacheManager;
    }

    private static String getProcessKey() {
        return "_" + Process.myPid();
    }

    public void put(String key, String value) {
        // The file name comes from key.hashCode(), so a write replaces any earlier value stored
        // under a key with the same hash.
        File file = this.diskCache.getFile(key);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the file is counted, and eviction may run, even when the write
            // failed.
            this.diskCache.recordFile(file);
        }
    }

    public String getAsString(String key) {
        String result = null;
        BufferedReader in = null;
        // Stamping the file as just used before reading means reads, not only writes, protect it
        // from eviction.
        File file = this.diskCache.touchFile(key);
        if (file.exists()) {
            String line;
            try {
                String readString = "";
                in = new BufferedReader(new FileReader(file));
                while ((line = in.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line value comes back joined into one
                    // line.
                    readString = readString + line;
                }
                // Text without a valid header never counts as expired; an expired entry is deleted
                // through remove and reported as null.
                if (ExpiryHelper.isExpiredText(readString)) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    remove(key);
                    result = null;
                    return result;
                }
                result = ExpiryHelper.stripHeader(readString);
            } catch (IOException e1) {
                e1.printStackTrace();
                if (in != null) {
                    try {
                        in.close();
                        return result;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return result;
                    }
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public boolean remove(String key) {
        return this.diskCache.removeEntry(key);
    }

    public class DiskCache {
        protected File cacheDir;
        private final int countLimit;
        private final AtomicInteger fileCount;
        /**
         * Eviction picks the smallest time in this map, so touchFile and recordFile both refresh
         * it.
         */
        private final Map<File, Long> lastModifiedMap = Collections.synchronizedMap(new HashMap<>());
        private final long sizeLimit;
        private final AtomicLong totalSize;

        private DiskCache(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            scanExisting();
        }

        private File touchFile(String key) {
            File file = getFile(key);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            this.lastModifiedMap.put(file, currentTime);
            return file;
        }

        /**
         * The scan runs on its own thread. Until it finishes, totalSize and fileCount stay 0, and
         * when it does finish, its set calls replace whatever counts were added in the meantime.
         */
        private void scanExisting() {
            new Thread(new Runnable() {
                public void run() {
                    File[] files = DiskCache.this.cacheDir.listFiles();
                    if (files != null) {
                        int tempCount = 0;
                        int tempSize = 0;
                        for (File file : files) {
                            tempSize += DiskCache.this.fileSize(file);
                            tempCount++;
                            DiskCache.this.lastModifiedMap.put(file, file.lastModified());
                        }
                        DiskCache.this.totalSize.set(tempSize);
                        DiskCache.this.fileCount.set(tempCount);
                    }
                }
            }).start();
        }

        private void recordFile(File file) {
            int curFileCount = this.fileCount.get();
            // Evicts one oldest file per pass until one more file fits under countLimit; with
            // countLimit 3 and 3 files counted, one file goes before the new one is counted.
            while (curFileCount + 1 > this.countLimit) {
                this.totalSize.addAndGet(-evictOldest());
                curFileCount = this.fileCount.addAndGet(-1);
            }
            this.fileCount.addAndGet(1);
            long fileSize = fileSize(file);
            long curCacheSize = this.totalSize.get();
            // Then evicts until the new file fits: with 49,990,000 of 50,000,000 bytes used and a
            // 20,000-byte file, files are removed until at most 49,980,000 bytes remain.
            while (curCacheSize + fileSize > this.sizeLimit) {
                curCacheSize = this.totalSize.addAndGet(-evictOldest());
            }
            this.totalSize.addAndGet(fileSize);
            Long currentTime = System.currentTimeMillis();
            // The new file gets the current time, which makes it the last candidate for eviction.
            file.setLastModified(currentTime);
            this.lastModifiedMap.put(file, currentTime);
        }

        private long evictOldest() {
            if (this.lastModifiedMap.isEmpty()) {
                return 0;
            }
            Long oldestTime = null;
            File oldestFile = null;
            Set<Entry<File, Long>> entries = this.lastModifiedMap.entrySet();
            // Iterating a Collections.synchronizedMap view requires holding the map's lock, which
            // keeps other threads from changing it during the scan.
            synchronized (this.lastModifiedMap) {
                for (Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long storedTime = entry.getValue();
                        if (storedTime < oldestTime) {
                            oldestFile = entry.getKey();
                            oldestTime = storedTime;
                        }
                    }
                }
            }
            // The size is read before deletion, since a deleted file reports length 0; the map
            // entry is removed only if the delete succeeds.
            long fileSize = fileSize(oldestFile);
            if (oldestFile.delete()) {
                this.lastModifiedMap.remove(oldestFile);
            }
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }

        private File getFile(String key) {
            // The name is the key's hash code in decimal, so "a" becomes file "97"; keys with
            // equal hash codes share one file.
            return new File(this.cacheDir, "" + key.hashCode());
        }

        private boolean removeEntry(String key) {
            return touchFile(key).delete();
        }
    }

    // An entry may start with a 13-digit save time, '-', its lifetime in seconds and a space.
    private static class ExpiryHelper {

        /**
         * Compares each byte with the char's code and returns -1 when the char is absent.
         */
        private static int indexOfChar(byte[] source, char ch) {
            for (int n = 0; n < source.length; n++) {
                if (source[n] == ch) {
                    return n;
                }
            }
            return -1;
        }

        /**
         * Copies from..to-1 and pads with zero bytes past the end of original; from > to is
         * rejected.
         */
        private static byte[] copyOfRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
            return copy;
        }

        private static boolean isValidHeader(byte[] header) {
            // Requires 16 or more bytes, a '-' at index 13 and the first space after index 14,
            // which leaves room for at least one lifetime digit; "1234567890123-60 abc" has its
            // '-' at 13 and its space at 16.
            return header != null && header.length > 15 && header[13] == '-' && indexOfChar(header, ' ') > 14;
        }

        private static String[] parseHeader(byte[] header) {
            if (!isValidHeader(header)) {
                return null;
            }
            // For the example above this yields ["1234567890123", "60"].
            return new String[]{new String(copyOfRange(header, 0, 13)), new String(copyOfRange(header, 14, indexOfChar(header, ' ')))};
        }

        private static boolean isExpired(byte[] header) {
            String[] info = parseHeader(header);
            if (info != null && info.length == 2) {
                String expiredStr = info[0];
                while (expiredStr.startsWith("0")) {
                    expiredStr = expiredStr.substring(1, expiredStr.length());
                }
                long expiredTime = Long.parseLong(expiredStr);
                long duration = Long.parseLong(info[1]);
                // The entry is expired once now passes the save time plus the lifetime in
                // milliseconds; for the example that is after 1234567890123 + 60 × 1000 =
                // 1234567950123.
                if (System.currentTimeMillis() > expiredTime + (1000 * duration)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isExpiredText(String text) {
            return isExpired(text.getBytes());
        }

        private static String stripHeader(String value) {
            if (value != null && isValidHeader(value.getBytes())) {
                // Returns the text after the first space; values without a valid header, including
                // null, are returned unchanged.
                return value.substring(value.indexOf(' ') + 1);
            }
            return value;
        }
    }
}
