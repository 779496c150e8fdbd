/*
 * Reads one book section that starts at the section's start offset: a '$' marker, a color, and a
 * counted list of child layers. readHeader sorts the children as it reads them. The first
 * ImageBlock becomes rootImage, and its position is written back into the shared SectionInfo as
 * endOffset. RawBlocks stay only in the full list, and every other layer also goes into
 * contentChildren. loadChildren builds a preview drawable by one of three routes: rootImage, a
 * re-read at endOffset, or a scan for an ImageBlock and then an ImageLayer thumbnail. In every
 * case it restores the reader position afterwards.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.qd.smreaderlib.html.ByteConverter;
import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ElementGroup extends Layer {

	/**
	 * The section attributes (offsets and page index).
	 */
	private SectionInfo attributes;

	/**
	 * Holds the children minus image blocks and raw blocks, in file order.
	 */
	private List<Layer> contentChildren;
    private int color;
    private boolean loadJumps = true;

	private ImageBlock rootImage;
	private List<JumpEntry> jumpEntries;

	public ElementGroup(final SectionInfo attributes) {
		super();
		this.attributes = attributes;
		// readHeader and loadChildren seek here, so the section must be read from its start.
		position = attributes.startOffset;
	}
	
	@Override
	public final boolean readHeader(final ReadableFile reader, final int drmType,
			final boolean skipData) throws IOException {

        boolean result = false;
        if(reader != null) {
            reader.seekTo(position);
            // Without the '$' marker, or with a null reader, it returns false and leaves the
            // existing children unchanged.
            if((char)reader.readNextByte() == '$') {
                // skip unknown
                reader.skipBytes(8);
                // read in color
                final byte colorBytes[] = ByteConverter.toBigEndianBytes(reader.readInt());
                // The high byte is discarded and alpha is forced to 255: 0x00FF8000 gives
                // argb(255, 255, 128, 0).
                this.color = Color.argb(255, colorBytes[1] & 0xFF, colorBytes[2] & 0xFF, colorBytes[3] & 0xFF);
                // skip unknown
                reader.skipBytes(4);

                // A negative count makes the ArrayList constructor below throw
                // IllegalArgumentException.
                final short numberOfEntries = reader.readShort();
                final List<Layer> children = new ArrayList<Layer>(numberOfEntries);
                // capacity of at least 1
                final List<Layer> contentChildren = new ArrayList<Layer>(Math.max(numberOfEntries - 1, 1));
                for(int i = 0; i < numberOfEntries; i++) {
                    // rootImage is passed as it stands so far; it is null until the first
                    // ImageBlock has been read.
                    Layer layer = readChildLayer(reader, skipData, rootImage, loadJumps);
                    if(layer instanceof ImageBlock) {
                        if(rootImage == null) {
                            // use the very first image
                            attributes.endOffset = layer.getPosition();
                            rootImage = (ImageBlock)layer;
                        }
                    }
                    else if(!(layer instanceof RawBlock)) {
                        contentChildren.add(layer);
                    }
                    // The index counts every entry, images and raw blocks included, so it is not
                    // an index into contentChildren.
                    layer.setIndex(i);
                    children.add(layer);
                    Logger.verbose("[read]add child " + layer.toString());
                }
                // Both lists are published only after every child is read, so a read that throws
                // leaves the previous lists in place.
                this.children = children;
                this.contentChildren = contentChildren;
                Logger.verbose("[read]" + toString());

                result = true;
            }
        }

        return result;
	}


    public final ImageLayer getFirstGraphic() {
        ImageLayer img = null;
        // Only the first child is checked; an image later in the list gives null.
        if(children != null && children.size() > 0) {
            Layer layer = children.get(0);
            if(layer instanceof ImageLayer) {
                img = (ImageLayer) layer;
            }
        }
        return img;
    }

	@Override
	public final void skipBody(ReadableFile reader) {
		// A section has no length prefix to step over, so it must be read through readHeader.
		throw new RuntimeException("unsupport skip action");
	}

	@Override
	public final void release() {
		super.release();
		this.rootImage = null;
		this.attributes = null;
        this.contentChildren = null;
        this.rootImage = null;
        this.jumpEntries = null;
	}

    public final List<Layer> getContentChildren() {
        return contentChildren;
    }

	@Override
	public final boolean isContainer() {
		return true;
	}
	
	public final Drawable loadChildren(final ReadableFile in) throws IOException {
		Drawable result = null;
		// Restored in the finally block, so callers keep their stream position even when a read
		// throws.
		final long pos = in.getPosition();
		ImageBlock imageBlock = null;
		try {
			if(rootImage != null) {
				imageBlock = rootImage;
				
			} 
			else if(this.attributes.endOffset > 0) {
				in.seekTo(this.attributes.endOffset);
				imageBlock = (ImageBlock) readLayer(in, true);
			} 
			else {
				in.seekTo(this.position);
				if((char)in.readNextByte() == '$') {
					// skip unknown
					in.skipBytes(16);
					imageBlock = readLayerOfType(in, ImageBlock.class, in.readShort());
					if(imageBlock == null) {
						// no image block, fall back to a thumbnail
						in.seekTo(this.position);
						if((char)in.readNextByte() == '$') {
							// skip unknown
							in.skipBytes(16);
							final ImageLayer imageLayer = readLayerOfType(in, ImageLayer.class, in.readShort());
							if(imageLayer != null) {
								result = imageLayer.getThumbnail();
								imageLayer.release();
							}
						}
					}
				}
			}
			if(imageBlock != null) {
				result = imageBlock.loadChildren(in);
				imageBlock.release();
			}
		} 
		finally {
			in.seekTo(pos);
		}
		return result;
	}

	public final int getColor() {
		return this.color;
	}

	public final boolean hasChildren() {
        return this.children != null;
    }
	public final ImageBlock getRootImage() {
		return this.rootImage;
	}

    /**
     * Returns at the first CompressedText, ImageLayer or ContainerLayer with a visible child;
     * ImageBlocks and RawBlocks alone never count.
     */
    public final boolean hasRenderableContent() {
        if(children != null) {
            for(final Layer child : children) {
                if(child instanceof CompressedText) {
                    return true;
                }
                else if(child instanceof ImageLayer) {
                    return true;
                }
                else if(child instanceof ContainerLayer) {
                    final ContainerLayer layer = (ContainerLayer)child;
                    if(layer.hasVisibleChild()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	@Override
	public final String toString() {
		String childStr = "";
		if(this.children != null) {
			childStr = ", children count: " + children.size();
		}
		return super.toString() + "(attrib=" + (int) attributes.pageIndex + ", position=" + 
            position + childStr + ")";
	}
}
