/*
 * Parses an HTTP response body into an XML document and turns a successful update reply into an
 * UpdateInfo for the ConfigCallback. parseNetworkResponse builds the Document from the body
 * stream, and its return value arrives in onResponse as an Object. onResponse reads status/code,
 * and only when it equals "0" does it fill the update fields, copy the first attachment that
 * AdvLoader.isAdvStale reports, and hand the object to the callback. onError only logs and never
 * calls the callback.
 */
package com.qd.smreader.common.data;

import android.text.TextUtils;

import com.qd.http.okhttp.callback.ResponseCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.home.AdvLoader;
import com.qd.smreader.update.UpdateInfo;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class AppUpdateCallback extends ResponseCallback
{
    final AppGlobalDataManager       manager;
    /**
     * May be null; onResponse checks it before calling onResult.
     */
    final AppGlobalDataManager.ConfigCallback       callback;

    AppUpdateCallback( AppGlobalDataManager manager, AppGlobalDataManager.ConfigCallback callback )
    {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) {
        // Runs before onResponse; whatever parseDocument returns for the stream is what onResponse
        // casts back to Document.
        return DownloadFactory.RequestBuilder.parseDocument(response.body().byteStream());
    }

    @Override
    public void onResponse(Object response, int id) {
        Document doc = (Document) response;
        if (doc != null) {
            Element root = doc.getDocumentElement();
            if (root != null) {
                // The path is relative to the root element; an empty or missing code ends the
                // method without calling the callback.
                String code = XmlUtils.getChildText(root, "status/code");
                UpdateInfo updateInfo = new UpdateInfo();
                // The 1 is overwritten with 0 right before the callback, so every UpdateInfo the
                // callback receives carries versionCode 0.
                updateInfo.setVersionCode(1);
                if (!TextUtils.isEmpty(code)) {
                    if (code.equals("0")) {
                        try {
                            updateInfo.setDownloadUrl(XmlUtils.getChildText(root, "data/returndata/filelist/file"));
                            updateInfo.setMessage(XmlUtils.getChildText(root, "data/returndata/content"));
                            updateInfo.setVersion(XmlUtils.getChildText(root, "data/returndata/version"));
                            // Only the exact text "1" marks the update as forced; any other text,
                            // or missing text, gives false.
                            updateInfo.setForced("1".equals(XmlUtils.getChildText(root, "data/returndata/force"))
                                    ? true : false);

                            List<Element> adves = XmlUtils.getChildElements(root, "data/returndata/attachments/attachment");
                            if (adves.size() > 0) {
                                for (Element element : adves) {
                                    if (element != null) {
                                        String pkgName = XmlUtils.getChildText(element, "package");
                                        String version = XmlUtils.getChildText(element, "version");
                                        // 检查广告包是否要更新
                                        if (AdvLoader.isAdvStale(ApplicationInit.appContext, pkgName, version)) {
                                            // root is repointed to the attachment so the following
                                            // lookups read its children, and the loop then breaks,
                                            // so only the first stale attachment is copied.
                                            root = element;
                                            // Integer.valueOf throws NumberFormatException on
                                            // missing or non-numeric id or checked text; the catch
                                            // below then logs it and the callback is not called
                                            // for this response.
                                            updateInfo.setUpdateId(Integer.valueOf(XmlUtils.getChildText(root, "id")));
                                            updateInfo.setNote(XmlUtils.getChildText(root, "name"));
                                            updateInfo.setTitle(XmlUtils.getChildText(root, "description"));
                                            updateInfo.setPackageName(pkgName);
                                            updateInfo.setPackageUrl(XmlUtils.getChildText(root, "link"));
                                            // The attachment's version string is stored through
                                            // setInstallPath.
                                            updateInfo.setInstallPath(version);
                                            updateInfo.setMode(Integer.valueOf(XmlUtils.getChildText(root, "checked")));
                                            updateInfo.markDismissed();
                                            break;
                                        }
                                    }
                                }
                            }
                            updateInfo.setVersionCode(0);
                            if (callback != null) {
                                callback.onResult(updateInfo);
                            }
                        }
                        catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only logs; the ConfigCallback is not told about the failure.
        Logger.error("call: " + call.toString() + " , excption: " + e);
    }
}
