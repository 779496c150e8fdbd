/*
 * Fetches push and upgrade notices on its own thread and, when it finds one, opens
 * ZineDialogActivity to show it. run works in stages: it reads the Qt2000 document (passed in or
 * downloaded), saves the update hour, and compares the ver of the id-3 item with the one stored in
 * the PushInfo preferences. Only when they differ does it download the Qt2001 document, put its
 * first item into the shared static list and store the new version. The dialog is built from the
 * first list entry, with a client-version check for type 2 items.
 */
package com.qd.smreader.zone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.ZineDialogActivity;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each start does its work only while ApplicationInit.debugEnabled is true, and run clears that
 * flag on entry.
 */
public final class PushUpdateChecker extends Thread {
    /**
     * XML内容。
     */
    private Document document;

    public PushUpdateChecker() {
    }

    /**
     * Passing a document that the caller has already downloaded skips the first download in run.
     */
    public PushUpdateChecker(final Document document) {
        this.document = document;
    }

    /**
     * 更新推送信息的数组
     */
    public static ArrayList<PushItem> pushItems = new ArrayList<PushItem>();

    /**
     * 判断是否需要更新
     *
     * @return true，应该更新；false，不用更新
     */
    public static boolean isUpdateNeeded() {
        // All three conditions must hold: logEnabled is off, debugEnabled is on, and
        // AppUtils.shouldUpdatePush agrees for the application context. Because run clears
        // debugEnabled, this returns false once a checker has started, until something sets the
        // flag again.
        return !ApplicationInit.logEnabled && ApplicationInit.debugEnabled && AppUtils.shouldUpdatePush(ApplicationInit.appContext);
    }

