package BackgroundUpdate;

/**
 * Supplies the update directory and performs the move that installs a downloaded file.
 */
public interface UpdateFileOps {
	public String getDirectory();
	public boolean moveFile(String source_file, String dest_file);
}
