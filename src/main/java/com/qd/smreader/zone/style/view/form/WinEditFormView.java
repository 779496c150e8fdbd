/*
 * Builds an edit-box form. onPrepareData takes the first item of a WIN_EDIT FormEntity and keeps
 * it if it is a StyleForm14. It then shows a focused, transparent EditText inside a ScrollView,
 * with the form's content as the hint and a FeedbackTextWatcher attached. getEditText and
 * getStyleForm14 expose the editor and the form. onBindData does nothing.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleView;

public class WinEditFormView extends FormView
	{

	@Override
	public final Enum<?> getDataKind()
		{
		return NdDataConst.FormStyle.WIN_EDIT;
		}

	/**
	 * Package-visible, and null until onPrepareData has built the editor.
	 */
	EditText editText;

	/**
	 * Only replaced when a new first item is a StyleForm14. Otherwise the earlier form stays, and
	 * the editor is rebuilt from it.
	 */
	private FormEntity.StyleForm14 form;

	private ScrollView scrollView;

	public WinEditFormView(Context context)
		{
		this(context, null);
		}

	public WinEditFormView(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		}

	@Override
	public final <E> void onPrepareData(final E data, final Bundle extras)
		{
		super.onPrepareData(data, extras);

		View v = null;

		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());

		if (data != null && data instanceof FormEntity)
			{
			FormEntity entity = (FormEntity) data;
			if (entity != null && entity.style == NdDataConst.FormStyle.WIN_EDIT && entity.dataItemList != null
					&& !entity.dataItemList.isEmpty())
				{
				FormEntity.StyleForm subForm = entity.dataItemList.get(0);
				if (subForm != null && subForm instanceof FormEntity.StyleForm14)
					{
					form = (FormEntity.StyleForm14) subForm;
					}
				// setDriverVisibility(GONE) is applied for any WIN_EDIT entity with items, even
				// when no StyleForm14 is found.
				StyleView styleView = getStyleView();
				if (styleView != null)
					styleView.setDriverVisibility(View.GONE);
				// Without a form, v stays null, but setContentView still runs.
				if (form != null)
					{
					// 创建ScrollView视图
					scrollView = new ScrollView(getContext());
					// 创建编辑Edit
					editText = new EditText(getContext());
					editText.setGravity(Gravity.LEFT | Gravity.TOP);
					editText.setBackgroundColor(getResources().getColor(R.color.transparent));
					editText.setTextSize(16.0f);
					editText.setTextColor(getResources().getColor(R.color.uniform_black));
					int leftAndRightMargin = AppUtils.dpToPxRound(15.0f);
					int topMargin = AppUtils.dpToPxRound(19.0f);
					// 15dp padding left and right and 19dp top and bottom, applied as padding
					// inside the EditText, not as margins.
					editText.setPadding(leftAndRightMargin, topMargin, leftAndRightMargin, topMargin);
					float lineSpacingExtra = AppUtils.dpToPxRound(5.0f);
					editText.setLineSpacing(lineSpacingExtra, 1.0f);

					// The form's content is only a hint, so the field starts with no text.
					editText.setHint(form.content);
					editText.setFocusable(true);
					editText.addTextChangedListener(new FeedbackTextWatcher(this));
					// Focus is requested as soon as the editor is built, before it is added to the
					// ScrollView.
					editText.requestFocus();

					scrollView.addView(editText);
					v = scrollView;
					}
				}
			}

		// Height is fixed to the screen height minus the status bar and 44dp. For example, 1920 -
		// 60 - 132 = 1728px at 3x density.
		setContentView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight
				- statusBarHeight - AppUtils.dpToPxRound(44.0f)));
		}

	@Override
	public final <E> void onBindData(final E data, final Bundle extras)
		{
		}

	@Override
	public final View findViewAt(final int id, final int type)
		{
		return super.findViewAt(id, type);
		}

	public final EditText getEditText()
		{
		return editText;
		}

	public final FormEntity.StyleForm14 getStyleForm14()
		{
		return form;
		}
	}