    @Override
    public final void run() {
        // Thread.run only calls a Runnable target, and this thread is built without one, so the
        // real work follows below.
        super.run();


        Logger.verbose();

        // 检测开关，进入后马上关闭
        if (ApplicationInit.debugEnabled) {
            // The flag is cleared before any work, so a second start, or a later isUpdateNeeded
            // call, sees false and does nothing.
            ApplicationInit.debugEnabled = false;

            // 去除上次获取的Push信息
            pushItems.clear();

            // PushInfo keeps UpdateHour, lastUpdateTime and the last seen ver string between runs.
            SharedPreferences pushInfo = ApplicationInit.appContext.getSharedPreferences("PushInfo", Context.MODE_PRIVATE);

            try {
                // 由外部线程传入的数据document为null时，去下载数据
                if (document == null)
                    document = DownloadManager.create(DownloadFactory.HttpType.get).downloadXml(UrlUtils.appendDefaultParams(UrlConfig.resourceConfigQt2000Url));

                // 下载成功，则解析数据
                if (document != null) {
                    // Only the first code element is checked, and its first child text must be
                    // exactly 0 after trimming, otherwise the document is ignored. A document
                    // without a code element throws here, and the outer handler catches it.
                    Element code = (Element) document.getElementsByTagName("code").item(0);
                    NodeList resultStateNodeList = code.getChildNodes();
                    // code值不为0，表示没有取到正确的数据，这里直接忽略
                    if (resultStateNodeList != null && resultStateNodeList.getLength() > 0 && "0".equals(resultStateNodeList.item(0).getNodeValue().trim())) {
                        // 解析data的hour属性
                        try {
                            // The hour attribute of the first data element is parsed as an int. A
                            // blank value leaves the stored hour untouched, while a missing data
                            // element or a non-number is logged without stopping the version
                            // check.
                            Node pushDataElement = document.getElementsByTagName("data").item(0);
                            if (pushDataElement.getNodeType() == Node.ELEMENT_NODE) {
                                Element pushDataElementTemp = (Element) pushDataElement;
                                if (pushDataElementTemp.getAttribute("hour") != null && !pushDataElementTemp.getAttribute("hour").trim().equals("")) {
                                    // 记录更新的小时数
                                    int updateHour = Integer.parseInt(pushDataElementTemp.getAttribute("hour").trim());
                                    // Each value is committed separately, and the time is stored
                                    // only after a valid hour was parsed.
                                    pushInfo.edit().putInt("UpdateHour", updateHour).commit();
                                    // 将更新时间记录下
                                    pushInfo.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                        // 取得旧的版本号
                        String curVer = pushInfo.getString("ver", "");
                        Logger.debug("ver=" + curVer);

                        // newVer starts equal to the stored version, so without an id-3 item the
                        // comparison below ends the run.
                        String newVer = curVer;

                        // 一次可以取到多条推送数据
                        NodeList pushItemNodeList = document.getElementsByTagName("item");

                        if (pushItemNodeList != null && pushItemNodeList.getLength() > 0) {
                            for (int i = 0; i < pushItemNodeList.getLength(); i++) {
                                Node pushItem = pushItemNodeList.item(i);

                                if (pushItem.getNodeType() == Node.ELEMENT_NODE) {
                                    Element pushItemTemp = (Element) pushItem;

                                    // 只取ID为3的项的版本号
                                    String id = ((Element) pushItemTemp.getElementsByTagName("id").item(0)).getChildNodes().item(0).getNodeValue().trim();
                                    if ("3".equals(id)) {
                                        String ver = ((Element) pushItemTemp.getElementsByTagName("ver").item(0)).getChildNodes().item(0).getNodeValue().trim();
                                        Logger.debug("newVer=" + ver);
                                        newVer = ver;
                                        break;
                                    }
                                }
                            }
                        }

                        // 版本没变化，其他都不用给了
                        if (curVer.equals(newVer))
                            return;

                        // 版本有变化，则取版本信息详细数据
                        document = null;

                        // Equal versions made run return above, with pushItems still empty, so
                        // this point is reached only on a version change; the document field then
                        // takes the Qt2001 reply.
                        document = DownloadManager.create(DownloadFactory.HttpType.get).downloadXml(UrlUtils.appendDefaultParams(UrlConfig.resourceConfigQt2001Url));

                        // 下载的数据没有取到，则忽略
                        if (document != null) {
                            // The same code check applies as for the first document; if it fails,
                            // ver is not saved, so the next run tries again.
                            code = (Element) document.getElementsByTagName("code").item(0);
                            resultStateNodeList = code.getChildNodes();
                            // code值不为0，表示没有取到正确的数据，这里直接忽略
                            if (resultStateNodeList != null && resultStateNodeList.getLength() > 0 && "0".equals(resultStateNodeList.item(0).getNodeValue().trim())) {
                                pushItemNodeList = document.getElementsByTagName("item");

                                if (pushItemNodeList != null && pushItemNodeList.getLength() > 0) {
                                    // The loop bound reads only the first item, so pushItems holds
                                    // at most one entry after a run.
                                    for (int i = 0; i <= 0; i++) {
                                        Node pushItem = pushItemNodeList.item(i);

                                        // Each field below is read on its own and falls back to a
                                        // default when its tag or text is missing: id and type 0,
                                        // ver Float.MIN_VALUE, pushMessage false, title and des
                                        // empty.
                                        if (pushItem.getNodeType() == Node.ELEMENT_NODE) {
                                            Element pushItemTemp = (Element) pushItem;

                                            int id = 0;
                                            try {
                                                id = Integer.parseInt(((Element) pushItemTemp.getElementsByTagName("id").item(0)).getChildNodes().item(0).getNodeValue().trim());
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            int type = 0;
                                            try {
                                                type = Integer.parseInt(((Element) pushItemTemp.getElementsByTagName("type").item(0)).getChildNodes().item(0).getNodeValue().trim());
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            float ver = Float.MIN_VALUE;
                                            try {
                                                ver = Float.parseFloat(((Element) pushItemTemp.getElementsByTagName("ver").item(0)).getChildNodes().item(0).getNodeValue().trim());
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            boolean pushMessage = false;
                                            try {
                                                // Only the value 1 sets pushMessage; any other
                                                // number, or text that does not parse, leaves it
                                                // false.
                                                switch (Integer.parseInt(((Element) pushItemTemp.getElementsByTagName("pushMessage").item(0)).getChildNodes().item(0).getNodeValue().trim())) {
                                                    case 1:
                                                        pushMessage = true;
                                                        break;
                                                    default:
                                                        pushMessage = false;
                                                        break;
                                                }
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            String title = "";
                                            try {
                                                title = ((Element) pushItemTemp.getElementsByTagName("title").item(0)).getChildNodes().item(0).getNodeValue().trim();
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            String des = "";
                                            try {
                                                des = ((Element) pushItemTemp.getElementsByTagName("des").item(0)).getChildNodes().item(0).getNodeValue().trim();
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            // 确认下载地址是有效值
                                            String url = "";
                                            try {
                                                NodeList nodeList = ((Element) pushItemTemp.getElementsByTagName("url").item(0)).getChildNodes();
                                                // An empty url element has no child text node, and
                                                // that case keeps url empty without logging an
                                                // error.
                                                if (nodeList.item(0) != null && nodeList.item(0).getNodeValue() != null)
                                                    url = nodeList.item(0).getNodeValue().trim();
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            pushItems.add(new PushItem(id, type, ver, pushMessage, title, des, url));
                                        }
                                    }
                                }

                                // 最后记录版本号
                                pushInfo.edit().putString("ver", newVer).commit();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any download or parse failure is logged here, and the run goes on to the prompt
                // step with whatever pushItems holds, which may be nothing.
                Logger.error(e);
            }

            // 只要有推送信息，则实时进行推送提示
            if (pushItems != null && pushItems.size() > 0) {
                Logger.verbose();//记录调用

                //检测客户端版本，检测到需要升级才提示

                boolean bNeedPush = true;
                //类型为2时检测客户端版本
                if (pushItems.get(0).getType() == 2) {
                    // Type 2 items are shown only if the installed versionName, parsed as a float,
                    // is lower than the item's ver. For example, 5.2 against 5.3 shows the dialog,
                    // while 5.3 against 5.3 does not. A versionName such as 5.2.1 fails to parse
                    // and leaves curVer at Float.MIN_VALUE, the smallest positive float, so any
                    // larger pushed version is shown.
                    float curVer = Float.MIN_VALUE;

                    PackageInfo info;
                    try {
                        info = ApplicationInit.appContext.getPackageManager().getPackageInfo(ApplicationInit.appContext.getPackageName(), 0);
                        curVer = Float.parseFloat(info.versionName);
                        Logger.debug("curVer=" + curVer);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    Logger.debug("newVer=" + pushItems.get(0).getVersion());

                    // If the pushed ver fell back to Float.MIN_VALUE and the client version
                    // parsed, this comparison holds and nothing is shown.
                    if (curVer >= pushItems.get(0).getVersion()) {
                        bNeedPush = false;
                    }
                }


                if (bNeedPush) {
                    // 打开对话框提示推送消息
                    Intent pushUpdateDialogIntent = new Intent(ApplicationInit.appContext, ZineDialogActivity.class);

                    // The dialog receives the id, the content and the url of the first list entry.
                    pushUpdateDialogIntent.putExtra("PushItemId", pushItems.get(0).getId());
                    pushUpdateDialogIntent.putExtra("dialogContent", pushItems.get(0).getContent());
                    pushUpdateDialogIntent.putExtra("lastVersionUrl", pushItems.get(0).getUrl());
                    // The activity is started from the application context rather than an
                    // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    pushUpdateDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationInit.appContext.startActivity(pushUpdateDialogIntent);
                }
            }
        }
    }
}
