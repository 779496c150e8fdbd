package com.qd.miniserver;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.qd.smreaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Wi-Fi transfer's small HTTP server, written in Java: the page at "/" lets a browser on the
 * same network pick books, and a POST of the form (multipart) saves each file into the upload
 * folder, where the shelf finds it.
 */
public final class JNIInterface {
    static final int DEFAULT_PORT = 8080;

    private static Context context;
    private static ServerSocket serverSocket;
    private static String uploadDir;
    private static volatile int uploading;

    private JNIInterface() {
    }

    public static void prepareServer(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** Starts serving (the port 8080, or a free one when it is taken); false when it cannot. */
    public static synchronized boolean startServer(String rootDir, String uploadFolder, Activity activity) {
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
        httpStop(false);
        uploadDir = uploadFolder;
        try {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress(DEFAULT_PORT));
            } catch (IOException taken) {
                socket.bind(new InetSocketAddress(0));
            }
            serverSocket = socket;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(socket);
                }
            }, "miniserver");
            thread.setDaemon(true);
            thread.start();
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }

    public static synchronized int getListeningPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : -1;
    }

    /** The address of this device on the Wi-Fi network, "0.0.0.0" without one. */
    public static String getIpAddress() {
        int ip = 0;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ip = wifi.getConnectionInfo().getIpAddress();
        } catch (Exception e) {
            Logger.error(e);
        }
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /** How many uploads are running. */
    public static int httpIsUploadfile() {
        return uploading;
    }

    public static synchronized void httpStop(boolean wait) {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.error(e);
            }
            serverSocket = null;
        }
    }

    private static void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    static void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String request = readLine(in);
            Map<String, String> headers = readHeaders(in);
            int saved = -1;
            if (request != null && request.startsWith("POST")) {
                String type = headers.get("content-type");
                int at = type == null ? -1 : type.indexOf("boundary=");
                if (at >= 0) {
                    synchronized (JNIInterface.class) {
                        uploading++;
                    }
                    try {
                        saved = saveParts(in, type.substring(at + "boundary=".length()).replace("\"", ""));
                    } finally {
                        synchronized (JNIInterface.class) {
                            uploading--;
                        }
                    }
                }
            }
            byte[] page = page(saved).getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + page.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(page);
            out.flush();
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }

    private static String page(int saved) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>WiFi</title></head><body>");
        if (saved >= 0) {
            html.append("<p>").append(saved).append(" file(s) uploaded.</p>");
        }
        html.append("<form method=\"POST\" action=\"/upload\" enctype=\"multipart/form-data\">")
                .append("<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"Upload\"></form><ul>");
        File[] files = uploadDir == null ? null : new File(uploadDir).listFiles();
        if (files != null) {
            for (File file : files) {
                // a part still coming is no book yet
                if (file.isFile() && !file.getName().endsWith(".tmp")) {
                    html.append("<li>").append(file.getName().replace("<", "&lt;")).append("</li>");
                }
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Saves the file parts of a multipart body; returns how many were saved. */
    static int saveParts(InputStream in, String boundary) throws IOException {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String first = readLine(in);
        int count = 0;
        while (first != null && first.startsWith("--" + boundary) && !first.endsWith("--")) {
            Map<String, String> headers = readHeaders(in);
            String disposition = headers.get("content-disposition");
            String name = null;
            int at = disposition == null ? -1 : disposition.indexOf("filename=\"");
            if (at >= 0) {
                name = disposition.substring(at + 10, disposition.indexOf('"', at + 10));
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            }
            // a file part is written beside the book (the shelf leaves out .tmp) until it has come whole
            File part = name != null && name.length() > 0 ? new File(uploadDir, name + ".tmp") : null;
            OutputStream target = part != null ? new FileOutputStream(part) : new ByteArrayOutputStream();
            int matched = 0;
            boolean kept = false;
            try {
                // bytes go out once they can no longer be the start of the delimiter
                int c;
                while ((c = in.read()) != -1) {
                    if (c == (delimiter[matched] & 0xff)) {
                        if (++matched == delimiter.length) {
                            break;
                        }
                    } else {
                        if (matched > 0) {
                            target.write(delimiter, 0, matched);
                            matched = 0;
                            if (c == (delimiter[0] & 0xff)) {
                                matched = 1;
                                continue;
                            }
                        }
                        target.write(c);
                    }
                }
            } finally {
                target.close();
                // whole, the part takes the book's name; cut off before its end, or the name refused, it is not kept
                kept = part != null && matched == delimiter.length && part.renameTo(new File(uploadDir, name));
                if (part != null && !kept) {
                    part.delete();
                }
            }
            if (matched < delimiter.length) {
                break;
            }
            if (kept) {
                count++;
            }
            String rest = readLine(in);
            first = rest == null ? null : "--" + boundary + rest;
        }
        return count;
    }
}
