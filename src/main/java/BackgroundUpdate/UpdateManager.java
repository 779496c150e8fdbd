package BackgroundUpdate;

import java.io.File;
import java.util.ArrayList;

public final class UpdateManager{

	private static final class Holder{
		protected static UpdateManager instance = new UpdateManager();
	}

	private UpdateFileOps fileOps = null;
	private UpdateStore store;
	private ArrayList<Object> pendingUpdates;
	private volatile Boolean started = false;
	private volatile Boolean disabled = false;
	
	private UpdateManager()
	{}

	/**
	 * 获取单例
	 */
	public static UpdateManager getInstance()
	{
			// Returns null while disabled; init clears the flag and keeps the same instance.
			return Holder.instance.disabled ? null : Holder.instance;
	}
	
	/**
	 * Must run before applyPendingUpdates or deleteCacheFiles, because both use fields that only
	 * init sets.
	 */
	public static void init(UpdateFileOps pfileOps)
	{
		UpdateManager um = Holder.instance;
		um.fileOps = pfileOps;
		um.store = new UpdateStore(pfileOps);
		um.pendingUpdates = new ArrayList<Object>();
		um.disabled = false;
	}
	
	public final void applyPendingUpdates()
	{
		store.applyUpdates();
	}
	
	/**删除缓存更新文件*/
	public final void deleteCacheFiles(){
		  File dir = new File(fileOps.getDirectory());
		  // A missing path, or one that is not a directory, means there is nothing to delete.
		  if(!dir.exists() || !dir.isDirectory())
			  return;
		  for(File file : dir.listFiles()){
			   file.delete(); 	
		  }
	}
	
}
