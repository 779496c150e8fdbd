package com.qd.smreader.download;

import android.os.RemoteException;

import com.nd.net.download.DownloadEngine;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;

import java.io.File;

/**
 * The download service's binder: downloads are added, paused, cancelled and removed by type and
 * id; the registered client hears of their progress.
 */
final class DownloadServiceImpl extends DownloadServiceBinder.Stub {

    final DownloadManagerService service;

    DownloadServiceImpl(DownloadManagerService service) {
        this.service = service;
    }

    private DownloadData find(int type, String id) {
        DownloadData data = DownloadManagerService.findById(id, service.downloadList);
        return data != null && data.getType() == type ? data : null;
    }

    private static boolean isActive(DownloadData data) {
        return data.getStatus() == 0 || data.getStatus() == 4;
    }

    @Override
    public void download(DownloadData data) throws RemoteException {
        if (data == null) {
            return;
        }
        if (data.getId() == null) {
            data.setId(data.getType() + "_" + data.getSourceKey());
        }
        DownloadData known = find(data.getType(), data.getId());
        if (known == null) {
            if (data.getPath() == null) {
                data.setPath(data.getDefaultSavePath());
            }
            service.downloadList.add(data);
            DownloadDatabase.addDownload(ApplicationInit.appContext, data);
            known = data;
        } else if (isActive(known)) {
            return;
        }
        DownloadManagerService.startTask(service, ApplicationInit.appContext, service.downloadList,
                service.downloader, known, true);
        if (known.getStatus() == 3 && service.callback != null) {
            service.callback.onDownloadWaiting(known.getType(), known.getId());
        }
    }

    @Override
    public void addTask(int type, String id, String name, String url) throws RemoteException {
        DownloadData data = find(type, id);
        if (data == null) {
            data = new DownloadData();
            data.setType(type);
            data.setId(id);
            data.setName(name);
            data.setUrl(url);
        }
        download(data);
    }

    @Override
    public boolean isTaskRunning(String id) throws RemoteException {
        DownloadData data = DownloadManagerService.findById(id, service.downloadList);
        return data != null && (isActive(data) || data.getStatus() == 3);
    }

    @Override
    public boolean isDirectoryInUse(String dirName) throws RemoteException {
        if (dirName == null || service.downloadList == null) {
            return false;
        }
        for (DownloadData data : service.downloadList) {
            if (isActive(data) || data.getStatus() == 3) {
                String path = data.getFilePath();
                if (path != null && path.replace('\\', '/').contains("/" + dirName + "/")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void pauseTask(int type, String id) throws RemoteException {
        DownloadData data = find(type, id);
        if (data == null) {
            return;
        }
        if (isActive(data)) {
            service.downloadState = 3;
            DownloadEngine.stopDownload(data.getTaskId(), service.downloader);
        } else if (data.getStatus() == 3) {
            data.setStatus(1);
            DownloadDatabase.updateDownload(ApplicationInit.appContext, data);
            if (service.callback != null) {
                service.callback.onDownloadStopped(type, id);
            }
        }
    }

    @Override
    public void cancelTask(int type, String id) throws RemoteException {
        DownloadData data = find(type, id);
        if (data == null) {
            return;
        }
        if (isActive(data)) {
            DownloadEngine.stopDownload(data.getTaskId(), service.downloader);
            DownloadManagerService.activeDownloads.remove(data.getTaskId());
        }
        removeTask(type, id);
        new File(data.getFilePath() + ".temp").delete();
        DownloadNotifier.getInstance().cancelNotification(id);
        if (service.callback != null) {
            service.callback.onDownloadStopped(type, id);
        }
    }

    @Override
    public void removeTask(int type, String id) throws RemoteException {
        DownloadData data = find(type, id);
        if (data != null) {
            service.downloadList.remove(data);
            DownloadDatabase.deleteDownload(ApplicationInit.appContext, type, id, data.getPath());
        }
    }

    @Override
    public void registerCallback(DownloadClient callback) throws RemoteException {
        service.callback = callback;
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void registerDataCallback(IDownloadData callback) throws RemoteException {
    }
}
