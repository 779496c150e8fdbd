package com.qd.smreader.zone.style.view;

import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.bookread.text.ReWardActivityTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.style.StyleDataLoader;
import com.qd.smreader.zone.style.StylePagination;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.form.StyleCommentFormView;
import com.qd.smreader.zone.style.view.form.StyleDetailWebFormView;
import com.qd.smreader.zone.style.view.form.StyleTopTxtFormView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleLayoutTest {

    private static Packet form(int style, String formName, Packet item) {
        return new Packet().i(style).s("Top").s("sub").i(0).s("").s("").s("").i(1).i(0).i(0).i(0).s("").s(formName)
                .s("").s("").s("").i(0).i(0).s("").i(0).s("").i(1).i(20).i(1).record(item);
    }

    private static Packet topTxtForm(String formName, String left) {
        return form(3, formName, new Packet().s("id1").s("").s("").s(left).s("ndaction:readbook(1)").s("").s("Right")
                .s("").i(0).s("").i(0));
    }

    private static StyleLayout pulledPage(Packet... forms) {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleLayout layout = new StyleLayout(activity);
        layout.setStyleViewBuilder(new ZoneManager());
        Packet data = new Packet().s("act").s("app").i(0).s("Store").i(0).s("frame").i(forms.length);
        for (Packet form : forms) {
            data.record(form);
        }
        layout.onFormDataPulled(1001, new NdStyleFormData(Packet.reply(data.s(""))), new StyleLayout.StylePullFlag(0));
        return layout;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPulledStorePageShowsEachFormInItsFormView() {
        StyleLayout layout = pulledPage(topTxtForm("a", "Hot"), topTxtForm("b", "New"));

        assertEquals(2, layout.adapter.getCount());
        StyleView second = (StyleView) layout.adapter.getView(1, null, layout.styleListView);
        assertTrue(second.getFormView(0) instanceof StyleTopTxtFormView);
        assertEquals("b", second.getFormEntity().formName);
    }

    @Test
    public void aBookDetailPageShowsTheBooksHead() {
        Packet book = new Packet().s("d1").s("").s("").s("The Book").s("Author").s("").s("42").s("5").s("").s("3 coins")
                .s("").s("").s("Done").s("").i(0).s("").s("").i(0).i(0).i(0).i(0).i(0).i(0).s("").s("").s("").s("")
                .i(0);
        StyleLayout layout = pulledPage(form(8, "detail", book));

        StyleView head = (StyleView) layout.adapter.getView(0, null, layout.styleListView);
        assertTrue(head.getFormView(0) instanceof StyleDetailWebFormView);
        assertTrue(showsText(head, "The Book"));
        assertTrue(showsText(head, "3 coins"));
    }

    @Test
    public void aNextPageWithNoFormsEndsThePaging() throws Exception {
        AppStartForTests.init();
        OkHttpClient appClient = HttpClient.getClient();
        HttpServer server = ReWardActivityTest.serve(appClient, new LinkedBlockingQueue<String>(), Map.of("act=1001",
                Packet.reply(new Packet().s("act").s("app").i(0).s("Store").i(0).s("frame").i(0).s(""))));
        try {
            StylePagination pagination = new StylePagination();
            pagination.pageIndex = 1;
            pagination.pageSize = 20;
            pagination.recordNum = 100;
            pagination.listButtonAction = "ndaction:readbyte(http://localhost/Service/Api.ashx?act=1001&pull_tag=1001)";
            final List<StylePagination> finished = new ArrayList<StylePagination>();
            StyleDataLoader.getInstance().loadPage(new DataPullover(), pagination, new StyleDataLoader.PageCallback() {
                @Override
                public void onFormLoaded(NdStyleFormData data, StylePagination page) {
                }

                @Override
                public void onLoadFailed(StylePagination page) {
                }

                @Override
                public void onLoadFinished(StylePagination page) {
                    finished.add(page);
                }
            });
            waitFor(() -> !finished.isEmpty());
            assertEquals(20, pagination.recordNum);
        } finally {
            HttpClient.setClient(appClient);
            server.stop(0);
        }
    }

    @Test
    public void aCommentListWithACaptionShowsItAgainWhenItsViewIsReused() {
        AppStartForTests.init();
        StyleCommentFormView comments = new StyleCommentFormView(Robolectric.buildActivity(Activity.class).setup().get());
        Bundle extras = new Bundle();
        extras.putInt("FrameCommentType", 1);
        for (String caption : new String[] {"Reviews", "More reviews"}) {
            FormEntity form = new FormEntity();
            form.style = NdDataConst.FormStyle.COMMENT;
            form.caption = caption;
            form.middleCaption = "";
            comments.setData(form, extras);
            assertTrue(showsText(comments, caption + "  "));
        }
    }
}
