/*
 * Base for every record in a layered, encrypted book format. Each record starts with a '$' byte,
 * an int data length, an int key and a type byte; readChildLayer, readLayerOfType and skipLayer
 * read that prefix, createLayer picks the subclass, and the subclass's readHeader or skipBody
 * consumes the rest. Heavy data is loaded later through loadData, which restores the reader's
 * position afterwards, and is freed with releaseData or release. The static loadBitmap decrypts
 * image bytes, decodes a scaled bitmap and keeps a JPEG copy on disk, so a later request for the
 * same offset and size reads the copy.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreaderlib.html.ByteConverter;
import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.InvalidFormatException;
import com.qd.smreaderlib.parser.ndb.NdbLog;
import com.qd.smreaderlib.util.BitmapPool;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class Layer {
    // 位置标识
    protected int position = -1;
    //数据位置标识
    protected int dataPosition = -1;
    /**
     * position holds the offset of the record's '$' byte and dataPosition the offset where a
     * subclass finds its payload; dataLength and cipherKey come from the record prefix.
     */
    protected int dataLength;
    protected int cipherKey;
    protected List<Layer> children;
    /**
     * The reader this layer was parsed from; loadData falls back to it when called with null.
     */
    protected ReadableFile source;
    protected short width;
    protected short height;

    /**
     * Order among its parent's children, set by ContainerLayer and shown only by toString.
     */
    private int index;

    /**
     * By default loading only walks the children; subclasses that hold data override this.
     */
    protected boolean loadOwn(ReadableFile input) throws IOException {
        return loadChildren(input);
    }

    /**
     * Either input or source must be non-null. The reader's position is saved and restored in the
     * finally block, so loading in the middle of a parse, or a failed load, leaves the stream
     * where it was; the logged time is the thread's CPU time.
     */
    public final boolean loadData(ReadableFile input) throws IOException {
        if (input == null) {
            input = source;
        }
        final long currentPosition = input.getPosition();
        final long t = android.os.SystemClock.currentThreadTimeMillis();
        try {
            final boolean resultOwn = loadOwn(input);
            return resultOwn;
        } finally {
            input.seekTo(currentPosition);
            long cost = android.os.SystemClock.currentThreadTimeMillis() - t;
            Logger.debug("[loadData2]use " + cost + "ms load data of " + toString());
        }
    }

    /**
     * Non-containers pass at once. For a container, each child first loads itself and then its own
     * children, depth first, and the walk stops at the first failure and returns false.
     */
    private boolean loadChildren(ReadableFile input) throws IOException {
        boolean passed = true;
        if (isContainer()) {
            if (children != null) {
                for (final Layer compositeLayer : children) {
                    if (compositeLayer.loadOwn(input)) {
                        passed &= compositeLayer.loadChildren(input);
                    } else {
                        passed = false;
                    }
                    if (!passed) {
                        break;
                    }
                }
            }
        }
        return passed;
    }

    /**
     * A negative size throws InvalidFormatException; otherwise exactly size bytes are read,
     * decrypted with the key and converted to text.
     */
    protected static String readString(ReadableFile input, int size, int key) throws IOException {
        if (size < 0) {
            throw new InvalidFormatException("string length: " + size);
        }
        byte[] data = new byte[size];
        input.readInto(data);
        data = NdbLog.decrypt(data, key);
        return ByteConverter.bytesToString(data);
    }

    /**
     * Children release themselves, their data included, before the list is dropped; releaseData
     * then runs for this layer and finds no children left.
     */
    public void release() {
        if (children != null) {
            for (Layer child : children) {
                child.release();
            }
        }
        children = null;
        releaseData();
    }

    public void releaseData() {
        if (children != null) {
            for (Layer child : children) {
                child.releaseData();
            }
        }
    }

    public abstract boolean readHeader(ReadableFile input, int key, boolean r) throws IOException;

    public abstract void skipBody(ReadableFile input) throws IOException;

    /**
     * Maps type values 1 to 7 to a subclass; any other value, negative bytes included, throws
     * InvalidFormatException.
     */
    private static Layer createLayer(int type) throws InvalidFormatException {
        Layer instance;
        switch (type) {
            case 0x01:
                instance = new CompressedText();
                break;
            case 0x02:
                instance = new ImageLayer();
                break;
            case 0x03:
                instance = new RawBlock();
                break;
            case 0x04:
                instance = new TextLayer();
                break;
            case 0x05:
                instance = new ImageBlock();
                break;
            case 0x06:
                instance = new ContainerLayer();
                break;
            case 0x07:
                instance = new EmptyLayer();
                break;
            default:
                throw new InvalidFormatException("layer type: " + type);
        }
        return instance;
    }

    /**
     * Reads one record with no ImageBlock to reuse and without forcing image data to load.
     */
    public static Layer readLayer(ReadableFile input, boolean ignoreDrawableData) throws IOException {
        ImageBlock child = null;
        return readChildLayer(input, ignoreDrawableData, child, false);
    }

    /**
     * Reads the 10-byte prefix ('$', int length, int key, type byte) and then the typed header
     * with the prefix key. When the record is an ImageBlock and parent is given, the record's body
     * is skipped and parent is returned as it is, so an existing block is reused; with no parent,
     * setting honourIgnoreDrawableData forces the block's data to load. A wrong marker or an
     * unknown type throws InvalidFormatException.
     */
    public static Layer readChildLayer(ReadableFile input, boolean ignoreDrawableData, ImageBlock parent,
                                       boolean honourIgnoreDrawableData) throws IOException {
        ImageBlock child = parent;
        final int startIndex = (int) input.getPosition();
        char flag = (char) input.readNextByte();
        if (flag != '$') {
            throw new InvalidFormatException();
        }
        final int dataLength = input.readInt();
        final int cipherKey = input.readInt();
        final byte type = input.readByte();
        Layer layer = createLayer(type);
        layer.position = startIndex;
        layer.dataLength = dataLength;
        layer.cipherKey = cipherKey;
        if (layer instanceof ImageBlock) {
            if (child != null) {
                layer.skipBody(input);
                layer = child;
                return layer;
            } else if (honourIgnoreDrawableData) {
                ignoreDrawableData = false;
            }
        }
        layer.source = input;
        layer.readHeader(input, layer.cipherKey, ignoreDrawableData);
        return layer;
    }

    /**
     * Scans at most count sibling records and returns the first whose class is type or a subclass
     * of it, with its header read and its data skipped; each record before it is skipped and
     * released. Returns null when none matches or count is zero or less.
     */
    public static <T extends Layer> T readLayerOfType(ReadableFile input, Class<T> type, int count)
            throws IOException {
        T result = null;
        while (count > 0) {
            count--;
            final int startIndex = (int) input.getPosition();
            final char flag = (char) input.readNextByte();
            if (flag != '$') {
                throw new InvalidFormatException();
            }
            final int dataLength = input.readInt();
            final int cipherKey = input.readInt();
            final byte sign = input.readByte();
            Layer layer = createLayer(sign);
            layer.position = startIndex;
            layer.dataLength = dataLength;
            layer.cipherKey = cipherKey;
            if (type.isAssignableFrom(layer.getClass())) {
                layer.readHeader(input, cipherKey, true);
                result = type.cast(layer);
                break;
            } else {
                layer.skipBody(input);
                layer.release();
            }
        }
        return result;
    }

    /**
     * Consumes one whole record and returns a bare layer that carries only its position, length
     * and key; no header fields are read.
     */
    public static Layer skipLayer(ReadableFile input) throws IOException {
        final int curPosition = (int) input.getPosition();
        final char flag = (char) input.readNextByte();
        if (flag != '$') {
            throw new InvalidFormatException();
        }
        final int dataLength = input.readInt();
        final int cipherKey = input.readInt();
        final byte type = input.readByte();
        final Layer child = createLayer(type);
        child.position = curPosition;
        child.dataLength = dataLength;
        child.cipherKey = cipherKey;
        child.skipBody(input);
        Logger.verbose("[skipInstance]" + child.toString());
        return child;
    }

    public final int getPosition() {
        return position;
    }

    public final short getWidth() {
        return width;
    }

    public final short getHeight() {
        return height;
    }

    public final List<Layer> getChildren() {
        return children;
    }

    public boolean isContainer() {
        return false;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Gives, for example, ImageLayer@3[width=100, height=50]; subclasses append their own
        // fields.
        return getClass().getSimpleName() + "@" + index +
                "[width=" + width + ", height=" + this.height + "]";
    }

    /**
     * A maxWidth of -1 means no caller bound and resets both bounds to -1. Only readers whose path
     * ends in ndb, qdb or ndp get a disk cache, named from the book's base name, the data offset
     * and both bounds, so a.ndb at offset 1024 with bounds 109x150 uses a file ending in
     * 1024_109_150.jpg. In every case the reader ends at the start position plus dataLength, and
     * any error is logged and yields null.
     */
    public static Bitmap loadBitmap(ReadableFile input, int dataLength, int cipherKey, int maxWidth, int maxHeight)
            throws IOException {
        Bitmap resBitmap = null;
        final long startPosition = input.tryGetPosition();
        String path;
        int width = maxWidth;
        int height = maxHeight;
        if (maxWidth == -1) {
            width = -1;
            height = -1;
        }
        long offset = input.tryGetPosition();
        StringBuffer buf = new StringBuffer("");
        if (input.getPath().endsWith("ndb") || input.getPath().endsWith("qdb")) {
            String tempFileName = buf.append("/temp/Mgz/").append(input.getPath().substring(input.getPath().lastIndexOf("/"), input.getPath().lastIndexOf(".")))
                    .append("/").append(offset).append("_").append(width).append("_").append(height).append(".jpg").toString();
            path = StoragePaths.resolvePath(tempFileName);
        } else if (input.getPath().endsWith("ndp")) {
            // For ndp files the cache sits beside the book and is named after the book path minus
            // its last four characters.
            String ndpFilePath = input.getPath().substring(0, input.getPath().length() - 4);
            String tempFileName = buf.append(ndpFilePath.substring(ndpFilePath.lastIndexOf('/'), ndpFilePath.length())).append("_").append(offset).append("_").append(width).append("_").append(height).append(".jpg").toString();
            path = StoragePaths.resolvePath(input.getPath().substring(0, input.getPath().lastIndexOf("/") + 1) + tempFileName);
        } else {
            path = null;
        }

        File tempFile = path != null ? new File(path) : null;
        try {
            if (tempFile != null && tempFile.exists()) {
                // A non-empty cached file is decoded directly, first as RGB_565 and again as
                // ARGB_4444 if that fails; the finally block still moves the reader past the data.
                // An empty cached file is deleted and the image is decoded afresh.
                if (tempFile.length() != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    resBitmap = BitmapFactory.decodeFile(path, options);
                    if (resBitmap == null) {
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        resBitmap = BitmapFactory.decodeFile(path, options);
                    }
                    return resBitmap;
                } else {
                    tempFile.delete();
                }
            } else if (tempFile != null && !tempFile.getParentFile().exists()) {
                // Creates the cache folder so the finally block can save the bitmap into it.
                tempFile.getParentFile().mkdirs();
            }
            final long sourceLength = new File(input.getPath()).length();
            // Rejects a negative length or one longer than the whole book file; the exception is
            // caught below, so the method returns null.
            if (dataLength < 0 || (sourceLength > 0 && dataLength > sourceLength)) {
                throw new InvalidFormatException("image length: " + dataLength);
            }
            if (dataLength <= 0x10000) {
                byte[] imageData = new byte[dataLength];
                input.readInto(imageData);
                {
                    // The bytes are decrypted before decoding; an outWidth or outHeight of -1
                    // means the bounds could not be read, and no bitmap is made.
                    imageData = NdbLog.decrypt(imageData, cipherKey);
                    BitmapFactory.Options options = NdbLog.decodeBounds(imageData);
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        scaleOptions(options, width, height);
                        resBitmap = NdbLog.decodeBitmap(imageData, options, options.outWidth, options.outHeight);
                    }
                }
            } else {
                byte[] imageData = new byte[dataLength];
                input.readInto(imageData);
                {
                    imageData = NdbLog.decrypt(imageData, cipherKey);
                    BitmapFactory.Options options = NdbLog.decodeBounds(imageData);
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        scaleOptions(options, width, height);
                        resBitmap = NdbLog.decodeBitmap(imageData, options, options.outWidth, options.outHeight);
                    }
                }
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        } finally {
            // Writes only a freshly decoded bitmap, since a bitmap read from an existing cache
            // file already has its file.
            if (tempFile != null && !tempFile.exists() && resBitmap != null) {
                saveBitmap(tempFile, resBitmap);
            }
            input.seekSafely(startPosition + dataLength);
        }
        return resBitmap;
    }

    private static void saveBitmap(File imageFile, Bitmap bitmap) throws IOException {
        if (!imageFile.exists() && bitmap != null) {
            imageFile.createNewFile();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets inSampleSize and the target outWidth and outHeight. The cap is 320x480, or 240x320
     * while the BitmapPool holds a bitmap, and a positive caller bound lowers the request. Example
     * with no pooled bitmap and bounds 109x150: a 1280x1920 image gives inSampleSize max(1280/109,
     * 1920/150) = max(11, 12) = 12 and a scaled size of 106x160, which fits the cap and is kept.
     */
    private static void scaleOptions(BitmapFactory.Options op, int maxWidth, int maxHeight) {
        BitmapPool pool = BitmapPool.getInstance();
        final boolean maybeRotated = pool.hasBitmap();
        int maxScaledWidth = maybeRotated ? 240 : 320;
        int maxScaledHeight = maybeRotated ? 320 : 480;
        int requestWidth = maxScaledWidth, requestHeight = maxScaledHeight;
        if (maxWidth > 0) {
            requestWidth = Math.min(maxWidth, maxScaledWidth);
        }
        if (maxHeight > 0) {
            requestHeight = Math.min(maxHeight, maxScaledHeight);
        }

        if (op.outWidth > requestWidth || op.outHeight > requestHeight) {
            op.inSampleSize = Math.max(op.outWidth / requestWidth, op.outHeight / requestHeight);
        }
        final float scaledWidth = (float) Math.floor(1f * op.outWidth / op.inSampleSize), scaledHeight = (float) Math
                .floor(1f * op.outHeight / op.inSampleSize);
        // With a pooled bitmap the size is always rescaled to touch the 240x320 cap, which can
        // also enlarge a small image; otherwise only a result larger than the cap is shrunk,
        // keeping its proportions.
        if (scaledWidth > maxScaledWidth || scaledHeight > maxScaledHeight || maybeRotated) {
            final float ratio = Math.max(scaledWidth / maxScaledWidth, scaledHeight / maxScaledHeight);
            op.outWidth = (int) Math.floor(scaledWidth / ratio);
            op.outHeight = (int) Math.floor(scaledHeight / ratio);
        } else {
            op.outWidth = (int) scaledWidth;
            op.outHeight = (int) scaledHeight;
        }
        op.inJustDecodeBounds = false;
    }

    /**
     * Returns null when decoding fails; otherwise wraps the bitmap with the application's
     * resources.
     */
    public static Drawable loadDrawable(ReadableFile input, int dataLength, int cipherKey, int maxWidth, int maxHeight)
            throws IOException {
        final Bitmap bitmap = loadBitmap(input, dataLength, cipherKey, maxWidth, maxHeight);
        return bitmap != null ? new BitmapDrawable(AppContext.getContext().getResources(), bitmap) : null;
    }
}
