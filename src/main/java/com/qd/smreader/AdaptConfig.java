/*
 * Reads feature switches for this build from the asset adapt_config.xml once per process and
 * exposes them through a lazily built singleton. getInstance loads the document through
 * loadConfigDocument, copies each recognized child element of the root into a field, and only then
 * publishes the object; the getters just return those fields. Every element is optional: a missing
 * element or an unrecognized value keeps the field's declared default, and each block touches only
 * its own field.
 */
package com.qd.smreader;

import android.text.TextUtils;
import android.view.View;

import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 文件描述：进行项目裁剪用的一些配置<br>
 */
public class AdaptConfig
{

    /**
     * Volatile so that the unlocked null test in getInstance sees a fully built object once the
     * reference is non-null.
     */
    private static volatile AdaptConfig instance;

    /**
     * 默认目录名称
     */
    public static String defaultPathRoot = "/smreader";

    /**
     * 根目录
     */
    private String        pathRoot           = defaultPathRoot;
    /**
     * 引导页特殊处理
     */
    private boolean       wizardEnabled      = true;
    /**
     * Holds View.VISIBLE, INVISIBLE or GONE; XML text other than invisible or gone leaves VISIBLE.
     */
    private int           panelVisibility    = View.VISIBLE; // 默认值
    /**
     * On by default; only an app_ad enabled attribute equal to false, in any letter case, turns it
     * off.
     */
    private boolean       appAdEnabled       = true;
    /**
     * This and the flags below start false and are turned on only by an enabled attribute of true,
     * compared ignoring case; any other value or a missing element keeps false.
     */
    private boolean       specialSortEnabled = false;
    private boolean       pushEnabled        = false;
    private boolean       changeToWlanEnabled= false;
    private boolean       noSysPushEnabled   = false;
    private boolean       ltEnabled = false;
    private boolean       keepOnRecordEnabled = false;
    private boolean       chinaMobileMmEnabled = false;

    private AdaptConfig() {
        // empty
    }

