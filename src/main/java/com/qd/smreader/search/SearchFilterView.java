/*
 * Renders one filter group from JSON as a titled block of item buttons, three per row, with a
 * divider underneath, and tracks which item hrefs are chosen. bindData parses the group and then
 * builds the views, so it must run before the other methods. When selectModel is 0 the choice is
 * kept in selectedHref, and for any other value it is kept in selectedHrefs; click handling and
 * select update only the field for the current mode. The host reads the choice through
 * getSelectedValues and restores defaults with resetSelection.
 */
package com.qd.smreader.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤筛选项
 * 
 */
public class SearchFilterView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * 1 means the group may never be left with nothing chosen; any other value allows an empty
     * choice.
     */
    private int isRequired;// 是否必填
    /**
     * 0 is single choice; every other value is treated as multiple choice.
     */
    private int selectModel;// 选择模式：单选or多选
    private String title;// 该项的标题
    private String selectedHref;// 筛选项中被选中项的href(适用在单选模式)
    private List<String> selectedHrefs;// 筛选项中被选中项的href(适用在多选模式)
    /**
     * Stays null when the JSON array is empty or parsing fails before it, and then no item buttons
     * are built.
     */
    private List<FilterItem> filterItems;// 筛选项集合
    private View divideLine;// 分隔线
    private TextView titleView;

    public SearchFilterView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 填充数据
     */
    public final void bindData(JSONObject json, String filterParams) {
        try {
            this.title = json.getString("Title");
            this.selectModel = json.getInt("SelectModel");
            this.isRequired = json.getInt("IsRequired");
            JSONArray jsonArray = json.getJSONArray("SearchFilterInfo");
            if (jsonArray.length() > 0) {
                filterItems = new ArrayList<FilterItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    FilterItem filterItem = new FilterItem();
                    filterItem.href = jo.getString("Href");
                    filterItem.name = jo.getString("Name");
                    filterItem.selected = jo.getInt("IsSelected");
                    // Echoes a previous search with a substring test: an href of "a1" is marked
                    // selected when the previous string is "a1,b2", overriding the IsSelected
                    // value from the JSON.
                    if (!TextUtils.isEmpty(filterParams) && filterParams.contains(filterItem.href)) {
                        filterItem.selected = 1;// 根据之前筛选过的参数再次筛选,筛选项回显
                    }
                    filterItems.add(filterItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Views are built even after a parse error, using whatever fields were read before it.
        buildViews();
    }

    // 构建筛选项视图
    private void buildViews() {
        setOrientation(LinearLayout.VERTICAL);
        int paddingTop = AppUtils.dpToPxRound(13.0f);
        setPadding(0, paddingTop, 0, 0);
        if (!TextUtils.isEmpty(title)) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(12);
            com.qd.smreader.util.theme.SkinHelper.setTextColorSkin(context, titleView,
                    R.color.dn_color_text_646464_90a5b0);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(AppUtils.dpToPxRound(9.5f), 0, 0, AppUtils.dpToPxRound(12.0f));
            addView(titleView, titleParams);
        }
        if (filterItems != null && filterItems.size() > 0) {
            LinearLayout linearLayout = null;
            for (int i = 0; i < filterItems.size(); i++) {
                // Indexes 0, 3 and 6 start new rows, so seven items give rows of 3, 3 and 1.
                if (i % 3 == 0) {// 每行3个item
                    linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(0, 0, 0, AppUtils.dpToPxRound(7.0f));
                    addView(linearLayout, linearParams);
                }
                FilterItem filterItem = filterItems.get(i);
                TextView textView = new TextView(context);
                textView.setTag(filterItem);
                textView.setOnClickListener(this);
                textView.setGravity(Gravity.CENTER);
                textView.setText(filterItem.name);
                textView.setSelected(filterItem.selected == 1);// 选中
                // Items selected on load are recorded so that getSelectedValues reports them
                // without any click.
                if (filterItem.selected == 1) {
                    select(filterItem.href);// 将默认选中项记录下来
                }
                com.qd.smreader.util.theme.SkinHelper.setTextColorSkin(context, textView,
                        R.color.dn_color_text_3c3c3c_90a5b0);
                textView.setTextSize(11);
                com.qd.smreader.util.theme.SkinHelper.setBackgroundSkin(context, textView,
                        R.drawable.dn_drawable_selector_search_filter_condition_item_bg);
                SkinUtils.applyBackgroundTint(textView, "gray_f4f4f4|main_theme_color");
                // Every item has a fixed size of 85.5 by 32.5 dp and a 7 dp left margin; the third
                // item in each row also gets a 7 dp right margin.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(AppUtils.dpToPxRound(85.5f), AppUtils.dpToPxRound(32.5f));
                if ((i + 1) % 3 == 0) {
                    textParams.setMargins(AppUtils.dpToPxRound(7.0f), 0, AppUtils.dpToPxRound(7.0f), 0);
                } else {
                    textParams.setMargins(AppUtils.dpToPxRound(7.0f), 0, 0, 0);
                }
                linearLayout.addView(textView, textParams);
            }
        }
        // The divider is always added last, after the title and the item rows.
        divideLine = new View(context);
        com.qd.smreader.util.theme.SkinHelper.setBackgroundSkin(context, divideLine, R.color.common_div_line);
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxRound(0.5f));
        addView(divideLine, divideParams);
    }

    public void setDivideLineVisibility(int visibility) {
        // Null until buildViews runs, so an earlier call does nothing.
        if (divideLine != null) {
            divideLine.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // isSelected is the state before this click; the view is flipped at the end unless a rule
        // returns early.
        boolean isSelected = v.isSelected();
        Object tag = v.getTag();
        FilterItem filterItem = (FilterItem) tag;
        if (selectModel == 0) {// 单选
            // A required single-choice group refuses to deselect its chosen item and shows a tip
            // instead.
            if (isSelected && isRequired == 1) {
                ToastHelper.showRes(R.string.tip_require_at_least_a_choosen_one);
                return;
            }
            selectedHref = "";// 每次单选时,要把之前选择过的重置
            // Other items are cleared by comparing names, so an item that shares the clicked
            // item's name keeps its state.
            for (FilterItem otherItem : filterItems) {
                if (filterItem.name.equals(otherItem.name)) {
                    continue;
                } else {
                    View itemView = findViewWithTag(otherItem);
                    itemView.setSelected(false);// 单选时,不是自己的全部设为false
                }
            }
            // Clicking an unselected item records its href; clicking the selected item of an
            // optional group leaves selectedHref empty.
            if (!isSelected) {
                selectedHref = filterItem.href;
            }
        } else {// 多选
            // The list is created lazily here and in select, so it is null until the first
            // multi-choice selection.
            if (selectedHrefs == null) {
                selectedHrefs = new ArrayList<String>(filterItems.size());
            }
            if (!isSelected) {
                if (!selectedHrefs.contains(filterItem.href)) {
                    selectedHrefs.add(filterItem.href);
                }
            } else {
                if (selectedHrefs.contains(filterItem.href)) {
                    // Removing the last remaining href from a required group is refused with the
                    // same tip, keeping at least one item chosen.
                    if (selectedHrefs.size() == 1 && isRequired == 1) {
                        ToastHelper.showRes(R.string.tip_require_at_least_a_choosen_one);
                        return;
                    }
                    selectedHrefs.remove(filterItem.href);
                }
            }
        }
        v.setSelected(!isSelected);
    }

    /**
     * 获取被选中项的值
     */
    public final String getSelectedValues() {
        // Single mode returns the recorded href or an empty string; multi mode joins hrefs in the
        // order they were added, so ["a","b"] gives "a,b" and an empty or null list gives "".
        String params = "";
        if (selectModel == 0) {// 单选
            params = selectedHref != null ? selectedHref : "";
        } else {// 多选
            StringBuilder builder = new StringBuilder();
            if (selectedHrefs != null && selectedHrefs.size() > 0) {
                for (int i = 0; i < selectedHrefs.size(); i++) {
                    builder.append(selectedHrefs.get(i));
                    if (i < selectedHrefs.size() - 1) {
                        builder.append(",");
                    }
                }
            }
            params = builder.toString();
        }
        return params;
    }

    public final void resetSelection() {
        // Both mode states are cleared first, so only the default chosen below is recorded.
        selectedHref = null;
        selectedHrefs = null;
        if (filterItems == null) {
            return;
        }
        for (int i = 0; i < filterItems.size(); i++) {
            // A required group falls back to its first item, and an optional group ends with
            // nothing selected.
            if (isRequired == 1 && i == 0) {// 设置默认选中一项
                findViewWithTag(filterItems.get(i)).setSelected(true);
                select(filterItems.get(i).href);
            } else {
                View itemView = findViewWithTag(filterItems.get(i));
                itemView.setSelected(false);
            }
        }

    }

    // 选中某一项后，记录下该项的href(其中区分是单选或多选)
    private void select(String filterItem) {
        // Single mode overwrites the previous href, while multi mode appends the href once and
        // skips duplicates.
        if (selectModel == 0) {
            this.selectedHref = filterItem;
        } else {// 多选模式
            if (selectedHrefs == null) {
                selectedHrefs = new ArrayList<String>();
            }
            if (!selectedHrefs.contains(filterItem)) {
                selectedHrefs.add(filterItem);
            }
        }
    }
}
