/*
 * Keeps up to five reusable RGB_565 bitmaps in a process-wide singleton so callers can borrow a
 * cleared bitmap of a given size instead of allocating one each time. lend scans the fixed slot
 * array for an idle slot, then for an empty one, and asks the chosen PooledBitmap for the
 * requested size. A slot stays marked as lent until releaseAll clears every flag at once.
 * recycleIdle frees memory only when all slots are filled and idle, and hasBitmap and
 * getBitmapHeight only inspect the same slot array.
 */
package com.qd.smreaderlib.util;

import android.graphics.Bitmap;

/**
 * 保存预分配的bitmap
 * 
 */
public final class BitmapPool {

    // 关闭alpha
    public static final Bitmap.Config pixelConfig;

    static {
        // RGB_565 uses two bytes per pixel and has no alpha channel; every bitmap the pool creates
        // uses this config.
        pixelConfig = Bitmap.Config.RGB_565;
    }

    /**
     * Created eagerly when the class loads, and the private constructor makes this the only pool.
     */
    private static BitmapPool instance = new BitmapPool();

    // bitmap池的缓冲容量
    private static final int CAPACITY = 5;

    /**
     * Slots start null and are filled lazily by lend; a null slot means nothing was allocated
     * there yet or recycleIdle cleared it.
     */
    private PooledBitmap[] pool = new PooledBitmap[CAPACITY];

    private BitmapPool() {

    }

    /**
     * 获得BitmapPool的实例
     * 
     * @return BitmapPool实例
     */
    public static final BitmapPool getInstance() {
        return instance;
    }

    /**
     * Counts every call to lend, including calls that end up returning null.
     */
    private volatile long lendCount = 0;

    public final long getLendCount() {
        return lendCount;
    }

    /**
     * 借用Bitmap，结束后需要调用 releaseAll
     * 
     * @return Bitmap实例
     */
    public final Bitmap lend(int width, int height) {
        lendCount++;
        Logger.info("Lend BitMap from pool ..................................................................");
        PooledBitmap delegate = null;

        // 查找出池对象中，第一个在idle状态的对象引用
        boolean findIt = false;
        // First pass: reuse the lowest-index slot that already exists and is not lent, so an
        // existing allocation is preferred over a new one.
        for (int i = 0; i < CAPACITY && findIt == false; i++) {
            if ((pool[i] != null) && (!pool[i].isLended())) {
                Logger.info("Lend out a initialed and notLended statedBitmap at position=" + i + "!");
                delegate = pool[i];
                findIt = true;
            }
        }

        // 在无法找到初始化且可用Idle状态的对象，创建一个新对象返回
        for (int i = 0; i < CAPACITY && findIt == false; i++) {
            // Second pass runs only if the first found nothing and takes the lowest-index empty
            // slot. Example: slots 0 and 1 lent and slot 2 null gives a new bitmap in slot 2. With
            // all five slots filled and lent, neither pass picks a slot and lend returns null.
            if (findIt == false && pool[i] == null) {// 说明此Bitmap还未初始化
                Logger.info("Lend out a noInitial StateBitmap at position=" + i + "!");
                // The constructor already allocates at the requested size, so the following
                // lendBitmap call finds matching dimensions and only clears it.
                pool[i] = new PooledBitmap(width, height);

                if (pool[i] == null) {
                    Logger.error("Cetate bitmap fail...");
                    return null;
                }

                delegate = pool[i];
                findIt = true;
            }
        }

        Bitmap result = null;

        if (delegate != null) {
            // Can still be null if the slot's bitmap had to be reallocated for a new size and
            // memory ran out; in that case the slot is not marked lent.
            result = delegate.lendBitmap(width, height);
        } else
            Logger.debug("SMReader Error NULL POINT");

        return result;
    }

    /**
     * True if any slot, lent or idle, holds a bitmap that has not been recycled.
     */
    public final boolean hasBitmap() {
        boolean bool = false;

        for (int i = 0; i < CAPACITY; i++) {
            if (pool[i] != null && pool[i].bitmap != null && !pool[i].bitmap.isRecycled()) {
                bool = true;
                break;
            }
        }

        return bool;
    }

