/*
 * Reads one text layer from a book stream: position and style fields, two length-prefixed strings,
 * then a zlib block holding the text itself. readHeader records where that block starts in
 * dataPosition, then either skips it or inflates it at once through loadOwn. loadOwn seeks back to
 * dataPosition, inflates, keeps exactly textLength bytes, drops carriage returns and, when the
 * reflow bit is set, turns newlines into <br/>. getText loads on demand, and releaseData clears
 * only the decoded text so it can be rebuilt later.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import com.qd.smreaderlib.html.ByteConverter;
import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class CompressedText extends PositionedLayer {

    // vars which are read or needed to read the data block
    private int compressedLength;
    private int textLength;
    // vars used by other parts of the code (read or decoded)
    public int width2;
    public int height2;
    protected byte mode;

    // style flags
    private static final byte STYLE_FLAG_IS_BOLD       = 0x01;

    private static final byte STYLE_FLAG_REFLOWABLE    = 0x40;

    protected short styleIndex;
    protected byte layoutFlags;
    protected byte styleFlags;
    public byte alignment;
    protected String rawText;
    protected String altText;
    private String text;
    protected short linkIndex = -1;

    @Override
    public final boolean readHeader(final ReadableFile reader, final int drmType,
            final boolean skipData) throws IOException {

        // Read order is fixed by the format and must match skipBody; these seven fields take the
        // 12 bytes skipped there first.
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.height = reader.readShort();
        this.width = reader.readShort();
        this.styleIndex = reader.readShort();
        this.layoutFlags = reader.readByte();
        this.styleFlags = reader.readByte();
        this.rawText = readString(reader, reader.readShort(), drmType);
        // alignment, mode, width2, height2 and linkIndex make up the second 12-byte run that
        // skipBody steps over.
        this.alignment = reader.readByte();
        this.mode = reader.readByte();
        this.width2 = reader.readInt();
        this.height2 = reader.readInt();
        this.linkIndex = reader.readShort();
        this.altText = readString(reader, reader.readShort(), drmType);

        this.compressedLength = reader.readInt();
        this.textLength = reader.readInt();
        // The upper bound keeps textLength + 2 + 8 in loadOwn from overflowing int; for example,
        // MAX_VALUE - 10 plus 10 is exactly MAX_VALUE.
        if(compressedLength < 0 || textLength < 0 || textLength > Integer.MAX_VALUE - 10) {
            throw new IOException("invalid text block length: " + compressedLength + "/" + textLength);
        }
        // Saved even when the data is skipped, so loadOwn can seek back later.
        dataPosition = (int)reader.getPosition();
        if(skipData) {
            reader.skipBytes(compressedLength);
        } else {
            loadOwn(reader);
        }
        return true;
    }

    @Override
    public final boolean loadOwn(final ReadableFile reader) throws IOException {
        // A non-null text makes loading a no-op; after releaseData it is null again, and the next
        // call re-reads and re-inflates.
        if(text == null) {
            reader.seekTo(dataPosition);
            // read in our data
            final byte[] data = new byte[compressedLength];
            reader.readInto(data);

            //decompress data
            byte[] decompressedBuffer = new byte[textLength + 2 + 8];
            Inflater inf = new Inflater();
            inf.setInput(data);
            try {
                inf.inflate(decompressedBuffer);
            } catch (DataFormatException ex) {
                Logger.error(ex);
                throw new IOException("invalid compressed text data", ex);
            } finally {
                // Frees the Inflater's native zlib memory whether inflate succeeded or threw.
                inf.end();
            }

            // create the new byte array
            byte[] finalTextBytes = new byte[textLength];
            // copy over correct size
            System.arraycopy(decompressedBuffer, 0, finalTextBytes, 0,
                    finalTextBytes.length);
            // create text and replace carriage return and newline characters
            text = ByteConverter.bytesToString(finalTextBytes);
            // Removing \r first turns CRLF into a lone \n, so each line break becomes a single
            // <br/> below.
            text = text.replace("\r", "");
            if(text != null) {
                if(this.usesLineBreaks()) {
                    text = text.replaceAll("\n", "<br/>");
                }
            }
        }
        return true;
    }

    @Override
    public final void skipBody(ReadableFile reader) throws IOException {
        // Skips as many bytes as each short length prefix names, mirroring the two strings
        // readHeader reads.
        reader.skipBytes(12);
        reader.skipBytes(reader.readShort());
        reader.skipBytes(12);
        reader.skipBytes(reader.readShort());
        // read compressedLength, skip textLength, then skip the data
        final int length = reader.readInt();
        reader.skipBytes(4);
        reader.skipBytes(length);
    }

    public final String getText() {
        if(this.text == null) {
            try {
                // Without its own source, the layer falls back to the shared BookReader reader; an
                // IOException is only logged, and null is returned.
                loadData(source == null ? BookReader.getInstance().getReader() : source);
            } catch (IOException ex) {
                Logger.error(ex);
            }
        }
        return this.text;
    }

    public final boolean hasStyleFlag() {
        // Tests bit 0x01; styleFlags 0x41 makes both this and usesLineBreaks true.
        return (this.styleFlags & STYLE_FLAG_IS_BOLD) != 0 ? true : false;
    }

    public final boolean usesLineBreaks() {
        return (this.styleFlags & STYLE_FLAG_REFLOWABLE) != 0 ? true : false;
    }

    @Override
    public final void releaseData() {
        // Only the decoded text is dropped; header fields stay so getText can reload it.
        super.releaseData();
        this.text = null;
    }

    @Override
    public final void release() {
        // Also clears the header strings, which cannot be reloaded from dataPosition.
        super.release();
        this.rawText = null;
        this.altText = null;
    }
}
