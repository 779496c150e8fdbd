/*
 * Full-screen two-page guide shown in a ViewPager. The second page, index 1, holds the experience
 * button, whose ExperienceClickListener reads tutorialType and finishes this activity. Every
 * onPause records the current version through GuidePrefs. Back is swallowed when the activity was
 * started without a tutorials extra.
 */
package com.qd.smreader.common.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

import android.support.v4.view.ViewPager;

public class ShelfGuideActivity extends BaseActivity {

	private ViewPager viewPager;

    /**
     * Page count reported by the adapter; onResume also passes it as an index, which ViewPager
     * clamps to the last page, index 1.
     */
    private int pageCount = 2;

    /**
     * Of these four constants only pageFirst is read, and its value 1 is the zero-based index of
     * the second page.
     */
    private final int pageFirst = 1;
    private final int pageSecond = 2;
    private final int pageThird = 3;
    private final int pageFourth = 4;

    private Button experienceButton;

    private Handler handler = new GuideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so the title and full-screen
		// settings come before super.onCreate and setContentView.
		enableResponseOnSkinChanging(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		disableFlingExit();
		settingContent = ReaderSettings.getInstance();
		// The default matches the field initializer and the check in onKeyDown, so a missing extra
		// keeps the sentinel and blocks Back.
		tutorialType = getIntent().getIntExtra("tutorials", -11589888);
		setContentView(R.layout.layout_shelf_guide);
		viewPager = (ViewPager) findViewById(R.id.guid_view_flow);
		viewPager.setBackgroundColor(getResources().getColor(R.color.upgrade_bg));
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pageFirst);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		inflater = LayoutInflater.from(this);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight() ;
	}

	@Override
	protected void onResume() {
        // With two pages this lands on index 1, the same page onCreate selected.
        viewPager.setCurrentItem(pageCount);
		super.onResume();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the current version name, so needsCodeGuide returns false from then on until the
        // version name changes.
        GuidePrefs.getInstance().markCodeGuideShown();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && tutorialType == -11589888 ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.none);
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public final  class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
		private Context context;

		public GuidePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public final int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt when the adapter reports
			// a data change.
			return -2;
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            if ((obj != null) && (obj instanceof View))
                viewGroup.removeView((View) obj);
        }

        @SuppressLint({ "NewApi", "NewApi" })
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each page is wrapped in a full-size FrameLayout; positions other than 0 and 1 get an
            // empty frame.
            FrameLayout container_view = new FrameLayout(context);
            container_view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            try {
                switch (position) {
                    case 0:
                        container_view.addView(LayoutInflater.from(context).inflate(R.layout.layout_guide_v3_60_p1, null));
                        break;

                    case 1:
                        View pageview = LayoutInflater.from(context).inflate(R.layout.layout_guide_v3_60_p2, null);
                        pageview.setPadding(0, pageview.getPaddingTop() - AppUtils.getNavigationBarHeight(true) / 2,
                                0, 0);
                        container_view.addView(pageview);
                        // The field is overwritten whenever page 1 is instantiated again.
                        experienceButton = (Button) pageview.findViewById(R.id.go_experience);
                        experienceButton.setOnClickListener(experienceClickListener);
                        break;

                }
            } catch (OutOfMemoryError e) {
                // If inflation runs out of memory the frame is still added, possibly empty, so the
                // pager keeps a page at this position.
                e.printStackTrace();
            }
            container.addView(container_view);
            return container_view;
        }

	}

    LayoutInflater inflater;
    ReaderSettings settingContent;
    int screenHeight;
    int tutorialType = -11589888;
    /**
     * Field initializers run before onCreate, so this listener exists by the time the adapter
     * binds it to the button.
     */
    private View.OnClickListener experienceClickListener = new ExperienceClickListener(this);
}
