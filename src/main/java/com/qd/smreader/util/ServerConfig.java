/*
 * Reads server addresses from a properties file and switches them between an intranet and an
 * outernet set. getInstance builds one instance lazily, loading the saved file under the data
 * path's backup folder if present, else a bundled asset. getProperty prefixes each name with
 * INTRANET_ or OUTERNET_ by the INTRANET flag, and setIntranet changes that flag and, when
 * AppConfig is not ready, deletes the cached zone file and session databases and writes all
 * properties back to the saved file.
 */
package com.qd.smreader.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.support.AppConfig;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 处理对服务器配置文件的读取和写入。
 * 
 */
public class ServerConfig {
	private final String propertiesFileName = "server.properties";
	private final String intranetPrefix = "INTRANET_";
	private final String outernetPrefix = "OUTERNET_";
	/**
	 * Keys are upper-case, matching getProperty, which upper-cases the prefixed name, e.g. HOST in
	 * intranet mode reads INTRANET_HOST.
	 */
	private final String intranetPandaHead = intranetPrefix + "PANDA3G_HEAD";
	private final String intranetRechargeUrlHead = intranetPrefix
			+ "RECHARGE_URL_HEAD";
	private final String intranetHost = intranetPrefix + "HOST";
	private final String intranetPayApi = intranetPrefix + "PAYAPI";

	private final String outernetPandaHead = outernetPrefix + "PANDA3G_HEAD";
	private final String outernetRechargeUrlHead = outernetPrefix
			+ "RECHARGE_URL_HEAD";
	private final String outernetHost = outernetPrefix + "HOST";
	private final String outernetPayApi = outernetPrefix + "PAYAPI";
	private static volatile ServerConfig instance;
	private Properties properties;

	// 内网跟外网切换时，可能需要删除的文件。
	private final String backupDbName;
	/**
	 * The session database copies that setIntranet deletes, one under the data path and one in a
	 * hidden folder on external storage.
	 */
	private final String backupDbPath;
	private final String hiddenBackupDbPath;

