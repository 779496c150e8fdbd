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
    final DownloadCompleteListener owner;
    final DownloadData data;
    final int sessionId;

    FileVerifyTask(DownloadCompleteListener owner, DownloadData data, int k)
    {
        super();
        this.owner = owner;
        this.data = data;
        sessionId = k;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        if(data!=null){
        	String filePath = data.getPath();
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
	                        File file1 = new File(bookPath);
	                        BookReader.clearInstance();
	                        BookReader reader = BookReader.open(file1.getAbsolutePath());
	                        String key;
	                        if(reader!=null&&reader.isTempReady())
	                        	key = reader.getKeyHex();
	                        else
	                        	key = "";
	                        if (!TextUtils.isEmpty(key)){
	                            File file2 = new File((new StringBuilder()).append(data.getPath()).append(".temp").toString());
	                            StringBuilder insf =new StringBuilder();
	                            insf.append(file2.getParentFile().getAbsoluteFile());
	                            insf.append("/");
	                            insf.append(BookShelfPathUtils.getFileNameNoExt(file1.getName()));
	                            insf.append("");
	                            File file3 = new File(insf.toString());
	                            file2.renameTo(file3);
	                            BookReader reader1 = BookReader.open(file3.getAbsolutePath());
	                            String key1;
	                            if(reader1!=null&&reader1.isTempReady())
	                            	key1 = reader1.getKeyHex();
	                            else
	                            	key1 = "";
	                            if (TextUtils.isEmpty(key1) || !key1.equals(key))
	                            	BookShelfPathUtils.removeBook(null, null, file1, new BookNoteWriter());
	                            file3.renameTo(file1);
	                            DownloadDatabase.updateDownloadPath(ApplicationInit.appContext, data.getType(), data.getId(), bookPath);
	                            data.setPath(bookPath);
	                            result = 1;
	                        } else{                    	
	                        	BookShelfPathUtils.removeBook(null, null, file1, new BookNoteWriter());
	                        	result = 0;
	                        }
	                    } else{
	                        result = 0;
	                    }
	                    if (type == 10){
	                        File file1 = new File(bookPath);
	                        if (file1.length() > 0L){
	                            File file2 = new File((new StringBuilder()).append(data.getPath()).append(".temp").toString());
	                            StringBuilder sb=new StringBuilder();
	                            sb.append(file2.getParentFile().getAbsoluteFile());
	                            sb.append("/");
	                            sb.append(BookShelfPathUtils.getFileNameNoExt(file1.getName()));
	                            sb.append("");
	                            File file3 = new File(sb.toString());
	                            file2.renameTo(file3);
	                            if (file3.length() <= 0L || file3.length() != file1.length())
	                            	BookShelfPathUtils.removeBook(null, null, file, new BookNoteWriter());
	                            file3.renameTo(file1);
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
	            if (result == 0){
	                File file = new File(data.getPath());
	                File file1 = new File((new StringBuilder()).append(data.getPath()).append(".temp").toString());
	                file1.renameTo(file);
	            }
        	}
            String fileurl = filePath;
            int j = fileurl.lastIndexOf(".");
            int k = fileurl.lastIndexOf(File.separator);
            // the path has no extension: build it from the downloaded file's name
            if (j <= 0 || k > j)
            {                
                DownloadEngine.getInstance();
                String s1 = DownloadManager.buildFilePath(data, DownloadEngine.getFileName(sessionId));
                DownloadDatabase.updateDownloadPath(ApplicationInit.appContext, data.getType(), data.getId(), s1);
                data.setPath(s1);
            } 
            if (!TextUtils.isEmpty(data.getPath())){
            	BookImporter.importBook(data);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Integer)obj);
        if ( data != null)
        {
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

            
            final DownloadNotifier notifier = DownloadNotifier.getInstance();
            notifier.cancelNotification(data.getId());
            
            data.reset();
            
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
