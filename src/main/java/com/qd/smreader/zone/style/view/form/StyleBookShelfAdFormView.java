/*
 * Shows a bookshelf ad banner as a paged carousel that turns on a timer, built from a FormEntity's
 * data items. onPrepareData creates the TimerPagerLayout and the inner PagePagerAdapter, which
 * turns each StyleForm28 item into a full-size image page or a book card page; updateData later
 * swaps the items in place. onShow, onHide and the release methods start, stop and free the timer,
 * and autoTurn plus the item count decide whether it runs at all. A bitmap cache keyed by item
 * href, together with pendingPosition, hands one page's image to an OnBgChangedListener, and
 * setItemBg resizes the pager for a given height.
 */
package com.qd.smreader.zone.style.view.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.common.view.PagerView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.TimerPagerLayout;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.Style3dBookCoverView;
import com.qd.smreader.zone.style.view.StyleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.support.v4.view.PagerAdapter;

/**
 * 书架广告组件
 */
public class StyleBookShelfAdFormView extends FormView {

	private TimerPagerLayout pagerLayout;
	protected ArrayList<FormEntity.StyleForm> forms = null;
	/**
	 * Items currently shown; the adapter is given this same list reference, so changes to it also
	 * change what the adapter counts.
	 */
	protected ArrayList<FormEntity.StyleForm> dataItems = null;
	protected PagePagerAdapter adapter = null;
	/**
	 * Reset to -1 once the listener has received a bitmap, so each assignment delivers at most
	 * once; as an int field it starts at 0, so page 0 counts as pending until then.
	 */
	int pendingPosition;//记录第几页有未成功渲染
	int maxCacheCount = 40;//设置最大缓存数量
	/**
	 * Bitmaps keyed by item href, filled by the background fetch in forms2view; updateData
	 * compares its keys against new data to decide whether to rebuild, and recycles entries that
	 * were dropped.
	 */
	Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	StyleBookShelfAdFormView.OnBgChangedListener bgChangedListener;
	protected boolean autoTurn = true;

	public StyleBookShelfAdFormView(Context context) {
		super(context);
	}

	public StyleBookShelfAdFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the pager only when the items are non-empty; the content height always comes from
	 * calculateHeight, whatever the items are.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final <E> void onPrepareData(E data, Bundle specialInfo) {
		super.onPrepareData(data, specialInfo);
		View subview = null;
		if (data != null) {
			if (data instanceof FormEntity) {
				FormEntity form = (FormEntity) data;
				if (form != null) {
					if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
						dataItems = form.dataItemList;
						int length = dataItems.size();
						pagerLayout = new TimerPagerLayout(
								getContext(), PagerLayout.StyleType.BOOKSHEFAD);
						pagerLayout.setDampingSupport(specialInfo.getBoolean("view_page_support_damping", true));
						pagerLayout.setOnPagerChangedListener(pagerChangedListener);
						pagerLayout.setOnSingleTouchListener(singleTouchListener);
						pagerLayout.setFloatBottomMargin(AppUtils.dpToPxRound(10));
						adapter = new PagePagerAdapter();
						adapter.setForms(dataItems);
						pagerLayout.setAdapter(adapter);
						StyleView styleView = getStyleView();
						if (styleView != null) {
							// Restores a page index saved on the style view under "item_page"; 0
							// skips the call because the pager already starts on its first page.
							int prepredIndex = styleView.getInt("item_page", 0);
							if (prepredIndex != 0) {
								pagerLayout.setCurrentItem(prepredIndex);
							}
						}
						// A single item never turns; with two or more, the timer advances every
						// 5000 ms.
						if (autoTurn && length > 1) {
							pagerLayout.setPeriod(5000);
							pagerLayout.startTimer();
						}

						// 设置滑动支持阻尼
						pagerLayout.setDampingSupport(true);
					}
					subview = pagerLayout;
				}
			}
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// 计算高度
		layoutParams.height = calculateHeight();
		setContentView(subview, layoutParams);
	}

