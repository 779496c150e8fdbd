/*
 * Shows the device file system as a list. From there the user can open files, run file operations
 * from a long-press menu (copy into the library root, rename, new folder, delete, open), and
 * switch into a whole-disk search mode. onCreate picks the starting directory and wires the
 * widgets; navigateTo then either starts a ListFilesTask for a directory or passes a file to
 * FileListUtils.openFile. The static helpers rebuild displayItems and a fresh
 * IconifiedTextListAdapter from the file arrays or search hits they are given. These pieces share
 * state held in fields: currentDir, previousDir, displayItems, selectedItem, wholeSearchMode and
 * busy. When the browser is left, the current path is saved under "last_accessPath" in the
 * "setting" preferences, but only while the root dir equals the alt root dir.
 */
package com.qd.smreader.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.ChannelConfig;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.browser.iconifiedText.IconifiedTextListAdapter;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.common.log.LogWriter;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.LengthLimitTextWatcher;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.common.widget.dialog.ProgressAlertDialog;
import com.qd.smreader.download.BackgroundTask;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadServiceBinder;
import com.qd.smreader.favorite.FavoriteHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileBrowser extends BaseActivity {
    /**
     * Text watcher used on channels that are not the mobile store. It adds no length limit and
     * only keeps the search button label in step with the input.
     */
    private final class FallbackTextWatcher implements TextWatcher {
        private FallbackTextWatcher() {}

        @Override
        public final void afterTextChanged(Editable s) {
            FileBrowser.updateSearchButton(FileBrowser.this);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Text watcher used on mobile-store channels. The LengthLimitTextWatcher superclass caps the
     * input length, and afterTextChanged also refreshes the search button label.
     */
    private final class SearchInputWatcher extends LengthLimitTextWatcher {
        public SearchInputWatcher(EditText input) {
            // 255 is the maximum length handed to LengthLimitTextWatcher, the same cap used for
            // the folder-name and rename inputs.
            super(input, 255);
        }

        @Override
        public final void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            FileBrowser.updateSearchButton(FileBrowser.this);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }
    }

    /**
     * Resolved once, when the class is loaded. Later code also calls
     * StoragePaths.getOrCreateRootDir() directly, so both values have to agree.
     */
    public static final String rootPath = StoragePaths.getOrCreateRootDir();
    public static String smReaderDir = StoragePaths.externalDir + "/SMReader/";
    Activity activity = this;
    /**
     * Guard against acting twice. openItem sets it before navigating, and navigateTo,
     * hideSearchPanel and the failure path of openItem clear it. While it is set, onKeyDown
     * cancels loading for any key.
     */
    boolean busy = false;
    File currentDir;
    private Button searchButton;
    EditText searchInput;
    private Animation hideAnimation;
    Animation showAnimation;
    FileListUtils fileHelper;
    List<Object> adapterList;
    private boolean serviceBound;
    private BackgroundTask serviceConnection;
    /**
     * True when the search input is empty. It decides whether the search button reads as cancel or
     * as the search label.
     */
    boolean searchEmpty;
    String searchKeyword;
    boolean wholeSearchMode;
    View searchPanel;
    ArrayList<ArrayList<IconifiedText>> groupedItems = new ArrayList<ArrayList<IconifiedText>>();
    ArrayList<IconifiedText> folderItems = new ArrayList<IconifiedText>();
    ArrayList<IconifiedText> fileItems = new ArrayList<IconifiedText>();
    /**
     * Rows currently shown in the list. Row 0 is either the search result title (in search mode)
     * or the up-level row (below a non-root directory); otherwise the entries start at 0.
     */
    ArrayList<IconifiedText> displayItems = new ArrayList<IconifiedText>();
    /**
     * Directory left on the last directory navigation, or the last file opened outside search.
     * showFileList uses it to highlight the matching row, and leaving search navigates back to it.
     */
    File previousDir = null;
    /**
     * Row to restore when the list is rebuilt or the activity resumes. It is set from openItem and
     * from the highlighted row in showFileList.
     */
    int scrollPosition = -1;
    private TextView leftLabel = null;
    private TextView rightLabel = null;
    TextView upLevelButton = null;
    boolean loaded = false;
    FavoriteHelper favoriteHelper = new FavoriteHelper();
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Index into displayItems that showFileOperations, isEditable and performOperation act on.
     * Callers check it against the list size before most uses.
     */
    int selectedItem = 0;
    BaseAlertDialog showDialog = null;
    boolean searchPending = false;
    boolean resumeRefresh = false;
    private boolean noBackButton = false;
    /**
     * Index into R.array.list_whole_search for the active whole-disk search, or -1 when none. Only
     * values above 0 add the type name to the result title, so index 0 and -1 both give an empty
     * type.
     */
    int wholeSearchIndex = -1;
    private View.OnClickListener backClickListener = new BrowserRefreshClickListener(this);
    private View.OnClickListener searchClickListener = new SearchToggleClickListener(this);
    /**
     * Handler that receives at least message 7030 (sent from onResume) and message 7060 (carrying
     * a new adapter from addSearchResult).
     */
    Handler messageHandler = new PanelClickListener(this);
    DownloadServiceBinder downloadLoader = null;
    private BaseAlertDialog waitingDialog = null;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    View.OnTouchListener touchListener = new SwipeBackTouchListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    private DialogInterface.OnClickListener operationCancelListener = new CloseDialogListener(this);

    // Picks the operation menu that fits the selected entry and shows it.
    static void showFileOperations(FileBrowser browser) {
        // The selection must fall inside displayItems; otherwise only the operation error toast is
        // shown.
        if (browser.selectedItem >= 0 && browser.selectedItem < browser.displayItems.size()) {
            IconifiedText item = browser.displayItems.get(browser.selectedItem);
            String name = item.getText();
            int menuRes;
            // At the library root, the built-in folders and any readme file get the restricted
            // menu fileoperations_2. For example, "ReadMe.txt" lowercases to a name starting with
            // "readme" and matches.
            if (browser.currentDir.getAbsolutePath().endsWith(rootPath)
                    && (name.equals("Images") || name.equals("RSS") || name.equals("TXT") || name.equals("covers")
                            || name.equals("download")
                            || name.toLowerCase(Locale.getDefault()).startsWith("readme"))) {
                menuRes = R.array.fileoperations_2;
            } else {
                String path = item.getPath();
                File file = new File(path);
                // The first four characters of the root path are dropped, and the rest is searched
                // for anywhere in the entry path. This check decides whether the entry counts as
                // inside the library.
                if (path.indexOf(StoragePaths.getOrCreateRootDir().substring(4)) != -1) {
                    if (!file.isDirectory()) {
                        // isEditable rejects paths containing qdo, ndb or qdb. Such files get the
                        // fileoperations_4 menus, which have no copy or rename rows.
                        if (browser.isEditable()) {
                            browser.showOperationMenu(browser.wholeSearchMode
                                    ? R.array.fileoperations_1_wholesearch
                                    : R.array.fileoperations_1);
                            return;
                        }
                        browser.showOperationMenu(browser.wholeSearchMode
                                ? R.array.fileoperations_4_wholesearch
                                : R.array.fileoperations_4);
                        return;
                    }
                    menuRes = R.array.fileoperations_3;
                } else {
                    // Outside the library, folders, files in search mode and plain files each get
                    // their own menu.
                    menuRes = file.isDirectory() ? R.array.fileoperations_not_lib_folder
                            : browser.wholeSearchMode ? R.array.fileoperations_not_lib_file_wholesearch
                            : R.array.fileoperations_not_lib_file;
                }
            }
            browser.showOperationMenu(menuRes);
        } else {
            ToastUtils.showRes(R.string.operation_error);
        }
    }

    static void updateSearchButton(FileBrowser browser) {
        if (browser.searchInput != null && browser.searchButton != null) {
            browser.searchEmpty = TextUtils.isEmpty(browser.searchInput.getText());
            browser.searchButton.setText(browser.searchEmpty ? browser.getString(R.string.cancel)
                    : browser.getString(R.string.label_third_website_browser));
        }
    }

    // Maps a position in the given operation menu to the operation index handled by performOperation.
    static int toOperationIndex(int menuRes, int position) {
        // Worked values. fileoperations_1 maps row 0 to operation 1 (rename). fileoperations_4
        // maps rows 0, 1, 2 to 2, 3, 4. Menus not listed here, such as fileoperations_2 and the
        // not_lib folder and file menus, pass the position through unchanged.
        switch (menuRes) {
            case R.array.fileoperations_1:
                position++;
                break;
            case R.array.fileoperations_1_wholesearch:
                // True for any position above 0. So for fileoperations_1_wholesearch row 0 becomes
                // 1 (rename) and row 1 becomes 3 (delete), skipping operation 2 (new folder),
                // which performOperation refuses in search mode.
                if (position + 1 > 1) {
                    position += 2;
                    break;
                }
                position++;
                break;
            case R.array.fileoperations_3:
                position++;
                break;
            case R.array.fileoperations_4:
                position += 2;
                break;
            case R.array.fileoperations_4_wholesearch:
                // For non-negative positions this test always holds, so row 0 becomes 3 (delete)
                // and row 1 becomes 4.
                if (position + 2 > 1) {
                    position += 3;
                    break;
                }
                position += 2;
                break;
            case R.array.fileoperations_not_lib_file_wholesearch:
                // Rows 0 and 1 keep their numbers, and row 2 becomes 3. This skips the new-folder
                // operation in the search menu for files outside the library.
                if (position > 1) {
                    position++;
                }
                break;
            default:
                break;
        }
        return position;
    }

    static void navigateToFile(FileBrowser browser, File file) {
        browser.navigateTo(file);
    }

    static void showFileList(FileBrowser browser, File[] files) {
        // Every list is rebuilt from scratch on each call, so stale rows from the previous
        // directory or search cannot remain.
        browser.filePaths.clear();
        browser.loaded = false;
        browser.folderItems.clear();
        browser.fileItems.clear();
        browser.groupedItems.clear();
        browser.displayItems.clear();
        if (browser.wholeSearchMode) {
            int count = files.length;
            // The type name is looked up only for indexes above 0. For example, 12 hits with index
            // 2 produce a title carrying 12 and the third list_whole_search entry.
            String searchType = browser.wholeSearchIndex > 0
                    ? browser.getResources().getStringArray(R.array.list_whole_search)[browser.wholeSearchIndex]
                    : "";
            String title = browser.getString(R.string.title_hint_result, Integer.valueOf(count), searchType);
            IconifiedText titleItem = new IconifiedText(null, title, null);
            browser.displayItems.add(titleItem);
            if (browser.upLevelButton != null) {
                // The up-level button is hidden during
                // whole-disk search and shown only below a non-root directory.
                browser.upLevelButton.setVisibility(View.GONE);
            }
        } else if (browser.currentDir.getParent() != null && !FileListUtils.isRootDir(browser.currentDir)
                && browser.upLevelButton != null) {
            browser.upLevelButton.setVisibility(View.VISIBLE);
            // Outside a root folder row 0 goes up one level (openItem and the long press know it so).
            browser.displayItems.add(new IconifiedText(FileListUtils.getIcon(browser.currentDir),
                    browser.getString(R.string.menu_up_level), browser.currentDir.getParent()));
        } else if (browser.upLevelButton != null) {
            browser.upLevelButton.setVisibility(View.GONE);
        }
        ArrayList<File> fileList = new ArrayList<>();
        ArrayList<File> dirList = new ArrayList<>();
        // In search mode the hits are split relative to the library root rather than currentDir,
        // because currentDir does not change during a search.
        FileListUtils.splitFiles(browser.wholeSearchMode ? new File(StoragePaths.getOrCreateRootDir())
                : browser.currentDir, files, fileList, dirList);
        // Both build calls return the name of the row matching previousDir, if any, so the list
        // can scroll back to where the user came from.
        String selectName = FileListUtils.buildFolderItems(dirList, browser.folderItems, browser.previousDir);
        String selectFileName = FileListUtils.buildFileItems(fileList, browser.fileItems, browser.previousDir);
        // Folders and files are appended after any title or up-level row already in displayItems.
        FileListUtils.mergeItems(browser.displayItems, browser.fileItems, browser.folderItems);
        // A folder match wins over a file match. With neither, null is passed and findPosition
        // yields -1, so no selection is made.
        if (TextUtils.isEmpty(selectName)) {
            if (!TextUtils.isEmpty(selectFileName)) {
                selectName = selectFileName;
            } else {
                selectName = null;
            }
        }
        int position = FileListUtils.findPosition(browser.displayItems, selectName);
        // A new adapter is set on each rebuild instead of updating the old one, and the path label
        // is refreshed to match.
        IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(browser);
        adapter.setItems(browser.displayItems);
        ListView listView = (ListView) browser.findViewById(R.id.list);
        listView.setAdapter(adapter);
        browser.updatePathLabel();
        if (position != -1) {
            browser.scrollPosition = position;
            listView.setSelection(position);
        }
    }

    static void addSearchResult(FileBrowser browser, File file) {
        if (browser.displayItems != null && file != null) {
            // Copies the current rows and drops row 0, the old title, so that a new title with the
            // updated count can go first.
            ArrayList<IconifiedText> results = new ArrayList<>();
            results.addAll(browser.displayItems);
            results.remove(0);
            browser.displayItems.clear();
            // The count includes the new file. For example, a title plus 3 hits gives
            // results.size() of 3, so the title shows 4.
            int count = results.size() + 1;
            String searchType = browser.wholeSearchIndex > 0
                    ? browser.getResources().getStringArray(R.array.list_whole_search)[browser.wholeSearchIndex]
                    : "";
            String title = browser.getString(R.string.title_hint_result, Integer.valueOf(count), searchType);
            IconifiedText titleItem = new IconifiedText(null, title, null);
            browser.displayItems.add(titleItem);
            Drawable icon = FileListUtils.getIcon(file);
            String name = file.getName();
            String absolutePath = file.getAbsolutePath();
            // The new hit is placed right under the title, ahead of the earlier hits, and only if
            // FileListUtils returns an icon for it.
            if (icon != null) {
                browser.displayItems.add(new IconifiedText(icon, name, absolutePath));
            }
            browser.displayItems.addAll(results);
            IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(browser);
            adapter.setItems(browser.displayItems);
            // The adapter is not set here. It travels in message 7060, delivered 100 ms later, and
            // messageHandler installs it.
            if (browser.messageHandler != null) {
                browser.messageHandler.sendMessageDelayed(browser.messageHandler.obtainMessage(7060, adapter), 100L);
            }
        }
    }

    static void openItem(FileBrowser browser, int position) {
        // Taps are ignored while busy, and also on the search title at row 0 during whole-disk
        // search.
        if (!browser.busy && (!browser.wholeSearchMode || position != 0)) {
            browser.busy = true;
            // The up-level row is recognised by its label text, not by its position.
            if (browser.displayItems.get(position).getText().equals(browser.getString(R.string.menu_up_level))) {
                browser.navigateUp();
            } else {
                File file;
                if (browser.wholeSearchMode) {
                    file = new File(browser.displayItems.get(position).getPath());
                } else {
                    // Outside search, rows store only a name, so the path is rebuilt from
                    // currentDir. Search rows carry their own full path.
                    file = new File(browser.currentDir.getAbsolutePath() + "/"
                            + browser.displayItems.get(position).getText());
                }
                if (file.exists()) {
                    // navigateTo clears busy on this path, so the method returns without resetting
                    // it again.
                    browser.scrollPosition = position;
                    browser.navigateTo(file);
                    return;
                }
                // A missing entry at row 0 gets no toast, because that row is the up-level or
                // title row rather than a real file.
                if (position > 0) {
                    ToastUtils.showRes(R.string.file_not_exist);
                }
            }
            // Any path that does not navigate releases the guard, so later taps still work.
            browser.busy = false;
        }
    }

    static void saveSearchKeyword(FileBrowser browser) {
        browser.searchKeyword = browser.searchInput.getText().toString();
    }

    static void showSearchPanel(FileBrowser browser) {
        if (browser.searchPanel.getVisibility() != View.VISIBLE) {
            // Opening the panel always starts from an empty keyword and input.
            browser.clearSearch();
            browser.searchPanel.setVisibility(View.VISIBLE);
            browser.searchPanel.startAnimation(browser.showAnimation);
            browser.searchInput.requestFocus();
            // The soft keyboard is requested 250 ms later through a post on the input, after focus
            // has been requested.
            browser.searchInput.postDelayed(() -> ((android.view.inputmethod.InputMethodManager) browser
                    .getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(browser.searchInput, 0), 250L);
        }
    }

    static void resetListDivider(FileBrowser browser) {
        ListView fileList = (ListView) browser.findViewById(R.id.list);
        // Same transparent, zero-height divider that setupListWidget applies, for callers that
        // need to reset the list look.
        fileList.setDivider(browser.getResources().getDrawable(R.color.transparent));
        fileList.setDividerHeight(0);
        fileList.setCacheColorHint(0);
    }

    @Override
    public void onCreate(Bundle settingContent) {
        super.onCreate(settingContent);
        setTheme(R.style.ListScrollBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_layout);
        ReaderSettings.getInstance();
        // adapterList holds the favourite helper and a ChapterDatabase, in that order.
        adapterList = new ArrayList<Object>(1);
        adapterList.add(favoriteHelper);
        adapterList.add(new ChapterDatabase());
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
        fileHelper = FileListUtils.create(this);
        // The "noBack" and "Path" extras are read only when the intent has extras. A Path that
        // does not exist is ignored.
        if (getIntent().getExtras() != null) {
            noBackButton = getIntent().getExtras().getBoolean("noBack");
            String path = getIntent().getStringExtra("Path");
            if (!TextUtils.isEmpty(path)) {
                File targetFile = new File(path);
                if (targetFile.exists()) {
                    currentDir = targetFile;
                }
            }
        }
        if (currentDir == null) {
            String rootDir = StoragePaths.getOrCreateRootDir();
            String lastPath;
            // The saved last path is used only when the root dir equals the alt root dir. If it is
            // missing or gone, the browser opens at the root.
            if (rootDir.equals(StoragePaths.getAltRootDir())) {
                SharedPreferences pref = getSharedPreferences("setting", 0);
                lastPath = pref.getString("last_accessPath", null);
                if (lastPath == null || !new File(lastPath).exists()) {
                    lastPath = rootDir;
                }
                System.gc();
            } else {
                lastPath = rootDir;
            }
            currentDir = new File(lastPath);
        }
        // currentDir is set by this point, which setUpLabels needs because updatePathLabel reads
        // it.
        setUpLabels();
        setupSearchWidgets();
        setupListWidget();
        setupFooter();
    }

    private void setUpLabels() {
        leftLabel = (TextView) findViewById(R.id.left_text);
        rightLabel = (TextView) findViewById(R.id.right_text);
        upLevelButton = (TextView) findViewById(R.id.up_level);
        upLevelButton.setOnClickListener(new UpButtonListener(this));
        findViewById(R.id.search).setOnClickListener(v -> showSearchPanel(this));
        updatePathLabel();
        View customTitle = findViewById(R.id.custom_title);
        View titleParent = (View) customTitle.getParent();
        // Removes the padding of the custom title's parent so the title bar sits flush.
        titleParent.setPadding(0, 0, 0, 0);
        TextView nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setText(getString(R.string.add_book_local_title));
    }

    private void setupSearchWidgets() {
        searchPanel = findViewById(R.id.panel_search);
        searchInput = (EditText) findViewById(R.id.keyword_text);
        TextWatcher watcher;
        // The channel config decides whether the search input gets a length cap.
        if (ChannelConfig.getConfig().isMobileStore()) {
            watcher = new SearchInputWatcher(searchInput);
        } else {
            watcher = new FallbackTextWatcher();
        }
        searchInput.addTextChangedListener(watcher);
        searchEmpty = TextUtils.isEmpty(searchInput.getText());
        searchButton = (Button) findViewById(R.id.btn_search_start);
        // Same label rule as updateSearchButton: cancel while empty, the search label otherwise.
        searchButton.setText(searchEmpty ? getString(R.string.cancel) : getString(R.string.label_third_website_browser));
        searchButton.setOnClickListener(searchClickListener);
    }

    private void setupListWidget() {
        ListView fileList = (ListView) findViewById(R.id.list);
        fileList.setFastScrollEnabled(true);
        fileList.setSelection(0);
        fileList.setDivider(getResources().getDrawable(R.color.transparent));
        fileList.setDividerHeight(0);
        fileList.setFadingEdgeLength(0);
        fileList.setFooterDividersEnabled(true);
        // Touch, click and long-click listeners are attached to the list here. The long-click
        // listener leads to the operation menus.
        fileList.setOnTouchListener(touchListener);
        fileList.setOnItemLongClickListener(itemLongClickListener);
        fileList.setOnItemClickListener(itemClickListener);
    }

    private void setupFooter() {
        TextView backButton = (TextView) findViewById(R.id.common_back);
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    final void clearSearch() {
        searchKeyword = "";
        // Clearing the text fires the installed watcher as well. The explicit label update below
        // keeps the button correct either way.
        searchInput.setText("");
        searchEmpty = TextUtils.isEmpty(searchInput.getText());
        searchButton.setText(searchEmpty ? getString(R.string.cancel) : getString(R.string.label_third_website_browser));
    }

    @Override
    public void onDestroy() {
        if (fileItems != null) {
            fileItems.clear();
        }
        if (folderItems != null) {
            folderItems.clear();
        }
        if (displayItems != null) {
            displayItems.clear();
            // displayItems and groupedItems are set to null after clearing. addSearchResult checks
            // displayItems for null for this reason.
            displayItems = null;
        }
        if (groupedItems != null) {
            groupedItems.clear();
            groupedItems = null;
        }
        fileHelper = null;
        // Cancels the waiting dialog so it does not outlive the activity.
        if (waitingDialog != null) {
            waitingDialog.cancel();
            waitingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll position is restored only once a navigation has set previousDir.
        if (previousDir != null) {
            ListView fileList = (ListView) findViewById(R.id.list);
            fileList.setSelection(scrollPosition);
        }
        if (!this.wholeSearchMode) {
            // Message 7030 is sent only outside search, so a resume does not replace the search
            // results.
            this.messageHandler.sendEmptyMessage(7030);
        }
        // A fresh connector is made on each resume. serviceBound records whether the bind
        // succeeded, and onPause reads it to unbind.
        this.serviceConnection = new BrowserServiceConnector(this);
        this.serviceBound = ServiceHelper.getInstance().startAndBindService(getApplicationContext(), DownloadManagerService.class,
                this.serviceConnection);
    }

    final void updatePathLabel() {
        // Labels are null until setUpLabels runs, so calls made before then do nothing.
        if (leftLabel != null) {
            if (wholeSearchMode) {
                leftLabel.setText(getString(R.string.menu_search_whole_disk));
                rightLabel.setText("");
            } else {
                // Outside search, the left label shows the store label and the right label shows
                // the absolute path of currentDir.
                String leftText = getString(R.string.common_label_bookStore) + ": ";
                String rightText = currentDir.getAbsolutePath();
                leftLabel.setText(leftText);
                rightLabel.setText(rightText);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    final void navigateUp() {
        File targetDir;
        // When launched with "noBack", going up closes the browser instead of climbing
        // directories.
        if (noBackButton) {
            finish();
        } else if (wholeSearchMode) {
            // Leaving search resets the search index and returns to the folder saved in
            // previousDir.
            wholeSearchMode = false;
            wholeSearchIndex = -1;
            navigateTo(previousDir);
        } else {
            String parent = currentDir.getParent();
            if (parent != null) {
                // At a root dir the browser exits rather than climbing higher. Before exiting it
                // saves the path, unless the path lies under the data root dir.
                if (FileListUtils.isRootDir(currentDir)) {
                    if (StoragePaths.getOrCreateRootDir().equals(StoragePaths.getAltRootDir())) {
                        String path = currentDir.getAbsolutePath();
                        if (!path.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getDataRootDir().toLowerCase(Locale.getDefault()))) {
                            SharedPreferences pref = getSharedPreferences("setting", 0);
                            pref.edit().putString("last_accessPath", path).commit();
                        }
                        System.gc();
                    }
                    finish();
                } else {
                    // Below a root dir, going up navigates to the parent directory.
                    targetDir = currentDir.getParentFile();
                    navigateTo(targetDir);
                }
            } else {
                // At the file system root "/", which has no parent, the browser also exits after
                // the same save.
                if (File.separator.equals(currentDir.getAbsolutePath())) {
                    if (StoragePaths.getOrCreateRootDir().equals(StoragePaths.getAltRootDir())) {
                        String path = currentDir.getAbsolutePath();
                        if (!path.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getDataRootDir().toLowerCase(Locale.getDefault()))) {
                            SharedPreferences pref = getSharedPreferences("setting", 0);
                            pref.edit().putString("last_accessPath", path).commit();
                        }
                        System.gc();
                    }
                    finish();
                }
            }
        }
    }

    private void navigateTo(File file) {
        if (file != null && file.exists()) {
            // Lowercased copies are used so the readme check and the download and txt folder
            // checks ignore case.
            String fileName = file.getName().toLowerCase(Locale.getDefault());
            String filePath = file.getAbsolutePath().toLowerCase(Locale.getDefault());
            if (fileName.startsWith("readme")) {
                LogWriter.recordPageEvent(27);
            }
            if (file.isDirectory()) {
                // Remembers the directory being left so showFileList can highlight it in the new
                // listing.
                previousDir = currentDir;
                // In search mode currentDir stays where the search started, and only the task
                // receives the chosen folder.
                currentDir = wholeSearchMode ? currentDir : file;
                // Page events 25 and 26 are logged when the download or txt folder is entered
                // under either the alt root or the data root.
                if (filePath.equals(StoragePaths.getAltRootDir().toLowerCase(Locale.getDefault()) + "/download") || filePath.equals(StoragePaths.getDataRootDir().toLowerCase(Locale.getDefault()) + "/download")) {
                    LogWriter.recordPageEvent(25);
                } else if (filePath.equals(StoragePaths.getAltRootDir().toLowerCase(Locale.getDefault()) + "/txt") || filePath.equals(StoragePaths.getDataRootDir().toLowerCase(Locale.getDefault()) + "/txt")) {
                    LogWriter.recordPageEvent(26);
                }
                ListFilesTask task = new ListFilesTask(this, file);
                // If a waiting dialog is already showing, the task runs directly instead of
                // opening a second dialog.
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    task.run();
                } else {
                    showWaiting(task);
                }
            } else {
                fileHelper.openFile(file);
                // In search mode previousDir stays at the folder the search began in, where leaving
                // search returns.
                if (!wholeSearchMode) {
                    previousDir = file;
                }
                // Opening a file also saves the current folder. Here it is saved with apply rather
                // than the commit used on exit.
                if (StoragePaths.getOrCreateRootDir().equals(StoragePaths.getAltRootDir())) {
                    String path = currentDir.getAbsolutePath();
                    if (!path.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getDataRootDir().toLowerCase(Locale.getDefault()))) {
                        SharedPreferences pref = getSharedPreferences("setting", 0);
                        pref.edit().putString("last_accessPath", path).apply();
                    }
                }
            }
            busy = false;
        } else {
            ToastUtils.showRes(R.string.file_not_exist);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        BaseAlertDialog dialog = null;
        switch (id) {
            // Id 0 is an indeterminate progress dialog that cannot be cancelled.
            case 0: 
                dialog = new ProgressAlertDialog(this);
                ((ProgressAlertDialog)dialog).setMessage(getString(R.string.common_message_isLoading));
                ((ProgressAlertDialog)dialog).setIndeterminate(true);
                ((ProgressAlertDialog)dialog).setCancelable(false);
                break;
            // Id 6020 is the refresh dialog. onPrepareDialog refreshes it through FileListUtils
            // each time it is shown.
            case 6020:
                dialog = (BaseAlertDialog)FileListUtils.createRefreshDialog(this, new RefreshDialogListener(this));
                break;
            // Id 6030 lists the whole-disk search types, with a cancel button handled by
            // CancelSearchListener.
            case 6030:
                dialog = new BaseAlertDialog.Builder(this).setTitle(R.string.menu_search_whole_disk)
                        .setItems(R.array.list_whole_search, new WholeSearchItemListener(this))
                        .setNegativeButton(R.string.cancel, new CancelSearchListener(this)).create();
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        if(dialogId == 6020) {
            FileListUtils.prepareRefreshDialog((BaseAlertDialog)dialog);
        } else { 
            super.onPrepareDialog(dialogId, dialog);
        }
    }

    final void hideSearchPanel() {
        if (searchPanel.getVisibility() == View.VISIBLE) {
            searchPanel.setVisibility(View.GONE);
            searchPanel.startAnimation(hideAnimation);
            searchInput.clearFocus();
            // Closing the panel also releases the busy guard and hides the keyboard.
            busy = false;
            AppUtils.hideSoftInputView(searchInput);
        }
    }
    
    final boolean isEditable() {
        // Reads the row at selectedItem, so callers must keep it within displayItems. The test is
        // a plain substring match on the whole path. For example, "/books/a.ndb" or a folder named
        // "qdbooks" makes the entry non-editable.
        String path = displayItems.get(this.selectedItem).getPath();
        if(path.indexOf("qdo") == -1 && path.indexOf("ndb") == -1 && path.indexOf("qdb") == -1) {
           return true;        
        }
        return false;
    }

    private void showOperationMenu(int itemsId) {
        // The menu resource id goes to FileOperationListener along with the browser.
        // toOperationIndex takes the same id to turn a tapped row into an operation number.
        this.showDialog = new BaseAlertDialog.Builder(this).setTitle(R.string.fileoperationtitle).setItems(itemsId, new FileOperationListener(this, itemsId)).setNegativeButton(
                R.string.cancel, this.operationCancelListener).create();
        this.showDialog.show();
        // The dismiss listener is set after show; DismissResetListener receives the browser.
        this.showDialog.setOnDismissListener(new DismissResetListener(this));
    }
    
    final void transferFile(File srcFile, File destFile) {
        // If either file is null, nothing happens. Otherwise the copy runs as an ImportFileTask
        // behind the waiting dialog.
        if (srcFile != null && destFile != null) {
            showWaiting(new ImportFileTask(this, srcFile, destFile));
        }
    }

    final Dialog createFolderDialog() {
        LinearLayout folderLayout = (LinearLayout) View.inflate(this, R.layout.createfolderview, null);
        EditText edtFolderName = (EditText)folderLayout.findViewById(R.id.newfoldername);
        // On mobile-store channels the folder name is capped through LengthLimitTextWatcher, like
        // the search and rename inputs.
        if(ChannelConfig.getConfig().isMobileStore()) {
            LengthLimitTextWatcher mTempWatcher = new LengthLimitTextWatcher(edtFolderName, 255);
            edtFolderName.addTextChangedListener(mTempWatcher);
        }
        Dialog mDialog = new BaseAlertDialog.Builder(this).setTitle(R.string.createfolderlabel).setView(folderLayout).setPositiveButton(R.string.common_btn_confirm, new CreateFolderListener(this, edtFolderName))
                .setNegativeButton(R.string.cancel, new HideKeyboardListener(this, edtFolderName)).create();
        return mDialog;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // While loading, any key cancels the load and is reported as handled.
        if (busy) {
            FileListUtils.cancelLoading();
        } else if (keyCode != KeyEvent.KEYCODE_MENU && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open search panel, leaving search mode and clearing the input.
            // Only when no panel is open does it leave the folder or exit.
            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                wholeSearchMode = false;
                wholeSearchIndex = -1;
                AppUtils.hideSoftInput(this);
                clearSearch();
                hideSearchPanel();
            } else {
                goBackOrExit();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 989 with result 45 or 82 opens the text viewer with the extras returned in data
        // plus the browsed filePaths. Result 82 also marks the source and asks for auto splitting.
        if (requestCode == 989) {
            if (resultCode == 45) {
                Bundle bundle = data.getExtras();
                bundle.putStringArrayList("fileList", filePaths);
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (resultCode == 82) {
                Bundle bundle = data.getExtras();
                bundle.putStringArrayList("fileList", filePaths);
                bundle.putString("from", "filebrowser");
                bundle.putString("autosplitstring", "autosplit");
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(data);
                intent.putExtra("from", "filebrowser");
                intent.putExtra("sectOffset", 0);
                startActivity(intent);
            }
        } else {
            if (requestCode == 10010)
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, TextViewerActivity.class);
                    intent.putExtras(data);
                    intent.putExtra("from", "filebrowser");
                    intent.putExtra("sectOffset", 0);
                    startActivity(intent);
                }
        }
    }

    final void goBackOrExit() {
        // Back during search returns to the starting folder instead of closing the activity.
        if (wholeSearchMode) {
            wholeSearchMode = false;
            wholeSearchIndex = -1;
            navigateTo(previousDir);
        } else {
            // The path is saved only when the root dir equals the alt root dir, and paths under
            // the data root dir are skipped.
            if (StoragePaths.getOrCreateRootDir().equals(StoragePaths.getAltRootDir())) {
                String currentPath = currentDir.getAbsolutePath();
                if (!currentPath.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getDataRootDir().toLowerCase(Locale.getDefault()))) {
                    SharedPreferences sharedpreferences = getSharedPreferences("setting", 0);
                    sharedpreferences.edit().putString("last_accessPath", currentPath).commit();
                }
                System.gc();
            }
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ListView listview = (ListView) findViewById(R.id.list);
        // Re-applies the current selection to the list whenever window focus changes.
        listview.setSelection(listview.getSelectedItemPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(serviceBound) {
            ServiceHelper serviceBinder = ServiceHelper.getInstance();
            Context appContext = getApplicationContext();
            BackgroundTask _loader = serviceConnection;
            // The download service is stopped along with the unbind only when no downloads remain
            // unfinished.
            boolean canStop = !DownloadDatabase.hasUnfinishedDownloads();
            serviceBinder.unbindAndStop(appContext, DownloadManagerService.class, _loader, canStop);
        }
    }

    // Runs the chosen file operation: 0 copy to library, 1 rename, 2 new folder, 3 delete, 4 shelf action.
    static void performOperation(FileBrowser browser, int operation) {
        // Copies the entry into the library root under the same name. If a file with that name
        // already exists there, the user is asked to confirm the override first.
        if (operation == 0) {
            if (browser.selectedItem >= 0 && browser.selectedItem < browser.displayItems.size()) {
                String name = browser.displayItems.get(browser.selectedItem).getText();
                String destPath = StoragePaths.getOrCreateRootDir() + "/" + name;
                // Search rows carry a full path, so the source comes from the row. Otherwise it is
                // rebuilt from currentDir and the name.
                String srcPath = browser.wholeSearchMode ? browser.displayItems.get(browser.selectedItem).getPath()
                        : browser.currentDir + "/" + name;
                File srcFile = new File(srcPath);
                File destFile = new File(destPath);
                if (destFile.exists()) {
                    BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(browser.activity);
                    builder.setTitle(R.string.fileexit_isoverride);
                    builder.setPositiveButton(R.string.common_btn_confirm, new FileMoveConfirmListener(browser, srcFile, destFile));
                    builder.setNegativeButton(R.string.cancel, new DismissDialogListener(browser));
                    builder.show();
                } else {
                    browser.transferFile(srcFile, destFile);
                }
            } else {
                ToastUtils.showRes(R.string.operation_error);
            }
        } else if (operation == 1) {
            // An out-of-range selection only shows the error toast.
            if (browser.selectedItem < 0 || browser.selectedItem >= browser.displayItems.size()) {
                ToastUtils.showRes(R.string.operation_error);
                return;
            }
            String name = browser.displayItems.get(browser.selectedItem).getText();
            // Entries whose path contains qdo, ndb or qdb cannot be renamed and get a hint toast
            // instead.
            if (!browser.isEditable()) {
                ToastUtils.showRes(R.string.hint_rename_bookonline);
            } else {
                LinearLayout renameLayout = (LinearLayout) View.inflate(browser, R.layout.filerenameview, null);
                EditText nameInput = (EditText) renameLayout.findViewById(R.id.newfilename);
                if (ChannelConfig.getConfig().isMobileStore()) {
                    nameInput.addTextChangedListener(new LengthLimitTextWatcher(nameInput, 255));
                }
                Dialog dialog = new BaseAlertDialog.Builder(browser)
                        .setTitle(R.string.filerenamelabel).setView(renameLayout)
                        .setPositiveButton(R.string.common_btn_confirm, new RenameConfirmListener(browser, nameInput))
                        .setNegativeButton(R.string.cancel, new CancelInputListener(browser, nameInput)).create();
                dialog.show();
                // The selection is checked again after the dialog is shown. If it is out of range,
                // the dialog is dismissed and an error toast appears.
                if (browser.selectedItem >= 0 && browser.selectedItem < browser.displayItems.size()) {
                    // In search the full path is taken from the row itself, since results come
                    // from many directories.
                    String path = browser.wholeSearchMode ? browser.displayItems.get(browser.selectedItem).getPath()
                            : browser.currentDir + "/" + name;
                    int dotIndex = name.lastIndexOf(".");
                    // For files, the extension is cut from the suggested name. For example,
                    // "notes.txt" becomes "notes", while a folder named "a.b" keeps its full name.
                    String baseName = !new File(path).isDirectory() && dotIndex >= 0 ? name.substring(0, dotIndex) : name;
                    EditText renameText = (EditText) dialog.findViewById(R.id.newfilename);
                    renameText.setText(baseName);
                    // Puts the cursor at the end of the prefilled name.
                    Selection.setSelection(renameText.getText(), renameText.getText().length());
                } else {
                    dialog.dismiss();
                    ToastUtils.showRes(R.string.operation_error);
                }
            }
        } else if (operation == 2) {
            // New folders cannot be created in search mode, since search has no single current
            // folder.
            if (browser.wholeSearchMode) {
                ToastUtils.showRes(R.string.operate_invalid);
            } else {
                browser.createFolderDialog().show();
            }
        } else if (operation == 3) {
            String path;
            // Builds the path the same way as the copy operation, then asks for confirmation
            // before DeleteConfirmListener acts on the file.
            if (browser.wholeSearchMode) {
                path = browser.displayItems.get(browser.selectedItem).getPath();
            } else {
                String name = browser.displayItems.get(browser.selectedItem).getText();
                path = browser.currentDir + "/" + name;
            }
            File file = new File(path);
            String message = browser.getString(R.string.common_dialog_delMsg);
            new BaseAlertDialog.Builder(browser).setTitle(R.string.delete_hint).setMessage(message)
                    .setPositiveButton(R.string.common_btn_confirm, new DeleteConfirmListener(browser, file))
                    .setNegativeButton(R.string.cancel, new NoOpDialogListener(browser)).create().show();
        } else if (operation == 4) {
            // Operation 4 takes the full path stored in the row and hands it to
            // fileHelper.openFile.
            String path = browser.displayItems.get(browser.selectedItem).getPath();
            File file = new File(path);
            browser.fileHelper.openFile(file);
        }
    }
}
