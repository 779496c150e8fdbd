/*
 * Base for actions fired by "ndaction:" links. Entity.parse splits a raw link into an action name
 * and parameters. create looks the name up in the raw resource nd_action to find a class name and
 * builds that class reflectively. execute routes the entity to handleView when a WebView is given,
 * after resolving its URL against the page, and to handleEntity otherwise. Subclasses override one
 * or both handlers; here both return -1, which means not handled. The activity attached by create
 * is the shared state handlers read through getActivity.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataConst.FrameUserDoType;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * 导航页面的动作
 * 
 *
 */
public abstract class NdAction {
	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	public abstract String getActionName();

	/**
	 * 
	 * 呼出访问标签View，请不要解析URL参数，这里已经处理好
	 * 
	 * @param view
	 *            接受数据的VIEW
	 * @param entity
	 *            导航实体
	 * @param actionHandler
	 *            分发器
	 * @return 0 表示成功,否则就是失败
	 */
	protected int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		return -1;
	}

	/**
	 * 无需和VIEW关联，仅仅处理
	 * 
	 * @param entity
	 *            导航实体
	 * @param actionHandler
	 *            分发器
	 * @param formview
	 * 
	 * @return 0 表示成功,否则就是失败
	 */
	protected int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
		return -1;
	}

	/**
	 * 执行动作：有VIEW时先处理链接再交给handleView，否则交给handleEntity
	 * 
	 * @return 实体为空时返回 -5
	 */
	public final int execute(WebView view, Entity entity, NdActionHandler actionHandler, boolean formview) {
		int retCode = -1;
		if (null != entity) {
			if (null != view) {
				String url = entity.getUrl();
				if (!TextUtils.isEmpty(url)) {
					// Strips whitespace and surrounding quotes, then resolves the link against the
					// page's current URL, so handlers receive it relative to the page it came
					// from.
					url = UrlUtils.trimQuotes(url.trim());
					url = UrlUtils.resolveRelativeUrl(view.getUrl(), url);
					entity.setUrl(url);
				}
				retCode = handleView(view, entity, actionHandler);
			} else {
				retCode = handleEntity(entity, actionHandler, formview);
			}
		} else {
			// -5 marks a missing entity, distinct from the -1 that unhandled actions return.
			retCode = -5;
		}
		return retCode;
	}

	/**
	 * Always takes the no-view path. The handler is found only for the three listed activity
	 * types; for any other activity, or none, it stays null and subclasses must cope with that.
	 */
	public final int executeFromActivity(Entity entity) {
		NdActionHandler handler = null;
		if (null != activity) {
			if (activity instanceof ShowInfoBrowserActivity) {
				handler = ((ShowInfoBrowserActivity) activity).getNdActionHandler();
			} else if (activity instanceof StyleActivity) {
				handler = ((StyleActivity) activity).getNdActionHandler();
			} else if (activity instanceof TextViewerActivity) {
				handler = ((TextViewerActivity) activity).getNdActionHandler();
			}
		}
		return execute(null, entity, handler, false);
	}

	public final void setCallback(EntityCallback callback) {
		this.callback = callback;
	}

	public interface EntityCallback {
		/**
		 * 
		 * @param pulltag
		 * @param ent
		 * @return 是否处理完毕 true则不继续处理 false则继续处理
		 */
		public boolean onEntityResult(int pulltag, Entity ent);
	}

	private Activity activity;

	public final Activity getActivity() {
		return activity;
	}

	public final void setActivity(Activity param) {
		activity = param;
	}

	/**
	 * Name-to-class map loaded lazily; volatile plus the double check in loadProperty means the
	 * resource is read at most once, even when threads race.
	 */
	private static volatile Properties properties;

	private static String loadProperty(String key) {
		if (null == properties) {
			synchronized ((Class<?>) NdAction.class) {
				if (null == properties) {
					Properties props = new Properties();
					InputStream in = null;
					try {
						in = ApplicationInit.appContext.getResources().openRawResource(R.raw.nd_action);
						props.load(in);
					} catch (Exception e) {
						// A failed read still stores the empty props, so every later lookup
						// returns null without retrying.
						Logger.error(e);
					} finally {
						try {
							if (null != in) {
								in.close();
							}
						} catch (Exception e) {
							Logger.verbose(e);
						}
					}
					properties = props;
				}
			}
		}
		return properties.getProperty(key);
	}

	public static NdAction create(Activity activity, String name) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// A name with no entry yields null; a listed class that cannot be loaded throws
		// ClassNotFoundException to the caller.
		String clsName = loadProperty(name);
		if (TextUtils.isEmpty(clsName)) {
			return null;
		}
		NdAction action = null;
		ClassLoader loader = NdAction.class.getClassLoader();
		Class<?> cls = null != loader ? loader.loadClass(clsName) : Class.forName(clsName);

		// The class needs a public no-argument constructor. The activity is attached right after,
		// so handlers can reach it.
		action = (NdAction) cls.newInstance();
		action.setActivity(activity);
		return action;
	}

	public static boolean startsWithPrefix(String text, String prefix) {
		return (!TextUtils.isEmpty(text)) && text.startsWith(prefix);
	}

	/**
	 * 是否是阅读动作
	 * 
	 * @param ndactionText
	 * @return
	 */
	public static boolean isReadAction(String ndactionText) {
		boolean yes = false;
		Entity entity = Entity.parse(ndactionText);
		if (null != entity) {
			String name = entity.getName();
			if (!TextUtils.isEmpty(name)) {
				// Only these four names count. Parse lower-cases names written with parentheses,
				// so "ReadBook(...)" also matches.
				if ("readonline".equals(name) || "readbook".equals(name) || "readmag".equals(name)
						|| "readcomic".equals(name)) {
					yes = true;
				}
			}
		}
		return yes;
	}

	public static FrameUserDoType getFrameUserDoType(String ndactionText) {
		FrameUserDoType doType = FrameUserDoType.NONE;
		Entity entity = Entity.parse(ndactionText);
		if (null != entity) {
			if ("readuserdo".equals(entity.getName())) {
				String strDoType = entity.getParam("readuserdo_type");
				// An empty or non-numeric type leaves NONE.
				if (!TextUtils.isEmpty(strDoType) && TextUtils.isDigitsOnly(strDoType)) {
					doType = FrameUserDoType.toFrameUserDoType(strDoType);
				}
			}
		}
		return doType;
	}

	protected EntityCallback callback;

	/**
	 * 验证是否执行
	 * 
	 * 
	 */
	public interface ActionCheck {
		boolean check();
	}

	/**
	 * 一个action参数的具体体现
	 */
	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String actionName;

		private String url;

		private int flag = 0;

		private int state = 0;

		private BookNoteData note;

		private int count = 0;

		private String raw;

		private String target;

		private Bundle bundle;

		/**
		 * putParam and getParam both lower-case keys, so lookups ignore case.
		 */
		private Map<String, String> params = new HashMap<String, String>(32);

		private String extra;

		public Entity(String raw) {
			this.raw = raw;
		}

		/**
		 * 生成一个entity实体
		 */
		public static Entity parse(String raw) {
			return parse(raw, null);
		}

		/**
		 * 生成一个entity实体
		 */
		public static Entity parse(String raw, String prefix) {
			// An empty prefix falls back to "ndaction:". Text that does not start with the prefix
			// returns null.
			prefix = TextUtils.isEmpty(prefix) ? "ndaction:" : prefix;
			Entity entity = null;
			if (startsWithPrefix(raw, prefix)) {
				entity = new Entity(raw);
				raw = raw.substring(prefix.length(), raw.length()).trim();
				int pos = raw.indexOf('(');
				// For "ndaction:Login(a=1)" the name becomes "login", and "a=1" goes to
				// ActionDispatcher with quotes trimmed. If a '(' is found but no ')' follows it,
				// the name stays null.
				if (pos > 0) { // pos度必须大于0,并要求最后一个")"在其后
					int endPos = raw.lastIndexOf(')');
					if (endPos > pos) {
						entity.actionName = raw.substring(0, pos).toLowerCase(Locale.getDefault()).trim();
						ActionDispatcher.dispatch(entity, entity.actionName,
								UrlUtils.trimQuotes(raw.substring(pos + 1, endPos)));
					}
				} else {
					// With no '(' after the first character, an http or https link becomes the
					// "__dynamic" action carrying that link. Any other text is used whole as the
					// name, without lower-casing.
					if (URLUtil.isNetworkUrl(raw)) {
						entity.actionName = "__dynamic";
						entity.url = raw;
					} else {
						entity.actionName = raw;
					}
				}
			}
			return entity;
		}

		/**
		 * 将参数对应的实体保存
		 * 
		 * @param key
		 * @param value
		 */
		public final void putParam(String key, String value) {
			// key must not be null, since it is lower-cased before use.
			params.put(key.toLowerCase(Locale.US), value);
		}

		/**
		 * 获取参数对应的实体数据
		 * 
		 * @param key
		 * @return
		 */
		public final String getParam(String key) {
			return params.get(key.toLowerCase(Locale.US));
		}

		/**
		 * <strong>慎用</strong>尽量少用这个方法,减少对象的生成
		 * 
		 * @return
		 */
		public final ContentValues toContentValues() {
			ContentValues content = new ContentValues();
			if (null != params && !params.isEmpty()) {
				Set<Entry<String, String>> es = params.entrySet();
				for (Entry<String, String> entry : es) {
					if (null != entry) {
						content.put(entry.getKey(), entry.getValue());
					}
				}
			}
			return content;
		}

		/**
		 * 获取动作名称
		 * 
		 * @return
		 */
		public final String getName() {
			return actionName;
		}

		public final void setName(String actionName) {
			this.actionName = actionName;
		}

		public final String getUrl() {
			return url;
		}

		public final void setUrl(String url) {
			this.url = url;
		}

		public final String getExtra() {
			return extra;
		}

		public final void setExtra(String extra) {
			this.extra = extra;
		}

		public final void setTarget(String target) {
			this.target = target;
		}

		public final String getTarget() {
			return target;
		}

		@Override
		public String toString() {
			return raw;
		}

		public final String getRaw() {
			return raw;
		}

		/** 获取内置标识 */
		public final int getFlag() {
			return flag;
		}

		/** 设置内置标识 */
		public final void setFlag(int flag) {
			this.flag = flag;
		}

		/** 标记完成 */
		public final void markDone() {
			// State 2 means done; no getter here reads state.
			state = 2;
		}

		public final int getCount() {
			return count;
		}

		public final void setNote(BookNoteData note) {
			this.note = note;
		}

		public final Bundle getBundle() {
			return bundle;
		}

		public final void setBundle(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		public boolean equals(Object obj) {
			boolean ret = false;
			if (null != obj && obj instanceof com.qd.smreader.zone.ndaction.NdAction.Entity) {
				Entity that = (Entity) obj;
				// Two entities are equal when their raw link text matches; raw on this side must
				// not be null.
				ret = this.raw.equals(that.toString());
			} else {
				ret = super.equals(obj);
			}
			return ret;
		}
	}
}
