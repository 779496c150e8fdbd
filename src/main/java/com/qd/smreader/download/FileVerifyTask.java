/*
 * Finishes a download off the main thread after the engine reports success. The engine writes to
 * the download path plus ".temp", and doInBackground moves that file into place. Before replacing
 * an existing book it compares the key BookReader reads from the old and new files for types 5, 7
 * and 9, and the file lengths for type 10. It then builds a file path when the stored one lacks an
 * extension, and imports the book. onPostExecute, on the main thread, saves state 2, drops the
 * download from the service list, notifies the client, cancels the notification, resets the data
 * and lets waiting downloads resume.
 */
package com.qd.smreader.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.net.download.DownloadEngine;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.book.BookImporter;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.util.Locale;

final class FileVerifyTask extends AsyncTask
{
    /**
     * Held so onPostExecute can reach the service's list, callback and downloader.
     */
    final DownloadCompleteListener owner;
    final DownloadData data;
    /**
     * Engine session, used to ask DownloadEngine for the downloaded file name when the path needs
     * one.
     */
    final int sessionId;

    FileVerifyTask(DownloadCompleteListener owner, DownloadData data, int sessionId)
    {
        super();
        this.owner = owner;
        this.data = data;
        this.sessionId = sessionId;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        if(data!=null){
        	String filePath = data.getPath();
        	// With an empty path the move step is skipped, but the extension check further down
        	// still runs.
        	if(!TextUtils.isEmpty(data.getPath())){
	            String extName = DownloadManager.getExtension(data.getFormat(), data.getType());
	            int result;
	            if (!TextUtils.isEmpty(data.getPath()) && (data.getPath().toLowerCase(Locale.getDefault()).endsWith("")
	                    || data.getPath().toLowerCase(Locale.getDefault()).endsWith("") || !TextUtils.isEmpty(extName)
	                    && (extName.toLowerCase(Locale.getDefault()).equals("")
	                    || extName.toLowerCase(Locale.getDefault()).equals("")))){
	                int type = data.getType();
	                String bookPath = data.getPath();
	                if (!bookPath.toLowerCase(Locale.getDefault()).endsWith("")
	                        && !bookPath.toLowerCase(Locale.getDefault()).endsWith(""))
	                    bookPath = bookPath + extName;
	                File file = new File(bookPath);
	                // an existing book file is only replaced when the downloaded copy matches it
	                if (file.exists() && file.isFile()){
	                    if (type == 5 || type == 9 || type == 7){
	                        File bookFile = new File(bookPath);
	                        BookReader.clearInstance();
	                        BookReader reader = BookReader.open(bookFile.getAbsolutePath());
	                        String key;
	                        // If the existing book cannot be opened or its reader is not ready, no
	                        // key is read, so that book is removed and result stays 0.
	                        if(reader!=null&&reader.isTempReady())
	                        	key = reader.getKeyHex();
	                        else
	                        	key = "";
	                        if (!TextUtils.isEmpty(key)){
	                            // Before it is opened, the temp file is renamed to a path in the
	                            // same directory built from the book's file name without
	                            // extension.
	                            File tempFile = new File((new StringBuilder()).append(data.getPath()).append(".temp").toString());
	                            StringBuilder checkPath =new StringBuilder();
	                            checkPath.append(tempFile.getParentFile().getAbsoluteFile());
	                            checkPath.append("/");
	                            checkPath.append(BookShelfPathUtils.getFileNameNoExt(bookFile.getName()));
	                            checkPath.append("");
	                            File checkFile = new File(checkPath.toString());
	                            tempFile.renameTo(checkFile);
	                            BookReader tempReader = BookReader.open(checkFile.getAbsolutePath());
	                            String tempKey;
	                            if(tempReader!=null&&tempReader.isTempReady())
	                            	tempKey = tempReader.getKeyHex();
	                            else
	                            	tempKey = "";
	                            // If the new copy has no key or a different one, the existing book
	                            // is removed first; either way the new copy is then renamed onto
	                            // bookPath and that path is stored.
	                            if (TextUtils.isEmpty(tempKey) || !tempKey.equals(key))
	                            	BookShelfPathUtils.removeBook(null, null, bookFile, new BookNoteWriter());
	                            checkFile.renameTo(bookFile);
	                            DownloadDatabase.updateDownloadPath(ApplicationInit.appContext, data.getType(), data.getId(), bookPath);
	                            data.setPath(bookPath);
	                            result = 1;
	                        } else{                    	
	                        	BookShelfPathUtils.removeBook(null, null, bookFile, new BookNoteWriter());
	                        	result = 0;
	                        }
	                    } else{
	                        result = 0;
	                    }
	                    // Type 10 compares file length instead of a key; an empty existing file is
	                    // removed, and result keeps the 0 set above.
	                    if (type == 10){
	                        File bookFile = new File(bookPath);
	                        if (bookFile.length() > 0L){
	                            File tempFile = new File((new StringBuilder()).append(data.getPath()).append(".temp").toString());
	                            StringBuilder checkPath=new StringBuilder();
	                            checkPath.append(tempFile.getParentFile().getAbsoluteFile());
	                            checkPath.append("/");
	                            checkPath.append(BookShelfPathUtils.getFileNameNoExt(bookFile.getName()));
	                            checkPath.append("");
	                            File checkFile = new File(checkPath.toString());
	                            tempFile.renameTo(checkFile);
	                            // For example, a 2048-byte existing file and a 1024-byte new copy
	                            // differ, so the existing book is removed before the rename.
	                            if (checkFile.length() <= 0L || checkFile.length() != bookFile.length())
	                            	BookShelfPathUtils.removeBook(null, null, file, new BookNoteWriter());
	                            checkFile.renameTo(bookFile);
	                            DownloadDatabase.updateDownloadPath(ApplicationInit.appContext, data.getType(), data.getId(), bookPath);
	                            data.setPath(bookPath);
	                            result = 1;
	                        } else{
	                        	BookShelfPathUtils.removeBook(null, null, file, new BookNoteWriter());
	                        }
	                    }
	                } else{
	                    result = 0;
	                }
	            } else{
	                result = 0;
	            }
	            // When no replacement happened, the temp file is simply renamed to the stored
	            // path.
	            if (result == 0){
	                File bookFile = new File(data.getPath());
	                File tempFile = new File((new StringBuilder()).append(data.getPath()).append(".temp").toString());
	                tempFile.renameTo(bookFile);
	            }
        	}
            // filePath was read before any move, so this check uses the stored path. "/books/abc"
            // has no dot and "/a.b/book" has its last separator after the dot, so both get a new
            // path, while "/books/abc.txt" keeps its own. An empty path gives -1 and is rebuilt
            // too.
            int dotIndex = filePath.lastIndexOf(".");
            int separatorIndex = filePath.lastIndexOf(File.separator);
            // the path has no extension: build it from the downloaded file's name
            if (dotIndex <= 0 || separatorIndex > dotIndex)
            {                
                DownloadEngine.getInstance();
                String newPath = DownloadManager.buildFilePath(data, DownloadEngine.getFileName(sessionId));
                DownloadDatabase.updateDownloadPath(ApplicationInit.appContext, data.getType(), data.getId(), newPath);
                data.setPath(newPath);
            } 
            // The import uses whichever path was stored last, whether moved or rebuilt.
            if (!TextUtils.isEmpty(data.getPath())){
            	BookImporter.importBook(data);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // doInBackground always returns null, so the cast just passes null through.
        super.onPostExecute((Integer)result);
        if ( data != null)
        {
            // State 2 is set and the whole record saved before the list removal and the callbacks.
            data.setState(2);
            DownloadDatabase.updateDownload(ApplicationInit.appContext, data);            
            if (owner.service.downloadList != null && owner.service.downloadList.contains(data))
                owner.service.downloadList.remove(data);            

            if (owner.service.callback != null && data != null)
            {
                try
                {
                    owner.service.callback.onDownloadCompleted(data.getType(), data.getId());
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
            }

            
            DownloadNotifier.getInstance().cancelNotification(data.getId());
            
            // The reset comes last, after every call that reads the download's type and id.
            data.reset();
            
            // resumeWaiting needs both the list and the downloader; if either is missing, waiting
            // downloads are not restarted here.
            if (owner.service.downloadList != null && owner.service.downloader != null)
            {            	
                DownloadManagerService.resumeWaiting(ApplicationInit.appContext, owner.service.downloadList, owner.service.downloader);
            }
        }
        
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
