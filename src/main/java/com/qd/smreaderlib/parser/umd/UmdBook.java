/*
 * Parses the UMD binary format into the fields inherited from BookFile and writes pages back out.
 * parse checks the 4-byte signature and reads the type byte at offset 9. Type 1 is walked as a
 * list of '#' chunks, carrying metadata and ids, each followed by '$' data blocks holding section
 * positions, offsets and titles. Type 2 goes to parseChapterTable and becomes an image book.
 * exportText later reopens the file: for text it inflates every section into one UTF-16 file, for
 * images it copies one section to a .jpg.
 */
package com.qd.smreaderlib.parser.umd;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class UmdBook extends BookFile {
	private short formatVersion;
	private int chapterTableOffset;

	/**
	 * Id named by chunks 129 to 132; a type-132 block with this id is decoded as chapter titles,
	 * while any other such block is recorded as a text section.
	 */
	private int textSectionId;

	public UmdBook() {
		
		author = "";
		genre = "";
		formatVersion = 0;
		chapterTableOffset = 0;
		bookType = BookType.BookType_Text;
		textSectionId = 0;
		pageCount = 0;
		publisher = "";
		title = "";
		vendor = "";
		
	}

	/**
	 * Returns false when the first four bytes are not the signature. The finally block closes the
	 * reader on every path, including exceptions, so later reads reopen the file.
	 */
	public final boolean parse(String fileName) throws IOException {
		filePath = fileName;

		if (!(reader.open(filePath)))
			return false;
		try {
	
		int fileHead = reader.readUnsignedShort();
		if (fileHead == 0x899b && reader.readUnsignedShort() == 0x9ade) {
			// Moves from offset 4 to offset 9, where the byte naming the book type sits.
			reader.seek(5, 1);
			int fileBookType = reader.readSingleByte(); 				
			// Rewinds so each branch rereads from the start of the file.
			reader.seek(0, 0);				
			switch (fileBookType) {
			case 1:
			if (reader.readUnsignedShort() == 0x899b) { 					
				if (reader.readUnsignedShort() == 0x9ade) { 
					// Starts after the 4-byte signature, where the chunk list begins.
					reader.seek(4, 0);						
					
					// Chunk headers start with '#' (35); the loop ends at the first other byte.
					int marker = reader.peekByte();
					while (marker == 35) {
						reader.readByte();
						// Header layout: '#', 2-byte little-endian type, one skipped byte, then a
						// 1-byte total length that counts the 5 header bytes, so fileInfoLen is
						// the payload size.
						int chunkType = reader.readShort();
						reader.readSingleByte();
						int fileLength = reader.readSingleByte();
						byte fileInfoLen = (byte) (fileLength - 5);

						// Types 2 to 9 are UTF-16 metadata strings, 10 to 12 hold ints, 129 to 132
						// give the id of the data block that follows, and unknown types are
						// skipped by their payload length.
						switch (chunkType) {
							case 1:
						    	reader.readSingleByte();
						    	formatVersion = reader.readShort();
						    	break;
							case 2:
						    	title = reader.readUnicodeString(fileInfoLen);
						      	break;
							case 3:
						    	author = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 4:
						    	this.year = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 5:
						    	month = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 6:
						    	this.day = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 7:
						    	genre = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 8:
						    	this.publisher = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 9:
						    	this.vendor = reader.readUnicodeString(fileInfoLen);
						    	break;
							case 10:
						    	chapterTableOffset = reader.readInt();
						    	break;
							case 11:
						    	pageCount = reader.readInt();
						    	break;
							case 12:
						    	reader.readInt();
						    	break;
							case 129:
						    case 131:
						    case 132:
						    	textSectionId = reader.readInt();
						    	break;
							case 130:
						    	reader.readSingleByte();
						    	textSectionId = reader.readInt();
						    	break;
							default:
						    	reader.seek(fileInfoLen, 1);								    	
						    	break;
						}
						marker = reader.peekByte();
						// Types 10 and 241 are relabelled 132 so any '$' blocks after them are
						// handled like text blocks.
						switch (chunkType) {
						    case 10:
                            case 241:
						    	chunkType = 132;
						    	break;
						}
						// Each '$' block has the marker, a 4-byte id and a 4-byte length that
						// counts its 9 header bytes, e.g. blockLength 1033 leaves a 1024-byte
						// payload.
						while(marker == 36) {
							reader.readByte();
							int blockId = reader.readInt();
							int blockLength = reader.readInt();
							int dataLength = blockLength - 9;
							switch (chunkType) {
							
							case 129:
								reader.seek(dataLength, 1);
								break;
							case 130:
								// Remembers where the picture payload starts, for savePhoto.
								currentSection.setOffset(reader.getPosition());
								currentSection.setLength(dataLength);
								reader.seek(dataLength, 1);
								break;
							case 131:
								offsets = null;
								// One int per 4 payload bytes, e.g. 40 bytes give 10 entries.
								offsets = new int[dataLength / 4]; 
								for (int i = 0; i < offsets.length; i++) { 
									offsets[i] = reader.readInt(); 
								} 									
								break;
							case 132:
								if (textSectionId == blockId) {
									byte[] titleData = new byte[dataLength];
									reader.readBytes(dataLength, titleData); 										
									byte[] titleChars = new byte[128];
									int chapterPos = 0, i = 0; 
									// Each title entry is a length byte then that many bytes of
									// UTF-16; the byte is made unsigned, e.g. -56 becomes 200.
									while (chapterPos < titleData.length) {  
										i = (int) titleData[chapterPos];
										if (i < 0) 
											i += 256;  
										if (titleChars.length < i) { 
											titleChars = new byte[i];
										} 
										// The index j+1-j%2*2 swaps each byte pair (0 to 1, 1 to
										// 0, 2 to 3), so the little-endian title decodes with
										// "unicode", which reads big-endian without a byte-order
										// mark; bytes past i are zeroed.
										for (int j = 0; j < titleChars.length; j++) {
											if (j < i)
												titleChars[j + 1 - j % 2 * 2] = titleData[chapterPos + 1 + j];
											else 
												titleChars[j] = 0; 
										}
										String text = new String(titleChars, 0, i, "unicode");
										chapters.add(new Chapter(text));
										// Steps past the length byte and the title bytes to the
										// next entry.
										chapterPos += i + 1; 
									} 
								} else {
									Section sectionClass = new Section(); 
									sectionClass.setOffset(reader.getPosition());										
									sectionClass.setLength(dataLength);										
									sections.add(sectionClass); 
									reader.seek(dataLength, 1);	
								}									
								break;
							default:
								reader.seek(dataLength, 1);
								break;
							}
							marker = reader.peekByte();
						}							
					}
					reader.close();
				}
			}
			bookType = BookType.BookType_Text;				
			break;
			case 2:
			parseChapterTable(); 
			bookType = BookType.BookType_Cartoon;
			break;
			}				
			reader.close();
			return true;
		}else {
			reader.close();
			return false;
		}
		} finally {
			reader.close();
		}
	}

	

	
/**
 * Walks the chunk list of an image book until a byte other than '#' appears, filling metadata,
 * sections (one per image), offsets, chapter titles and the cover section. Chunks with flag 0
 * carry inline data or run straight into '$' blocks; chunks with flag 1 have their single '$'
 * block header read directly in the same case.
 */
private boolean parseChapterTable() throws IOException {
	// Skips the 4-byte signature; the caller rewound to offset 0.
	reader.readInt();

	// Blocks are read until a byte other than '#' is met
	while (true) {
		int magic = reader.readByte();
		if (magic != 0x23) {
			return true;
		}
		int chunkType = reader.readShort();
		int chunkFlag = reader.readSingleByte();
		if (chunkFlag == 0) {
			int chunkLength = reader.readSingleByte();
			int fileInfoLen = chunkLength - 5;
			switch (chunkType) {
			case 1:
				reader.readSingleByte();
				reader.readSingleByte();
				reader.readSingleByte();
				break;
			case 2:
				title = reader.readUnicodeString(fileInfoLen);
				break;

			case 3:
				author = reader.readUnicodeString(fileInfoLen);
				break;
			case 4:
				year = reader.readUnicodeString(fileInfoLen);
				break;
			case 5:
				month = reader.readUnicodeString(fileInfoLen);
				break;
			case 6:
				day = reader.readUnicodeString(fileInfoLen);
				break;
			case 7:
				genre = reader.readUnicodeString(fileInfoLen);
				break;
			case 8:
				 publisher = reader.readUnicodeString(fileInfoLen);
				break;
			case 9:
				 vendor = reader.readUnicodeString(fileInfoLen);
				break;
			// After the int payload one byte is checked: if it is '$' the blocks start there;
			// otherwise the reader steps back to the payload and skips 10 bytes in total before
			// reading blocks.
			case 10: 	
				{
				reader.readInt(); 
				int newMagic = reader.readByte(); 
				if (newMagic == 0x24) { 
					reader.seek(-1, 1); 
				} else { 
					reader.seek(-5, 1); 
					reader.readInt();
					reader.readSingleByte();
					reader.readSingleByte();
					reader.readInt();
				} 
				// Each '$' block becomes one image section; the loop consumes one byte past the
				// last block, which the seek(-1) gives back so the outer loop reads it as the next
				// marker.
				do {
					newMagic = reader.readByte(); 
					if (newMagic == 0x24) { 
						reader.readInt(); 
						int blockLength = reader.readInt(); 
						int dataLength = blockLength - 9;	
						Section sectionClass = new Section();
						sectionClass.setOffset(reader.getPosition());
						sectionClass.setLength(dataLength);
						sections.add(sectionClass);
						reader.seek(dataLength, 1);						
					} 
				} while(newMagic == 0x24);			
				reader.seek(-1, 1); 	
				}
				break;	
			case 241:
			case 11:
			case 12:
			case 13:
				break;
			case 14: 	
			case 15: 	
				{
				// Skips one byte, then reads '$' blocks as image sections the same way as type 10.
				reader.readSingleByte(); 
				int newMagic = reader.readByte(); 
				while (newMagic == 0x24) { 
					reader.readInt();	
					int blockLength = reader.readInt(); 
					int tempsectionLength = blockLength - 9; 
					Section sectionClass = new Section();
					sectionClass.setOffset(reader.getPosition());
					sectionClass.setLength(tempsectionLength);
					sections.add(sectionClass);
					reader.seek(tempsectionLength, 1);
					newMagic = reader.readByte(); 
				} 
				reader.seek(-1, 1); 
				}
				break;	
			default: 
				break;	
			}
		} else if (chunkFlag == 1) {
			// Skips the length byte; each case then reads the following block header fields
			// itself.
			reader.readSingleByte(); 
			switch (chunkType) {
			case 129: 	
				{
				reader.readInt(); 
				reader.readByte(); 
				reader.readInt(); 
				int dataLength = reader.readInt() - 9; 
				reader.seek(dataLength, 1); 
				}
				break;
			case 130: 
				{
				reader.readSingleByte(); 
				reader.readInt(); 
				reader.readByte(); 
				reader.readInt(); 
				int dataLength = reader.readInt() - 9; 
				currentSection.setOffset(reader.getPosition());
				currentSection.setLength(dataLength);
				reader.seek(dataLength, 1); 
				}
				break;	
			case 131: 		
				{
				reader.readInt(); 
				reader.readByte(); 
				reader.readInt(); 
				int totalLength = reader.readInt() - 9; 
				int numberOfOffsets = totalLength / 4; 
				offsets = new int[numberOfOffsets]; 	
				for (int i = 0; i < numberOfOffsets; i++) { 
					offsets[i] = reader.readInt(); 
				} 
				}
				break;	
			case 132: 		
				{
				reader.readInt(); 
				reader.readByte(); 
				reader.readInt(); 
				int totalLength = reader.readInt() - 9; 
				// Each entry is a length byte worth 2 more than the string size, the UTF-16 string
				// and two skipped bytes, so i advances by length + 3, the whole entry size.
				for (int i = 0; i < totalLength;) { 
						int length = reader.readSingleByte() - 2;
						String text = reader.readUnicodeString(length); 
						chapters.add(new Chapter(text)); 
						reader.readSingleByte();
						reader.readSingleByte();
						i += length + 3;
				} 
				}
				break;	
			case 12: 		
				break;	
			default: 				
				break;	
			}	
		}
	}
}
	
	/**
	 * For an image book, copies section page to fileName + ".jpg"; an index out of range writes
	 * nothing yet still returns true. For a text book it ensures a .txt extension and, when page
	 * passes the check, writes every section inflated with zlib into one file. Returns false only
	 * when the source cannot be reopened.
	 */
	public final boolean exportText(String fileName, int page) throws IOException, DataFormatException {
		switch (bookType) {
		case BookType_Cartoon: {
			String imagePath = (fileName) + ".jpg";
			if (page >= sections.size()) {
				break;
			} 			
			if (page >= 0) { 
				if (reader.open(filePath)) {
				reader.seek(sections.get(page).getOffset(), 0); 
				reader.writeToFile(imagePath, sections.get(page).getLength()); 			
				reader.close();		
				} else { 
					return false; 
				} 			
			} 
		}
		break; 		
		case BookType_Text: {
			boolean hasSuffix = false; 		
			// The extension check ignores case: "a.TXT" keeps its name, "a" becomes "a.txt".
			int hasSuffixIndex = fileName.lastIndexOf('.'); 			
			if (hasSuffixIndex > 0) { 				
				hasSuffix = fileName.substring(hasSuffixIndex + 1, fileName.length()).toLowerCase().equals("txt"); 					
			}
			if (!hasSuffix) { 
				fileName = fileName + ".txt"; 			
			} 
			// Text is written when page indexes offsets, or for a book with no offsets but some
			// sections when page is 0.
			if ((page < offsets.length && page >= 0) || (page == 0 && offsets.length == 0 && sections.size() > 0)) { 				
				RandomAccessFile file = new RandomAccessFile(fileName, "rw"); 				
				try {
				// writeChar writes big-endian, giving bytes FF FE, the UTF-16 little-endian
				// byte-order mark matching the inflated text.
				file.writeChar(0xfffe); 		
				if (reader.open(filePath)) { 	
					try {
					for (int mark = 0; mark < sections.size(); mark++) { 					
						Section sectionClass = sections.get(mark); 				
						reader.seek(sections.get(mark).getOffset(), 0);
						byte[] data = new byte[sectionClass.getLength()]; 
						reader.readBytes(data.length, data); 					
						Inflater inflater = new Inflater(); 					
						inflater.setInput(data); 			
						// The output buffer starts at four times the compressed size and doubles
						// while the inflater still has output pending, e.g. 1000 compressed bytes
						// start at 4000, then 8000.
						byte[] inflated = new byte[data.length * 4]; 				
						int count = inflater.inflate(inflated); 				
						while (!inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary()) {
							inflated = Arrays.copyOf(inflated, inflated.length * 2);
							count += inflater.inflate(inflated, count, inflated.length - count);
						}
						inflater.end(); 					
						int length = 0;
						// For the last section, length becomes count minus the last p whose pair
						// was zero, keeping one zero pair: count 10 with the last 4 bytes zero
						// gives 8. With no trailing zeros length stays 0 and falls back to count.
						if ((mark == sections.size()-1)) {   
							length = 0;
							for (int p = 0; p < count; p += 2) {  
								if (inflated[count-1-p] == 0 && inflated[count-2-p] == 0){   
									length = count - p;		
								} else {
									break;  
								}								
							}
							if (length <= 0) { 
								length = count;
							}				
						}else {
							length = count; 							
						}
						// Each little-endian U+2029 paragraph separator (bytes 29 20) becomes a
						// newline (0A 00).
						for (int q = 0; q < length - 1; q++) { 							
							if (inflated[q] == 0x29 && inflated[q + 1] == 0x20) { 				
								inflated[q] = 0x0a;
								inflated[q + 1] = 0x00; 			
							} 		
						}	
								
						file.write(inflated, 0, length); 						
				} 				
					} finally {
						reader.close();
					}
				file.close();
				} else {
					file.close();
					return false; 		
			} 					
				} finally {
					file.close();
				}
		} 		
		}
		break;
		} 		
		return true; 	
	}

}
