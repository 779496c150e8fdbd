/*
 * Keeps key-value pairs in an access-ordered LinkedHashMap and, after every put, evicts the least
 * recently used entries until the entry count is no more than maxSize. Map changes and the
 * counters happen under the instance lock, while entryRemoved runs outside it.
 */
package com.qd.smreader.bookshelf.cache;

import android.graphics.drawable.BitmapDrawable;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 图片缓存管理工具
 */
public final class LruCache<K, V> {

	/**
	 * Upper bound for size, which counts entries, not bytes, since each new key adds exactly one.
	 */
	private long maxSize;

	private int putCount;
	private int evictionCount;
	private int hitCount;
	private int missCount;

	/**
	 * 存放实际key-value的map
	 */
	private final LinkedHashMap<K, V> map;

	@Override
	public final synchronized String toString() {
		int accesses = hitCount + missCount;
		// Integer percentage rounded down, e.g. 2 hits and 1 miss give 200 / 3 = 66; with no
		// lookups yet it reports 0 instead of dividing by zero.
		int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
		return String.format(Locale.getDefault(), "LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize,
				hitCount, missCount, hitPercent);
	}

	public LruCache() {
		if (2097152L <= 0L) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = 2097152L;
		// The final true selects access order, so every get or put moves its key to the tail and
		// the head is the least recently used entry.
		this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
	}

	public final V get(K key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		V mapValue;
		synchronized (this) {
			// A hit also reorders the access-ordered map, which is why the read holds the lock.
			mapValue = map.get(key);
			if (mapValue != null) {
				hitCount++;
				return mapValue;
			}
			missCount++;
		}

		return null;
	}

	public final V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		V previous;
		synchronized (this) {
			putCount++;
			// Counted up front and undone below when the key already existed, so replacing a value
			// leaves size unchanged.
			size++;
			previous = map.put(key, value);
			if (previous != null) {
				size--;
			}
		}

		if (previous != null) {
			entryRemoved(false, previous);
		}

		trimToSize(maxSize);
		return previous;
	}

	private void trimToSize(long maxSize) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName()
							+ ".sizeOf() is reporting inconsistent results!");
				}

				if (size <= maxSize || map.isEmpty()) {
					break;
				}

				// The iterator's first entry is the least recently accessed one.
				Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove(key);
				size--;
				evictionCount++;
			}

			entryRemoved(true, value);
		}
	}

	public final V remove(K key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		V previous;
		synchronized (this) {
			previous = map.remove(key);
			if (previous != null) {
				size--;
			}
		}

		if (previous != null) {
			entryRemoved(false, previous);
		}

		return previous;
	}

	/**
	 * Called for entries that have been evicted, removed or replaced. Only an
	 * evicted {@link BitmapDrawable} has its bitmap recycled; removed or
	 * replaced values are left alone.
	 */
	private static void entryRemoved(boolean evicted, Object value) {
		if (evicted) {
			if (value instanceof BitmapDrawable) {
                if (!((BitmapDrawable) value).getBitmap().isRecycled()) {
                    ((BitmapDrawable) value).getBitmap().recycle();
                }
            }
		}
	}

	// 当前缓存的大小
	private int size;
}
