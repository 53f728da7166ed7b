/*
 * Starting screen for choosing a school. A tap on the search field opens SearchSchoolActivity, a
 * tap on the area text starts the inherited area lookup, and a chosen area opens
 * SelectSchoolActivity for that county. The search field is not focusable, so it acts as a button
 * and never brings up the keyboard here.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.SelectBaseActivity;

public class SelectCountyActivity extends SelectBaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageView backButton;
    private TextView areaTextView;

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.et_search);
        areaTextView = findViewById(R.id.tv_select_area);
        // Without focus the field cannot be edited, so a tap reaches onClick and opens the search
        // screen instead.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(this);
        backButton.setOnClickListener(this);
        areaTextView.setOnClickListener(this);
    }

    @Override
    protected void applyImmersionBar() {
        immersionBar.statusBarColorInt(Color.WHITE);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    /**
     * Passes the chosen name along with the inherited countyId. This screen is not finished, so it
     * stays underneath SelectSchoolActivity.
     */
    @Override
    protected void onAreaSelected(String name) {
        SelectSchoolActivity.newIntent(activity, countyId, name);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.et_search) {
            startActivity(new Intent(activity, SearchSchoolActivity.class));
        } else if (viewId == R.id.tv_select_area) {
            loadAreas(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_county);

        initViews();
        setupData();
    }

    /**
     * Nothing to load here. All data comes from the inherited area lookup.
     */
    private void setupData() {
    }
}
