/*
 * Reads a grouping layer whose header carries flags, a position and size, and a count of child
 * layers that follow it in the stream. readHeader parses each child in turn through
 * Layer.readLayer and numbers them by their order; skipBody walks the same layout without keeping
 * anything. The container has no data of its own to load, and hasVisibleChild reports whether any
 * direct child holds text or an uncompressed image.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContainerLayer extends PositionedLayer {
    private int flags;
    private int childCount;

    /**
     * Header layout is an int of flags, four shorts (x, y, height, width), then a short child
     * count; the child list is only replaced when that count is positive.
     */
    @Override
    public final boolean readHeader(ReadableFile input, int cipherKey, boolean ignoreData) throws IOException {
        boolean result = true;
        this.flags = input.readInt();
        this.x = input.readShort();
        this.y = input.readShort();
        this.height = input.readShort();
        this.width = input.readShort();

        this.childCount = input.readShort();
        if (childCount > 0) {
            List<Layer> list = new ArrayList<Layer>(childCount);
            Layer child;
            for (int i = 0; i < childCount; i++) {
                // Each child is read completely before the next one starts, so the stream ends
                // just past the last child.
                child = Layer.readLayer(input, ignoreData);
                child.setIndex(i);
                list.add(child);
                Logger.verbose("[read]add child " + child.toString());
            }

            children = list;
            if (!ignoreData) {
                result = loadOwn(input);
            }
        }
        return result;
    }

    @Override
    public final boolean loadOwn(ReadableFile input) {
        return true;
    }

    @Override
    public final void skipBody(ReadableFile input) throws IOException {
        input.skipBytes(12); // skip flags, x, y, width, height
        // children
        childCount = input.readShort();
        // Child records differ in length, so each one is skipped according to its own type.
        for (int i = 0; i < childCount; i++) {
            skipLayer(input);
        }
    }

    @Override
    public final void releaseData() {
        super.releaseData();
    }

    @Override
    public final boolean isContainer() {
        return true;
    }


    /**
     * 子元素存在文本/位图
     *
     * @return boolean flag
     */
    public final boolean hasVisibleChild() {
        // Only direct children are checked; text or images inside a nested container are not
        // found.
        if (children != null) {
            for (Layer layer : children) {
                if (layer instanceof CompressedText) {
                    return true;
                } else if (layer instanceof ImageLayer && !((ImageLayer) layer).isCompressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return super.toString() + "childCount=" + childCount;
    }
}
