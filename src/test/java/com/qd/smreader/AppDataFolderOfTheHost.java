package com.qd.smreader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * On the platform, installing the app makes its data folder (/data/data/&lt;package&gt;). With no external storage
 * mounted, as under the test host, the app keeps its books, downloads and skins in a folder inside it, and
 * StoragePaths makes only that last folder. Under the test host that data folder is a folder of the machine itself.
 * Before the first test the host makes it as a new install finds it, empty, so that a run neither lacks it on a new
 * machine nor reads what an earlier run left (named as surefire's listener in pom.xml).
 */
public class AppDataFolderOfTheHost extends RunListener {
    private static final File FOLDER = new File("/data/data/com.app.handyreader");

    @Override
    public void testRunStarted(Description description) throws IOException {
        if (FOLDER.exists()) {
            try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        if (!FOLDER.mkdirs()) {
            throw new IOException("can't make " + FOLDER);
        }
    }
}
