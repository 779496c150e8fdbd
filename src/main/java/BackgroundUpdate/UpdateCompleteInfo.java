package BackgroundUpdate;

import java.io.Serializable;

/**
 * One pending update record, read back by UpdateStore using Java serialization.
 */
public class UpdateCompleteInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sourcePath;/*新下载文件路径*/
	
	private String targetPath;/*安装路径*/

	public final String getSourcePath() {
		return sourcePath;
	}

	public final String getTargetPath() {
		return targetPath;
	}


}
