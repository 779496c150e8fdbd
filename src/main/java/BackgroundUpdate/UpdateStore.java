package BackgroundUpdate;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

// Reads the pending update records from a file and applies them.
public final class UpdateStore{
	
	/**
	 * Static, so the path found by the first instance stays cached for every later instance.
	 */
	private static File updateFile = null;
	private UpdateFileOps fileOps=null;
	
	protected UpdateStore(UpdateFileOps pfileOps){
		fileOps = pfileOps;
		updateFile = getUpdateFile();
	}
	
	// Try to apply all pending updates recorded in the store
	
	protected final void applyUpdates()
	{
		for(UpdateCompleteInfo completes : readUpdateInfos()){
			if(completes != null){
				File newFile = new File(completes.getSourcePath());
				String target = completes.getTargetPath();
				// Records with no target are skipped, and their downloaded file is left in place.
				if(target != null && !target.equals("")){
					File targetFile = new File(target);
					// Only an existing, non-empty download qualifies.
					boolean shouldApply = newFile.exists() && newFile.length() != 0 ? true : false;
					// A target newer than the download is kept, and the download is discarded.
					if(targetFile.exists() && targetFile.lastModified() > newFile.lastModified()){
						shouldApply =  false;
					}
					if(shouldApply){
						// Delete the existing file to make sure we succeed move the new file to it
						targetFile.delete();
						if(fileOps.moveFile(newFile.getAbsolutePath(), targetFile.getAbsolutePath()))
							newFile.delete();
					}
					else
						newFile.delete();
				}
			}
		}
	}
	
	private ArrayList<UpdateCompleteInfo> readUpdateInfos(){
		ArrayList<UpdateCompleteInfo> completes = new ArrayList<UpdateCompleteInfo>();
		File ufile = getUpdateFile();
		// A missing or empty record file gives an empty list, not an error.
		if(ufile == null || !ufile.exists() || ufile.length() <= 0){
			return completes;
		}
		ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(ufile);
	        in = new ObjectInputStream(fis);
		    UpdateCompleteInfo ele;
			// Records are read until end of file, and the EOFException below ends the loop
			// normally.
			while((ele = (UpdateCompleteInfo)in.readObject()) != null){
				completes.add(ele);
			}
			in.close();
		} catch (EOFException e){
            // End of the stored records
		} catch (Exception e) {
			// Any other failure keeps the records read before it.
			e.printStackTrace();
		} finally {
			if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
			if (in == null && fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
		}
		return completes;
	}
	
	// Returns the cached update record file, or builds its path from the update directory
	private File getUpdateFile(){
		if(updateFile != null){
			return updateFile;
		}
		if(fileOps == null){
			return null;
		}
		// For example, directory "/d" gives "/d/update.seting" with a "/" separator.
		String path = fileOps.getDirectory() + System.getProperty("file.separator") + "update.seting";
		File ufile = new File(path);
		return ufile;
	}
	
}
