/*
 * Rewrites outgoing OkHttp request URLs from retired domains to current ones, using a root
 * configuration read from an encrypted JSON file. loadRootConfig reads a downloaded backup or a
 * bundled asset, then decrypts and parses it into the shared config field. If that fails it
 * downloads a fresh copy; otherwise DomainCheckThread probes each listed domain and installs the
 * root file of the first one that answers. intercept reads config for each request and swaps in
 * the current main, pay or pay API domain, and buildEndpoints lists the service addresses for
 * display.
 */
package com.qd.http.okhttp.interceptor;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.util.ServerConfig;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.novelzone.QdEncrypt;
import com.qd.smreaderlib.util.IJsonData;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainUrlConvertor implements Interceptor {

    private static DomainUrlConvertor instance;

    /**
     * Double-checked lazy creation; DomainCheckThread reaches the shared instance through this to
     * install a new config.
     */
    public static DomainUrlConvertor getInstance() {
        if (instance == null) {
            synchronized (DomainUrlConvertor.class) {
                if (instance == null) {
                    instance = new DomainUrlConvertor();
                }
            }
        }
        return instance;
    }

    /**
     * Parsed root file: applyRootConfig fills it from the JSON keys links, pay, payapi,
     * mainhistory, payhistory and payapihistory, and intercept matches URLs against the three
     * history lists.
     */
    public static final class RootConfig {

        public List<LinkConfig> links;
        public String payUrl;
        public String payApiUrl;
        public List<String> mainHistory;
        public List<String> payApiHistory;
        public List<String> payHistory;

        /**
         * 获取config==1对应的main，即主域名
         */
        public final String getMainUrl() {
            String result = null;
            // Only the first entry whose config is exactly "1" counts. Once found, the main URL
            // stays in primaryUrlCache and later calls return it without rescanning, even if links
            // is replaced. When no entry matches, the result is null, nothing is cached and the
            // next call scans again.
            if (primaryUrlCache != null) {
                result = primaryUrlCache;
            } else {
                if (links != null && links.size() > 0) {
                    for (int i = 0; i < links.size(); i++) {
                        LinkConfig entry = links.get(i);
                        if ("1".equals(entry.config)) {
                            result = entry.main;
                            primaryUrlCache = result;
                            break;
                        }
                    }
                }
            }
            return result;
        }

        private String primaryUrlCache;
    }

    /**
     * One candidate domain. data/root.json is appended directly to main, so main must end where
     * that path can follow; config "1" marks the primary entry, and key is sent as the key
     * parameter when probing.
     */
    public static final class LinkConfig implements IJsonData {

        public String main;
        public String config;
        public String key;
    }

    /**
     * Display item from buildEndpoints: titleRes is the string resource of its label, and url is
     * the address it names.
     */
    public final static class DomainEntry {
        public int titleRes;
        public String url;
    }

    /**
     * Shared configuration that stays null until a root file parses. loadRootConfig,
     * RootJsonCallback and setConfig (called from DomainCheckThread) write it; intercept and
     * buildEndpoints read it.
     */
    RootConfig config;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {


        Request origin = chain.request();
        Request request;
        // Only a request tagged with the exact string "donot convert domain" goes through
        // untouched; DomainCheckThread tags its probes this way so each one reaches the domain
        // under test.
        if (origin.tag() == null || !(origin.tag() instanceof String)
                || !"donot convert domain".equals(origin.tag())) {
            HttpUrl httpUrl = origin.url();
            if (httpUrl != null) {
                String url = httpUrl.toString();
                // 已有主域名配置时，将历史域名替换为当前域名
                if (config != null && !TextUtils.isEmpty(config.getMainUrl())) {
                    // Each list replaces at most one entry, and only its first occurrence. An
                    // entry equal to the current target is skipped, so a current domain is not
                    // replaced by itself.
                    boolean hasReplaced = false;
                    for (String entry : config.mainHistory) {
                        if (!config.getMainUrl().equals(entry) && url.contains(entry)) {
                            // replaceFirst reads the entry as a regular expression and the main
                            // URL as a replacement string.
                            url = url.replaceFirst(entry, config.getMainUrl());
                            hasReplaced = true;
                            break;
                        }
                    }

                    boolean payReplaced = false;
                    // Pay history is tried only when no main history entry matched.
                    if (!hasReplaced) {
                        for (String entry : config.payHistory) {
                            if (!config.payUrl.equals(entry) && url.contains(entry)) {
                                url = url.replaceFirst(entry, config.payUrl);
                                payReplaced = true;
                                break;
                            }
                        }
                    }

                    // Pay API history is tried whenever pay history did not match, so it also runs
                    // after a main replacement; a URL holding both a main and a pay API history
                    // entry gets both rewritten.
                    if (!payReplaced) {
                        for (String entry : config.payApiHistory) {
                            if (!config.payApiUrl.equals(entry) && url.contains(entry)) {
                                url = url.replaceFirst(entry, config.payApiUrl);
                                break;
                            }
                        }
                    }
                }
                // The request is rebuilt from the string even when nothing changed or no config is
                // loaded yet.
                Request.Builder builder = origin.newBuilder();
                builder.url(url);
                request = builder.build();
            } else {
                request = origin;
            }
            return chain.proceed(request);
        } else {
            return chain.proceed(origin);

        }
    }

    /**
     * 加载根配置信息
     */
    public final void loadRootConfig() {
        try {
            InputStream inSteam;
            // A previously downloaded backup wins over the bundled asset, whose name depends on
            // the intranet setting.
            String storePath = StoragePaths.resolvePath("/download/backup/root.json");
            File file = new File(storePath);
            if (!file.exists()) {
                String rootUrl = ServerConfig.getInstance().isIntranet() ? "root_intra.json" : "root_outer.json";
                inSteam = ApplicationInit.appContext.getAssets().open(rootUrl);
            } else {
                inSteam = new FileInputStream(file);
            }
            // Fills the existing config in place when there is one; a JSON or IO failure returns
            // null, which leaves config null.
            config = parseRootConfig(inSteam, config);
            inSteam.close();
            if (config == null) {
                String url = ServerConfig.getInstance().getPanda3gHead() + "data/root.json";
                String path = StoragePaths.resolvePath("/download/backup/root.json");
                // Downloads asynchronously into the backup path. RootJsonCallback parses the file
                // on arrival, and until then intercept leaves every URL unchanged.
                HttpClient.get().url(url).build().execute(new RootJsonCallback(this, path));
            } else {
                // 开启线程逐个检查可用域名
                new DomainCheckThread(config.links).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream, decrypts it from base64 with QdEncrypt and applies the JSON to
     * config, creating one when config is null. Closing the stream is left to the caller.
     */
    public static RootConfig parseRootConfig(InputStream serverData, RootConfig config) {
        try {
            // 解析根配置文件
            String jsonData = FileUtil.readAll(serverData);
            String jsonStr = QdEncrypt.getInstance().decryptBase64String(jsonData);
            JSONObject jsonObject = new JSONObject(jsonStr);
            return applyRootConfig(jsonObject, config);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RootConfig applyRootConfig(JSONObject jsonObject, RootConfig config) {
        try {
            // All six keys are required: a missing key or wrong type returns null, possibly after
            // earlier fields of a passed config were already overwritten. Any other exception also
            // returns null.
            if (config == null) {
                config = new RootConfig();
            }
            config.links = JsonUtils.fromJsonArray(jsonObject.getJSONArray("links"), config.links, LinkConfig.class);
            config.payUrl = jsonObject.getString("pay");
            config.payApiUrl = jsonObject.getString("payapi");
            config.mainHistory = readStringList(jsonObject.getJSONArray("mainhistory"), config.mainHistory);
            config.payHistory = readStringList(jsonObject.getJSONArray("payhistory"), config.payHistory);
            config.payApiHistory = readStringList(jsonObject.getJSONArray("payapihistory"),
                    config.payApiHistory);
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void setConfig(RootConfig config) {
        this.config = config;
    }

    private static List<String> readStringList(JSONArray jsonArray, List<String> result)
            throws JSONException {
        // Old entries never survive: a null list is replaced by a new one and an existing one is
        // cleared, so applyRootConfig's current history lists are refilled in place. A null or
        // empty array gives an empty list; ["x","y"] gives [x, y].
        if (result == null) {
            result = new ArrayList<String>();
        } else {
            result.clear();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(jsonArray.getString(i));
            }
        }
        return result;
    }

    /**
     * Always returns four entries in the order root file, pay, pay API, resources; config
     * overrides the ServerConfig defaults only for the first two.
     */
    public final List<DomainEntry> buildEndpoints() {
        // 生成所有需要访问的域名
        List<DomainEntry> result = new ArrayList<>();

        // root配置
        String panda = config != null ? config.getMainUrl() : null;
        // With no config or no primary link, the root entry becomes the panda3g head followed by
        // data/root.json.
        if (TextUtils.isEmpty(panda)) {
            panda = ServerConfig.getInstance().getPanda3gHead();
        }
        String root = panda + "data/root.json";
        DomainEntry rootEntry = new DomainEntry();
        rootEntry.url = root;
        rootEntry.titleRes = R.string.sc_interface;
        result.add(rootEntry);

        // 支付
        String pay = ServerConfig.getInstance().getHost();
        if (config != null && !TextUtils.isEmpty(config.payUrl)) {
            pay = config.payUrl;
        }
        DomainEntry payEntry = new DomainEntry();
        payEntry.url = pay;
        payEntry.titleRes = R.string.pay_interface;
        result.add(payEntry);

        // 支付 API，始终使用默认地址
        String payapi = ServerConfig.getInstance().getPayApi();
        if (config != null) {
            TextUtils.isEmpty(config.payApiUrl);
        }
        DomainEntry payApiEntry = new DomainEntry();
        payApiEntry.url = payapi;
        payApiEntry.titleRes = R.string.payapi_interface;
        result.add(payApiEntry);

        // 资源
        DomainEntry resEntry = new DomainEntry();
        resEntry.url = "http://static.example";
        resEntry.titleRes = R.string.res_interface;
        result.add(resEntry);

        return result;
    }

    /**
     * Probes the links captured at construction in list order and stops at the first one whose
     * root file downloads successfully; later config changes do not affect the list it walks.
     */
    static final class DomainCheckThread extends Thread {

        private List<LinkConfig> links;

        public DomainCheckThread(List<LinkConfig> links) {
            super("domainCheckThread");
            this.links = links;
        }

        @Override
        public final void run() {
            if (links != null && links.size() > 0) {
                for (int i = 0; i < links.size(); i++) {
                    LinkConfig entry = links.get(i);
                    if (TextUtils.isEmpty(entry.main)) {
                        continue;
                    }

                    try {
                        DomainUrlConvertor.getInstance();
                        // Adds the app version code and the link's key as query parameters.
                        String url = DomainUrlConvertor.buildVersionedUrl(entry.main + "data/root.json", entry.key);
                        Response response = HttpClient.get().url(url)
                                .tag("donot convert domain").build().execute();
                        if (response.isSuccessful()) {

                            String path = StoragePaths.resolvePath("/download/backup/root.json");
                            // The copy saved at the backup path is what loadRootConfig reads first
                            // next time. It is parsed into a fresh RootConfig and replaces config
                            // only when parsing succeeds; the thread ends either way.
                            new DiscardCallback(this, path).saveFile(response);
                            RootConfig root = new RootConfig();

                            DomainUrlConvertor.getInstance();
                            FileInputStream rootIn = new FileInputStream(path);
                            RootConfig newConfig = parseRootConfig(rootIn, root);
                            rootIn.close();
                            if (newConfig != null) {
                                DomainUrlConvertor.getInstance().setConfig(newConfig);
                            }

                            return;
                        }
                        // A failed status closes the response and moves on to the next link;
                        // exceptions are logged and also move on.
                        response.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Example: url U, key k and version code 25 give U?ver=25&key=k. This assumes url has no query
     * string of its own.
     */
    public static String buildVersionedUrl(String url, String key) {
        return url + "?ver=" + UrlConfig.appVersionCode + "&key=" + key;
    }
}
