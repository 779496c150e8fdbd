/*
 * Renders search suggestion rows from a list of SearchData, building each row in code as a
 * FrameLayout that holds a single-line TextView and a one-pixel divider. The row kind comes from
 * SearchData.type: types 1 and 2 show an icon and the text with the current keyword highlighted,
 * type 3 shows centred text in the theme colour, and type 0 is an empty filler. The keyword set
 * through setKeyword both picks the icon and drives the highlighting, so it takes effect on the
 * next redraw. Each non-filler row stores its SearchData as the view tag; since getItem returns
 * null, the tag is the only way this adapter exposes a row's data.
 */
package com.qd.smreader.zone.search;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchAdapter extends BaseAdapter
{
    /**
     * Current query; when empty, rows show plain text and type 1 rows get the history icon.
     */
    private String keyword;
    private ArrayList<SearchData> items;
    private Activity activity;

    public SearchAdapter(Activity activity)
    {
        this.activity = activity;
    }

    public final String getKeyword()
    {
        return keyword;
    }

    public final void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public final void setItems(ArrayList<SearchData> items)
    {
        this.items = items;
    }

    @Override
    public final int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        FrameLayout v;
        // Recycled views are cast to FrameLayout, as every row this adapter creates is one.
        if (convertView != null)
        {
            v = (FrameLayout) convertView;
        }
        else
        {
            v = new FrameLayout(activity);
            // The text area is 43 dp tall with 15.5 dp side padding, both converted through
            // AppUtils.dpToPxRound.
            final int padding = AppUtils.dpToPxRound(15.5f);
            v.setPadding(padding, 0, padding, 0);

            final FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(43.0f));
            final TextView text = new TextView(activity);
            // The fixed ids 1000 and 1001 let findViewById locate the text and divider in both new
            // and recycled rows.
            text.setId(1000);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            SkinHelper.setBackgroundSkin(activity, text, R.drawable.selector_normal_item_bg);
            v.addView(text, params);

            // The divider is px_1 tall and, with FrameLayout's default top gravity, sits at the
            // top of the row, separating it from the row above.
            final FrameLayout.LayoutParams paramsLine =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources()
                            .getDimension(R.dimen.px_1));
            View vLine = new View(activity);
            vLine.setId(1001);
            SkinHelper.setBackgroundSkin(activity, vLine, R.color.common_div_line);
            v.addView(vLine, paramsLine);
        }

        View vLine = v.findViewById(1001);
        // The first row has no row above it, so its divider is hidden.
        vLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        TextView text = (TextView) v.findViewById(1000);
        SearchData data = items.get(position);
        switch (data.type)
        {
            case 1:
            case 2:
            {
                // Only a type 1 row with no keyword gets the history icon; type 2 rows, and any
                // row while a keyword is set, get the search icon.
                int resId =
                        data.type == 1 && TextUtils.isEmpty(keyword) ? R.drawable.search_history_selector
                                : R.drawable.searchbar_search_icon;
                text.setCompoundDrawablesWithIntrinsicBounds(ApplicationInit.appContext.getResources()
                        .getDrawable(resId), null, null, null);
                // Adding 0.5 before the int cast rounds the 10 dp gap to the nearest pixel, e.g.
                // 27.6 becomes 28 rather than 27.
                text.setCompoundDrawablePadding((int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f) + 0.5));
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if (!TextUtils.isEmpty(keyword))
                {
                    // A SpannableString copy of the suggestion takes one colour span and one style
                    // span per literal match of the keyword.
                    SpannableString spannable = new SpannableString(data.keyword);
                    try
                    {
                        // The typed keyword is matched literally, so characters such as "(" or
                        // "*" carry no regex meaning. Any exception is only logged, and the text
                        // is shown without highlights.
                        Pattern p = Pattern.compile(Pattern.quote(keyword));
                        Matcher m = p.matcher(spannable);
                        while (m.find())
                        {
                            spannable.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(
                                    R.color.main_theme_color)), m.start(), m.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The StyleSpan with Typeface.NORMAL keeps matched text at normal
                            // weight.
                            spannable.setSpan(new StyleSpan(Typeface.NORMAL), m.start(), m.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.debug("$$$ Pattern throw Exception");
                    }
                    text.setText(spannable);
                }
                else
                {
                    text.setText(data.keyword);
                }
                // Types 1 and 2 always reset the text to common gray, replacing any theme colour
                // left by a recycled type 3 row.
                text.setTextColor(activity.getResources().getColor(R.color.common_gray));
                v.setTag(data);
                break;
            }

            // The icon is cleared first because a recycled type 1 or 2 row may still hold one.
            case 3:
            {
                // centred row in the theme colour
                text.setCompoundDrawables(null, null, null, null);
                text.setGravity(Gravity.CENTER);
                text.setText(data.keyword);
                text.setTextColor(ApplicationInit.appContext.getResources().getColor(
                        R.color.main_theme_color));
                v.setTag(data);
                break;
            }

            // Filler rows clear icon and text, hide the divider shown above and leave a null tag,
            // so they carry no data.
            case 0:
            {
                // blank filler row
                text.setCompoundDrawables(null, null, null, null);
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                text.setText("");
                vLine.setVisibility(View.GONE);
                v.setTag(null);
                break;
            }

            // Any other type leaves the row's text, icon and tag as they were before this bind.
            default:
                break;
        }

        return v;
    }

}