    /**
     * Builds the instance on the first call and returns the same one for the rest of the process,
     * so the asset is parsed once and later edits are not seen. If the document cannot be loaded,
     * for example because ApplicationInit.appContext is still null or the XML is malformed, the
     * instance keeps every default and stays cached that way, so the first call has to come after
     * appContext is set.
     */
    public static AdaptConfig getInstance() {
        // Fast path without locking; the second test inside the lock stops two threads that both
        // passed this one from parsing twice.
        if (instance == null) {
            synchronized (AdaptConfig.class) {
                if (instance == null) {
                    // The fields are parsed into a local instance, which is published to the static
                    // field only after parsing. A thread that sees non-null observes parsed values.
                    AdaptConfig instance = new AdaptConfig();
                    Document doc = loadConfigDocument();
                    // A null document skips all parsing, so the published instance carries only
                    // defaults: pathRoot equal to defaultPathRoot, wizard, visible panel and app
                    // ads on, every other flag off.
                    if (doc != null) {
                        Element root = doc.getDocumentElement();
                        // 目录
                        if (root != null) {
                            // A missing or empty path_root keeps defaultPathRoot as it stood when
                            // this instance was constructed.
                            String pathRoot = XmlUtils.getChildText(root, "path_root");
                            if (!TextUtils.isEmpty(pathRoot)) {
                                // Adds a leading separator, so books becomes /books on Android
                                // while /books stays as is; a trailing separator is neither added
                                // nor removed.
                                if (!pathRoot.startsWith(File.separator)) {
                                    pathRoot = File.separator + pathRoot;
                                }
                                instance.pathRoot = pathRoot;
                            }
                        }
                        // 引导页
                        if (root != null) {
                            Element wizard = XmlUtils.getChildElement(root, "wizard");
                            if (wizard != null) {
                                String enabled = wizard.getAttribute("enabled");
                                // Only the word false, in any letter case, disables the wizard; no
                                // or 0 keep it on, and an absent attribute, which DOM getAttribute
                                // reports as an empty string, also keeps it on.
                                if (!TextUtils.isEmpty(enabled) && "false".equalsIgnoreCase(enabled)) {
                                    instance.wizardEnabled = false;
                                }
                            }
                        }
                        // panel部分更新的容器的
                        if (root != null) {
                            Element panelUpdate = XmlUtils.getChildElement(root, "panel_update");
                            if (panelUpdate != null) {
                                String visibility = panelUpdate.getAttribute("visibility");
                                if (!TextUtils.isEmpty(visibility)) {
                                    // Case-insensitive, so GONE also maps to View.GONE; any other
                                    // text keeps View.VISIBLE.
                                    if ("invisible".equalsIgnoreCase(visibility)) {
                                        instance.panelVisibility = View.INVISIBLE;
                                    } else if ("gone".equalsIgnoreCase(visibility)) {
                                        instance.panelVisibility = View.GONE;
                                    }
                                }
                            }
                        }

                        // 应用内广告
                        if (root != null) {
                            Element appAd = XmlUtils.getChildElement(root, "app_ad");
                            if (appAd != null) {
                                String enabled = appAd.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "false".equalsIgnoreCase(enabled)) {
                                    instance.appAdEnabled = false;
                                }
                            }
                        }

                        // 特殊书和书架排序
                        if (root != null) {
                            // The tag is looked up as speical_sort, so the XML has to use that
                            // exact spelling for specialSortEnabled to turn on.
                            Element special_enabled = XmlUtils.getChildElement(root, "speical_sort");
                            if (special_enabled != null) {
                                String enabled = special_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.specialSortEnabled = true;
                                }
                            }
                        }

                        // 推送消息
                        if (root != null) {
                            Element push_enabled = XmlUtils.getChildElement(root, "push");
                            if (push_enabled != null) {
                                String enabled = push_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.pushEnabled = true;
                                }
                            }
                        }
                        // keep_on_record 开关
                        if (root != null) {
                            Element keep_on_record_enabled = XmlUtils.getChildElement(root, "keep_on_record");
                            if (keep_on_record_enabled != null) {
                                String enabled = keep_on_record_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.keepOnRecordEnabled = true;
                                }
                            }
                        }
                        // 移动MM入口
                        if (root != null) {
                            Element china_mobile_mm_enabled = XmlUtils.getChildElement(root, "china_mobile_mm");
                            if (china_mobile_mm_enabled != null) {
                                String enabled = china_mobile_mm_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.chinaMobileMmEnabled = true;
                                }
                            }
                        }
                        // 切换到WLAN
                        if (root != null) {
                            Element change_to_wlan_enabled = XmlUtils.getChildElement(root, "change_to_wlan");
                            if (change_to_wlan_enabled != null) {
                                String enabled = change_to_wlan_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.changeToWlanEnabled = true;
                                }
                            }
                        }
                        // 不使用系统推送
                        if (root != null) {
                            Element no_sys_enabled = XmlUtils.getChildElement(root, "no_sys_push");
                            if (no_sys_enabled != null) {
                                String enabled = no_sys_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.noSysPushEnabled = true;
                                }
                            }
                        }
						
						// 是否流通版
						if (root != null) {
                            Element lt_enabled = XmlUtils.getChildElement(root, "is_lt");
                            if (lt_enabled != null) {
                                String enabled = lt_enabled.getAttribute("enabled");
                                if (!TextUtils.isEmpty(enabled) && "true".equalsIgnoreCase(enabled)) {
                                    instance.ltEnabled = true;
                                }
                            }
                        }
                    }
                    // Written through the class name because the local variable declared above
                    // shadows the static field inside this block.
                    AdaptConfig.instance = instance;
                }
            }
        }
        // Outside the block the name refers to the static field again, so this returns whatever
        // was published, by this thread or another.
        return instance;
    }

    /**
     * The getters return values fixed by the one parse in getInstance; the fields are private and
     * assigned nowhere else, so they do not change afterwards.
     */
    public final int getPanelVisibility() {
        return panelVisibility;
    }

    public final boolean isWizardEnabled() {
        return wizardEnabled;
    }

    public final boolean isAppAdEnabled() {
        return appAdEnabled;
    }

    public final boolean isSpecialSortEnabled()
    {
        return specialSortEnabled;
    }

    public final boolean isPushEnabled()
    {
        return pushEnabled;
    }

    public final boolean isKeepOnRecordEnabled()
    {
        return keepOnRecordEnabled;
    }
    
    public final boolean isChinaMobileMmEnabled()
    {
        return chinaMobileMmEnabled;
    }
    
    public final boolean isChangeToWlanEnabled()
    {
        return changeToWlanEnabled;
    }
    
    public final boolean isNoSysPushEnabled()
    {
        return noSysPushEnabled;
    }

    /**
     * 是否流通版
     */
	public final boolean isLtEnabled()
    {
        return ltEnabled;
    }
    /**
     * 加载配置文档<br>
     */
    private static Document loadConfigDocument() {
        // Returns null on any exception from the factory, the asset open or the parse, including a
        // null appContext, so the caller has to test for null.
        Document document = null;
        InputStream is = null;
        try {
            // 得到解析器的工厂
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 不展开实体引用
            dbf.setExpandEntityReferences(false);
            // 得到解析器
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 从assets中打开配置文件
            is = ApplicationInit.appContext.getAssets().open("adapt_config.xml");
            // 开始解析
            document = db.parse(is);
        } catch (Exception e) {
            // The input stream is closed in the finally block on either path.
            Logger.error(e);
        } finally {
            // The stream stays null if opening the asset failed, so close is tried only on an
            // opened stream; a failed close is logged and does not discard a document already
            // parsed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return document;
    }

}
