/*
 * Shows a list of plain strings, one per RecyclerView row, using a single row layout and view
 * holder. The page string given at construction turns on styling of the text VIP, and only for
 * "home_page".
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;

import java.util.List;

public class AppUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> titles;
    private LayoutInflater inflater;
    private String page;

    public AppUpdateAdapter(Context context, List<String> list, String page) {
        this.context = context;
        this.titles = list;
        this.page = page;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpdateViewHolder updateHolder = (UpdateViewHolder) holder;
        updateHolder.titleView.setText(titles.get(position));
        // A single entry hides tv_point; with two or more entries it is left as inflated.
        if (titles.size() == 1) {
            updateHolder.pointView.setVisibility(View.GONE);
        }
        if ("home_page".equals(page)) {//首页显示特殊处理VIP
            // Only the first occurrence is styled. For "Join VIP now", indexOf returns 5, so the
            // spans cover characters 5 to 8, the three letters of VIP.
            if (updateHolder.titleView.getText().toString().contains("VIP")) {
                int index = updateHolder.titleView.getText().toString().indexOf("VIP");
                Spannable spannable = new SpannableString(updateHolder.titleView.getText().toString());
                // AbsoluteSizeSpan with an int takes pixels, so the size depends on the device: 27
                // px on small screens, 30 px at exactly 720 px width, and 44 px otherwise.
                if (DeviceUtils.isSmallScreen()) {
                    spannable.setSpan(new AbsoluteSizeSpan(27), index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (DeviceUtils.screenWidth == 720) {
                        spannable.setSpan(new AbsoluteSizeSpan(30), index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new AbsoluteSizeSpan(44), index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The same range also gets the color_ff9600 colour, and the text view then takes
                // the spannable in place of the plain title set above.
                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff9600)), index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                updateHolder.titleView.setText(spannable);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_rv_app_updte, parent, false);
        return new UpdateViewHolder(view);
    }

    class UpdateViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView pointView;

        public UpdateViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_info);
            pointView = itemView.findViewById(R.id.tv_point);
        }
    }
}
