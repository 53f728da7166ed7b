/*
 * Shows a pager of images taken from the ZoomableEntity extra and opens it at the entity's
 * position. startActivity packs the entity into the intent, and onCreate reads it back, wires the
 * close button and fills the pager with one inflated page per URL.
 */
package com.lanvifen.intelligence.teachers.act.webpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.PhotoPagerAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.ZoomableEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.widget.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZoomableImageAct extends NetWorkAct {
    /**
     * startActivity and readEntityExtras both use this key, so they must match.
     */
    public static final String EXTRA_ZOOMABLE_ENTITY = "zoomableEntity";

    private PhotoViewPager viewPager;
    private int position;
    private List<String> imageUrls;

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If the entity is missing, imageUrls stays null and position stays 0, so the pager gets no
     * pages.
     */
    private void readEntityExtras() {
        ZoomableEntity entity = (ZoomableEntity) getIntent().getSerializableExtra(EXTRA_ZOOMABLE_ENTITY);
        if (entity != null) {
            imageUrls = entity.getUrl();
            position = entity.getPosition();
        }
    }

    private void setupData() {
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (ListUtils.isNotEmpty(imageUrls)) {
            for (int i = 0; i < imageUrls.size(); i++) {
                // With attachToRoot set to false, each page takes the pager's layout params but is
                // not added to the pager here; the views go to the adapter instead.
                views.add(inflater.inflate(R.layout.item_zoomable_image, viewPager, false));
            }
        }
        // URLs and views are handed over as parallel lists of equal length. A null or empty URL
        // list goes with an empty view list.
        adapter.setData(imageUrls, views);

        // Out-of-range positions are ignored: for example, 3 URLs and position 5 leave the pager
        // on its first page.
        if (position >= 0 && position < views.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    public static void startActivity(Context context, ZoomableEntity entity) {
        Intent intent = new Intent(context, ZoomableImageAct.class);
        intent.putExtra(EXTRA_ZOOMABLE_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_image);
        readEntityExtras();
        initViews();
        setupData();
    }
}
