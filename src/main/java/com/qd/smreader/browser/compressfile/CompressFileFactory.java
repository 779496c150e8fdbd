/*
 * Chooses an archive reader from the first bytes of the file rather than from its name.
 * readFileType reads up to 50 bytes, getTypeFromHeader turns them into a hex string and matches it
 * against known prefixes, and createCompressFile builds a RarCompressFile with type 1 or a
 * ZipCompressFile with type 2. A file that is missing or has an unknown header, or a zip that
 * fails to open, gives null.
 */
package com.qd.smreader.browser.compressfile;

import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 创建压缩文件类型的工厂类.
 * 
 * @see CompressFile
 * 
 */
public final class CompressFileFactory
{
	/**
	 * 创建压缩文件类型的工厂方法.
	 * 
	 * @param filepath
	 *            压缩文件路径.
	 * 
	 * @return 对应的CompressFile实例, 不支持的类型返回null.
	 */
	public static CompressFile createCompressFile(String filepath)
	{
		CompressFile instance = null;
		String type = readFileType(filepath);
		if (type != null)
		{
			if (type.equals("rar"))
			{
				Logger.info("new RARCompressFile " + filepath);
				RarCompressFile rar = new RarCompressFile(filepath);
				instance = rar;
				instance.setType(1);
			}
			else if (type.equals("zip"))
			{
				Logger.info("new ZIPCompressFile " + filepath);
				ZipCompressFile zip = new ZipCompressFile(filepath);
				// A zip reader is returned only when it reports open; the rar reader gets no such
				// check.
				if (zip.isOpen())
				{
					zip.setType(2);
					instance = zip;
				}
			}
		}
		return instance;
	}

	/**
	 * 读取文件名所代表的文件的文件头
	 * 
	 * @param fileName
	 *            文件名
	 */
	private static String readFileType(String fileName)
	{
		String type = null;
		File file = new File(fileName);
		// A missing file leaves type null, so the factory returns null.
		if (file.exists())
		{
			byte[] data = new byte[50];
			InputStream in = null;
			try
			{
				in = new FileInputStream(file);
				in.read(data);
				type = getTypeFromHeader(data);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return type;
	}

	/**
	 * 根据文件头判断文件类型
	 * 
	 * @param header
	 *            文件头
	 * @return 文件类型, 无法识别时为null
	 */
	private static String getTypeFromHeader(byte[] header)
	{
		StringBuilder stringBuilder = new StringBuilder();
		// Each byte becomes two lowercase hex digits padded with a leading zero, so 0x0A gives
		// "0a"; the string is upper-cased before the prefix test below.
		for (int i = 0; i < 50; i++)
		{
			int v = header[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2)
			{
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		String fileCode = stringBuilder.toString();
		Map<String, String> fileTypes = new HashMap<String, String>();
		fileTypes.put("zip", "504B0304");
		fileTypes.put("rar", "52617221");
		Set<Map.Entry<String, String>> entrys = fileTypes.entrySet();
		Iterator<Map.Entry<String, String>> it = entrys.iterator();
		while (it.hasNext())
		{
			Map.Entry<String, String> entry = it.next();
			String fileTypeCode = entry.getValue();
			// Only the start of the hex string is compared, so the first four bytes decide the
			// type.
			if (fileCode.toUpperCase(Locale.getDefault()).startsWith(fileTypeCode))
			{
				return entry.getKey();
			}
		}
		return null;
	}
}
