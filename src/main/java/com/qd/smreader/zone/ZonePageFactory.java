/*
 * Produces layout handlers that render a store page and load its style content. create picks the
 * handler class from the low byte of a page state and builds it by reflection. BaseLayoutHandler
 * loads the style URL with the activity's shared load latch. RefreshLayoutHandler also resets the
 * static BookStoreLayout state when rendering a store layout.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreaderlib.util.Logger;

import java.util.concurrent.CountDownLatch;

public final class ZonePageFactory {

    public static class BaseLayoutHandler implements LayoutHandler {
        @Override
        public void renderBookStore(BookStoreLayout layout) {
        }

        @Override
        public void renderStyle(StyleLayout layout, String url) {
            // Loading is skipped for a null layout or an empty URL. The shared
            // BookStoreActivity.loadLatch is handed to loadFull with each load.
            if (layout != null && !TextUtils.isEmpty(url)) {
                CountDownLatch latch = BookStoreActivity.loadLatch;
                layout.loadFull(-1, url, null, StyleLayout.StylePullFlag.HDOpt.PUSH, false, true, true, false, latch);
            }
        }
    }

    public static class RefreshLayoutHandler extends BaseLayoutHandler {
        @Override
        public final void renderBookStore(BookStoreLayout layout) {
            super.renderBookStore(layout);
            // BookStoreLayout.reset() is static, so the instance only gates whether the reset
            // happens.
            if (layout != null) {
                BookStoreLayout.reset();
            }
        }

        @Override
        public final void renderStyle(StyleLayout layout, String url) {
            super.renderStyle(layout, url);
        }
    }

    public interface LayoutHandler {
        void renderBookStore(BookStoreLayout bookStoreLayout);

        void renderStyle(StyleLayout styleLayout, String str);
    }

    // The low byte of the page state selects the handler type
    public final static LayoutHandler create(int pageState) {
        Class<?> handler;
        // Only the low 8 bits count: for example, 0x101 & 255 = 1 gives RefreshLayoutHandler.
        // Values whose low byte is neither 0 nor 1 give null.
        switch (pageState & 255) {
            case 0:
                handler = BaseLayoutHandler.class;
                break;
            case 1:
                handler = RefreshLayoutHandler.class;
                break;
            default:
                handler = null;
                break;
        }
        try {
            // newInstance needs each class's implicit public no-argument constructor. Any
            // reflection failure is logged and yields null, so callers must handle a null handler.
            return handler != null ? (LayoutHandler) handler.newInstance() : null;
        } catch (Exception exception) {
            Logger.error(exception);
            return null;
        }
    }
}
