/*
 * Shows a right-aligned, full-width dialog that turns a JSON filter description into one
 * SearchFilterView per group and sends the combined choice back to the host activity. The
 * constructor reads the activity's previous filter string, and onCreate parses the JSON into
 * stacked views. The confirm button joins every view's getSelectedValues result into one comma
 * list and passes it, with the RequestUrl from the same JSON, to doSearchFilter. Reset asks each
 * view to restore its default selection.
 */
package com.qd.smreader.search;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索过滤筛选 dialog
 * 
 */
public final class SearchFilterDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private LinearLayout filterLayout;
    private TextView resetButton, confirmButton;
    /**
     * Raw JSON holding RequestUrl and a SearchFilterInfoList array; an empty or null value leaves
     * the dialog with only its two buttons.
     */
    private String filterJson;
    /**
     * -1 marks a coordinate not yet recorded, so an up event without a prior down is ignored.
     */
    private float downX = -1;
    private float upX = -1;
    private float downY = -1;
    private float upY = -1;
    private String requestUrl;// 接口地址
    /**
     * Filter string from the activity's previous search, handed to every view so matching items
     * show as selected again.
     */
    private String filterParams;

    public SearchFilterDialog(Context context, String filterJson) {
        super(context, R.style.completeCustomizedDialog);
        this.filterJson = filterJson;
        this.context = context;
        // The cast assumes the context is a BaseActivity; the string is read once here, before
        // onCreate builds the views.
        filterParams = ((BaseActivity) this.context).getFilterStr();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_filter);
        getWindow().setWindowAnimations(R.style.RightDialogAnimation);
        filterLayout = (LinearLayout) findViewById(R.id.search_filter_layout);
        resetButton = (TextView) findViewById(R.id.btn_search_filter_reset);
        resetButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.btn_search_filter_confirm);
        confirmButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(filterJson)) {
            try {
                JSONObject json = new JSONObject(filterJson);
                // getString throws if RequestUrl is absent, which skips the whole list.
                requestUrl = json.getString("RequestUrl");
                JSONArray jsonArray = json.getJSONArray("SearchFilterInfoList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    SearchFilterView filterView = new SearchFilterView(context);
                    filterView.bindData(jo, filterParams);
                    // The last group hides its divider; with three groups only index 2 does.
                    if (i == jsonArray.length() - 1) {
                        filterView.setDivideLineVisibility(View.GONE);
                    }
                    filterLayout.addView(filterView, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } catch (JSONException e) {
                // Views added before a malformed entry stay in the layout, and later entries are
                // dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void show() {
        super.show();
        // Sizing runs after super.show so the window attributes exist: width becomes the full
        // screen width, height keeps its current value, and right gravity anchors the window to
        // the right edge.
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setLayout(ScreenSize.current().width, lp.height);
        // 设置点击dialog外关闭dialog
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_filter_reset:// 重置筛选
                // Each view is reset in place, and the dialog stays open so the user can pick
                // again.
                for (int i = 0; i < filterLayout.getChildCount(); i++) {
                    View childAt = filterLayout.getChildAt(i);
                    if (childAt instanceof SearchFilterView) {
                        SearchFilterView filterView = (SearchFilterView) childAt;
                        filterView.resetSelection();
                    }
                }
                break;
            case R.id.btn_search_filter_confirm:// 确认筛选
                if (context instanceof BaseActivity) {
                    // Empty selections are skipped, so no stray commas appear: groups giving "a1",
                    // "" and "c1,c2" yield "a1,c1,c2".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < filterLayout.getChildCount(); i++) {
                        View childAt = filterLayout.getChildAt(i);
                        if (childAt instanceof SearchFilterView) {
                            SearchFilterView filterView = (SearchFilterView) childAt;
                            String selectedIds = filterView.getSelectedValues();
                            if (!TextUtils.isEmpty(selectedIds)) {
                                if (builder.length() > 0) {
                                    builder.append(",");
                                }
                                builder.append(selectedIds);
                            }
                        }
                    }
                    ((BaseActivity) context).doSearchFilter(requestUrl, builder.toString());
                }
                // Reached even when the context is not a BaseActivity and nothing was sent.
                dismiss();
                break;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                if (downX != -1 && downY != -1 && upX != -1 && upY != -1) {
                    if (Math.abs(downX - upX) < ViewConfiguration.getTouchSlop()
                            && Math.abs(downY - upY) < ViewConfiguration.getTouchSlop()) {
                        dismiss();// 点击屏幕外部dismiss弹出框
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
