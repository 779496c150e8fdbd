package com.qd.smreader.richtext.spans;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.sun.net.httpserver.HttpServer;

import net.nightwhistler.htmlspanner.HtmlSpanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImageSpanHandlerTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            int code = exchange.getRequestURI().getPath().equals("/a.png") ? 200 : 404;
            exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
            OutputStream os = exchange.getResponseBody();
            if (code == 200) {
                os.write(body);
            }
            os.close();
        });
        server.start();
        HtmlSpanner.a().registerHandler("img", new ImageSpanHandler());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void imageTagBecomesImageSpanOverItsPlace() {
        String base = "http://localhost:" + server.getAddress().getPort();
        Spannable text = HtmlSpanner.a().fromHtml("a<img src=\"" + base + "/a.png\">b<img src=\"" + base + "/none.png\">");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals("a\uFFFCb\uFFFC", text.toString());
    }
}
