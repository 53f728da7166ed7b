/*
 * Lists school search results. Each school name is shown with every occurrence of the current
 * keyword tinted and bolded, above a province-city-county line. setKeyword only stores the
 * keyword, and rows pick it up the next time they are bound, so the caller must refresh the
 * adapter after changing it.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.SearchSchoolEntity;
import com.lanvifen.rvhelp.base.BaseViewHolder2;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSchoolAdapter extends RecyclerBaseAdapter<SearchSchoolEntity> {
    /**
     * Starts empty, so nothing is highlighted until setKeyword is called. A null keyword makes
     * highlightKeyword throw on the next bind.
     */
    private String keyword = "";


    public SearchSchoolAdapter(Context context, List<SearchSchoolEntity> datas) {
        super(context, datas);
    }

    /**
     * Example: keyword "ab" and source "Abcab" give matches at 0–2 and 3–5, and each match gets
     * its own color span and bold span.
     */
    public static SpannableString highlightKeyword(int color, String source, String keyword) {
        // The keyword must not be null, since it is upper-cased before the empty check. Matching
        // ignores case, so letters in source match in either case.
        keyword = keyword.toUpperCase();
        // When source or keyword is empty, this spannable is returned without spans.
        SpannableString highLightMsg = new SpannableString(source);
        if ((!TextUtils.isEmpty(source)) && (!TextUtils.isEmpty(keyword))) {
            // the keyword is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(highLightMsg);
            int start;
            int end;
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                // Each match needs new span objects, because setting the same span object again
                // moves it instead of adding a second highlight.
                highLightMsg.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highLightMsg.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return highLightMsg;
    }

    @Override
    protected int getLayoutId(int viewType, SearchSchoolEntity data) {
        return R.layout.item_search_school;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, SearchSchoolEntity item, int position) {
        if (item != null) {
            // The highlight color is resolved from the context on each bind, and the name is
            // highlighted with whatever keyword is stored at that moment.
            helper.setText2(R.id.tv_school, highlightKeyword(ContextCompat.getColor(context, R.color.text_gray_3), item.getSchool_name(), keyword));
            // Each part fills one %s, so a null part prints as "null" in the location line.
            helper.setText2(R.id.tv_location, String.format("%s-%s-%s", item.getProvince_name(), item.getCity_name(), item.getCounty_name()));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
