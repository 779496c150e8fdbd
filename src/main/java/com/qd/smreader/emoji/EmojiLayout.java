/*
 * Drives a chat input bar made of an EmojiEditText, an emoji button, an add button and two panels,
 * all looked up by id once the layout XML is inflated. The emoji panel is a ViewPager whose pages
 * are built on demand from EmojiUtils.emojis, with a row of dots that marks the current page.
 * inputEmoji puts an emoji's text at the cursor or, for the delete cell, sends a backspace. A
 * request to open either panel first hides the other panel and the soft keyboard, and each hide
 * notifies an optional EmojiViewListener. The add panel's buttons open an album or a book search,
 * or start a room check thread.
 */
package com.qd.smreader.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.activity.AlbumActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.BitmapLoader;
import com.qd.smreader.util.ResourceUtil;
import com.qd.smreader.zone.SearchActivity;

import java.util.ArrayList;

import android.support.v4.view.ViewPager;

/**
 * <b>包含内联表情的输入框。</b>
 * <p/>
 */
public class EmojiLayout extends RelativeLayout implements View.OnClickListener {
    EmojiEditText editText;
    TextView emojiButton;// 表情view显示、隐藏按钮
    private TextView sendButton;// 发送按钮
    View emojiPanel;
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    private LinearLayout pointLayout;
    private ArrayList<ImageView> pointViews;// 表情分页的小圆点

    EmojiViewListener emojiViewListener;

    private TextView addButton;// 添加更多功能
    LinearLayout addPanel;// 添加功能面板
    private TextView addPicButton;// 添加图片功能
    private TextView addBookButton;// 添加推荐书功能
    private TextView sendRedButton;// 添加发红包功能

    private ViewPager.OnPageChangeListener pageChangeListener = new EmojiPageListener(this);

    Context context;

    public EmojiLayout(Context context) {
        super(context);
        this.context = context;
    }

    public EmojiLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public EmojiLayout(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        this.context = context;
    }

