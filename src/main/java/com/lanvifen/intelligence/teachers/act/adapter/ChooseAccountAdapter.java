/*
 * Supplies rows for an AdapterView that lists DittoTeacherEntity accounts. Each row shows the
 * avatar loaded through GlideImageLoader with user_default_avatar as fallback, the real name, and
 * the phone number or "暂未绑定手机" when it is empty. The list is kept by reference, so the count and
 * rows follow whatever it holds when the view asks.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.DittoTeacherEntity;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

import java.util.List;

public class ChooseAccountAdapter extends BaseAdapter {

    private Context context;
    private List<DittoTeacherEntity> accounts;

    public ChooseAccountAdapter(Context context, @NonNull List<DittoTeacherEntity> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh item_choose_account row is inflated on every call, and the view passed in for
        // reuse is replaced rather than filled.
        view = View.inflate(context, R.layout.item_choose_account, null);
        ImageView avatar = view.findViewById(R.id.iv_item_user_avatar);
        TextView name = view.findViewById(R.id.tv_item_ditto_name);
        TextView phone = view.findViewById(R.id.tv_item_ditto_phone);
        GlideImageLoader.getInstance().loadAvatar(avatar, accounts.get(i).getLogo(), R.mipmap.user_default_avatar);
        name.setText(accounts.get(i).getRealName());
        // isEmpty treats both null and "" as no phone.
        if (TextUtils.isEmpty(accounts.get(i).getTel())) {
            phone.setText("暂未绑定手机");
        } else {
            phone.setText(accounts.get(i).getTel());
        }
        return view;
    }
}