	private ServerConfig() {
		// 缓存会话数据库所在的位置。
		backupDbName = AppGlobalDataManager.getInstance().getConfig(
				"SessionDBName")
				+ ".db";
		backupDbPath = StoragePaths.getDataPath() + File.separator + "backup"
				+ File.separator + backupDbName;
		hiddenBackupDbPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ ".system"
				+ File.separator
				+ "backup"
				+ File.separator + backupDbName;

		properties = new Properties();
		InputStream in = null;
		File file = new File(StoragePaths.getDataPath() + File.separator
				+ "backup" + File.separator + propertiesFileName);
		// Without a saved file, the asset under the package-name folder is tried first and the
		// root asset second.
		if (!file.exists()) {
			try {
				in = ApplicationInit.appContext.getAssets().open(
						ApplicationInit.packageName + File.separator
								+ propertiesFileName);
			} catch (IOException e) {
				Log.e("ServerProperties", e.getMessage());
			}
			try {
				in = in != null ? in : ApplicationInit.appContext.getAssets()
						.open(propertiesFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				in = null;
			}
		}
		try {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whichever way loading ends.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static ServerConfig getInstance() {
		if (instance == null) {
			// Double-checked locking on the volatile field builds one instance even when threads
			// race on the first call.
			synchronized (ServerConfig.class) {
				if (instance == null) {
					instance = new ServerConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * 从配置文件中读取潘达服务器的请求头地址。
	 * 
	 * @return 返回潘达服务器的请求头地址。
	 */
	public final String getPanda3gHead() {
		return getProperty("PANDA3G_HEAD");
	}

	/**
	 * 从配置文件中读取我方服务器Host。
	 * 
	 * @return 返回我方服务器Host。
	 */
	public final String getHost() {
		return getProperty("HOST");

	}

	/**
	 * 从配置文件中读取我方服务器支付URL。
	 * 
	 * @return 返回我方服务器支付URL。
	 */
	public final String getPayApi() {
		return getProperty("PAYAPI");
	}

	/**
	 * 获取配置文件中的一个属性。属性名称会根据当前的地址状态自动切换到外网或者内网的模式。
	 * 
	 * @param name
	 *            属性名称。不对大小写做区分。
	 * @return 属性值。
	 */
	public final String getProperty(String name) {
		// Only the prefixed name is upper-cased, so lower-case names work: getProperty("host")
		// reads OUTERNET_HOST when the flag is off.
		name = isIntranet() ? (intranetPrefix + name) : (outernetPrefix + name);
		return properties.getProperty(name.toUpperCase());
	}

	/**
	 * Serializes the properties as KEY=value lines, one per key, in the platform default charset.
	 */
	private byte[] toPropertiesBytes() {
		StringBuilder sb = new StringBuilder();
		// These keys are written first, then any other loaded property. A missing key is skipped.
		final String[] keys = {
				"intranet",
				intranetPandaHead,
				intranetRechargeUrlHead,
				intranetHost,
				intranetPayApi,

				outernetPandaHead,
				outernetRechargeUrlHead,
				outernetHost,
				outernetPayApi,
				intranetPrefix + "SYNC_HEAD",
				outernetPrefix + "SYNC_HEAD",
		};
		Set<String> written = new HashSet<String>();
		// The HashSet stops the second loop from writing a listed key again.
		for (String key : keys) {
			key = key.toUpperCase();
			if (properties.getProperty(key) == null) {
				continue;
			}
			written.add(key);
			sb.append(key).append("=").append(properties.getProperty(key))
					.append("\n");
		}
		for (String key : properties.stringPropertyNames()) {
			if (!written.contains(key)) {
				sb.append(key).append("=").append(properties.getProperty(key))
						.append("\n");
			}
		}
		return sb.toString().getBytes();
	}

	/**
	 * 获取当前地址是否被设定为内网。
	 * 
	 * @return 值为true，表示当前是内网状态。
	 */
	public final boolean isIntranet() {
		// An absent or empty flag means outernet; any value other than true, ignoring case, also
		// means outernet.
		return !TextUtils.isEmpty(properties.getProperty("intranet"
				.toUpperCase())) ? Boolean.parseBoolean(properties
				.getProperty("intranet".toUpperCase())) : false;
	}

	/**
	 * 设定此时应用网络地址为内网状态。
	 * 
	 * @param isIntranet
	 *            真为内网，反之为外网。
	 */
	public final void setIntranet(boolean isIntranet) {
		// The flag changes in memory at once, even when AppConfig is ready and nothing is written
		// to disk.
		properties
				.setProperty("intranet".toUpperCase(), Boolean.toString(isIntranet));

		if(!AppConfig.getInstance().isReady()){
			// 如果存在缓存的区域配置文件，将其删除。
			File zoneFile = new File(StoragePaths.resolvePath("download/__zone.cfg"));
			if (zoneFile.exists()) {
				zoneFile.delete();
			}
			
			File backupDb = new File(backupDbPath);
			if (backupDb.exists()) {
				backupDb.delete();
			}
			File hiddenBackupDb = new File(hiddenBackupDbPath);
			if (hiddenBackupDb.exists()) {
				hiddenBackupDb.delete();
			}
			
			//将配置写入本地配置文件。
			File propertiesFile = new File(StoragePaths.getDataPath()
					+ File.separator + "backup" + File.separator
					+ propertiesFileName);
			// A failed createNewFile is only logged; the FileOutputStream below creates the file
			// anyway when the folder exists.
			if (!propertiesFile.exists()) {
				try {
					propertiesFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(propertiesFile);
					// The file is overwritten with every property now in memory, including the new
					// flag, so the next launch loads this mode.
					fos.write(toPropertiesBytes());
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Throwable t) {
				throw t;
			}
		}
	}
}