	/**
	 * Left empty because instantiateItem builds all page content.
	 */
	@Override
	public final <E> void onBindData(E data, Bundle specialInfo) {
	}

	/**
	 * 相邻item自动滚动
	 */
	public void setAutoTurnNext(boolean auto) {
		autoTurn = auto;
	}

	@Override
	public final void clearHolders() {
		super.clearHolders();
		if (pagerLayout != null) {
			pagerLayout.releaseTimer();
		}
	}

	/**
	 * Only accepts non-empty WIN_AD or READ_PROGRESS forms; every item is cast to StyleForm28, so
	 * each item must be of that type.
	 */
	public final void updateData(FormEntity formEntity) {
		if (formEntity != null
				&& formEntity.dataItemList != null
				&& !formEntity.dataItemList.isEmpty()
				&& (formEntity.style == NdDataConst.FormStyle.WIN_AD
				|| NdDataConst.FormStyle.READ_PROGRESS == formEntity.style)) {
			if (pagerLayout != null && adapter != null) {

				// Collects the new hrefs that already have a cached bitmap.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < formEntity.dataItemList.size(); i++) {
					FormEntity.StyleForm28 form = (FormEntity.StyleForm28) formEntity.dataItemList.get(i);
					if (bitmapCache.containsKey(form.href)) {
						list.add(form.href);
					}
				}

				/** 如果缓存中的图片在新的数据中还存在的话，则不刷新数据 **/
				if (bitmapCache.isEmpty() || list.size() != bitmapCache.size()) {
					stopAutoTurn();
					dataItems = formEntity.dataItemList;
					int length = dataItems.size();
					adapter.setForms(formEntity.dataItemList);
					pagerLayout.setAdapter(adapter);
					// Drops and recycles cached bitmaps whose href is absent from the new data; an
					// entry whose bitmap is already recycled stays in the map.
					for (Iterator<Map.Entry<String, Bitmap>> it = bitmapCache.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, Bitmap> item = it.next();
						if (list.indexOf(item.getKey()) == -1) {
							if (!ImageUtils.isRecycled(item.getValue())) {
								item.getValue().recycle();
								it.remove();
							}
						}
					}
					if (autoTurn && length > 1) {
						startAutoTurn();
					}
				}
			} else {
				// Without a built pager or adapter, the form goes through setData instead.
				setData(formEntity, null);
			}
		}
	}

	public final void stopAutoTurn() {
		if (pagerLayout != null) {
			pagerLayout.stopTimer();
		}
	}

	/**
	 * Applies the same rule as onPrepareData, so a one-item carousel never starts turning.
	 */
	public final void startAutoTurn() {
		if (pagerLayout != null) {
			int length = dataItems.size();
			if (autoTurn && length > 1) {
				pagerLayout.startTimer();
			}
		}
	}

	@Override
	public final void onHide() {
		stopAutoTurn();
	}

	@Override
	public final void onShow() {
		startAutoTurn();
	}

	/**
	 * Clearing dataItems also empties the adapter's list, because both hold the same reference;
	 * the timer is then released.
	 */
	@Override
	public final void onRelease() {
		super.onRelease();
		if (dataItems != null) {
			dataItems.clear();
			dataItems = null;
		}
		if (pagerLayout != null) {
			pagerLayout.releaseTimer();
		}
		// After release bitmapCache is null, so a later updateData would throw; a pending fetch
		// callback leaves it alone.
		if (bitmapCache != null) {
			bitmapCache.clear();
			bitmapCache = null;
		}
	}

	@Override
	public final Enum<?> getDataKind() {
		return NdDataConst.FormStyle.BOOKSHELF_AD;
	}
	

	private PagerView.OnSingleTouchListener singleTouchListener = new PagerView.OnSingleTouchListener() {
		
		@Override
		public void onSingleTouchUp(int position) {
		}
	};
	
	/**
	 * Banner height in pixels: 183dp plus the status bar height; setItemBg uses it as the base
	 * height.
	 */
	private int calculateHeight() {
		return AppUtils.dpToPxRound(183.0f) + AppUtils.getStatusBarHeight(getContext());
	}

	/**
	 * Pages are built fresh for each position from the forms list, and no views are reused.
	 */
	final class PagePagerAdapter extends PagerAdapter {
		/** The form view the pages belong to, for the bitmap callbacks. */
		final StyleBookShelfAdFormView outer = StyleBookShelfAdFormView.this;
		private ArrayList<FormEntity.StyleForm> forms = null;
		private int currentPosition;
		private View currentView = null;

		public void setForms(ArrayList<FormEntity.StyleForm> forms) {
			this.forms = forms;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (forms != null) {
				return forms.size();
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and rebuild every page
		 * after the data changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 标识当Adapter数据有修改时，刷新视图，必须实现getItemPosition，并且不能返回POSITION_UNCHANGED
			return -2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page only while its position is still inside the current item count.
			if (position < getCount()) {
				if (object != null && object instanceof View) {
					container.removeView((View) object);
				}
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the page the pager currently treats as primary.
			currentView = (View) object;
			currentPosition = position;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// An out-of-range or empty list returns null, and nothing is added to the container.
			if (forms != null && !forms.isEmpty() && position < forms.size()) {
				view = forms2view(forms, position);
				if (view != null) {
					container.addView(view);
				}
			}
			return view;
		}

		private View forms2view(ArrayList<FormEntity.StyleForm> forms, final int position) {
			View view = null;
			if(forms!=null&&!forms.isEmpty()){
				if(position<forms.size()){
					FormEntity.StyleForm form = forms.get(position);
					if (form != null) {
							if (form instanceof FormEntity.StyleForm28) {
							final FormEntity.StyleForm28 form28 = (FormEntity.StyleForm28) form;
							if(form28 != null){
								// showtype 1 is an image-only page that fills the pager; any other
								// value shows a book card with cover, title and abstract.
								if(form28.showtype == 1){
									RelativeLayout layout = new RelativeLayout(getContext());
									final ImageView imageView = new ImageView(getContext());
									imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

									layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
									AppUtils.dpToPxRound(20);
									layout.addView(imageView, layoutParams);
									// Sets the image only when a bitmap arrives; on failure the
									// page stays blank.
									AppUtils.fetchBitmap(form28.img, new AppUtils.BitmapFetchCallback() {

										@Override
										public void onBitmapFetched(Bitmap bitmap) {
											if (bitmap != null) {
												imageView.setImageBitmap(bitmap);
											}
										}

										@Override
										public void onFetchBitmapFailed() {
										}
									});
									view = layout;
								}else{
									// The card height comes from the top panel dimension and is
									// anchored to the bottom, with 12dp bottom padding.
									int height = (int) getResources().getDimension(R.dimen.book_shelf_top_panel_height);
									RelativeLayout layout = new RelativeLayout(getContext());
									LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.style_bookshelf_ad_book, null);
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
									layoutParams.height = height;
									layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									itemLayout.setLayoutParams(layoutParams);
									itemLayout.setPadding(0, 0, 0,AppUtils.dpToPxRound(12));
									Style3dBookCoverView cover = (Style3dBookCoverView) itemLayout.findViewById(R.id.cover);
									cover.setBookCoverChangeListener(new Style3dBookCoverView.CoverListener() {
										
										@Override
										public void onCoverLoaded(Bitmap coverBitmap, String imageUrl) {
										}
									});
									cover.setImageUrl(form28.img, R.drawable.defaultbookback);
									((TextView) itemLayout.findViewById(R.id.bookName)).setText(form28.title);
									// subtitle must be non-null here; line breaks become spaces
									// before the full-width characters are converted and the text
									// is clipped to two lines with an ellipsis.
									String subTitle = form28.subtitle.replace("\r\n", " ");
									TextView bookAbstract = (TextView) itemLayout.findViewById(R.id.bookAbstract);
									bookAbstract.setText(toHalfWidth(subTitle));
									bookAbstract.setMaxLines(2);
									bookAbstract.setEllipsize(TextUtils.TruncateAt.END);
									
									bookAbstract.setLineSpacing(AppUtils.dpToPxRound(7.5f), 1);
									
									layout.addView(itemLayout);
									view = layout;
								}
								// When this page is the pending one, its background bitmap goes to
								// the listener, from the cache if present, otherwise after
								// fetching the item image and caching it under the href.
								if(pendingPosition==position&&bgChangedListener!=null){
									if(bitmapCache.containsKey(form28.href)){
										bgChangedListener.onBitmapReady(bitmapCache.get(form28.href));
										pendingPosition = -1;
									}else{
										if(!TextUtils.isEmpty(form28.img)){
											AppUtils.fetchBitmap(form28.img, new AppUtils.BitmapFetchCallback() {
												@Override
												public void onFetchBitmapFailed() {
												}

												@Override
												public void onBitmapFetched(Bitmap bitmap) {
													if (bitmap != null && bitmapCache != null) {
														bitmapCache.put(form28.href , bitmap);
														
														// Checked again after the fetch because
														// pendingPosition or the listener may have changed
														// while the bitmap loaded.
														if(pendingPosition==position&&bgChangedListener!=null){
															bgChangedListener.onBitmapReady(bitmap);
															pendingPosition = -1;
														}
													}
												}
											});
										}
									}
								}
							}
						}
						// Attaches the form's click handling to every page built, whatever its
						// showtype.
						if (view != null) {
							bindClick(view, form.getFormStyle(), form);
						}
					}
				}
			}
			
			return view;
		}
	}

	/**
	 * Converts full-width characters to their ASCII forms: the ideographic space (12288) becomes a
	 * normal space (32).
	 */
	private static String toHalfWidth(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == 12288) {
				// 空格
				chars[i] = (char) 32;
				continue;
			}
			// Full-width ASCII variants 65281 to 65374 shift down by 65248, so '！' (65281) becomes
			// '!' (33) and 'Ａ' (65313) becomes 'A' (65).
			if (chars[i] > 65280 && chars[i] < 65375) {
				chars[i] = (char) (chars[i] - 65248);
			}
		}
		return new String(chars);
	}

	/**
	 * Registered on the pager in onPrepareData; every callback is currently a no-op.
	 */
	private PagerLayout.OnPagerChangedListener pagerChangedListener = new PagerLayout.OnPagerChangedListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	/**
	 * Receives the background bitmap of the page marked by pendingPosition.
	 */
	public interface OnBgChangedListener{
		public void onBitmapReady(Bitmap bitmap);
	}
	
	public void setOnBgChangedListener(StyleBookShelfAdFormView.OnBgChangedListener listener){
		bgChangedListener = listener;
	}

	/** 根据给定高度调整当前页的缩放或底部留白 **/
	@SuppressLint("NewApi")
	public void setItemBg(int height) {
		// Needs pagerLayout and dataItems to be set, and the pager's layout params must be
		// FrameLayout.LayoutParams because of the cast.
		int currentPage = pagerLayout.getCurrentItem();
		if (currentPage >= 0 && currentPage < dataItems.size()) {
			FormEntity.StyleForm28 styleForm28 = (FormEntity.StyleForm28) dataItems.get(currentPage);
			if(styleForm28.showtype == 1){
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pagerLayout.getLayoutParams();
				int baseHeight = calculateHeight();
				// The scale works out to height divided by baseHeight: with a base of 600px and a
				// height of 750px, scale is 1 + 150/600 = 1.25, widening the image page in step
				// with its new height.
				float scale = 1.0f + (float)(height - baseHeight) / (float)baseHeight * 1.0f;
				pagerLayout.setScaleX(scale);
				lp.height = height;
			}else{
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pagerLayout.getLayoutParams();
				int baseHeight = calculateHeight();
				lp.height = height ;
				// Book card pages are not scaled; a third of the extra height becomes bottom
				// padding, so 750 against 600 gives 50px, and a smaller height leaves the padding
				// as it was.
				int padding = height - baseHeight;
				if(padding >= 0){
					int margin = padding / 3;
					pagerLayout.setPadding(0, 0, 0,margin);
				}
			}
		}
	}
}
