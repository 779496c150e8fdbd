/*
 * Throttles repeated actions by keeping, per key and action id, a record of when the action last
 * passed and how long it blocks further attempts. The static methods share one lazily made
 * instance and its list of ActionRecord entries; isKeyActionEnabled, checkAndRecord and
 * clearAction lock defaultKey around it. isActionEnabledWithInterval records, isActionEnabled only
 * reads, and markAction records with a fixed 800 ms. Each recording call also adjusts
 * intervalMillis, and creating the instance starts a DestroyThread on it.
 */
package com.qd.smreader.util;

import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

/**
 * 防止方法重复调用, 或者用于固定频率调用该方法。
 * 
 */
public final class ViewActionRepeatController {

	/**
	 * 默认key即不区分是哪个项触发的事件
	 */
	static final Integer defaultKey = 0;

	static ViewActionRepeatController instance = null;

	private ArrayList<ActionRecord> records = null;

	long intervalMillis = 1000;

	/**
	 * 检查默认key下的actionId是否可执行，可执行时记录本次执行时间。用于阻止快速连续的重复点击。
	 * 
	 * @param actionId
	 *            行为 id
	 * @param interval
	 *            两次执行之间的最小间隔，毫秒
	 * @return true表示可以执行
	 */
	public static boolean isActionEnabledWithInterval(final int actionId,
			int interval) {
		return checkAndRecord(defaultKey, actionId, interval);
	}

	/**
	 * 记录默认key下的一次行为，间隔为800毫秒。
	 */
	public static void markAction(final int actionId) {
		int interval = 800;
		getInstance().adjustInterval(interval);
		getInstance().incrementInterval();
		// Unlike checkAndRecord, this runs without the defaultKey lock and gives no answer; a live
		// record is left untouched.
		ActionRecord record = getInstance().findRecord(defaultKey, actionId);
		if (record == null) {
			record = getInstance().createRecord(defaultKey, actionId, interval);
			getInstance().addRecord(record);
		} else {
			if (record.isExpired()) {
				record.timestamp = System.currentTimeMillis();
				record.interval = interval;
			}
		}
	}

	/**
	 * 检查默认key下的actionId是否可执行，不做记录。
	 * 
	 * @param actionId
	 *            行为 id
	 * @return true表示可以执行
	 */
	public static boolean isActionEnabled(int actionId) {
		return isKeyActionEnabled(defaultKey, actionId);
	}

	/**
	 * 检查(key, actionId)的记录是否不存在或已过期。
	 * 
	 * @param key
	 *            与actionId一起确定一条记录
	 * @param actionId
	 *            行为 id
	 * @return true表示可以执行
	 */
	private static boolean isKeyActionEnabled(Object key, int actionId) {
		// Access to records through these checks locks the shared defaultKey object, so a lookup
		// and its update happen as one step.
		synchronized (defaultKey) {
			ActionRecord r = getInstance().findRecord(key, actionId);
			if (r == null) {
				return true;
			} else if (r.isExpired()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 检查并记录一次行为。输入无效时视为可执行。
	 */
	private static boolean checkAndRecord(Object key, int actionId, int interval) {
		synchronized (defaultKey) {
			// Bad input allows the action without recording it: an interval of 0 or 25000 returns
			// true every time.
			if (interval <= 0 || key == null || interval > 20000) {
				Logger.error("isActionEnable error input");
				return true;
			}
			getInstance().adjustInterval(interval);
			getInstance().incrementInterval();
			ActionRecord record = getInstance().findRecord(key, actionId);
			if (record == null) {
				record = getInstance().createRecord(key, actionId, interval);
				getInstance().addRecord(record);
				return true;
			} else {
				// With interval 500 and a record stamped at 1000 ms, a call at 1500 ms is refused
				// and one at 1501 ms passes and restamps the record.
				if (record.isExpired()) {
					record.timestamp = System.currentTimeMillis();
					record.interval = interval;
					return true;
				} else {
					Logger.debug("obj.hashCode() : " + key.hashCode()
							+ " actionID: " + actionId + " check disable ");
					return false;
				}
			}
		}
	}

	private static ViewActionRepeatController getInstance() {
		if (null == instance) {
			instance = new ViewActionRepeatController();
			new DestroyThread(instance).start();
		}
		return instance;
	}

	/** Whether any action was recorded less than windowMillis ago. */
	static boolean hasRecentAction(long windowMillis) {
		// No instance means no records, so no recent action.
		if (instance == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		for (ActionRecord r : instance.records) {
			if (now - r.timestamp < windowMillis) {
				return true;
			}
		}
		return false;
	}

	/** Drops the records of the action id under the default key. */
	static void clearAction(int actionId) {
		synchronized (defaultKey) {
			ActionRecord r;
			// Loops because findRecord returns only the first match.
			while (instance != null && (r = instance.findRecord(defaultKey, actionId)) != null) {
				instance.records.remove(r);
			}
		}
	}

	/** Drops the instance and its records; the next check makes a new one. */
	static void releaseInstance() {
		if (instance != null) {
			instance.records.clear();
			instance = null;
		}
	}

	private ViewActionRepeatController() {
		records = new ArrayList<ActionRecord>();
		records.clear();
		Logger.debug("ViewActionRepeatControllor Create");
	}

	/**
	 * When five times the interval exceeds the current value it becomes twice the interval: 800
	 * against 1000 gives 1600, and incrementInterval then makes 1601; 300 against 1000 gives 600.
	 */
	private void adjustInterval(int interval) {
		if (interval * 5 > intervalMillis) {
			intervalMillis = interval * 2;
		}
	}

	private final void incrementInterval() {
		intervalMillis++;
	}

	private void addRecord(ActionRecord r) {
		if (r != null && records != null) {
			records.add(r);
		}
	}

	private ActionRecord createRecord(Object key, int actionId, int interval) {
		// 时间单位毫秒
		ActionRecord r = new ActionRecord(key, actionId, interval);
		return r;
	}

	private ActionRecord findRecord(Object key, int actionId) {
		boolean find = false;
		ActionRecord r = null;
		for (int i = 0, n = records.size(); i < n; i++) {
			find = false;
			r = records.get(i);
			// Keys are matched by reference, so only the same object finds a record; the static
			// methods always pass defaultKey itself.
			if (r.key == key && r.actionId == actionId) {
				find = true;
			}
			if (find) {
				r = records.get(i);
				break;
			}
		}
		return find ? r : null;
	}

	/**
	 * 一条行为记录。
	 */
	final class ActionRecord {
		public Object key;
		public int actionId;
		public int interval;

		public ActionRecord(Object obj, int actionId, int interval) {
			this.key = obj;
			this.actionId = actionId;
			this.interval = interval;
			this.timestamp = System.currentTimeMillis();
		}

		/**
		 * 此方法有两个作用 一个是 进行当前记录的有效性校验 一个是 是否过期校验
		 * 
		 * @return true 表明已过期,反之 未过期
		 */
		public final boolean isExpired() {
			// A record without a key counts as expired, so it never blocks.
			if (null == key) {
				return true;
			}
			return System.currentTimeMillis() - timestamp > interval;
		}

		/**
		 * 记录创建或刷新的时间，毫秒。
		 */
		public long timestamp = 0L;
	}
}