    public void setOnEmojiViewListener(EmojiViewListener listener) {
        emojiViewListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter must exist before updatePointIndicator, which reads its page count to make
        // one dot per page; pointViews is created before that call for the same reason.
        pagerAdapter = new EmojiPagerAdapter(EmojiUtils.emojis);
        pointViews = new ArrayList<ImageView>();
        editText = (EmojiEditText) findViewById(R.id.chat_edit);
        // 30dp is also the image size createEmojiView uses for each cell, so inline spans get the
        // same size as the panel icons.
        editText.setEmojiSize(AppUtils.dpToPxRound(30f));
        sendButton = (TextView) findViewById(R.id.btn_send);
        emojiButton = (TextView) findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(this);
        emojiPanel = findViewById(R.id.emojiViewPager);
        viewPager = (ViewPager) findViewById(R.id.pager_layout);
        viewPager.setPadding(0, 0, 0, 0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Each call appends dots without clearing pointLayout or pointViews, so it runs only this
        // once, after the adapter is set.
        updatePointIndicator();
        addButton = (TextView) findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(this);
        addPanel = (LinearLayout) findViewById(R.id.emojiViewAddPanel);
        addPicButton = (TextView) findViewById(R.id.emojiViewAddPic);
        addPicButton.setOnClickListener(this);
        addBookButton = (TextView) findViewById(R.id.emojiViewAddBook);
        addBookButton.setOnClickListener(this);
        sendRedButton = (TextView) findViewById(R.id.emojiViewSendRed);
        sendRedButton.setOnClickListener(this);
    }

    // 初始化表情分页的小圆点
    private void updatePointIndicator() {
        pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
        if (pagerAdapter != null) {
            int size = pagerAdapter.getCount();
            int padding = AppUtils.dpToPxRound(4.5f);
            // For example, 45 emojis give 3 pages and therefore 3 dots.
            for (int i = 0; i < size; i++) {
                ImageView pointView = new ImageView(context);
                pointView.setBackgroundResource(R.drawable.emoji_point_nor);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                pointLayout.addView(pointView, layoutParams);
                // Only the first dot starts selected, matching setCurrentItem(0) in
                // onFinishInflate.
                if (i == 0) {
                    pointView.setBackgroundResource(R.drawable.emoji_point_sel);
                }
                pointViews.add(pointView);
            }
        }
    }

    // 选择表情分页的小圆点
    public final void selectPoint(int index) {
        // An index outside the list leaves every dot unselected.
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.emoji_point_sel);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.emoji_point_nor);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_emoji:
            // The add panel is closed without bringing up the keyboard before the emoji panel is
            // toggled, so this button never leaves both panels open.
            hideAddPanel(false);
            if (emojiPanel == null) {
                break;
            }
            if (emojiPanel.getVisibility() == View.VISIBLE) {
                // Passing true brings the soft keyboard back as the emoji panel closes.
                hideEmojiPanel(true);
            } else {
                // The keyboard hide is requested first, and the handler only gets its message 50
                // ms later.
                AppUtils.hideSoftInputView((View) editText);
                if (emojiPanel.getVisibility() != View.VISIBLE) {
                    final EmojiShowHandler handler = new EmojiShowHandler(this);
                    handler.sendEmptyMessageDelayed(0, 50);
                }
            }
            break;
        case R.id.btn_chat_add:
            // Mirrors the emoji case: the emoji panel is closed without the keyboard before the
            // add panel is toggled.
            hideEmojiPanel(false);
            if (addPanel == null) {
                break;
            }
            if (addPanel.getVisibility() == View.VISIBLE) {
                hideAddPanel(true);
            } else {
                AppUtils.hideSoftInputView((View) editText);
                if (addPanel.getVisibility() != View.VISIBLE) {
                    final EmojiReadyHandler handler = new EmojiReadyHandler(this);
                    handler.sendEmptyMessageDelayed(0, 50);
                }
            }
            break;
        case R.id.emojiViewAddPic:
            // Clears the shared list of picked images before the album opens.
            BitmapLoader.imgItems.clear();
            ResourceUtil.init(ApplicationInit.appContext);
            Intent intent = new Intent(this.getContext(), AlbumActivity.class);
            // The hosting Activity gets request code 1000 in onActivityResult; with a non-Activity
            // context no album opens, yet the panel still closes and the event is still recorded.
            if (this.getContext() instanceof Activity) {
                ((Activity) this.getContext()).startActivityForResult(intent, 1000);
            }
            hideAddPanel(false);
            StatisticsHelper.recordEvent(getContext(), 30016, "聊天室—发图片");
            break;
        case R.id.emojiViewAddBook:
            Intent searchIntent = new Intent(context, SearchActivity.class);
            // The room id is added only when the context is a ChatRoomActivity; search_type 1 is
            // sent in every case.
            if (context instanceof ChatRoomActivity) {
                searchIntent.putExtra("room_id", ((ChatRoomActivity) context).getRoomId());
            }
            searchIntent.putExtra("search_type", 1);
            context.startActivity(searchIntent);
            hideAddPanel(false);
            StatisticsHelper.recordEvent(getContext(), 30017, "聊天室—推荐书");
            break;
        case R.id.emojiViewSendRed:
            // The add panel is left open here; the new thread is given this layout.
            RoomCheckThread roomCheckThread = new RoomCheckThread(this);
            roomCheckThread.start();
            break;
        default:
            // nothing to do
            break;
        }
    }

    // 隐藏表情view
    public final void hideEmojiPanel(boolean show) {
        // Does nothing when the panel is already hidden, so the listener only hears about a real
        // change; the flag controls whether the keyboard comes back, not whether the panel shows.
        if (emojiPanel.getVisibility() == VISIBLE) {
            emojiPanel.setVisibility(GONE);
            emojiButton.setBackgroundResource(R.drawable.btn_chat_emoji_nor);
            if (show) {
                AppUtils.showSoftInputIfAccepting(editText);
            }
            if (emojiViewListener != null) {
                emojiViewListener.onPanelHidden();
            }
        }
    }

    // 隐藏添加功能view
    public final void hideAddPanel(boolean show) {
        // Same steps as hideEmojiPanel for the add panel, but no button background changes.
        if (addPanel.getVisibility() == VISIBLE) {
            addPanel.setVisibility(GONE);
            if (show) {
                AppUtils.showSoftInputIfAccepting(editText);
            }
            if (emojiViewListener != null) {
                emojiViewListener.onPanelHidden();
            }
        }
    }

    // 表情点击：删除键发送退格事件，其它表情替换当前选中内容或追加到末尾
    static void inputEmoji(EmojiLayout layout, EmojiInfo emojiInfo) {
        // A null emoji or a missing edit text is ignored.
        if (emojiInfo != null && layout.editText != null) {
            if (emojiInfo.isDeleteKey()) {
                // Only a key-down with KEYCODE_DEL is sent, flagged as coming from the soft
                // keyboard, and the edit text handles it as a backspace.
                KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                layout.editText.dispatchKeyEvent(keyEvent);
            } else {
                int selectStart = layout.editText.getSelectionStart();
                int selectEnd = layout.editText.getSelectionEnd();
                // A negative selection start means there is no cursor, so the emoji goes at the
                // end.
                if (selectStart < 0) {
                    layout.editText.append(emojiInfo.getText());
                } else {
                    // min and max put the bounds in order because the selection start can lie
                    // after its end; start 5 and end 2 replaces chars 2 to 5, and an empty
                    // selection at 3 inserts at 3.
                    layout.editText.getText().replace(Math.min(selectStart, selectEnd),
                            Math.max(selectStart, selectEnd), emojiInfo.getText(), 0, emojiInfo.getText().length());
                }
            }
        }
    }

    /**
     * <b>表情视图状态的控制接口。</b>
     * <p/>
     */
    public interface EmojiViewListener {
        void onPanelShown();

        /**
         * Called by both hide methods, only when a panel actually goes from visible to gone.
         */
        void onPanelHidden();
    }

    /**
     * <b>表情的适配器。</b>
     * <p/>
     */
    final class EmojiPagerAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * A page holds 20 emojis plus a delete cell in 7 columns, so a full page fills exactly 3
         * rows of 7.
         */
        private int pageSize = 20;// 每页的数量
        private int count = 0;// 表情总数。
        private int columns = 7;// emoji列数

        private ArrayList<EmojiInfo> data;
        final EmojiLayout layout = EmojiLayout.this;

        public EmojiPagerAdapter(ArrayList<EmojiInfo> data) {
            super();
            this.data = data;
            count = data != null ? data.size() : 0;
        }

        @Override
        public int getCount() {
            // Ceiling division: 45 emojis give 45 / 20 = 2 remainder 5, so 3 pages; null or empty
            // data gives 0 pages.
            int page = (count % pageSize == 0) ? (count / pageSize) : (count / pageSize + 1);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the ViewPager drops
            // each page and builds it again through instantiateItem.
            return -2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page's root view as its key, so the key itself is the
            // view to remove.
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ArrayList<EmojiInfo> emojiInfos;
            if (data == null || data.isEmpty()) {
                emojiInfos = null;
            } else {
                // Page 2 of 45 emojis: start 40, end 60 clamped to 45, so the page gets the last
                // 5.
                int start = position * pageSize;
                int end = start + pageSize;
                if (end > count) {
                    end = count;
                }
                emojiInfos = null;
                // A position past the data gives an empty root view, which is still added so the
                // pager has a view for that position.
                if (start < count) {
                    emojiInfos = new ArrayList<EmojiInfo>();
                    emojiInfos.addAll(data.subList(start, end));
                }
            }
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (emojiInfos != null && !emojiInfos.isEmpty()) {
                // The delete cell is added to each non-empty page, after that page's emojis.
                emojiInfos.add(new EmojiInfo());
                int lenght = emojiInfos.size();
                // Last page example: 5 emojis plus delete make 6 cells, so 1 row, and the seventh
                // cell becomes an invisible filler.
                int rows = (lenght % columns == 0) ? (lenght / columns) : (lenght / columns + 1);
                int hPadding = AppUtils.dpToPxRound(9.5f);
                int topPadding = AppUtils.dpToPxRound(3.5f);
                int bottomPadding = AppUtils.dpToPxRound(8.5f);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams emojiParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                spaceParams.weight = 1;
                EmojiInfo emojiInfo;
                int index;
                for (int i = 0; i < rows; i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setPadding(hPadding, topPadding, hPadding, bottomPadding);
                    for (int j = 0; j < columns; j++) {
                        View emojiView = null;
                        index = i * columns + j;
                        if (index < lenght) {
                            emojiInfo = emojiInfos.get(index);
                            emojiView = createEmojiView(emojiInfo);
                        }
                        // Fillers are INVISIBLE rather than GONE, so they keep their width and the
                        // columns line up across rows.
                        if (emojiView == null) {
                            emojiView = createEmojiView(null);
                            emojiView.setVisibility(View.INVISIBLE);
                        }
                        linearLayout.addView(emojiView, emojiParams);
                        // Weighted spacers go only between cells, six per row, and share the
                        // leftover width, so the cells spread evenly inside the row padding.
                        if (j < columns - 1) {
                            LinearLayout space = new LinearLayout(context);
                            linearLayout.addView(space, spaceParams);
                        }
                    }
                    root.addView(linearLayout, rowParams);
                }
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            container.addView(root, params);
            return root;
        }

        /**
         * 创建emoji视图。
         * 
         * @param emojiInfo 表情对象
         * @return 返回emoji视图对象。
         */
        private View createEmojiView(EmojiInfo emojiInfo) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(R.drawable.bg_style_item_selector);
            int padding = AppUtils.dpToPxRound(2.5f);
            root.setPadding(padding, padding, padding, padding);
            root.setGravity(Gravity.CENTER);
            ImageView emojiImage = new ImageView(context);
            emojiImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // A null info gives a cell with no image and no click listener, used as a filler.
            if (emojiInfo != null) {
                emojiImage.setImageResource(emojiInfo.getResId());
                root.setOnClickListener(new EmojiClickListener(this, emojiInfo));
            }
            // Same 30dp that onFinishInflate sets as the edit text's emoji size.
            int emojiSize = AppUtils.dpToPxRound(30f);
            LinearLayout.LayoutParams emojiParams = new LinearLayout.LayoutParams(emojiSize, emojiSize);
            emojiParams.gravity = Gravity.CENTER;
            root.addView(emojiImage, emojiParams);
            return root;
        }
    }

}
