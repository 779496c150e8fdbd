/*
 * Downloads the response from the URL set by setUrl into a fixed temporary file and parses that
 * file into a DOM Document. A byte[] stored under the key img in requestParam turns the request
 * into a POST carrying those bytes; otherwise a GET is sent, and both carry the multipart headers
 * from MultipartBody. The result is null when requestParam is null, the URL is empty, the download
 * code is not 0, no file was written, or parsing fails.
 */
package com.qd.smreader.net;

import android.text.TextUtils;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * 一个xml请求的实现
 */
public final class XmlRequest {
    private static final String TEMP_FILE_PATH = StoragePaths.resolvePath("/temp/editname.xml");

    private String url;

    @SuppressWarnings("unused")
    protected String tag = null;

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Document fetchDocument(HashMap<Object, Object> requestParam) {
        Document outDocument = null;

        String realUrl = url;

        ResultMessage resultMessage = null;
        if (requestParam != null && !TextUtils.isEmpty(realUrl)) {
            File file = null;
            byte[] body = (byte[]) requestParam.get("img");
            DownloadFactory.RequestBuilder request;
            if (body != null) {
                request = DownloadManager.create(DownloadFactory.HttpType.post);
                request.setBody(body);
            } else {
                request = DownloadManager.create(DownloadFactory.HttpType.get);
            }
            request.setHeaders(MultipartBody.getHeaders());
            file = new File(TEMP_FILE_PATH);
            // The old file is removed first so that a result left by an earlier call is never
            // parsed when this download writes nothing.
            file.delete();
            resultMessage = request.downloadFile(realUrl, TEMP_FILE_PATH, true, 120000);
            file = new File(TEMP_FILE_PATH);
            if (resultMessage.getCode() == 0 && file.exists()) {
                DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
                try {
                    // External entities and external DTD loading are turned off so parsing the
                    // downloaded file does not fetch further resources; a parser that rejects a
                    // feature keeps its default for it.
                    documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                            false);
                } catch (ParserConfigurationException e) {
                    // 解析器不支持这些特性
                }
                DocumentBuilder documentBuilder = null;
                try {
                    documentBuilder = documentFactory.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    // Any parse error is logged and the method returns null instead of throwing.
                    outDocument = documentBuilder.parse(file);
                } catch (Exception e) {
                    Logger.error(e);
                    outDocument = null;
                }
            }
        }

        return outDocument;
    }
}
