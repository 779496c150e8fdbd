/*
 * A folder popup with an editable name field. loadFolder clears the pending replacement folder and
 * records the folder's position and name. It then builds a BookshelfAdapter for the folder's key,
 * wires the grid's long-click, drag, shadow and edit-mode listeners, and shows the popup.
 * finishEditing, on leaving edit mode, starts SaveFolderNameTask for a changed name or puts the
 * old name back. On dismissal, and after the hide animation ends, the FolderBrowserListener set
 * through setFolderBrowserListener is told the folder closed and is given position and newFolder.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;

/**
 * Folder弹窗
 * 
 * 
 */
@TargetApi(11)
public class BookshelfFolderBrowserView extends AbsBookshelfBrowserView {
    EditText mEditText;
    DragShadowDrawView mDragShadowDrawView;
    View mLoadingView;
    HeadBackgroundProcessor mHeadProcessor;
    BookshelfFolderBrowserView self;
    /**
     * The name at load time, the baseline that finishEditing compares against.
     */
    String oldName;

    private FrameLayout editLayout;
    private FolderBrowserListener listener;
    private BookshelfItemView item;
    /**
     * The folder's grid position, captured in loadFolder and passed back in onFolderChanged.
     */
    int position = 0;

    /**
     * 隐藏结束后用于替换的Folder对象
     */
    BookshelfFolder newFolder;

    public BookshelfFolderBrowserView(Context context) {
        this(context, null);
    }

    public BookshelfFolderBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editLayout = (FrameLayout) findViewById(R.id.bookshelf_folder_name_edit_layout);
        // Made visible so this popup shows the name edit row.
        editLayout.setVisibility(View.VISIBLE);
        mEditText = (EditText) findViewById(R.id.bookshelf_folder_name_editText);
        mLoadingView = findViewById(R.id.data_updating);
        mEditText.addTextChangedListener(new FolderNameWatcher(this));
        mEditText.setOnClickListener(new FolderClickListener(this));
        // Assigned here, although the field is declared further down.
        deleteButton = (TextView) findViewById(R.id.bookshelf_folder_name_edit_delete);
        deleteButton.setOnClickListener(new FolderClearClickListener(this));
        self = this;
    }

    /**
     * 加载Folder
     */
    // 文件夹
    public final void loadFolder(BookshelfItemView f, DragShadowDrawView view,
            BookshelfGridView.EditModeListener listener, HeadBackgroundProcessor dataProcessor) {
        // Drops any replacement folder left over from the previous opening.
        newFolder = null;
        item = f;
        position = f.getPosition();
        oldName = item.getBookshelfItem().getName();
        mEditText.setText(oldName);

        mHeadProcessor = dataProcessor;
        adapter = new BookshelfAdapter(context, dataProcessor, f.getItemKey());
        mDragShadowDrawView = view;
        fullview.setNumColumns(adapter.getColumnCount());
        fullview.setAdapter(adapter);
        fullview.setMergeable(false);
        // Long-clicks in the folder grid go to FolderRenameLongClickListener.
        fullview.setOnItemLongClickListener(new FolderRenameLongClickListener(this));
        fullview.setHoverCellDrawListener(new FolderShadowListener(this));
        // 数据源为folder的子列表
        fullview.setHierachy("sub");
        // 设置拖拽时的回调
        fullview.setDragListener(new FolderItemOpenListener(this));
        // This is the EditModeListener parameter, not the listener field, which only
        // setFolderBrowserListener sets.
        fullview.setOnEditModeChangeListener(listener);

        show();
    }

    @Override
    protected final void onDismissed() {
        self.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFolderClosed();
        }
    }

    final BookshelfItemView getItemView() {
        return item;
    }

    /**
     * 在Folder内完成编辑后的回调
     */
    public final void finishEditing(boolean editing) {
        // Calls are ignored while the popup is not open.
        if (getOpened()) {
            // Stored so that hide() closes the keyboard instead of animating while a rename is in
            // progress.
            this.editing = editing;
            if (!editing) {
                String editName = mEditText.getText().toString().trim();
                // Only a non-empty trimmed name that differs from the old one is saved. The
                // comparison uses the trimmed text, so adding only spaces does not start a save;
                // otherwise the old name is put back.
                if (!TextUtils.isEmpty(editName) && !oldName.equals(editName)) {
                    // Saving runs as an AsyncTask with no arguments; the task is given this view.
                    new SaveFolderNameTask(this).execute(new Void[0]);
                } else {
                    mEditText.setText(oldName);
                }
            }
        }
    }

    private TextView deleteButton;

    public interface FolderBrowserListener {
        /**
         * Folder关闭时的回调
         */
        public void onFolderClosed();

        /**
         * 隐藏动画结束后的更新回调
         */
        public void onFolderChanged(int position, BookshelfFolder bookshelfItem);
    }

    public void setFolderBrowserListener(FolderBrowserListener listener) {
        this.listener = listener;
    }

    /**
     * 判断Folder内是否在编辑状态
     */
    public final boolean isGridEditing() {
        // The grid's root-intercept flag doubles as its editing state.
        return fullview.getNeedRootIntercept();
    }

    /**
     * 将Folder的触摸事件和上级分开，防止外部事件拦截
     */
    public void setNeedRootIntercept(boolean isEditing) {
        fullview.setNeedRootIntercept(isEditing);
    }

    @Override
    protected void onHideFinished() {
        if (listener != null) {
            // newFolder may still be null here. It is cleared only when a listener exists, so
            // later hides do not send it again.
            listener.onFolderChanged(position, newFolder);
            newFolder = null;
        }
    }

    /**
     * 重绘Folder视图
     */
    final public void refreshAdapter() {
        // Refreshes only while the popup is open.
        if (getOpened()) {
            adapter.notifyDataSetChanged();
        }
    }
}
