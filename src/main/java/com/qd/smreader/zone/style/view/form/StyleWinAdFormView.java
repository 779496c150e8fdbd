/*
 * Shows the StyleForm1 items of a WIN_AD or READ_PROGRESS form as a banner carousel in a
 * TimerPagerLayout, with AdPagerAdapter making one image page per item. onPrepareData reads the
 * first item's canNotChange, notTile and timer settings, collects the titles and restores a saved
 * page. It starts automatic paging when autoTurnNext is set and there are at least two items. The
 * first-item flags then pick both the page layout in instantiateItem and the form height in
 * createLayoutParams. Page changes update the shown title, taps pass the tapped item to bindClick,
 * and the lifecycle methods stop, restart or release the timer.
 */
package com.qd.smreader.zone.style.view.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.FormEntity.StyleForm;
import com.qd.netprotocol.FormEntity.StyleForm1;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.common.view.PagerLayout.IndicatStyle;
import com.qd.smreader.common.view.PagerView;
import com.qd.smreader.common.view.TimerPagerLayout;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleView;

import java.util.ArrayList;
import java.util.Map;

import android.support.v4.view.ViewPager;

/**
 * 广告栏
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class StyleWinAdFormView extends FormView {

	/**
	 * Set true once any item has a non-empty title. It is reset only in clearHolders, not at the
	 * start of onPrepareData.
	 */
	private boolean hasTitle = false;

	/**
	 * Taken from the first item and reset to false at the start of each onPrepareData. When set,
	 * it selects the 70dp height and the cropped, left-padded page layout.
	 */
	private boolean canNotChange;

	/**
	 * Taken from the first item. When set, it selects the 100dp height and the side-padded FIT_XY
	 * page layout.
	 */
	private boolean notTile;

	/**
	 * This is the form's own dataItemList, not a copy made here.
	 */
	protected ArrayList<StyleForm> items = null;

	/**
	 * Titles in step with items, with null entries where an item is not a StyleForm1.
	 */
	String[] titles;

	protected AdPagerAdapter adapter = null;

	TimerPagerLayout pagerLayout;

	/**
	 * Must be set before onPrepareData to affect the initial timer start. resumeAutoTurn checks it
	 * too.
	 */
	protected boolean autoTurnNext = true;

	/**
	 * paddingLeft and paddingRight apply only to the plain image pages, not to the canNotChange or
	 * notTile layouts.
	 */
	protected int paddingLeft = 0;

	protected int paddingRight = 0;

	/**
	 * Any style other than FLOAT adds bottom padding to pages: 15dp for the canNotChange layout
	 * and 20dp for plain images.
	 */
	protected IndicatStyle indicatStyle = IndicatStyle.FLOAT;

	public StyleWinAdFormView(Context context) {
		super(context);
	}

	public StyleWinAdFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Enum<?> getDataKind() {

		return FormStyle.WIN_AD;
	}

	public void setAutoTurnNext(boolean auto) {
		autoTurnNext = auto;
	}

	@Override
	public final <E> void onPrepareData(final E data, final Bundle bundle) {

		super.onPrepareData(data, bundle);

		canNotChange = false;

		View v = null;
		if (data != null && data instanceof FormEntity) {
			FormEntity form = (FormEntity) data;
			if (form != null && form.dataItemList != null && !form.dataItemList.isEmpty()) {

				if ((form.style == FormStyle.WIN_AD || FormStyle.READ_PROGRESS == form.style)) {
					items = form.dataItemList;
					final int size = items.size();
					// The default period is 3000 ms. An item timer is in seconds, so 5 becomes
					// 5000 ms.
					long timer = 3000;
					titles = new String[size];
					for (int i = 0; i < size; ++i) {
						StyleForm f = items.get(i);
						if (f != null && f instanceof StyleForm1) {
							StyleForm1 item = (StyleForm1) f;
							// Only the first item's settings apply to the whole carousel.
							if (i == 0) {
								canNotChange = item.canNotChange;
								notTile = item.notTile;
								if (item.timer > 0) {
									timer = item.timer * 1000;
								}
							}
							titles[i] = item.title;
							if (!TextUtils.isEmpty(item.title) && !hasTitle) {
								hasTitle = true;
							}
						}
					}
					pagerLayout = new TimerPagerLayout(getContext(), null, hasTitle);
					// bundle must be non-null here.
					pagerLayout.setDampingSupport(bundle.getBoolean("view_page_support_damping", true));
					pagerLayout.setOnPagerChangedListener(pagerChangedListener);
					pagerLayout.setOnSingleTouchListener(singleTouchListener);
					pagerLayout.setFloatBottomMargin(AppUtils.dpToPxRound(2.5f));
					if (hasTitle && titles != null && titles.length > 0) {
						pagerLayout.setTitle(titles[0]);
					}
					adapter = new AdPagerAdapter();
					adapter.setItems(items);
					pagerLayout.setAdapter(adapter);

					StyleView view = getStyleView();
					if (view != null) {
						// Restores the page saved under "item_page" in the owning StyleView. Page
						// 0 is already the default, so it is skipped.
						int page = view.getInt("item_page", 0);
						if (page != 0) {
							pagerLayout.setCurrentItem(page);
						}
					}

					// A single item never auto-pages.
					if (autoTurnNext && size > 1) {
						pagerLayout.setPeriod(timer);
						pagerLayout.startTimer();
					}

					pagerLayout.setDampingSupport(true);
				}
			}
			v = pagerLayout;
		}

		setContentView(v, createLayoutParams(canNotChange));
	}

	@Override
	public final <E> void onBindData(final E data, final Bundle params) {
	}

	private PagerLayout.OnPagerChangedListener pagerChangedListener = new PagerLayout.OnPagerChangedListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// The position wraps onto the titles array: position 7 with 5 titles shows titles[2].
			if (titles != null && titles.length > 0) {

				if (position >= titles.length) {
					position = position % titles.length;
				}

				pagerLayout.setTitle(titles[position]);
			}
		}
	};

	/**
	 * The base height is 70dp with canNotChange, or 85dp without it, rounded by the +0.5. Any
	 * title replaces that with pyh_banner_height, and notTile replaces everything with 100dp, so
	 * notTile wins over the other two.
	 */
	protected FrameLayout.LayoutParams createLayoutParams(boolean canNotChange) {

		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

		int size = canNotChange ? 70 : 85;
		params.height = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size) + 0.5);

		if (hasTitle) {
			params.height = (int) getResources().getDimension(R.dimen.pyh_banner_height);
		}
		if (notTile) {
			params.height = AppUtils.dpToPxRound(100);
		}

		return params;
	}

	private PagerView.OnSingleTouchListener singleTouchListener = new PagerView.OnSingleTouchListener() {

		@Override
		public void onSingleTouchUp(int position) {

			// Wraps like the title listener: position 5 with 3 items maps to item 2.
			if (position >= items.size()) {
				position = position % items.size();
			}

			StyleForm data = items.get(position);
			if (data != null) {
				bindClick(null, data.getFormStyle(), data);
			}

		}
	};

	/**
	 * Stops the timer and clears the title state, so the next prepare works hasTitle out again.
	 */
	@Override
	public final void clearHolders() {

		super.clearHolders();

		if (pagerLayout != null) {
			pagerLayout.releaseTimer();
		}

		hasTitle = false;
		titles = null;
	}

	public final void pauseAutoTurn() {

		if (pagerLayout != null) {
			pagerLayout.stopTimer();
		}
	}

	public final void resumeAutoTurn() {

		// Restarts only under the same conditions as the initial start in onPrepareData.
		if (pagerLayout != null && autoTurnNext && items != null && items.size() > 1) {
			pagerLayout.startTimer();
		}
	}

	@Override
	public final void onHide() {
		pauseAutoTurn();
	}

	@Override
	public final void onShow() {
		resumeAutoTurn();
	}

	@Override
	public final void onRelease() {

		super.onRelease();

		// Because items is the form's dataItemList, clearing it also empties that form's list.
		if (items != null) {
			items.clear();
			items = null;
		}

		if (pagerLayout != null) {
			pagerLayout.releaseTimer();
		}
	}

	public final ViewPager getViewPager() {
		return pagerLayout != null ? pagerLayout.getViewPager() : null;
	}

	private final class AdPagerAdapter extends android.support.v4.view.PagerAdapter {
		protected Map<StyleForm, View> formViews;
		private ArrayList<StyleForm> forms;

		public void setItems(final ArrayList<StyleForm> items) {

			this.forms = items;
		}

		@Override
		public void notifyDataSetChanged() {
			if (formViews != null)
				formViews.clear();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return forms != null ? forms.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the View that instantiateItem returned.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE (-2) marks every page as changed, so notifyDataSetChanged
			// makes the pager rebuild all pages.
			return -2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// A page is removed only when its position is still within the count.
			if (position < getCount() && object != null && object instanceof View)
				container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {

			super.setPrimaryItem(container, position, object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = null;
			// Positions out of range, and items that are null or not StyleForm1, add nothing and
			// return null.
			if (forms != null && !forms.isEmpty() && position < forms.size()) {

				ArrayList<StyleForm> datas = forms;
				if (datas != null && !datas.isEmpty() && position < datas.size()) {

					StyleForm data = datas.get(position);
					if (data != null) {
						if (data instanceof StyleForm1) {
							StyleForm1 item = (StyleForm1) data;
							SimpleDraweeView image = null;
							if (item != null) {
								// canNotChange is checked first, so it wins over notTile when both
								// are set: a 30dp left-padded layout with a CENTER_CROP image.
								// notTile gives 9.5dp side padding, and any other case gives a
								// bare image using paddingLeft and paddingRight.
								if (item.canNotChange) {

									LinearLayout layout = new LinearLayout(getContext());
									layout.setOrientation(LinearLayout.VERTICAL);
									layout.setGravity(Gravity.CENTER_VERTICAL);
									int left = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30) + 0.5);
									int right = 0;
									int bottom = indicatStyle == IndicatStyle.FLOAT ? 0 : (int) AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15);
									layout.setPadding(left, 0, right, bottom);

									image = new SimpleDraweeView(getContext());
									// The placeholder and failure images are never set, so only the actual image's scale counts.
									image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
									image.setImageURI((item.img));
									layout.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
									view = layout;

								} else if (item.notTile) {
									LinearLayout layout = new LinearLayout(getContext());
									layout.setOrientation(LinearLayout.VERTICAL);
									layout.setGravity(Gravity.CENTER_VERTICAL);
									int px = AppUtils.dpToPxRound(9.5f);
									layout.setPadding(px, 0, px, 0);

									image = new SimpleDraweeView(getContext());
									// The placeholder and failure images are never set, so only the actual image's scale counts.
									image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
									image.setImageURI((item.img));
									layout.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
									view = layout;
								} else {
									image = new SimpleDraweeView(getContext());
									// The placeholder and failure images are never set, so only the actual image's scale counts.
									image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
									image.setImageURI((item.img));
									image.setPadding(paddingLeft, 0, paddingRight, indicatStyle == IndicatStyle.FLOAT ? 0 : (int) AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20));
									view = image;
								}
							}
						}
					}

					if (view != null) {
						bindClick(view, data.getFormStyle(), data);
					}
				}
			}

			if (view != null) {
				// Only a non-null page is attached to the container before it is returned.
				container.addView(view);
			}

			return view;
		}

		private AdPagerAdapter() {

		}
	}
}