    /**
     * Returns the height of the lowest-index idle, live bitmap, or 0 when every slot is empty,
     * lent or recycled.
     */
    public final int getBitmapHeight() {
        int height = 0;
        
        for (int i = 0; i < CAPACITY; i++) {
            if (pool[i] != null && !pool[i].isLended() && pool[i].bitmap != null && !pool[i].bitmap.isRecycled()) {
                height = pool[i].bitmap.getHeight();
                break;
            }
        }
        
        return height;
    }
    
    /*
     * 回收空闲的bitmap
     */
    public final void recycleIdle() {
        // Any empty, recycled or lent slot makes the method return without freeing anything, so
        // memory is released only when all five slots hold live idle bitmaps.
        for (int i = 0; i < CAPACITY; i++) {
            if (pool[i] == null || pool[i].bitmap == null || pool[i].bitmap.isRecycled() || pool[i].isLended()) {
                return;
            }
        }

        for (int i = 0; i < CAPACITY; i++) {
            if (pool[i] == null) {
                continue;
            }

            if (pool[i].bitmap != null && !pool[i].bitmap.isRecycled() && !pool[i].isLended()) {
                // The slot is set to null after recycling so a later lend allocates a fresh bitmap
                // there instead of handing out a recycled one.
                pool[i].bitmap.recycle();
                pool[i] = null;
            }
        }
        System.gc();
    }

    // 将所有bitmap标记为未借出
    public final void releaseAll() {
        // Only clears the lent flags; the bitmaps stay allocated, so the next lend may hand out a
        // bitmap that an earlier caller still holds.
        for (PooledBitmap item : pool) {
            if (item != null)
                item.release();
        }
    }

    /**
     * 池对象中包含的ｂｉｔｍａｐ的状态信息内部类
     * 
     * 
     */
    private final class PooledBitmap {
        private Bitmap bitmap;
        private boolean lended = false;
        private int sizeHint;

        /**
         * Allocates eagerly; an allocation failure here reaches lend's caller without the retry
         * that lendBitmap performs.
         */
        public PooledBitmap(int width, int height) {
            Logger.info("Create bitmap with width=" + width + ",height=" + height);
            bitmap = Bitmap.createBitmap(width, height, pixelConfig);
        }

        public final boolean isLended() {
            return lended;
        }

        /**
         * Ensures the held bitmap has exactly the requested size, reallocating when width or
         * height differ or none is held, then clears it and marks the slot lent. Example: a held
         * 720x1280 bitmap asked for as 1080x1920 is recycled and replaced.
         */
        public final Bitmap lendBitmap(int width, int height) {
            if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                try {
                    bitmap.recycle();
                } catch (Throwable e) {
                    Logger.error(e);
                } finally {
                    bitmap = null;
                }
                Logger.info("Create bitmap with width=" + width + ",height=" + height);
                try {
                    // On allocation failure the garbage collector is requested and creation is
                    // retried once; if that also fails, null is returned with bitmap null and the
                    // slot left unlent, so a later lend allocates again.
                    bitmap = Bitmap.createBitmap(width, height, pixelConfig);
                } catch (Throwable e) {
                    // 对引起异常的GC进行主动处理
                    System.gc();
                    System.gc();
                    System.gc();

                    try {
                        bitmap = Bitmap.createBitmap(width, height, pixelConfig);
                    } catch (Throwable e1) {
                        bitmap = null;
                        Logger.info("Bitmap lend() Out of memery");
                        return bitmap;
                    }
                }
            } else if (bitmap == null) {
                Logger.info("Create bitmap with width=" + width + ",height=" + height);
                try {
                    bitmap = Bitmap.createBitmap(width, height, pixelConfig);
                } catch (Throwable e) {
                    // 对引起异常的GC进行主动处理
                    System.gc();
                    System.gc();
                    System.gc();

                    try {
                        bitmap = Bitmap.createBitmap(width, height, pixelConfig);
                    } catch (Throwable e1) {
                        bitmap = null;
                        Logger.info("Bitmap lend() Out of memery");
                        return bitmap;
                    }
                }
            }

            // Filling with 0 gives black in RGB_565, so a reused bitmap carries no pixels from its
            // previous user.
            bitmap.eraseColor(0);

            // Set only once a bitmap is in hand, so a failed allocation never leaves a slot marked
            // as lent.
            lended = true;
            return bitmap;
        }

        public final void release() {
            lended = false;
            sizeHint = 0;
        }
    }

}
