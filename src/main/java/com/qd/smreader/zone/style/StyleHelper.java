/*
 * Static helpers for style-driven zone pages, with no shared state. Server form data is first
 * paginated, which splits each ungrouped special form into one entity per data item, and then
 * gathered by groupIndex into FormGroup lists. Lookup helpers return the first group holding a
 * given button mock type or form style. Other helpers turn server html into spanned text in two
 * variants, the text as given and the text converted to traditional Chinese. The rest trim line
 * breaks and br tags, parse rgba strings into colors and selector drawables, round rating strings,
 * start readajax pulls and schedule a wizard after layout.
 */
package com.qd.smreader.zone.style;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.newreader.model.manager.NightModeStore;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleView;
import com.qd.smreaderlib.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public final class StyleHelper {

	/** 原数据分组：按照分组方式分组 */
	public static ArrayList<FormGroup> groupForms(NdStyleFormData body) {
		// Page 1 means the first split copy of each special form keeps its captions; see
		// paginateForms.
		return groupFormsByPage(body, 1);
	}

	/** 原数据分组：按照分组方式分组 */
	public static ArrayList<FormGroup> groupFormsByPage(NdStyleFormData body, int pageIndex) {
		ArrayList<FormGroup> groupList = new ArrayList<FormGroup>();

		// paginateForms replaces body.formList in place, so the caller's body holds the split list
		// afterwards; a null body yields an empty list.
		body = paginateForms(body, pageIndex);

		if (body == null) {
			return groupList;
		}

		if (body.formList != null && !body.formList.isEmpty()) {
			for (FormEntity entity : body.formList) {
				if (entity == null) {
					continue;
				}
				// WIN_MIX entities holding a StyleForm4 item with showType 1 are left out of every
				// group.
				boolean isShowTypeOneForm = hasShowTypeOneForm(entity);
				if (isShowTypeOneForm) {
					continue;
				}
				// Entities with groupIndex 0 never join an existing group, so each forms its own,
				// while nonzero indexes gather into the first group created for that index.
				// Example: indexes 0, 2, 0, 2 give three groups in the order {0}, {2, 2}, {0}.
				FormGroup formGroup = null;
				// groupIndex: 0为no分组；非0为分组
				if (entity.groupIndex != 0 && !groupList.isEmpty()) {
					for (FormGroup group : groupList) {
						if (group == null) {
							continue;
						}
						if (group.groupIndex == entity.groupIndex) {
							formGroup = group;
							break;
						}
					}
				}
				if (formGroup == null) {
					formGroup = new FormGroup();
					formGroup.groupIndex = entity.groupIndex;
					// Every group carries the page's focusFormName, whichever entities it holds.
					formGroup.focusFormName = body.focusFormName;
					groupList.add(formGroup);
				}
				formGroup.addEntity(entity);
			}
		}

		return groupList;
	}

	/** 根据页号分页 */
	private static NdStyleFormData paginateForms(NdStyleFormData body, int pageIndex) {
		if (body == null) {
			return null;
		}
		// An empty or missing list needs no split, and the body comes back unchanged.
		if (body.formList == null || body.formList.isEmpty()) {
			return body;
		}
		ArrayList<FormEntity> formList = new ArrayList<FormEntity>();
		// Forms in a real group (groupIndex nonzero) are kept as they are, even when their style
		// is NEW_SPECIAL.
		for (FormEntity form : body.formList) {
			// 普通分组
			if (form.groupIndex != 0) {
				formList.add(form);
				continue;
			}
			boolean hasSpecialForm = isStyle(form, NdDataConst.FormStyle.NEW_SPECIAL);
			if (hasSpecialForm) {
				// 特殊类型：每个数据项拆成单独的列表
				ArrayList<? extends FormEntity.StyleForm> dataItemList = form.dataItemList;
				// Each data item becomes its own FormEntity copy holding just that item, with
				// pageIdx set to the requested page and pageSize set to the original item count.
				// Example: three items on page 1 give three copies with recordCount 1, 1 and, on
				// the last, the original recordCount.
				for (int i = 0; i < dataItemList.size(); i++) {
					FormEntity newForm = new FormEntity();
					form.cloneFieldsTo(newForm, false);
					ArrayList<FormEntity.StyleForm> newItemList = new ArrayList<FormEntity.StyleForm>();
					newItemList.add(dataItemList.get(i));
					newForm.dataItemList = newItemList;
					newForm.pageIdx = pageIndex;
					newForm.pageSize = dataItemList.size();
					if (i < dataItemList.size() - 1) {
						// 除最后一个
						newForm.recordCount = 1;
					} else {
						// 最后一个
						newForm.recordCount = form.recordCount;
					}
					// Only the first copy on page 1 keeps its caption, sub caption, tab button,
					// right and middle texts; every other copy, and every copy on later pages, has
					// them blanked.
					if (i != 0 || pageIndex > 1) {
						newForm.caption = "";
						newForm.subCaption = "";
						newForm.tabButtonCaption = "";
						newForm.tabButtonAction = "";
						newForm.rightText = "";
						newForm.middleCaption = "";
					}
					formList.add(newForm);
				}
			} else {
				formList.add(form);
			}
		}
		// The list object is replaced, not edited, on the same body that is returned.
		body.formList = formList;
		return body;
	}

	/** 查找第一个包含指定mockType的按钮Group */
	public static FormGroup findFirstFormByMockType(NdStyleFormData body, NdDataConst.MockType mockType) {
		// Groups are built as in groupFormsByPage, but without pagination or the showType filter
		// and only from OPT_WIDGET_BUTTON entities that hold a StyleForm7 with this mockType. The
		// first group comes from the first match and also holds later matches when its groupIndex
		// is nonzero. The result is null when nothing matches.
		ArrayList<FormGroup> map = new ArrayList<FormGroup>();
		if (body != null && body.formList != null && !body.formList.isEmpty()) {
			for (FormEntity entity : body.formList) {
				if (entity == null) {
					continue;
				}
				boolean hasMock = hasMockTypeButton(entity, mockType);
				if (hasMock) {
					FormGroup formGroup = null;
					// groupIndex: 0为no分组；非0为分组
					if (entity.groupIndex != 0 && !map.isEmpty()) {
						for (FormGroup group : map) {
							if (group == null) {
								continue;
							}
							if (group.groupIndex == entity.groupIndex) {
								formGroup = group;
								break;
							}
						}
					}
					if (formGroup == null) {
						formGroup = new FormGroup();
						formGroup.groupIndex = entity.groupIndex;
						formGroup.focusFormName = body.focusFormName;
						map.add(formGroup);
					}
					formGroup.addEntity(entity);
				}
			}
		}
		return map.size() > 0 ? map.get(0) : null;
	}

	/** 查找第一个包含指定style的按钮Group */
	public static FormGroup findFirstFormByStyle(NdStyleFormData body, NdDataConst.FormStyle style) {
		// Same scheme as findFirstFormByMockType, with entities matched by their own style only.
		ArrayList<FormGroup> map = new ArrayList<FormGroup>();
		if (body != null && body.formList != null && !body.formList.isEmpty()) {
			for (FormEntity entity : body.formList) {
				if (entity == null) {
					continue;
				}
				boolean hasWidgetButton = isStyle(entity, style);
				if (hasWidgetButton) {
					FormGroup formGroup = null;
					// groupIndex: 0为no分组；非0为分组
					if (entity.groupIndex != 0 && !map.isEmpty()) {
						for (FormGroup group : map) {
							if (group == null) {
								continue;
							}
							if (group.groupIndex == entity.groupIndex) {
								formGroup = group;
								break;
							}
						}
					}
					if (formGroup == null) {
						formGroup = new FormGroup();
						formGroup.groupIndex = entity.groupIndex;
						formGroup.focusFormName = body.focusFormName;
						map.add(formGroup);
					}
					formGroup.addEntity(entity);
				}
			}
		}
		return map.size() > 0 ? map.get(0) : null;
	}

	public static void restoreFormView(StyleView view, Bundle extras) {
		if (view == null || extras == null) {
			return;
		}
		// The tab index picks the FormView to refill, and a missing key gives tab 0; only a
		// FormEntity stored under data_cache is restored, and anything else leaves the view as it
		// is.
		int type = extras.getInt("item_tabindex", 0);
		Serializable serializable = extras.getSerializable("data_cache");
		if (serializable != null && serializable instanceof FormEntity) {
			FormView formView = view.getFormView(type);
			if (formView != null) {
				formView.set((FormEntity) serializable);
				formView.bindData();
			}
		}
	}

	public static boolean handleReadAjaxAction(String action, View view, Bundle extras, DataPullover pullover, boolean delCache) {
		// True as soon as an action named readajax is handed to NdActionDispatcher.readAjax,
		// before any data arrives; any other name or a null parse result starts nothing and gives
		// false.
		boolean handled = false;
		NdAction.Entity actionEntity = NdAction.Entity.parse(action);
		if (actionEntity != null && "readajax".equals(actionEntity.getName())) {
			NdActionDispatcher.readAjax(actionEntity, new ReadAjaxPullListener(pullover, delCache, view, extras));
			handled = true;
		}
		return handled;
	}

	/**
	 * Accepts a MockType itself, a StyleForm7, a FormEntity or a whole NdStyleFormData. For the
	 * containers, the mockType of the first StyleForm7 among the data items is returned; for
	 * NdStyleFormData the search moves to the next entity only while the result is still null. Any
	 * other type, or no StyleForm7, gives null.
	 */
	public static <E> NdDataConst.MockType getMockType(E value) {
		NdDataConst.MockType mockType = null;
		if (value != null) {
			if (value instanceof FormEntity) {
				FormEntity e = (FormEntity) value;
				if (e.dataItemList != null && !e.dataItemList.isEmpty()) {
					for (FormEntity.StyleForm form : e.dataItemList) {
						if (form != null && form instanceof FormEntity.StyleForm7) {
							mockType = ((FormEntity.StyleForm7) form).mockType;
							break;
						}
					}
				}
			} else if (value instanceof NdDataConst.MockType) {
				mockType = (NdDataConst.MockType) value;
			} else if (value instanceof FormEntity.StyleForm7) {
				mockType = ((FormEntity.StyleForm7) value).mockType;
			} else if (value instanceof NdStyleFormData) {
				NdStyleFormData e = (NdStyleFormData) value;
				ArrayList<FormEntity> formList = e.formList;
				if (formList != null && !formList.isEmpty()) {
					for (FormEntity entity : formList) {
						if (entity != null) {
							if (entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
								for (FormEntity.StyleForm form : entity.dataItemList) {
									if (form != null && form instanceof FormEntity.StyleForm7) {
										mockType = ((FormEntity.StyleForm7) form).mockType;
										break;
									}
								}
							}
							if (mockType != null) {
								break;
							}
						}
					}
				}
			}
		}
		return mockType;
	}

	/**
	 * Mirrors getMockType, reading heroAreaType from StyleForm10 items instead.
	 */
	public static <E> NdDataConst.HeroAreaType getHeroAreaType(E value) {
		NdDataConst.HeroAreaType areaType = null;
		if (value != null) {
			if (value instanceof FormEntity) {
				FormEntity e = (FormEntity) value;
				if (e.dataItemList != null && !e.dataItemList.isEmpty()) {
					for (FormEntity.StyleForm form : e.dataItemList) {
						if (form != null && form instanceof FormEntity.StyleForm10) {
							areaType = ((FormEntity.StyleForm10) form).heroAreaType;
							break;
						}
					}
				}
			} else if (value instanceof NdDataConst.HeroAreaType) {
				areaType = (NdDataConst.HeroAreaType) value;
			} else if (value instanceof FormEntity.StyleForm10) {
				areaType = ((FormEntity.StyleForm10) value).heroAreaType;
			} else if (value instanceof NdStyleFormData) {
				NdStyleFormData e = (NdStyleFormData) value;
				ArrayList<FormEntity> formList = e.formList;
				if (formList != null && !formList.isEmpty()) {
					for (FormEntity entity : formList) {
						if (entity != null) {
							if (entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
								for (FormEntity.StyleForm form : entity.dataItemList) {
									if (form != null && form instanceof FormEntity.StyleForm10) {
										areaType = ((FormEntity.StyleForm10) form).heroAreaType;
										break;
									}
								}
							}
							if (areaType != null) {
								break;
							}
						}
					}
				}
			}
		}
		return areaType;
	}

	/**
	 * Each entry with a non-empty key is appended as &key=value using the value's toString, with a
	 * null value left empty and no escaping. Example: url a?x=1 with {p: 2} gives a?x=1&p=2 before
	 * the default params are added. With an empty url the values are ignored and the default
	 * params are applied to an empty string.
	 */
	public static String buildUrlWithValues(String url, ContentValues values) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(url)) {
			sb.append(url);
			if (values != null && values.size() > 0) {
				for (Map.Entry<String, Object> entry : values.valueSet()) {
					if (entry == null) {
						continue;
					}
					String key = entry.getKey();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					Object value = entry.getValue();
					sb.append("&").append(key).append("=").append(value == null ? "" : value.toString());
				}
			}
		}
		return UrlUtils.appendDefaultParams(sb.toString());
	}

	/**
	 * Index 0 holds the text as given and index 1 the same text after
	 * AppUtils.toTraditionalChinese, each built by toSpannable.
	 */
	public static SpannableStringBuilder[] toSpannableTexts(String source) {
		return new SpannableStringBuilder[] { toSpannable(source), toSpannable(AppUtils.toTraditionalChinese(source)) };
	}

	private static SpannableStringBuilder toSpannable(String source) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(source)) {
			// Runs of five &nbsp; entities become four in one non-overlapping pass, so ten become
			// eight.
			source = source.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "&nbsp;&nbsp;&nbsp;&nbsp;");
			// The strike path runs only when splitting on </strike> yields more than one part.
			// split drops trailing empty parts, so a string whose only strike pair ends it, such
			// as a<strike>b</strike>, gives one part and is converted whole by fromHtml.
			String[] t = source.split("</strike>");
			if (t != null && t.length > 1) {
				for (int i = 0; i < t.length; i++) {
					String s = t[i];
					// Within a part, the text before <strike> is added as plain html text, and the
					// text after it gets the strike span.
					String[] p = s.split("<strike>");
					if (p != null && p.length > 1) {
						String normal = p[0];
						AppUtils.getDpi();
						ssb.append(toHtmlCharSequences(normal)[0]);

						String strike = p[1];
						AppUtils.getDpi();
						CharSequence strikeCs = toHtmlCharSequences(strike)[0];
						SpannableString strikeSpanStr = new SpannableString(strikeCs);
						StrikethroughSpan strikeSpan = new MyStrikethroughSpan();
						strikeSpanStr.setSpan(strikeSpan, 0, strikeSpanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						ssb.append(strikeSpanStr);
					} else {
						ssb.append(toHtmlCharSequences(s)[0]);
					}
				}
			} else {
				ssb.append(toHtmlCharSequences(source)[0]);
			}
		}
		return ssb;
	}

	/**
	 * Marks a range as a StrikethroughSpan, but updateDrawState turns strike-through off on the
	 * paint, so no line is drawn.
	 */
	static class MyStrikethroughSpan extends StrikethroughSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setStrikeThruText(false);
		}
	}

	/** The source's html as styled text (the first of toHtmlCharSequences). */
	public static CharSequence toSpanned(String source) {
		return toHtmlCharSequences(source)[0];
	}

	public static CharSequence[] toHtmlCharSequencesLogged(String source) {
		AppUtils.getDpi();
		return toHtmlCharSequences(source);
	}

	/**
	 * Same two-variant order as toSpannableTexts: index 0 as given, index 1 converted to
	 * traditional Chinese.
	 */
	public static CharSequence[] toHtmlCharSequences(String source) {
		return new CharSequence[] { fromHtml(source), fromHtml(AppUtils.toTraditionalChinese(source)) };
	}

	@SuppressWarnings("deprecation")
	private static CharSequence fromHtml(String source) {
		return Html.fromHtml(source, new HtmlImageGetter(), null);
	}

	/**
	 * Strips one leading or trailing CR, LF or CRLF per pass, leading ones first, until neither
	 * end has one; breaks inside the text stay. Example: "\n\r\nab\r" loses the LF, then the CRLF,
	 * then the CR, leaving "ab". Null comes back null.
	 */
	public static String trimLineBreaks(String content) {
		if (content != null) {
			boolean isBackspace = true;
			while (isBackspace) {
				if (content.startsWith("\r\n")) {
					content = content.replaceFirst("\r\n", "");
				} else if (content.startsWith("\r")) {
					content = content.replaceFirst("\r", "");
				} else if (content.startsWith("\n")) {
					content = content.replaceFirst("\n", "");
				} else if (content.endsWith("\r\n")) {
					content = content.substring(0, content.lastIndexOf("\r\n"));
				} else if (content.endsWith("\r")) {
					content = content.substring(0, content.lastIndexOf("\r"));
				} else if (content.endsWith("\n")) {
					content = content.substring(0, content.lastIndexOf("\n"));
				} else {
					isBackspace = false;
				}
			}
		}
		return content;
	}

	public static String normalizeBrTags(String buf) {
		// Only one tag form is handled: <br> when present, otherwise <br/>; with neither, the
		// input comes back unchanged.
		if (!TextUtils.isEmpty(buf)) {
			String spliter = "<br>";
			boolean noSpliter = !buf.contains(spliter);
			if (noSpliter) {
				spliter = "<br/>";
				noSpliter = !buf.contains(spliter);
			}

			if (!noSpliter) {
				StringBuilder sb = new StringBuilder();
				// split yields an empty first part for a leading tag and drops trailing empty
				// parts, so the leading and trailing tags are re-added explicitly, and no tag
				// follows that empty first part. Example: <br>x</a><br>y<br> becomes
				// <br>x</a>&nbsp;<br>y<br>.
				boolean isStartSpliter = buf.startsWith(spliter);
				boolean isEndSpliter = buf.endsWith(spliter);
				String[] words = buf.split(spliter);
				if (words != null) {
					// append start spliter if necessary
					sb.append(isStartSpliter ? spliter : "");
					for (int i = 0; i < words.length; i++) {
						String word = words[i];
						sb.append(word);
						if (word.endsWith("</a>")) {
							sb.append("&nbsp;"); // append nbsp
						}
						if (i < words.length - 1 && !(i == 0 && isStartSpliter)) {
							sb.append(spliter);
						}
					}
					// append end spliter if necessary
					sb.append(isEndSpliter ? spliter : "");
				}
				buf = sb.toString();
			}
		}
		return buf;
	}

	/**
	 * Returns the integer value of the act query parameter, whose key is matched ignoring case, or
	 * -1 when there is no ?, no act key or no value; values go through ParseUtil.parseIntOrDefault
	 * with -1 as the default. Example: x?a=1&ACT=3 gives 3, and a later act pair overrides an
	 * earlier one.
	 */
	public static int parseActParam(String action) {
		int orientation = -1;
		if (!TextUtils.isEmpty(action)) {
			int pBegin = action.indexOf("?");
			int pEnd = action.length() - 1;
			if (pBegin >= 0 && pBegin <= pEnd) {
				String query = action.substring(pBegin + 1);
				if (!TextUtils.isEmpty(query)) {
					String[] parray = query.split("&");
					if (parray != null && parray.length > 0) {
						for (String p : parray) {
							if (TextUtils.isEmpty(p)) {
								continue;
							}
							String[] ps = p.split("=");
							// A pair such as act= splits into a single part and is skipped,
							// keeping any earlier result.
							if (ps != null && ps.length >= 2 && !TextUtils.isEmpty(ps[0])) {
								String k = ps[0];
								String v = ps[1];
								if ("act".equalsIgnoreCase(k)) {
									orientation = ParseUtil.parseIntOrDefault(v, -1);
								}
							}
						}
					}
				}
			}
		}
		return orientation;
	}

	public static void showWizardWhenLaidOut(Activity activity, View decorView, WizardHelper.Wizard wizard, int index) {
		// The wizard is marked shown before the layout callback runs, so a second call before
		// layout adds no second listener; with a null decorView nothing is marked or scheduled.
		if (!WizardHelper.isShown(wizard)) {
			if (decorView != null) {
				WizardHelper.markWizardShown(wizard);
				decorView.getViewTreeObserver().addOnGlobalLayoutListener(new WizardLayoutListener(decorView, activity, wizard, index));
			}
		}
	}

	/**
	 * True only for WIN_MIX entities with at least one StyleForm4 item whose showType is 1;
	 * groupFormsByPage skips these entities.
	 */
	private static boolean hasShowTypeOneForm(FormEntity entity) {
		boolean reuslt = false;
		if (entity != null && entity.style == NdDataConst.FormStyle.WIN_MIX && entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
			int count = entity.dataItemList.size();
			for (int i = 0; i < count; i++) {
				FormEntity.StyleForm form = entity.dataItemList.get(i);
				if (form != null && form instanceof FormEntity.StyleForm4) {
					if (((FormEntity.StyleForm4) form).showType == 1) {
						reuslt = true;
						break;
					}
				}
			}
		}
		return reuslt;
	}

	/**
	 * True only for OPT_WIDGET_BUTTON entities holding a StyleForm7 whose mockType is the given
	 * one, compared with ==.
	 */
	public static boolean hasMockTypeButton(FormEntity entity, NdDataConst.MockType mockType) {
		boolean reuslt = false;
		if (entity != null && entity.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON && entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
			int count = entity.dataItemList.size();
			for (int i = 0; i < count; i++) {
				FormEntity.StyleForm form = entity.dataItemList.get(i);
				if (form != null && form instanceof FormEntity.StyleForm7) {
					if (((FormEntity.StyleForm7) form).mockType == mockType) {
						reuslt = true;
						break;
					}
				}
			}
		}
		return reuslt;
	}

	public static boolean isStyle(FormEntity entity, NdDataConst.FormStyle style) {
		boolean reuslt = false;
		if (entity != null && entity.style == style) {
			reuslt = true;
		}
		return reuslt;
	}

	/**
	 * 初始化背景颜色（nightModel模式支持）
	 * 
	 **/
	public static int parseColor(String rgbastr) {
		// Takes decimal parts as r,g,b or r,g,b,a, and any other count keeps opaque white. Pure
		// black is swapped for (144, 165, 176) at the given alpha while night mode is on; example:
		// 0,0,0,128 in night mode gives argb(128, 144, 165, 176). A null string or a non-numeric
		// part is logged and yields 0, fully transparent black.
		int color = 0;
		try {
			String[] colors = rgbastr.split(",");
			if (colors != null) {
				int r = 255;
				int g = 255;
				int b = 255;
				int a = 255;
				if (colors.length == 3) {
					r = Integer.parseInt(colors[0]);
					g = Integer.parseInt(colors[1]);
					b = Integer.parseInt(colors[2]);
				} else if (colors.length == 4) {
					r = Integer.parseInt(colors[0]);
					g = Integer.parseInt(colors[1]);
					b = Integer.parseInt(colors[2]);
					a = Integer.parseInt(colors[3]);
				}
				if (r == 0 && g == 0 && b == 0) {
					if (NightModeStore.getInstance().isNightMode()) {
						color = Color.argb(a, 144, 165, 176);
					} else {
						color = Color.argb(a, r, g, b);
					}
				} else {
					color = Color.argb(a, r, g, b);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return color;
	}

	public static StateListDrawable createSelectorDrawable(String normalRgbaStr, String pressedRgbaStr, int roundRadius) {
		// The string form always uses a stroke width of 1.
		return createSelectorDrawable(parseColor(normalRgbaStr), parseColor(pressedRgbaStr), roundRadius, 1);
	}

	public static StateListDrawable createSelectorDrawable(int normalColor, int pressedColor, int roundRadius, int strokeWidth) {
		// The normalColor drawable serves the selected, pressed and focused states, and the
		// pressedColor drawable is the fallback for every other state. The empty state set must be
		// added last because StateListDrawable takes the first matching entry. Opaque white
		// (0xFFFFFFFF) gets a gray outline; otherwise the fallback drawable gets a white one.
		StateListDrawable state = new StateListDrawable();
		try {
			GradientDrawable grayDrawable = new GradientDrawable();
			grayDrawable.setColor(normalColor);
			grayDrawable.setCornerRadius(roundRadius);
			if (normalColor == 0xFFFFFFFF) {
				grayDrawable.setStroke(strokeWidth, Color.GRAY);
			}

			GradientDrawable whiteDrawable = new GradientDrawable();
			whiteDrawable.setColor(pressedColor);
			whiteDrawable.setCornerRadius(roundRadius);
			if (pressedColor == 0xFFFFFFFF) {
				whiteDrawable.setStroke(strokeWidth, Color.GRAY);
			} else {
				whiteDrawable.setStroke(strokeWidth, Color.WHITE);
			}

			state.addState(new int[] { android.R.attr.state_selected }, grayDrawable);
			state.addState(new int[] { android.R.attr.state_pressed }, grayDrawable);
			state.addState(new int[] { android.R.attr.state_focused }, grayDrawable);
			state.addState(new int[] {}, whiteDrawable);
		} catch (Exception e) {
			Logger.error(e);
		}
		return state;
	}

	public static String roundToOneDecimal(String number) {
		String t = "0.0";
		try {
			// Rounds half up at the first decimal through Math.round on ten times the value.
			// Example: 3.46 gives 34.6, rounded to 35, then "3.5". Unparsable input is logged and
			// gives "0.0".
			float f = Float.parseFloat(number);
			float scaled = Math.round(f * 10);
			t = String.valueOf(scaled / 10);
		} catch (Exception e) {
			Logger.error(e);
		}
		return t;
	}

	public static float roundToHalf(String number) {
		float t = 0f;
		try {
			float f = Float.parseFloat(number);
			// Truncates toward zero at the first decimal, then maps any nonzero tenth digit to .5
			// and zero to .0. Example: 3.2 gives 32 and so 3.5, while 3.0 gives 30 and so 3.0.
			// Unparsable input is logged and gives 0.
			int i = (int) (f * 10);
			t = Float.parseFloat((i / 10) + "." + (i % 10 > 0 ? "5" : "0"));
		} catch (Exception e) {
			Logger.error(e);
		}
		return t;
	}

	public static void setSortIcon(TextView tv, int level) {
		// Levels 1 to 3 get their own icons and higher levels the gray one, and the level is also
		// written as the view's text. Zero, a negative level or a null view leave the view
		// untouched.
		if (tv != null && level > 0) {
			switch (level) {
			case 1:
				tv.setBackgroundResource(R.drawable.icon_sort_1);
				break;
			case 2:
				tv.setBackgroundResource(R.drawable.icon_sort_2);
				break;
			case 3:
				tv.setBackgroundResource(R.drawable.icon_sort_3);
				break;
			default:
				tv.setBackgroundResource(R.drawable.icon_sort_gray);
				break;
			}
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.valueOf(level));
		}
	}

	/**
	 * One group of form entities sharing a groupIndex, built by the grouping helpers above.
	 */
	public static final class FormGroup {
		/** 组id */
		public int groupIndex;
		/** 焦点列表名 */
		public String focusFormName;
		/** 列表内容 */
		public ArrayList<FormEntity> entities = new ArrayList<FormEntity>();

		/**
		 * Null entities are dropped, so this method never adds a null to entities.
		 */
		public final void addEntity(FormEntity entity) {
			if (entity != null) {
				entities.add(entity);
			}
		}

		/**
		 * Null when the list is null or empty.
		 */
		public final FormEntity getFirstEntity() {
			return entities == null || entities.isEmpty() || entities.size() <= 0 ? null : entities.get(0);
		}

		@Override
		public final boolean equals(Object o) {
			// Equality compares toString output, so groups with the same content compare equal.
			return o != null && o == this || o instanceof FormGroup && toString().equals(o.toString());
		}

		@Override
		public final String toString() {
			// Includes every non-null entity's own toString, so equals also depends on those
			// strings.
			StringBuilder sb = new StringBuilder();
			sb.append("groupIndex: ").append(groupIndex).append(", focusFormName: ").append(focusFormName).append("\n");
			if (entities != null && !entities.isEmpty()) {
				for (FormEntity e : entities) {
					if (e != null) {
						sb.append(e.toString()).append("\n------------");
					}
				}
			}
			return sb.toString();
		}
	}
}
