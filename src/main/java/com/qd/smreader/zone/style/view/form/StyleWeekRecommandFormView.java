/*
 * Builds a grid of recommended-book tiles from a FormEntity, or a single tile from one StyleForm.
 * onPrepareData lays out form.row horizontal rows of up to three tiles inside a vertical
 * container. createItemView inflates each tile from a StyleForm22 item, filling in its cover,
 * corner label, title and prices, and binds its click with the WEEK_RECOMMAND style. The container
 * is cached in a field and rebuilt only when it is null or dataOpt is NONE, so later calls reuse
 * the earlier grid and only reapply the skin background.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.FormEntity.StyleForm;
import com.qd.netprotocol.FormEntity.StyleForm22;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.RotateTextView;

/**
 * 周推荐
 */
public class StyleWeekRecommandFormView extends FormView {
	/**
	 * Grid built by onPrepareData, kept across calls so later prepares can reuse it instead of
	 * inflating every tile again.
	 */
	private LinearLayout container;

	public StyleWeekRecommandFormView(Context context) {
		super(context);
	}

	public StyleWeekRecommandFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getDataKind() {
		return FormStyle.WEEK_RECOMMAND;
	}

	@Override
	protected final <E> void onPrepareData(E data, Bundle bundle) {

		super.onPrepareData(data, bundle);

		View v = null;
		if (data != null) {
			if (data instanceof FormEntity) {
				FormEntity form = (FormEntity) data;

				// With DataOpt.NONE the cached grid is dropped, so the block below builds a fresh
				// one from this form.
				if (dataOpt == DataOpt.NONE)
					container = null;

				if (container == null) {
					container = new LinearLayout(getContext());
					container.setOrientation(LinearLayout.VERTICAL);
					container.setGravity(Gravity.CENTER_HORIZONTAL);
					final int topMargin = AppUtils.dpToPxInt(1);
					// When the style does not match or the list is empty, the new container stays
					// empty but is still set as the content.
					if (form != null && form.style == FormStyle.WEEK_RECOMMAND && form.dataItemList != null && !form.dataItemList.isEmpty()) {
						final int size = form.dataItemList.size();
						final int col = 3;
						// The row count comes from form.row, not from the list size, so items past
						// row*3 are not shown. A row whose indexes all exceed size is still added,
						// empty. For example, size 7 with row 3 gives rows holding indexes 0-2,
						// 3-5 and 6 alone.
						for (int i = 0; i < form.row; ++i) {
							LinearLayout ll = new LinearLayout(getContext());
							ll.setOrientation(LinearLayout.HORIZONTAL);
							android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							int m = AppUtils.dpToPxInt(17);
							// Only the first row gets the 1dp top margin, and every row gets 17dp
							// side margins and an 11dp bottom margin.
							llp.setMargins(m, i == 0 ? topMargin : 0, m, AppUtils.dpToPxInt(11));
							for (int j = 0; j < col; ++j) {
								// Row-major index: row 1, column 2 gives 1*3+2 = 5.
								final int index = i * col + j;
								if (index < size) {
									StyleForm f = form.dataItemList.get(index);
									// An item that is not a StyleForm22 leaves its column out,
									// with no spacer for it either.
									if (f != null && f instanceof StyleForm22) {
										boolean last = j == col - 1;
										View itemI = createItemView((StyleForm22) f);
										if (itemI != null) {
											ll.addView(itemI, new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
											// A weight-1 spacer between tiles takes up the
											// leftover width, so the tiles spread across the row.
											// No spacer follows the last column.
											if (!last) {
												View padding = new View(getContext());
												ll.addView(padding, new android.widget.LinearLayout.LayoutParams(1, 1, 1));
											}
										}
									}// if(f != null && f instanceof
										// StyleForm22)
								}// if(index < size)
							}// for( int j = 0; j < col; ++j)

							container.addView(ll, llp);
							// A 2px-high spacer follows every row inside the container.
							View padding = new View(getContext());
							container.addView(padding, new android.widget.LinearLayout.LayoutParams(1, 2));
						}
					}
				}// if(container == null)

				if (container != null) {
					SkinHelper.setBackgroundSkin(getActivity(), container, R.color.local_background);
				}
				v = container;
			} else if (data instanceof StyleForm) {
				StyleForm form = (StyleForm) data;
				// A single item becomes one tile and must be a StyleForm22 for this cast to
				// succeed.
				v = createItemView((StyleForm22) form);
			}
		}

		// v is null when data is null or of another type, and is passed on as it is.
		setContentView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public final <E> void onBindData(E data, Bundle params) {

		super.onBindData(data, params);
	}

	/**
	 * Inflates one style_week_recommand tile and fills it from data. It returns null only when
	 * data is null.
	 */
	private View createItemView(final StyleForm22 data) {

		View v = null;
		if (data != null) {
			v = View.inflate(getContext(), R.layout.style_week_recommand, null);

			ImageView imageBg = (ImageView) v.findViewById(R.id.imageBg);
			SimpleDraweeView image = (SimpleDraweeView) (v.findViewById(R.id.image));
			SimpleDraweeView superscript = (SimpleDraweeView) v.findViewById(R.id.superscript);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView old_price = (TextView) v.findViewById(R.id.old_price);
			TextView new_price = (TextView) v.findViewById(R.id.new_price);
			String coner = data.cornerIcon;
			String coner_title = data.cornerText;

			if (null != v) {

				SimpleDraweeView converImage = (SimpleDraweeView) v.findViewById(R.id.coverconner);
				// The corner badge shows only when cornerIcon is non-empty. Its text is added in
				// code as a 36dp square rotated -45 degrees at the top-left of salebglayout, with
				// a 1dp inset.
				if (null != converImage && !TextUtils.isEmpty(coner) && !TextUtils.isEmpty(coner)) {
					converImage.setVisibility(View.VISIBLE);
					converImage.setImageURI(coner);

					RotateTextView label = new RotateTextView(getContext());
					label.setDegrees(-45);
					label.setTextSize(8.5f);
					label.setTextColor(Color.WHITE);
					label.setText(coner_title);
					label.setGravity(Gravity.CENTER);

					int size = AppUtils.dpToPxRound(36);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);

					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.leftMargin = AppUtils.dpToPxRound(1);
					lp.topMargin = AppUtils.dpToPxRound(1);
					RelativeLayout ll = (RelativeLayout) v.findViewById(R.id.salebglayout);
					ll.addView(label, lp);

				}

			}

			// For showType 1 with a non-empty image, imageLayout is resized to 100dp square,
			// imageBg is hidden and the title is placed below the image with 10dp margins. Any
			// other case keeps the inflated layout. The image URI is set in both branches.
			if (data.showType == 1) {
				if (!TextUtils.isEmpty(data.img)) {
					RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.imageLayout);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
					lp.width = AppUtils.dpToPxRound(100);
					lp.height = AppUtils.dpToPxRound(100);

					imageBg.setVisibility(View.GONE);

					RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					newlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					newlp.addRule(RelativeLayout.BELOW, layout.getId());
					newlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					int margin = AppUtils.dpToPxRound(10);
					newlp.setMargins(0, margin, 0, margin);
					title.setLayoutParams(newlp);
				}
				image.setImageURI(data.img);
			} else {
				image.setImageURI(data.img);
			}
			title.setText(AppUtils.toHalfWidth(data.title));

			if (!TextUtils.isEmpty(data.subscriptIcon)) {
				superscript.setImageURI(data.subscriptIcon);
			} else {
				superscript.setVisibility(View.GONE);
			}

			// Records whether either price is shown, so that price_layout is hidden only when both
			// prices are empty.
			boolean hasPrice = false;

			if (!TextUtils.isEmpty(data.oldPrice)) {
				hasPrice = true;
				old_price.setVisibility(View.VISIBLE);
				old_price.setText(data.oldPrice);
			} else {
				old_price.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(data.newPrice)) {
				hasPrice = true;
				// The coin icon is given explicit 13dp bounds because setCompoundDrawables draws
				// with the drawable's own bounds rather than its intrinsic size.
				Drawable bounds = getResources().getDrawable(R.drawable.bookstore_coin);

				int size = AppUtils.dpToPxRound(13);

				bounds.setBounds(0, 0, size, size);

				new_price.setCompoundDrawables(bounds, null, null, null);
				new_price.setText(data.newPrice);

			} else {
				new_price.setVisibility(View.GONE);
			}

			if (!hasPrice) {
				v.findViewById(R.id.price_layout).setVisibility(View.GONE);
			}

			bindClick(v, FormStyle.WEEK_RECOMMAND, data);
		}

		return v;
	}
}
