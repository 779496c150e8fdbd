package com.qd.smreader.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * One download task: what to fetch (url, type), where it lands (path), and its state in the
 * download service (0 connected, 1 stopped, 2 finished, 3 waiting, 4 downloading, 5 failed).
 * A few values are read and written under more than one name by the callers; each name reaches
 * the same field.
 */
public class DownloadData implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DownloadDataCreator();

    /**
     * File extensions by download type (index), as far as the types are known: the books are 2 to 11
     * (5, 7 and 9 are read as NDB books when a download replaces one, see FileVerifyTask).
     */
    private static final String[] EXTENSIONS = {
            "", ".apk", ".txt", ".epub", ".umd", ".ndb", ".chm", "", ".pdf", "", ".zip", ".rar", ".zip", "", ".zip", ".apk"
    };

    private String id;
    private String bookId;
    private String name;
    private String title;
    private String url;
    private String path;
    private String fileName;
    private String extension;
    private String typeName;
    private String size;
    private String downloadSize;
    private String statusText;
    private String completeLabel;
    private int type;
    private int extensionType;
    private int state = -1;
    private int progress;
    private int mode;
    private int flag;
    private int exclusiveFlag;
    private int showNotification;
    private int fileOld;
    private int addBookshelfToast;
    private int taskId = -1;

    public DownloadData() {
    }

    public DownloadData(Parcel in) {
        id = in.readString();
        bookId = in.readString();
        name = in.readString();
        title = in.readString();
        url = in.readString();
        path = in.readString();
        fileName = in.readString();
        extension = in.readString();
        typeName = in.readString();
        size = in.readString();
        downloadSize = in.readString();
        completeLabel = in.readString();
        type = in.readInt();
        extensionType = in.readInt();
        state = in.readInt();
        progress = in.readInt();
        mode = in.readInt();
        flag = in.readInt();
        exclusiveFlag = in.readInt();
        showNotification = in.readInt();
        fileOld = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(bookId);
        out.writeString(name);
        out.writeString(title);
        out.writeString(url);
        out.writeString(path);
        out.writeString(fileName);
        out.writeString(extension);
        out.writeString(typeName);
        out.writeString(size);
        out.writeString(downloadSize);
        out.writeString(completeLabel);
        out.writeInt(type);
        out.writeInt(extensionType);
        out.writeInt(state);
        out.writeInt(progress);
        out.writeInt(mode);
        out.writeInt(flag);
        out.writeInt(exclusiveFlag);
        out.writeInt(showNotification);
        out.writeInt(fileOld);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * What a download of this type is known by in its id (type + "_" + file name): the label of a
     * typeface (12) or plug-in (14), else the file extension.
     */
    public static String toExtension(int type) {
        if (type == 12 || type == 14) {
            return ApplicationInit.appContext.getString(type == 12 ? R.string.label_typeface : R.string.label_plugin);
        }
        return fileExtension(type);
    }

    /** The file extension of a download of this type (".apk", ".zip"), or "". */
    public static String fileExtension(int type) {
        return type >= 0 && type < EXTENSIONS.length ? EXTENSIONS[type] : "";
    }

    /** The download type of a paid book's type: the same number when it is a known type, else 0. */
    public static int typeOf(int bookType) {
        return bookType >= 0 && bookType < EXTENSIONS.length ? bookType : 0;
    }

    public static int toType(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            String ext = extension.startsWith(".") ? extension : "." + extension;
            for (int i = 0; i < EXTENSIONS.length; i++) {
                if (EXTENSIONS[i].equalsIgnoreCase(ext)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Where a download of this type and name is saved when no path was given. */
    public String getDefaultSavePath() {
        String file = !TextUtils.isEmpty(fileName) ? fileName : !TextUtils.isEmpty(name) ? name : getSourceKey();
        String ext = fileExtension(type);
        if (!TextUtils.isEmpty(ext) && !file.toLowerCase().endsWith(ext)) {
            file += ext;
        }
        // a book lands in the books folder, which the shelf lists; other files in its download folder
        String folder = type >= 2 && type <= 11 ? "" : File.separator + "download";
        return StoragePaths.getOrCreateRootDir() + folder + File.separator + file;
    }

    public String getDefaultPath() {
        return getDefaultSavePath();
    }

    /** The saved file: the path when one is set, else the default one. */
    public String getFilePath() {
        return TextUtils.isEmpty(path) ? getDefaultSavePath() : path;
    }

    public void setFilePath(String filePath) {
        this.fileName = filePath;
    }

    /** A key made from the url that stays the same for the same file. */
    public String getSourceKey() {
        return url == null ? "" : Integer.toHexString(url.hashCode());
    }

    /** Back to a fresh task: no running session, no progress. */
    public void reset() {
        taskId = -1;
        progress = 0;
        statusText = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title given, else the id, which the download screens know a task by. */
    public String getTitle() {
        return title != null ? title : id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setDownloadUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSavePath() {
        return path;
    }

    public void setSavePath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFormat() {
        return extension;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTotalSize(String size) {
        this.size = size;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setCurrentSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setCompleteLabel(String completeLabel) {
        this.completeLabel = completeLabel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtensionType() {
        return extensionType;
    }

    public void setExtensionType(int extensionType) {
        this.extensionType = extensionType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int state) {
        this.state = state;
    }

    public int getDownloadState() {
        return state;
    }

    public void setDownloadState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getExclusiveFlag() {
        return exclusiveFlag;
    }

    public int getShowNotification() {
        return showNotification;
    }

    public int getNotifyMode() {
        return showNotification;
    }

    public void setShowNotification(int showNotification) {
        this.showNotification = showNotification;
    }

    public void setFileOld(int fileOld) {
        this.fileOld = fileOld;
    }

    /** 0 when the book goes to the bookshelf without the download panel. */
    public void setAddBookshelfToast(int addBookshelfToast) {
        this.addBookshelfToast = addBookshelfToast;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getSessionId() {
        return taskId;
    }

    public void setSessionId(int taskId) {
        this.taskId = taskId;
    }
}
