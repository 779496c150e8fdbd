/*
 * Keeps one process-wide map of configuration values taken from JSON strings, so other code can
 * look them up by key through get. addJsonConfigString copies each top-level key into the map,
 * with later calls overwriting earlier values, and for the theme list key it may also start a skin
 * download. addJsonConfigStringAsArray instead gathers a whole object's child objects into one
 * array stored under a key the caller chooses. The map is created on the first key added, so get
 * returns null until then. getCoverImageUrl reads the image-URL entry and uses fillPlaceholder to
 * put computed numbers into its URL template.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.SkinDownloadCallback;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.theme.SkinHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigManager {

    /**
     * INSTANCE is built when getInstance first touches this holder class, so the manager is
     * created once and only on first use.
     */
    private static final class SingletonHolder {
        private static JsonConfigManager INSTANCE = new JsonConfigManager();
    }

    public static JsonConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null until the first key is added; each key maps to whatever org.json value was parsed for
     * it, such as an object, array, string or number.
     */
    private HashMap<String,Object> jsonConfigMap = null;

    private JsonConfigManager(){

    }

    public static final String VIP_MONTH_URL = "vipmonthurl";//连续包月
    public static final String REDPACKAGE_TIP = "redpackagetip";//红包提示
    public static final String REDPACKAGEHAREURL = "redpackageahareurl";//分享红包的界面，点击后见的连接
    public static final String QDO_URL = "qdourl";
    public static final String AD_SWITCH = "adswitch";//开关广告
    public static final String CHATMSG = "chatmsg";
    public static final String FAQURL = "faqurl";//常见问题连接
    public static final String CHATCOMMENT = "chatcomment";//评价连接
    public static final String THEME_HOME_URL = "themehomeurl";//主题家连接
    public static final String IMGURL = "imgurl";
    public static final String URL = "url";
    public static final String OPERATOR = "operator";
    public static final String OPERATOR_LIST = "operatorList";
    public static final String VALUE = "value";
    public static final String PARAMETERS = "parameters";
    public static final String JS = "js";
    public static final String KFQQ = "kfqq";
    /**
     * Added to each child object by addJsonConfigStringAsArray, so an array entry still carries
     * the key it had in the source object.
     */
    public static final String JSONOBJECT_NAME = "jsonobject_name";// 存放该对象在原 JSON 中的键名

    public static final String CARTOONINFO = "cartoonInfo";

    public static final String THEME_LIST = "themelist";
    public static final String THEME_INFO_ID = "id";
    public static final String THEME_INFO_ZIP_URL = "zipurl";
    public static final String THEME_INFO_ZIP_FILENAME = "";
    public static final String THEME_INFO_TITLE = "title";
    public static final String THEME_INFO_SELECTED = "selected";

    /**
     * Parses jsonStr as a JSON object and copies each of its keys into the map. A JSONException
     * stops the loop, keeping the keys already copied and dropping the rest. Empty or null input
     * does nothing.
     */
    public void addJsonConfigString(String jsonStr){
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    if(null == jsonConfigMap){
                        jsonConfigMap = new HashMap<>();
                    }

                    // For the theme list, each entry must carry zipurl, selected, id and title;
                    // otherwise the JSONException ends the whole call before this key is stored.
                    if (THEME_LIST.equals(key)) {
                        JSONArray jsonArray = new JSONArray();
                        if (!jsonObject.isNull(key)) {
                            jsonArray = jsonObject.getJSONArray(key);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            String zipUrl = jobj.getString(THEME_INFO_ZIP_URL);
                            int selected = jobj.getInt(THEME_INFO_SELECTED);
                            int id = jobj.getInt(THEME_INFO_ID);
                            String title = jobj.getString(THEME_INFO_TITLE);

                            // A skin is downloaded only for an entry whose selected value is 1 and
                            // whose zip URL is non-empty, and only while the default skin is
                            // active or the skin changer setting is 0.
                            if (selected == 1 && !TextUtils.isEmpty(zipUrl)) {
                                if (SkinSettings.isDefaultSkin() || (SkinSettings.getSkinChanger() == 0)) {
                                    SkinHelper.downloadSkin(zipUrl, new SkinDownloadCallback() {
                                        @Override
                                        public void downloadStart() {

                                        }

                                        @Override
                                        public void downloadSuccess(String fileName) {
                                            // A fresh download and a file that is already present
                                            // are handled the same way: both apply the skin by
                                            // file name.
                                            downloadAlready(fileName);
                                        }

                                        @Override
                                        public void downloadFailed() {

                                        }

                                        @Override
                                        public void downloadAlready(String fileName) {
                                            SkinManager.getInstance().applySkin(fileName, null, false);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // The raw value, theme list included, is stored under its key after any skin
                    // work.
                    jsonConfigMap.put(key,jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each child of the JSON object into an array entry tagged with its key under
     * JSONOBJECT_NAME, then stores the array under outKey. For example, {"a":{...},"b":{...}}
     * becomes [{...,"jsonobject_name":"a"},{...,"jsonobject_name":"b"}]. Every child must itself
     * be an object, or the JSONException skips the store entirely.
     */
    public void addJsonConfigStringAsArray(String outKey, String jsonStr){
        if(!TextUtils.isEmpty(outKey) && !TextUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                JSONArray jsonArray = new JSONArray();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    if(null == jsonConfigMap){
                        jsonConfigMap = new HashMap<>();
                    }
                    JSONObject object = jsonObject.getJSONObject(key);
                    object.put(JSONOBJECT_NAME,key);
                    jsonArray.put(object);
                }
                // An empty source object stores nothing, so any older value under outKey is kept.
                if(jsonArray.length() > 0){
                    jsonConfigMap.put(outKey, jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an empty key, or before any config has been added.
     */
    public Object get(String key){
        if(TextUtils.isEmpty(key) || null == jsonConfigMap){
            return null;
        }
        return jsonConfigMap.get(key);
    }

    /**
     * 获取书架上面的书籍的封面
     */
    public String getCoverImageUrl(String md5) {
        String coverUrl = null;
        // Needs the imgurl entry with url and parameters. If the entry is missing, the null
        // reference throws inside the try and the method returns null.
        JSONObject imgurl = (JSONObject) JsonConfigManager.getInstance().get(JsonConfigManager.IMGURL);
        try {
            coverUrl = imgurl.getString(JsonConfigManager.URL);
            JSONArray parameters = (JSONArray) imgurl.get(JsonConfigManager.PARAMETERS);
            coverUrl = JsonConfigManager.getInstance().fillPlaceholder(coverUrl, md5, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            coverUrl = null;
        }
        return coverUrl;
    }

    /**
     * Fills each {i} placeholder in coverUrl with a number derived from md5: md5 is parsed as a
     * long and run through the operator list of parameter i, in order. For example, md5 "100" with
     * operators [+5, *2] gives 210, so every {0} becomes 210. Returns null when coverUrl, md5 or
     * parameters is empty.
     */
    public String fillPlaceholder(String coverUrl, String md5, JSONArray parameters) {
        if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(md5)) {
            return null;
        }
        if (parameters == null ||  parameters.length() <= 0) {
            return null;
        }
        for (int i = 0; i < parameters.length(); i++) {
            try {
                JSONObject jsonObject = parameters.getJSONObject(i);
                // Parsed again for each parameter, so every placeholder starts from the same md5
                // value. md5 must be decimal digits that fit a long; otherwise
                // NumberFormatException leaves this method, and getCoverImageUrl turns it into
                // null.
                long md5Long = Long.parseLong(md5);
                JSONArray operatorList = jsonObject.getJSONArray(JsonConfigManager.OPERATOR_LIST);
                for (int j = 0; j < operatorList.length(); j++) {
                    JSONObject operatorObj = operatorList.getJSONObject(j);
                    String operator = operatorObj.getString(JsonConfigManager.OPERATOR);
                    int value = operatorObj.getInt(JsonConfigManager.VALUE);
                    // An operator other than the five below is ignored, and the value passes
                    // through unchanged.
                    switch (operator) {
                        case "+":
                            md5Long += value;
                            break;
                        case "-":
                            md5Long -= value;
                            break;
                        case "*":
                            md5Long *= value;
                            break;
                        case "/":
                            md5Long /= value;
                            break;
                        case "%":
                            md5Long %= value;
                            break;
                    }
                }
                String md5Str = String.valueOf(md5Long);
                if (!TextUtils.isEmpty(md5Str)) {
                    // replaceAll takes a regex, hence the escaped braces; every occurrence of {i}
                    // is replaced.
                    coverUrl = coverUrl.replaceAll("\\{" + i + "\\}" , md5Str);
                }
            } catch (JSONException e) {
                // A malformed parameter is printed and its placeholder stays in the URL; later
                // parameters are still processed.
                e.printStackTrace();
            }
        }
        return coverUrl;
    }
}
