package com.qd.smreaderlib.parser.chm;

/**
 * LZX decoder for the MSCompressed section of a CHM file: decodes frames of 32768 bytes from a
 * reset point on, over the Huffman tables and bit reader of AbstractDecompress.
 */
final class LzxDecompress extends AbstractDecompress {
	static final int FRAME_SIZE = 0x8000;

	private static final int[] EXTRA_BITS = new int[52];
	private static final int[] POSITION_BASE = new int[52];

	static {
		for (int i = 0, j = 0; i < 51; i += 2) {
			EXTRA_BITS[i] = j;
			EXTRA_BITS[i + 1] = j;
			if (i != 0 && j < 17) {
				j++;
			}
		}
		for (int i = 0, j = 0; i < 51; i++) {
			POSITION_BASE[i] = j;
			j += 1 << EXTRA_BITS[i];
		}
	}

	private int r0 = 1, r1 = 1, r2 = 1;
	private int blockType;
	private int blockLength;
	private int blockRemaining;
	private boolean headerRead;
	private int intelFileSize;

	LzxDecompress(int windowBits) {
		super(windowBits);
		if (state == null) {
			throw new IllegalDataException("WINDOW_SIZE");
		}
	}

	private void reset() {
		resetModel();
		r0 = r1 = r2 = 1;
		blockType = 0;
		blockLength = 0;
		blockRemaining = 0;
		headerRead = false;
		intelFileSize = 0;
	}

	/**
	 * Decodes frames from the compressed data of a reset point on. firstFrame is the absolute
	 * number of its first frame; the output holds `length` bytes from the reset point.
	 */
	byte[] decode(byte[] data, int firstFrame, int resetFrames, int length) {
		BitReader reader = new BitReader(data);
		byte[] out = new byte[length];
		byte[] window = state.window;
		int windowMask = state.windowSize - 1;
		int windowPos = 0;
		int outPos = 0;
		int frame = 0;
		while (outPos < length) {
			if (resetFrames <= 0 || frame % resetFrames == 0) {
				reset();
			}
			if (!headerRead) {
				if (readBits(reader, 1) != 0) {
					int high = readBits(reader, 16);
					intelFileSize = (high << 16) | readBits(reader, 16);
				}
				headerRead = true;
			}
			int frameSize = Math.min(FRAME_SIZE, length - outPos);
			int framePos = (frame * FRAME_SIZE) & windowMask;
			int bytesTodo = framePos + frameSize - windowPos;
			while (bytesTodo > 0) {
				if (blockRemaining == 0) {
					if (blockType == 3 && (blockLength & 1) != 0) {
						reader.position++;
					}
					blockType = readBits(reader, 3);
					int high = readBits(reader, 16);
					blockLength = blockRemaining = (high << 8) | readBits(reader, 8);
					if (blockType == 2) {
						for (int i = 0; i < 8; i++) {
							getTableLengths(3)[i] = (byte) readBits(reader, 3);
						}
						buildTable(3);
					}
					if (blockType == 1 || blockType == 2) {
						readCodeLengths(reader, 1, 0, 256);
						readCodeLengths(reader, 1, 256, state.tableLimit);
						buildTable(1);
						readCodeLengths(reader, 2, 0, 249);
						buildTable(2);
					} else if (blockType == 3) {
						fillBits(reader, 16);
						if (reader.bitCount > 16) {
							reader.position -= 2;
						}
						reader.bitCount = 0;
						reader.bitBuffer = 0;
						r0 = readLittleEndianInt(data, reader.position);
						r1 = readLittleEndianInt(data, reader.position + 4);
						r2 = readLittleEndianInt(data, reader.position + 8);
						reader.position += 12;
					} else {
						throw new IllegalDataException("BLOCK_TYPE");
					}
				}
				int thisRun = Math.min(blockRemaining, bytesTodo);
				bytesTodo -= thisRun;
				blockRemaining -= thisRun;
				if (blockType == 3) {
					System.arraycopy(data, reader.position, window, windowPos, thisRun);
					reader.position += thisRun;
					windowPos += thisRun;
					continue;
				}
				while (thisRun > 0) {
					int main = decodeSymbol(reader, 1);
					if (main < 256) {
						window[windowPos++] = (byte) main;
						thisRun--;
						continue;
					}
					main -= 256;
					int matchLength = main & 7;
					if (matchLength == 7) {
						matchLength += decodeSymbol(reader, 2);
					}
					matchLength += 2;
					int matchOffset = main >> 3;
					if (matchOffset > 2) {
						int extra = EXTRA_BITS[matchOffset];
						if (blockType == 2 && extra >= 3) {
							matchOffset = POSITION_BASE[matchOffset] - 2;
							if (extra > 3) {
								matchOffset += readBits(reader, extra - 3) << 3;
							}
							matchOffset += decodeSymbol(reader, 3);
						} else if (matchOffset == 3) {
							matchOffset = 1;
						} else {
							matchOffset = POSITION_BASE[matchOffset] - 2 + (extra > 0 ? readBits(reader, extra) : 0);
						}
						r2 = r1;
						r1 = r0;
						r0 = matchOffset;
					} else if (matchOffset == 0) {
						matchOffset = r0;
					} else if (matchOffset == 1) {
						matchOffset = r1;
						r1 = r0;
						r0 = matchOffset;
					} else {
						matchOffset = r2;
						r2 = r0;
						r0 = matchOffset;
					}
					if (windowPos + matchLength > state.windowSize) {
						throw new IllegalDataException("MATCH_LENGTH");
					}
					for (int i = 0; i < matchLength; i++) {
						window[windowPos + i] = window[(windowPos + i - matchOffset) & windowMask];
					}
					windowPos += matchLength;
					thisRun -= matchLength;
				}
				if (thisRun < 0) {
					if (-thisRun > blockRemaining) {
						throw new IllegalDataException("OVERRUN");
					}
					blockRemaining += thisRun;
				}
			}
			System.arraycopy(window, framePos, out, outPos, frameSize);
			if (intelFileSize != 0 && firstFrame + frame < 32768 && frameSize > 10) {
				untranslate(out, outPos, frameSize, (firstFrame + frame) * FRAME_SIZE);
			}
			outPos += frameSize;
			if (windowPos >= state.windowSize) {
				windowPos -= state.windowSize;
			}
			frame++;
			if (reader.bitCount > 0) {
				fillBits(reader, 16);
			}
			if ((reader.bitCount & 15) != 0) {
				readBits(reader, reader.bitCount & 15);
			}
		}
		return out;
	}

	// Undoes the encoder's E8 call translation on one frame.
	private void untranslate(byte[] out, int start, int size, int curpos) {
		int end = start + size - 10;
		for (int i = start; i < end; i++) {
			if ((out[i] & 0xFF) != 0xE8) {
				continue;
			}
			int abs = readLittleEndianInt(out, i + 1);
			int pos = curpos + i - start;
			if (abs >= -pos && abs < intelFileSize) {
				int rel = abs >= 0 ? abs - pos : abs + intelFileSize;
				out[i + 1] = (byte) rel;
				out[i + 2] = (byte) (rel >> 8);
				out[i + 3] = (byte) (rel >> 16);
				out[i + 4] = (byte) (rel >> 24);
			}
			i += 4;
		}
	}
}
