package com.qd.smreader.tips;

/**
 * UI辅助提示接口。
 * 
 */
public interface Tip {

	String getTitle();

	String getMessage();

	String getCancelText();

	String getConfirmText();

	String getHint();

	/**
	 * A null listener is allowed; the dialog adapter then ignores key events.
	 */
	void setKeyListener(TipKeyListener keyListener);

	boolean isVisible();

	/**
	 * 设置该提示是否可以取消。
	 * 
	 * @param isCancelable
	 *            是否可取消。
	 */
	void setCancelable(boolean isCancelable);

	/** Whether the tip is turned on; settings reset turns every tip on again. */
	void setVisible(boolean visible);

	/** True when the tip is to be shown now. */
	boolean hasTips();

	boolean canShow();

	/** Shows the tip; the listener hears the answer. */
	void show(TipKeyListener listener);
}
