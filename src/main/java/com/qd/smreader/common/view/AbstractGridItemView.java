/*
 * Base class for grid cells that take part in drag-and-merge. It keeps the cell's position and its
 * draggable, editable and long-clicked flags. It forwards merge start, result and finish events to
 * an optional MergeItemsListener. Subclasses supply refreshContent to redraw their data and
 * canDragFrom to decide which touched child may start a drag.
 */
package com.qd.smreader.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qd.smreader.bookshelf.processor.BookshelfFolder;

@TargetApi(11)
public abstract class AbstractGridItemView extends RelativeLayout {

	public Context context;
	protected int position;
	private boolean draggable;
	private boolean editable;
	private boolean longClicked;

	protected MergeItemsListener mergeItemsListener;

	public AdapterMergeListener adapterMergeListener;

	public AbstractGridItemView(Context context) {
		// The shorter constructors chain down with null attributes and style 0, so all setup lives
		// in the three-argument constructor.
		this(context, null);
	}

	public AbstractGridItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@SuppressLint("NewApi")
	public AbstractGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

    // 获取条目的位置
	public final int getPosition() {
		return this.position;
	}
	
	// 刷新当前View的条目数据
	public abstract void refreshContent();
	
	/**
	 * Given the touched view, reports whether a drag may start from it; each subclass sets the
	 * rule.
	 */
	public abstract boolean canDragFrom(View view);

	// 设置条目位置
	public void setPosition(int position) {
		this.position = position;
	}

	// 是否可拖动，确定当前条目是否支持拖动
	public final boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	// 是否正在编辑
	public final boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setHasLongClicked(boolean longClicked) {
		this.longClicked = longClicked;
	}

    // 设置拖动合并监听器
	public void setOnMergeItemsListener(MergeItemsListener mergeItemsListener) {
		this.mergeItemsListener = mergeItemsListener;
	}

	/**
	 * Each notify method does nothing until setOnMergeItemsListener supplies a listener, so
	 * callers need no null check.
	 */
	public final void notifyItemMerged(BookshelfFolder folder, Bitmap bitmap) {
		if (this.mergeItemsListener != null) {
			this.mergeItemsListener.onItemMerged(folder, bitmap);
		}
	}

    // 拖动合并开始
	public final void notifyMergeStarted() {
		if (this.mergeItemsListener != null) {
			this.mergeItemsListener.onMergeStarted();
		}
	}

    // 拖动合并结束
	public final void notifyMergeFinished() {
		if (this.mergeItemsListener != null) {
			this.mergeItemsListener.onMergeFinished();
		}
	}
	
	/**
	 * Callbacks for a merge; each one fires only through its matching notify method, in whatever
	 * order callers invoke them.
	 */
	public interface MergeItemsListener {

        // 拖动合并开始
		void onMergeStarted();

		void onItemMerged(BookshelfFolder folder, Bitmap bitmap);

        // 拖动合并结束
		void onMergeFinished();
	}
	
	public void setAdapterMergeListener(AdapterMergeListener adapterMergeListener) {
		this.adapterMergeListener = adapterMergeListener;
	}

	/**
	 * A separate one-method hook, stored by setAdapterMergeListener in the public field
	 * adapterMergeListener apart from the MergeItemsListener.
	 */
	public interface AdapterMergeListener {
		void onMerge();

	}

}
