/*
 * Keeps a versioned, language-tagged copy of the help text in app storage and opens it in the text
 * viewer. getHelpFilePath builds the expected name from the root dir, the version name and the
 * default locale's language. checkHelpFile deletes files that HelpFileFilter selects for the
 * current name in the data and alternative roots, then copies the bundled asset to the given path
 * if nothing is there. openHelp starts TextViewerActivity on a path.
 */
package com.qd.smreader.util.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.Locale;

/**
 * 对帮助文件进行复制和打开的工具类。
 */
public final class HelpFileUtil {
    // 帮助文件名
    static String helpFileName = "readme";
    static String helpTitle = "Readme";
    private static String helpExtension = ".txt";

    public static String getHelpFilePath() {
        String lang = Locale.getDefault().getLanguage();
        // For version name 2.1 and language en, the name ends in readme_2.1_en.txt.
        return StoragePaths.getOrCreateRootDir() + "/" + helpFileName + "_"
                + AppGlobalDataManager.getInstance().getVersionName() + "_" + lang + helpExtension;
    }

    // 检测帮助文件
    public static boolean checkHelpFile(String versionPath, Context context) {
        boolean ret = false;

        String[] pathArray = new String[2];
        int i = 0;
        int j = 0;
        String[] helpFileNames = new String[2];

        // 列出各个文件夹
        pathArray[0] = StoragePaths.getDataRootDir() + "/";
        pathArray[1] = StoragePaths.getAltRootDir() + "/";

        // help file name
        String lang = Locale.getDefault().getLanguage();
        helpFileNames[0] = StoragePaths.getDataRootDir() + "/" + helpFileName + "_"
                + AppGlobalDataManager.getInstance().getVersionName() + "_" + lang + helpExtension;
        helpFileNames[1] = StoragePaths.getAltRootDir() + "/" + helpFileName + "_"
                + AppGlobalDataManager.getInstance().getVersionName() + "_" + lang + helpExtension;

        // 过滤旧版本help文件
        for (i = 0; i < pathArray.length; i++) {
            File file = new File(pathArray[i]);
            String filterText = helpFileNames[i];
            // Each match is deleted and the result is ignored. A folder that cannot be listed
            // gives null and is skipped.
            File[] oldFiles = file.listFiles(new HelpFileFilter(filterText));
            if (null != oldFiles) {
                for (j = 0; j < oldFiles.length; j++) {
                    Log.i("HELP", "delete:" + oldFiles[j].getName());
                    oldFiles[j].delete();
                }
            }
        }

        // 新版本文件，如果不存在则继续制作
        try {
            File resFile = new File(versionPath);
            if (resFile.exists()) {
                ret = true;
            } else {
                // 拷贝帮助文件到制定目录
                AppUtils.copyAssetToFile(context, "readme_ch.txt",
                        versionPath);
                ret = true;
            }
        } catch (Exception e) {
            // ret is true when the file already existed or the copy returned. Any exception leaves
            // it false.
            Log.d("HLEPFILEUTIL", "[checkHelpFile]", e);
        }

        return ret;
    }

    public static void openHelp(Context context, String filePath) {
        Intent intent = new Intent(context, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        // TextViewerActivity is given the file under the key absolutePath.
        bundle.putString("absolutePath", filePath);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
