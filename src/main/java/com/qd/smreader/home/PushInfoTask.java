/*
 * Checks a remote XML push configuration in the background and posts a custom notification when it
 * offers a new push. doInBackground calls fetchPushInfo, which reads the first item into the
 * instance fields. It returns true only when the id or version differs from the pair stored in the
 * "PushInfo" preferences, and then stores the new pair. The icon is downloaded afterwards if an
 * icon URL was given. onPostExecute reads those same fields to build a RemoteViews notification
 * with id 5555 + pushId. A tap opens a dialog activity or starts a download service. AsyncTask
 * makes fields written in doInBackground visible in onPostExecute.
 */
package com.qd.smreader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.PushAppDialogActivity;
import com.qd.smreader.common.PushAppDownloadService;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PushInfoTask extends AsyncTask
{
    private Context context = null;
    /**
     * pushId and pushVersion keep these defaults when the item lacks a parsable id or ver. A
     * missing ver leaves Float.MIN_VALUE, which differs from the stored default 0, so the first
     * such reply counts as new and later ones match.
     */
    private int pushId = 0;
    private float pushVersion = Float.MIN_VALUE;
    private String title = "";
    private String description = "";
    private String url = "";
    private String iconUrl = "";
    /**
     * Used as the notification's small icon and as the image when no downloaded bitmap exists.
     */
    private int iconResId = R.drawable.push_icon;
    /**
     * Written only in doInBackground; null when there is no icon URL or the download returned
     * null.
     */
    private Bitmap iconBitmap = null;

    public PushInfoTask(Context context)
    {
        super();

        this.context = context;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object object)
    {
        // True only when fetchPushInfo found a changed id or version.
        boolean result = (Boolean)object;

        super.onPostExecute(result);

        if (result)
        {
            NotificationManager manager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Ids are offset by 5555, so pushId 0 uses 5555, the id PushAlarmScheduler also
            // cancels; cancelling first replaces an older notice for the same push.
            manager.cancel(5555 + pushId);

            @SuppressWarnings("deprecation")
            Notification notification = new Notification();

            notification.icon = iconResId;

            if (ReaderSettings.getInstance().isChineseConversionEnabled())
            {
                // The fields themselves are overwritten with the converted text.
                title = AppUtils.toSimplifiedIfEnabled(title);
                description = AppUtils.toSimplifiedIfEnabled(description);
            }

            notification.tickerText = title;
            // Assigning rather than or-ing leaves FLAG_AUTO_CANCEL as the only flag.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.app_notification_layout);

            // icon
            Bitmap icon = null;
            if (!TextUtils.isEmpty(iconUrl))
            {
                // The icon was downloaded in the background; if that failed, the bundled push
                // icon is used.
                icon = iconBitmap;
            }
            if (null != icon)
            {
                contentView.setImageViewBitmap(R.id.image, icon);
            }
            else
            {
                contentView.setImageViewResource(R.id.image, iconResId);
            }

            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.descript, description);
            notification.contentView = contentView;

            // A push without a URL posts nothing, though fetchPushInfo has already stored its id
            // and version, so the same push is not offered again.
            if (!TextUtils.isEmpty(url))
            {
                // Off Wi-Fi, a tap opens a confirmation dialog activity; otherwise it goes
                // straight to the download service with the push id and URL.
                if (!DownloadManager.isWifiConnected())
                {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(),PushAppDialogActivity.class
                            .getName()));
                    intent.putExtra("url", url);
                    // Request code 0 with FLAG_UPDATE_CURRENT means a later push replaces the URL
                    // extra of any still-pending tap intent for the same target.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notification.contentIntent = pendingIntent;
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), PushAppDownloadService.class
                            .getName()));
                    intent.putExtra("key_id", pushId);
                    intent.putExtra("key_url", url);
                    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notification.contentIntent = pendingIntent;
                }

                manager.notify(5555 + pushId, notification);
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The icon is fetched only for a new push, so an unchanged reply makes a single request.
        boolean result = fetchPushInfo();
        if (result && !TextUtils.isEmpty(iconUrl))
        {
            iconBitmap = ImageUtils.downloadBitmap(iconUrl);
        }
        return result;
    }

    private boolean fetchPushInfo()
    {
        // Holds the last seen push_id and push_ver, compared below to decide whether the push is
        // new.
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("PushInfo", 0);
        Document document = DownloadManager.create(DownloadFactory.HttpType.get).downloadXml(
                com.qd.smreader.common.UrlUtils.appendDefaultParams(UrlConfig.resourceConfigQt2001Url));
        // A null document returns false, posting nothing and leaving the stored pair as is.
        if (null != document)
        {
            // Expects a <code> element whose first text child is "0" for success; without that
            // element, nothing is read.
            Element root = (Element)document.getElementsByTagName("code").item(0);
            NodeList nodeList = null != root ? root.getChildNodes() : null;
            if (null != nodeList && nodeList.getLength() > 0)
            {
                // A first child with no node value (an element, say) is not treated as success.
                String code = nodeList.item(0).getNodeValue();
                if (null != code && "0".equals(code.trim()))
                {
                    NodeList itemList = document.getElementsByTagName("item");
                    if (null != itemList && itemList.getLength() > 0)
                    {
                        // only the first item is read
                        for (int i = 0; i <= 0; i++)
                        {
                            Node node = itemList.item(i);
                            if (node.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element element = (Element)node;
                                try
                                {
                                    // Each field is read in its own try, so a missing or malformed
                                    // element only leaves that field at its default; e.g.
                                    // <id>abc</id> logs a NumberFormatException and pushId stays
                                    // 0.
                                    Element idNode = (Element)element.getElementsByTagName("id").item(0);
                                    pushId = Integer.parseInt(idNode.getChildNodes().item(0).getNodeValue().trim());
                                }
                                catch (Exception e)
                                {
                                    Logger.error(e);
                                }
                                try
                                {
                                    Element verNode = (Element)element.getElementsByTagName("ver").item(0);
                                    pushVersion = Float.parseFloat(verNode.getChildNodes().item(0).getNodeValue()
                                            .trim());
                                }
                                catch (Exception e)
                                {
                                    Logger.error(e);
                                }
                                try
                                {
                                    Element titleNode = (Element)element.getElementsByTagName("title").item(0);
                                    title = titleNode.getChildNodes().item(0).getNodeValue().trim();
                                }
                                catch (Exception e)
                                {
                                    Logger.error(e);
                                }
                                try
                                {
                                    Element desNode = (Element)element.getElementsByTagName("des").item(0);
                                    description = desNode.getChildNodes().item(0).getNodeValue().trim();
                                }
                                catch (Exception e)
                                {
                                    Logger.error(e);
                                }
                                try
                                {
                                    Element urlNode = (Element)element.getElementsByTagName("url").item(0);
                                    nodeList = urlNode.getChildNodes();
                                    // An empty url element has no child, so url stays empty.
                                    if (null != nodeList.item(0) && null != nodeList.item(0).getNodeValue())
                                    {
                                        url = nodeList.item(0).getNodeValue().trim();
                                    }
                                }
                                catch (Exception e)
                                {
                                    Logger.error(e);
                                }
                                try
                                {
                                    // The icon is optional; without it iconUrl stays empty and
                                    // doInBackground downloads nothing.
                                    nodeList = element.getElementsByTagName("icon");
                                    if (null != nodeList)
                                    {
                                        Element iconNode = (Element)nodeList.item(0);
                                        if (null != iconNode)
                                        {
                                            nodeList = iconNode.getChildNodes();
                                            if (null != nodeList && null != nodeList.item(0)
                                                    && null != nodeList.item(0).getNodeValue())
                                            {
                                                iconUrl = nodeList.item(0).getNodeValue().trim();
                                            }
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    Logger.error(e);
                                }
                            }
                        }

                        int binPushId = preferences.getInt("push_id", 0);
                        float binVer = preferences.getFloat("push_ver", 0);

                        // Floats are compared exactly, and the same ver text parses to the same
                        // value. For example, a stored 1.2 against a reply of "1.2" counts as
                        // unchanged and false is returned.
                        if (binPushId != pushId || binVer != pushVersion)
                        {
                            // The pair is stored here, before onPostExecute runs, so this push
                            // counts as seen whatever the notification step then does.
                            preferences.edit().putInt("push_id", pushId).commit();
                            preferences.edit().putFloat("push_ver", pushVersion).commit();
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when code is not "0", when there is no item, or when id and version both
        // match.
        return false;
    }

}
