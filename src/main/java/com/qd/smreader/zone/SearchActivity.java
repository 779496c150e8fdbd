package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.search.SearchAdapter;
import com.qd.smreader.zone.search.SearchHelper;
import com.qd.smreader.zone.search.SearchHistoryDao;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleView;

import java.net.URLEncoder;

/**
 * Search: a keyword box over the history and the server's suggestions as the keyword is typed,
 * with a preview of the matching books; a search opens the server's result page.
 */
public class SearchActivity extends BaseStyleActivity {

    /** The suggestions' pull tag; the options carry the keyword they were asked for. */
    static final int TAG_SUGGEST = 5002;

    /** Options of a suggestions pull: the keyword in extras. */
    public static class SearchRequestOptions extends DataPullover.RequestOptions {
        public Bundle extras;

        public SearchRequestOptions(int flag, Bundle extras) {
            super(flag);
            this.extras = extras;
        }
    }

    /** Switches between the suggestion list and the preview of results. */
    static final class ResultController {
        private final View suggestList;
        private View result;

        ResultController(View suggestList) {
            this.suggestList = suggestList;
        }

        void showResult(View view) {
            result = view;
            view.setVisibility(View.VISIBLE);
        }

        /** After new suggestions: the list shows, under the preview when there is one. */
        void refresh() {
            suggestList.setVisibility(View.VISIBLE);
            if (result != null) {
                result.requestLayout();
            }
        }

        void hideResult() {
            if (result != null) {
                result.setVisibility(View.GONE);
            }
        }
    }

    /** Gives readuserdo actions their listener: a done action runs the search again. */
    static final class ReadUserHelper {
        private final ReaduserdoNdAction.ActionListener callback;

        ReadUserHelper(SearchActivity activity) {
            callback = new SearchReadUserCallback(activity);
        }

        ReaduserdoNdAction.ActionListener getCallback() {
            return callback;
        }
    }

    EditText searchEditText;
    View clearHistoryView;
    SearchAdapter suggestAdapter;
    ResultController resultController;
    StyleView resultLayout;
    ReadUserHelper readUserHelper;
    int visibleCount = 10;
    int searchType;
    private String roomId;
    private ViewGroup rootView;
    private DataPullover dataPullover;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInShuChengActivityGroup()) {
            rootView = (ViewGroup) View.inflate(this, R.layout.layout_search, null);
        } else {
            setContentView(R.layout.layout_search);
            rootView = (ViewGroup) super.findViewById(R.id.root_view_id);
        }
        searchType = getIntent().getIntExtra("search_type", 0);
        roomId = getIntent().getStringExtra("room_id");
        dataPullover = new DataPullover();
        readUserHelper = new ReadUserHelper(this);

        searchEditText = (EditText) rootView.findViewById(R.id.search_edit);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        rootView.findViewById(R.id.search_clear).setOnClickListener(new SearchClearClickListener(this));
        rootView.findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));
        rootView.findViewById(R.id.cancel).setOnClickListener(new SearchCancelClickListener(this));
        clearHistoryView = rootView.findViewById(R.id.clear_history);
        clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));

        ListView list = (ListView) rootView.findViewById(R.id.search_list);
        suggestAdapter = new SearchAdapter(this);
        list.setAdapter(suggestAdapter);
        list.setOnItemClickListener(new SearchItemClickListener(this));
        resultController = new ResultController(list);
        resultLayout = new StyleView(this);
        resultLayout.setStyleViewBuilder(new ZoneManager());
        resultLayout.setDataPullover(dataPullover);
        resultLayout.setOnStyleClickListener(new SearchStyleClickListener(this));
        resultLayout.setVisibility(View.GONE);
        ((ViewGroup) rootView.findViewById(R.id.search_result)).addView(resultLayout);

        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            setKeyword(keyword);
            doSearch();
        } else {
            onKeywordChanged("");
            handler.postDelayed(new FocusSearchRunnable(this), 300);
        }
    }

    /** Shows the history matching the keyword, and asks the server for its suggestions. */
    final void onKeywordChanged(String keyword) {
        suggestAdapter.setKeyword(keyword);
        suggestAdapter.setItems(SearchHelper.padItems(
                SearchHelper.buildSearchData(1, SearchHelper.querySuggestions(keyword)), visibleCount));
        suggestAdapter.notifyDataSetChanged();
        clearHistoryView.setVisibility(TextUtils.isEmpty(keyword) && suggestAdapter.getCount() > 0
                ? View.VISIBLE : View.GONE);
        resultController.hideResult();
        String url = ZoneManager.getUrlForKey("searchurl");
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(url)) {
            Bundle extras = new Bundle();
            extras.putString("keyword", keyword);
            dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, TAG_SUGGEST,
                    UrlUtils.appendDefaultParams(url + "&searchtype=recommend&KeyWord=" + encode(keyword)),
                    NdStyleFormData.class, new SearchRequestOptions(TAG_SUGGEST, extras), null,
                    new SearchPullListener(this), true);
        }
    }

    /** Searches for the keyword in the box. */
    final void doSearch() {
        String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        AppUtils.hideSoftInputView(searchEditText);
        handler.post(new SearchKeywordRunnable(this, keyword));
    }

    /** A keyword picked from the list is searched at once. */
    final void onKeywordChosen() {
        doSearch();
    }

    /** Keeps the keyword in the history and opens the server's result page for it. */
    final void searchAndShow(String keyword) {
        SearchHistoryDao dao = new SearchHistoryDao();
        try {
            dao.openDatabase();
            dao.saveKeyword(keyword);
        } finally {
            dao.closeDatabase();
        }
        String url = ZoneManager.getUrlForKey("searchurl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url + "&KeyWord=" + encode(keyword) + "&searchtype=" + searchType;
        if (!TextUtils.isEmpty(roomId)) {
            url = url + "&roomid=" + roomId;
        }
        Bundle extras = new Bundle();
        extras.putString("code_visit_url", UrlUtils.appendDefaultParams(url));
        extras.putString("param_key_title", keyword);
        if (isInShuChengActivityGroup()) {
            AbstractActivityGroup.ActivityHelper.startActivityForGroup(this, AppUtils.getStyleActivityClass(), extras,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Intent intent = new Intent(this, AppUtils.getStyleActivityClass());
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    /** Puts the keyword in the box, the cursor after it. */
    static void setKeyword(SearchActivity activity, String keyword) {
        activity.setKeyword(keyword);
    }

    private void setKeyword(String keyword) {
        searchEditText.setText(keyword);
        searchEditText.setSelection(searchEditText.getText().length());
    }

    /** Runs the task once the keyboard has gone down. */
    static void runAfterKeyboard(SearchActivity activity, Runnable task) {
        activity.handler.postDelayed(task, 200);
    }

    private static String encode(String keyword) {
        try {
            return URLEncoder.encode(keyword, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return keyword;
        }
    }

    @Override
    public View findViewById(int id) {
        if (isInShuChengActivityGroup() && rootView != null) {
            return rootView.findViewById(id);
        }
        return super.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public boolean onFlingExitExcute() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (dataPullover != null) {
            dataPullover.cancel();
            dataPullover = null;
        }
        super.onDestroy();
    }
}
