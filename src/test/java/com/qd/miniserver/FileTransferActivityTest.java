package com.qd.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.setting.color.TypefaceActivity;
import com.qd.smreader.setting.color.TypefaceActivityTest;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FileTransferActivityTest {

    /** The app started with Wi-Fi on, at 192.168.1.5. */
    private static Application startWithWifi() throws Exception {
        Application app = AppStartForTests.init();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setConnectionInfo(info);
        return app;
    }

    /** The page opened by the intent, once it shows its server's address. */
    private static FileTransferActivity open(Intent intent) throws Exception {
        FileTransferActivity page = Robolectric.buildActivity(FileTransferActivity.class, intent).setup().get();
        TextView address = (TextView) page.findViewById(R.id.wifi_service_url);
        int port = -1;
        for (int i = 0; i < 1000 && !address.getText().toString().equals("http://192.168.1.5:" + port); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            port = JNIInterface.getListeningPort();
        }
        assertEquals("http://192.168.1.5:" + port, address.getText().toString());
        return page;
    }

    /** The page opened with Wi-Fi on, once it shows its server's address. */
    private static FileTransferActivity openWithWifi() throws Exception {
        startWithWifi();
        return open(null);
    }

    /** The guide that the page's 使用说明 opens: its shown lines, top to bottom. */
    private static String guide(FileTransferActivity page) {
        page.findViewById(R.id.guide).performClick();
        return shownText(Robolectric.buildActivity(FileTransferGuideActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get().findViewById(android.R.id.content));
    }

    private static String shownText(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shownText(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** Sends the upload of one file, its body cut off or whole, and reads the server's answer. */
    private static String upload(String body) throws Exception {
        return upload(body, "cut.txt");
    }

    /** Sends the upload of the named file, its body cut off or whole, and reads the server's answer. */
    private static String upload(String body, String name) throws Exception {
        try (Socket socket = new Socket("localhost", JNIInterface.getListeningPort())) {
            socket.setSoTimeout(10000);
            socket.getOutputStream().write(("POST /upload HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n\r\n"
                    + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n" + body)
                    .getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void withWifiOnThePageShowsTheServersAddressAndBackStopsIt() throws Exception {
        FileTransferActivity page = openWithWifi();
        new Socket("localhost", JNIInterface.getListeningPort()).close();

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(-1, JNIInterface.getListeningPort());
    }

    @Test
    public void theGuideTellsTheStepsOfUploadingABook() throws Exception {
        FileTransferActivity page = openWithWifi();
        try {
            assertEquals("返回\nWiFi传书\nWiFi已开启\nWiFi传书：\n1.手机和电脑连接同一WiFi\n2.在电脑浏览器中输入传书页面显示的地址\n"
                    + "3.在打开的网页中选择书籍文件，点击Upload上传\n支持txt、epub、umd、pdf等格式的书籍文件\n", guide(page));
        } finally {
            JNIInterface.httpStop(false);
        }
    }

    @Test
    public void theFontsGuideTellsTheStepsOfUploadingAFont() throws Exception {
        TypefaceActivity fonts = TypefaceActivityTest.open(startWithWifi());
        ListView list = (ListView) fonts.findViewById(R.id.listView);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.typeface_wifi_img).performClick();
        Intent transfer = null;
        for (int i = 0; i < 200 && (transfer = shadowOf(fonts).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            assertEquals("返回\n传输字体\nWiFi已开启\nWiFi传字体\n1.手机和电脑连接同一WiFi\n2.在电脑浏览器中输入传书页面显示的地址\n"
                    + "3.上传字体文件\n支持ttf、otf格式的字体文件\n", guide(open(transfer)));
        } finally {
            JNIInterface.httpStop(false);
        }
    }

    /** The server's answer to a GET of its page. */
    private static String page() throws Exception {
        try (Socket socket = new Socket("localhost", JNIInterface.getListeningPort())) {
            socket.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aRefusedNameCountsNoneAndThePageListsNoPartWhileTwoBooksLand() throws Exception {
        openWithWifi();
        File root = new File(StoragePaths.getOrCreateRootDir());
        File shelfFolder = new File(root, "我的书夹");
        File first = new File(root, "first.txt");
        File second = new File(root, "second.txt");
        try (Socket socket = new Socket("localhost", JNIInterface.getListeningPort())) {
            shelfFolder.mkdirs();
            // a file named like a shelf's folder, then "..", is refused
            assertTrue(upload("a book\r\n--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"..\"\r\n\r\n"
                    + "another\r\n--XyZ--\r\n", "我的书夹").contains("0 file(s) uploaded"));
            assertTrue(shelfFolder.isDirectory());

            // while a book comes, the page lists no part of it; whole, both books of the upload land
            socket.getOutputStream().write(("POST /upload HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n\r\n"
                    + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"first.txt\"\r\n\r\nfirst ")
                    .getBytes(StandardCharsets.UTF_8));
            File part = new File(root, "first.txt.tmp");
            for (int i = 0; i < 200 && !part.exists(); i++) {
                Thread.sleep(20);
            }
            assertTrue(part.exists());
            assertFalse(page().contains(".tmp"));
            socket.getOutputStream().write(("book\r\n--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"second.txt\"\r\n\r\n"
                    + "second book\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("2 file(s) uploaded") && answer.contains("<li>first.txt</li>"));
            assertEquals("first book", new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
            assertEquals("second book", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));
        } finally {
            FileUtil.deleteFile(shelfFolder);
            first.delete();
            second.delete();
            JNIInterface.httpStop(false);
        }
    }

    @Test
    public void anUploadCutOffMidFileLeavesNoBookOrKeepsTheOneThereAndTheNextUploadIsAnswered() throws Exception {
        FileTransferActivity page = openWithWifi();
        File book = new File(StoragePaths.getOrCreateRootDir(), "cut.txt");
        try {
            assertTrue(upload("twelve bytes").contains("0 file(s) uploaded"));
            assertFalse(book.exists());
            assertTrue(upload("whole book\r\n--XyZ--\r\n").contains("1 file(s) uploaded"));
            assertEquals("whole book", new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
            // the book is uploaded again: cut off, the book stays whole; whole, it replaces the book
            assertTrue(upload("twelve bytes").contains("0 file(s) uploaded"));
            assertEquals("whole book", new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
            assertTrue(upload("new book\r\n--XyZ--\r\n").contains("1 file(s) uploaded"));
            assertEquals("new book", new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
            assertFalse(new File(book.getPath() + ".tmp").exists());
            // no upload is left running: back leaves without asking
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(page.isFinishing());
        } finally {
            book.delete();
            JNIInterface.httpStop(false);
        }
    }
}
