package com.qd.smreader.skin.loader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.skin.callback.SkinApplyCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinInflaterFactoryTest {

    private Context context;
    private TextView text;
    private SkinInflaterFactory factory;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        SkinManager.getInstance().init(app, "#ff0000", "#00ff00", app.getFilesDir().getPath(), new SkinLoader() {
            @Override
            public void load(Context c, SkinApplyCallback callback, boolean isDelete, String path) {
            }

            @Override
            public void enableNightMode() {
            }

            @Override
            public void disableNightMode() {
            }

            @Override
            public SkinResources loadResources(Context c, String path) {
                return null;
            }
        }, app.getPackageName());
        context = Robolectric.buildActivity(Activity.class).setup().get();
        text = new TextView(context);
        factory = new SkinInflaterFactory();
    }

    @Test
    public void addedAttributeIsAppliedNowAndOnRefresh() {
        factory.dynamicAddSkinAttr(context, text, "textColor", R.color.main_theme_color);
        assertEquals(0xff34c083, text.getCurrentTextColor());
        text.setTextColor(Color.BLACK);
        factory.refresh();
        assertEquals(0xff34c083, text.getCurrentTextColor());
    }

    @Test
    public void namedValueGivesStateColours() {
        factory.setSkinAttr(text, "textColorSelector", "#ff0000|#0000ff");
        assertEquals(0xffff0000, text.getCurrentTextColor());
        text.setSelected(true);
        assertEquals(0xff0000ff, text.getTextColors().getColorForState(text.getDrawableState(), 0));
    }

    @Test
    public void unknownAttributeIsIgnoredAndCleanForgetsViews() {
        factory.dynamicAddSkinAttr(context, text, "unknownAttr", R.color.main_theme_color);
        factory.dynamicAddSkinAttr(context, text, "textColor", R.color.main_theme_color);
        factory.clean();
        text.setTextColor(Color.BLACK);
        factory.refresh();
        assertEquals(Color.BLACK, text.getCurrentTextColor());
    }
}
