package com.qd.smreaderlib.parser.chm;

import java.io.IOException;
import java.io.InputStream;

abstract public class AbstractDecompress
{
	protected DecodeState state;
	protected static final byte[] EMPTY_BYTES = new byte[0];
	protected static final int[] EMPTY_INTS = new int[0];

	public AbstractDecompress(int windowSize)
	{
		initWindow(windowSize);
	}

	// copy bytes with clipping
	public static void copyBytes(final byte[] buffer,
			final byte[] source,
			final int length,
			final int offset,
			final int readerOffset)
	{
		System.arraycopy(source,
				readerOffset,
				buffer,
				offset,
				Math.min(Math.min(length, buffer.length - offset),
						source.length - readerOffset));
	}

	/**
	 * Masks the given int to its lower 16 bits.
	 *
	 * @param b int value to convert
	 * @return the unsigned 16-bit value
	 */
	public static final int toUint16(int b)
	{
		return 0xFFFF & b;
	}

	public static int readLittleEndianInt(byte[] data, int offset)
	{
		return (data[offset] & 0xFF)
				| ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16)
				| ((data[offset + 3] & 0xFF) << 24)
		;
	}

	private boolean initWindow(int windowBits)
	{
		boolean retValue = false;
		int endIndex = 0;
		int temp = 0, i = 0;

		state = null;
		endIndex = 1 << windowBits;
		if (windowBits < 15 || windowBits > 21)
		{
			return false;
		}

		// Create the Decodestate object
		state = new AbstractDecompress.DecodeState();
		// Allocate the window
		state.window = new byte[endIndex];
		state.windowCapacity = state.windowSize =  endIndex;

		// Number of position slots for this window size
		if (windowBits == 20)
		{
			temp = 42;
		}
		else
		{
			if (windowBits == 21)
			{
				temp = 50;
			}
			else
			{
				temp = windowBits << 1;
			}
		}
		// Reset various positions of the state object
		state.mainState = 1;
		state.blockState = 1;
		state.runState = 1;
		state.tableLimit = (temp << 3) + 0x100; // literals + 8 entries per position slot
		state.lengthState = 0;
		state.matchDistance = 0;
		state.matchLength = 0;
		state.flags = 0;
		state.frameCount = 0;
		state.pendingCount = 0;
		state.outPos = 0;

		// Clear the code lengths of tables 1 and 2
		for (i = 0; i < 0x290; i++)
		{
			getTableLengths(1)[i] = 0;
		}

		for (i = 0; i < 250; i++)
		{
			getTableLengths(2)[i] = 0;
		}

		retValue = true;
		return retValue;
	}

	final void resetModel()
	{
		int i = 0;
		state.mainState = 1;
		state.blockState = 1;
		state.runState = 1;
		state.lengthState = 0;
		state.matchDistance = 0;
		state.matchLength = 0;
		state.flags = 0;
		state.frameCount = 0;
		state.pendingCount = 0;
		state.outPos = 0;
		// Clear the code lengths of tables 1 and 2
		for (i = 0; i < 0x2D0; i++)
		{
			getTableLengths(1)[i] = 0;
		}
		for (i = 0; i < 0x13A; i++)
		{
			getTableLengths(2)[i] = 0;
		}
	}

	protected static class IoException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		IoException(Throwable throwable)
		{
			super(throwable);
		}
	}

	protected static final class DecodeState
	{
		HuffmanTable[] huffmanTables = new HuffmanTable[4]; // Pretree/Main/Length/Aligned
		byte[] window;
		int windowSize;
		int windowCapacity;
		int outPos;
		int runState;
		int blockState;
		int mainState;
		int tableLimit;
		int lengthState;
		int lastSymbol;
		int bitsRemaining;
		int matchLength;
		int matchDistance;
		short flags;
		int frameCount;
		int pendingCount;

		public DecodeState()
		{
			huffmanTables[0] = new HuffmanTable(6, 20);   // Pretree table
			huffmanTables[1] = new HuffmanTable(12, 656); // Main table
			huffmanTables[2] = new HuffmanTable(12, 250); // Length table
			huffmanTables[3] = new HuffmanTable(7, 8);    // Aligned table
		}
	}

	protected static class IllegalDataException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		IllegalDataException(String msg)
		{
			super(msg);
		}
	}

	protected static final class HuffmanTable
	{
		short[] tree;
		byte[] lengths;
		int bitLength; //  Determines how many bits are used to do the initial lookup in the "table"
		int symbolCount; // Amount of symbols in the table

		public HuffmanTable(int bits, int size)
		{
			tree = new short[(1 << bits) + (size << 1)];
			lengths = new byte[size + 64];
			this.bitLength = bits;
			this.symbolCount = size;
		}
	}

	/**
	 * The Bit reader.
	 */
	protected static final class BitReader
	{
		final byte[] data;
		final int dataLength;
		final InputStream input;
		int position;
		long bitBuffer = 0;
		int bitCount = 0;

		public BitReader(byte[] data)
		{
			this.data = data;
			this.input = null;
			this.position = 0;
			this.dataLength = data.length;
		}

		public final int readUnsignedShort()
		{
			try
			{
				int result;
				if (data != null)
				{
					if (position < 0 || position + 2 > dataLength)
					{
						throw new IllegalDataException("READ_BITS");
					}
					result = (data[position++] & 0xFF) | ((data[position++] & 0xFF) << 8);
				}
				else
				{
					result = input.read() | (input.read() << 8);
					position = position + 2;
				}
				return toUint16(result);
			}
			catch (IOException ex)
			{
				throw new IoException(ex);
			}
		}
	}

	protected static final int fillBits(BitReader reader, int bitsNeeded)
	{
		int result = 0;
		while (reader.bitCount < bitsNeeded)
		{
			result = reader.readUnsignedShort();
			reader.bitBuffer |= (long) result << (16 - reader.bitCount);
			reader.bitBuffer &= 0x0FFFFFFFFL;
			reader.bitCount += 16;
		}
		return result;
	}

	private static final void consumeBits(BitReader reader, int bits)
	{
		reader.bitBuffer <<= bits;
		reader.bitBuffer &= 0x0FFFFFFFFL;
		reader.bitCount -= bits;
	}

	private static final int peekBits(BitReader reader, int bits)
	{
		return (int) ((reader.bitBuffer & 0x0FFFFFFFFL) >> (32 - bits));
	}

	protected static final int readBits(BitReader reader, int bits)
	{
		fillBits(reader, bits);
		int retVal = peekBits(reader, bits);
		consumeBits(reader, bits);
		return retVal;
	}

	private int getTableBits(int table)
	{
		return state.huffmanTables[table].bitLength;
	}

	private int getTableSize(int table)
	{
		return state.huffmanTables[table].symbolCount;
	}

	private short[] getTableTree(int table)
	{
		return state.huffmanTables[table].tree;
	}

	protected final byte[] getTableLengths(int table)
	{
		return state.huffmanTables[table].lengths;
	}

	protected final void buildTable(int table)
	{
		int symbolCount = getTableSize(table);
		int bits = getTableBits(table);
		byte[] lengths = getTableLengths(table);
		short[] tree = getTableTree(table);
		short symbol;
		short b;
		int currentBitLen = 1;
		int nextFreePos = 0;
		int finalSum = 1 << bits; // size of the direct lookup table
		int codeCount = finalSum >> 1; // table entries filled by one code of the current length
		int nextNode = codeCount; // next free subtree node
		int add = 0x8000;
		int lastCodeEntry;

		// Fill the direct lookup table with all codes that fit into it
		while (currentBitLen <= bits)
		{
			for (symbol = 0; symbol < symbolCount; symbol++)
			{
				if (lengths[symbol] == currentBitLen)
				{
					if (nextFreePos + codeCount > finalSum)
					{
						// Table overrun
						throw new IllegalDataException("BUILD_TABLE");
					}

					for (int n = codeCount; n > 0; n--)
					{
						tree[nextFreePos++] = symbol;
					}
				}
			}
			codeCount >>= 1;
			currentBitLen++;
		}

		if (nextFreePos != finalSum)
		{
			// Clear the remaining entries of the lookup table
			for (b = (short) nextFreePos; b < finalSum; b++)
			{
				tree[b] = 0;
			}
			// Longer codes are stored in subtrees; positions are kept in 16.16 fixed point
			finalSum <<= 16;
			nextFreePos <<= 16;
			for (; currentBitLen <= 16; currentBitLen++)
			{
				for (symbol = 0; symbol < symbolCount; symbol++)
				{
					if (lengths[symbol] == currentBitLen)
					{
						lastCodeEntry = nextFreePos >> 16;
						for (int j = 0; j < (currentBitLen - bits); j++)
						{
							if (tree[lastCodeEntry] == 0)
							{
								// Allocate a new subtree node
								tree[nextNode << 1] = 0;
								tree[(nextNode << 1) + 1] = 0;
								tree[lastCodeEntry] = (short) nextNode;
								nextNode++;
							}
							lastCodeEntry = (tree[lastCodeEntry] & 0x0FFFF) << 1;
							if (((nextFreePos >> (15 - j)) & 0x01) != 0)
							{
								lastCodeEntry++;
							}
						}

						tree[lastCodeEntry] = symbol;
						nextFreePos += add;
						if (nextFreePos > finalSum)
						{
							// Table overrun
							throw new IllegalDataException("BUILD_TABLE");
						}
					}
				}
				add >>= 1;
			}
		}

		if (nextFreePos != finalSum)
		{
			// An incomplete table is only valid when all lengths are zero
			for (b = 0; b < symbolCount; b++)
			{
				if (lengths[b] != 0)
				{
					throw new IllegalDataException("BUILD_TABLE");
				}
			}
		}
	}

	protected final int decodeSymbol(BitReader reader, int table)
	{
		int codeResult = 0;
		int codeMask = 0;
		int next;
		short index = 0;
		fillBits(reader, 16);
		index = getTableTree(table)[peekBits(reader, getTableBits(table))];

		// Is the code stored in a subtree
		if (index >= getTableSize(table))
		{
			codeMask = 1 << (32 - getTableBits(table));
			do
			{
				codeMask >>= 1;
				// Move through the tree to find the correct code
				next = (index << 1) | ((reader.bitBuffer & codeMask) != 0 ? 0x01 : 0);

				if (codeMask == 0)
				{
					// Should not happen. Table data must be incorrect.
					throw new IllegalDataException("");
				}
				index = getTableTree(table)[next];
			} while (index >= getTableSize(table));
		}

		// Remove the bits of the decoded code
		codeResult = index;
		index = getTableLengths(table)[index];
		consumeBits(reader, index);

		// Return symbol value
		return codeResult;
	}

	protected final void readCodeLengths(BitReader reader, int table, int start, int end)
	{
		int i;
		int codeInt = 0, codeValue = 0;
		int freq;
		byte[] lengths = getTableLengths(table);

		// Read the Pretree (cl1 = Pretree lengths)
		for (i = 0; i < 20; i++)
		{
			freq = readBits(reader, 4);
			getTableLengths(0)[i] = (byte) (freq & 0x0ff);
		}

		// Build the Pretree table
		buildTable(0);
		// Go through all the current code lengths (clD = code length data)
		i = start;
		while (i < end)
		{
			codeValue = decodeSymbol(reader, 0);
			if (codeValue == 17)
			{
				// Short run of zero lengths
				codeValue = readBits(reader, 4) + 4;
				if (i + codeValue > lengths.length)
				{
					throw new IllegalDataException("READ_LENGTHS");
				}
				while (codeValue > 0)
				{
					lengths[i++] = 0;
					codeValue--;
				}
			}
			else
			{
				// Long run of zero lengths
				if (codeValue == 18)
				{
					codeValue = readBits(reader, 5) + 20;
					if (i + codeValue > lengths.length)
					{
						throw new IllegalDataException("READ_LENGTHS");
					}
					while (codeValue > 0)
					{
						lengths[i++] = 0;
						codeValue--;
					}
				}
				else
				{
					// Run of one length, given as a delta to the current length
					if (codeValue == 19)
					{
						codeValue = readBits(reader, 1) + 4;
						if (i + codeValue > lengths.length)
						{
							throw new IllegalDataException("READ_LENGTHS");
						}
						codeInt = decodeSymbol(reader, 0);
						codeInt = lengths[i] - codeInt;
						if (codeInt < 0)
						{
							codeInt += 17;
						}

						while (codeValue > 0)
						{
							lengths[i++] = (byte) codeInt;
							codeValue--;
						}
					}
					else
					{
						// Single length, given as a delta to the current length
						if (i >= lengths.length)
						{
							throw new IllegalDataException("READ_LENGTHS");
						}
						codeInt = lengths[i] - codeValue;
						if (codeInt < 0)
						{
							codeInt += 17;
						}
						lengths[i++] = (byte) codeInt;
					}
				}
			}
		}
	}
}
