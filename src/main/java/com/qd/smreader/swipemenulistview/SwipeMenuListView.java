package com.qd.smreader.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * List whose rows slide left under a finger to show their menu (made by the SwipeMenuCreator).
 * A row slid more than half its menu's width stays open; a tap on a menu button tells the
 * menu item listener and closes the row. The swipe listener hears onSwipeStart when a slide starts
 * and onSwipeEnd when it ends.
 */
public class SwipeMenuListView extends ListView {
    /** Told of a tap on a menu button: the row's position and its menu. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu);
    }

    /** Told when a row starts and stops sliding. */
    public interface OnSwipeListener {
        void onSwipeStart();

        void onSwipeEnd();
    }

    SwipeMenuCreator menuCreator;
    OnMenuItemClickListener menuItemClickListener;
    OnSwipeListener swipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private Row touchedRow;
    Row openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && beginsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping || beginsSwipe(ev)) {
                    touchedRow.setOffset(startOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    settle(touchedRow);
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchedRow = child instanceof Row ? (Row) child : null;
        startOffset = touchedRow != null ? touchedRow.offset : 0;
        if (openRow != null && openRow != touchedRow) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    private boolean beginsSwipe(MotionEvent ev) {
        float dx = downX - ev.getX();
        float dy = ev.getY() - downY;
        if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            if (swipeListener != null) {
                swipeListener.onSwipeStart();
            }
        }
        return swiping;
    }

    /** A row slid past half its menu stays open; any other slides back. */
    final void settle(Row row) {
        boolean open = row.offset > row.menu.width() / 2;
        row.setOffset(open ? row.menu.width() : 0);
        openRow = open ? row : null;
    }

    /** A list row: the adapter's own view with the menu buttons laid out to its right. */
    final class Row extends ViewGroup {
        final SwipeMenu menu;
        final LinearLayout menuView;
        View content;
        int position;
        int offset;

        Row(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            for (SwipeMenuItem item : menu.items) {
                TextView button = new TextView(context);
                button.setText(item.title);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.background);
                button.setOnClickListener(new ButtonListener(this));
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
            menu.contentView = view;
            // The list's click listeners read the row's tag: it is the adapter view's own.
            setTag(view.getTag());
        }

        void setOffset(int value) {
            offset = Math.max(0, Math.min(value, menu.width()));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menu.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(-offset, 0, width - offset, b - t);
            menuView.layout(width - offset, 0, width - offset + menu.width(), b - t);
        }
    }

    final class ButtonListener implements OnClickListener {
        final Row row;

        ButtonListener(Row row) {
            this.row = row;
        }

        @Override
        public void onClick(View v) {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(row.position, row.menu);
            }
            row.setOffset(0);
            openRow = null;
        }
    }

    /** Wraps the list's adapter so that each of its views sits in a row with a menu. */
    final class RowAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
        final ListAdapter inner;

        RowAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView instanceof Row) {
                row = (Row) convertView;
                row.setContent(inner.getView(position, row.content, parent));
                row.setOffset(0);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new Row(getContext(), menu);
                row.setContent(inner.getView(position, null, parent));
                row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            row.position = position;
            return row;
        }

        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
