/*
 * Lets the user find a school by keyword, showing saved past keywords while the box is empty and a
 * paged list of results otherwise. Each text change starts a new search with request code 1065,
 * and pulling up to load more sends code 1066 for the next page. Both replies go through one
 * shared callback that reads and updates the keyword, page and result-list fields. Picking a
 * school posts a LoginSchoolEntity on EventBus, saves the school name at the top of the history
 * and closes the screen. onCreate looks up the views and wires their listeners before setupData
 * creates the adapters those listeners use.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.SearchHistoryAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.SearchSchoolAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.base.SelectBaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.LoginSchoolEntity;
import com.lanvifen.intelligence.teachers.entity.SearchSchoolEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.ViewHitUtils;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.utils.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolActivity extends SelectBaseActivity implements View.OnClickListener {

    private ImageView backButton, clearButton;
    private EditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView schoolRecycler, historyRecycler;
    private SearchSchoolAdapter schoolAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Current result page. A new search sets it to 1, load-more adds one, and a failed load-more
     * subtracts one again.
     */
    private int page;
    private View historyLayout, emptyLayout;
    private TextView areaSelectView;

    /**
     * The same list object is handed to schoolAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<SearchSchoolEntity> searchResults = new ArrayList<>();
    /**
     * Past keywords with the most recent first. Every change is written back through
     * SpUtils.saveRealLoginInfo.
     */
    private final List<String> historyKeywords = new ArrayList<>();
    /**
     * Trimmed text of the search box. Both the request and the reply handler read it.
     */
    private String keyword = "";
    /**
     * One callback serves both request codes, which tell a new search (1065) apart from a
     * load-more (1066).
     */
    private final NetWorkAct.ReqCallback requestCallback = new NetWorkAct.ReqCallback() {

        @Override
        public void onReqFailure(int code, String errorMessage, int requestCode) {
            // The load-more spinner is stopped on any failure. Rolling back a failed 1066 means
            // the next attempt asks for the same page: page 2 becomes 3, the request fails, page
            // returns to 2, and the retry asks for 3 again.
            refreshLayout.finishLoadMore();
            if (requestCode == 1066) {
                page -= 1;
            }
            ToastUtils.showCustomToast(activity, errorMessage);
        }

        @Override
        public void onReqSuccess(String result, int requestCode) {
            refreshLayout.finishLoadMore();
            // If the box was emptied while the request was running, the reply is dropped so it
            // does not hide the history panel that onTextChanged just restored.
            if (ListUtils.isEmpty(keyword)) return;

            emptyLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);

            List<SearchSchoolEntity> resultList = JsonUtils.parseJsonArray(result, SearchSchoolEntity.class);
            // Load-more appends, and an empty page leaves the list as it is and only shows a
            // toast. A new search replaces the list, and an empty result shows the empty layout
            // instead.
            if (requestCode == 1066) {
                if (ListUtils.isNotEmpty(resultList)) {
                    searchResults.addAll(resultList);
                } else {
                    ToastUtils.showCustomToast(activity, "没有更多数据了~");
                }
            } else {
                searchResults.clear();
                if (ListUtils.isNotEmpty(resultList)) {
                    searchResults.addAll(resultList);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            schoolAdapter.setKeyword(keyword);
            schoolAdapter.setData(searchResults);
        }
    };

    /**
     * Fills the history from storage and shows its panel only if there is at least one keyword. It
     * also wires delete (child click) and reuse (item click) on the history rows.
     */
    private void initHistory() {
        List<String> historyList = SpUtils.getRealLoginInfo(activity);
        historyKeywords.addAll(historyList);
        if (historyKeywords.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        historyAdapter = new SearchHistoryAdapter(activity, historyKeywords);
        historyRecycler.setLayoutManager(manager);
        historyRecycler.setAdapter(historyAdapter);

        historyAdapter.setOnItemChildClickListener(new RecyclerBaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerBaseAdapter adapter, View view, int position) {
                // The keyword is removed from the list shown and from storage.
                if (position >= 0 && position < historyKeywords.size()) {
                    historyKeywords.remove(position);
                    historyAdapter.setData(historyKeywords);
                    SpUtils.saveRealLoginInfo(activity, historyKeywords);
                }
            }
        });
        historyAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < historyKeywords.size()) {
                    // Setting the text fires onTextChanged, which starts a fresh search for this
                    // keyword. The selection places the cursor at the end.
                    keyword = historyKeywords.get(position);
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                }
            }
        });
    }

    /**
     * Removes an earlier copy before inserting at the front, so a repeated keyword moves up
     * instead of being listed twice: [A, B, C] with B added becomes [B, A, C].
     */
    private void addHistoryKeyword(String keyword) {
        historyKeywords.remove(keyword);
        historyKeywords.add(0, keyword);
        SpUtils.saveRealLoginInfo(activity, historyKeywords);
    }

    /**
     * Binds the result list to its adapter, and turns a tap on a result into the chosen school.
     */
    private void initSchoolList() {
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        schoolAdapter = new SearchSchoolAdapter(activity, searchResults);
        schoolRecycler.setLayoutManager(manager);
        schoolRecycler.setAdapter(schoolAdapter);

        schoolAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < searchResults.size()) {
                    SearchSchoolEntity schoolEntity = searchResults.get(position);
                    // The area name joins province, city and county with dashes. For example,
                    // province P, city C and county X give "P-C-X".
                    LoginSchoolEntity loginSchoolEntity = new LoginSchoolEntity();
                    loginSchoolEntity.setId(schoolEntity.getSchool_id());
                    loginSchoolEntity.setName(schoolEntity.getSchool_name());
                    loginSchoolEntity.setAreaId(schoolEntity.getCounty_id());
                    loginSchoolEntity.setAreaName(String.format("%s-%s-%s", schoolEntity.getProvince_name(), schoolEntity.getCity_name(), schoolEntity.getCounty_name()));
                    // The school is posted before ActivityStack.finishOthers is called with
                    // RealNameLoginAct and before this screen finishes. The school name, not the
                    // typed keyword, is what goes into the history.
                    EventBus.getDefault().post(loginSchoolEntity);
                    ActivityStack.getInstance().finishOthers(RealNameLoginAct.class);

                    addHistoryKeyword(schoolEntity.getSchool_name());
                    finish();
                }
            }
        });
    }

    /**
     * Focuses the search box and wires clicks, text changes and load-more. It runs inside
     * initViews, before setupData creates schoolAdapter.
     */
    private void initEvents() {
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        areaSelectView.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Empty text clears the results and shows the history
                // again if there is any. Any other text hides the history and sends a new page-1
                // request.
                keyword = s.toString().trim();
                if (ListUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    searchResults.clear();
                    schoolAdapter.setData(searchResults);
                    if (historyKeywords.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    requestSchools(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pull-up load-more asks for the next page of the current keyword.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestSchools(true);
            }
        });
    }

    /**
     * Finds the views and sets the hint shown in the empty layout. It makes the area selector
     * visible and ends by wiring the events.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        clearButton = findViewById(R.id.iv_clear);
        searchEdit = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refresh_layout);
        schoolRecycler = findViewById(R.id.rv_school);
        historyLayout = findViewById(R.id.layout_history);
        historyRecycler = findViewById(R.id.rv_history);
        emptyLayout = findViewById(R.id.layout_empty);
        TextView hintView = findViewById(R.id.tv_hint);
        hintView.setText("没有找到相关学校，试试根据地区选择学校");
        areaSelectView = findViewById(R.id.tv_select_area);
        areaSelectView.setVisibility(View.VISIBLE);
        initEvents();
    }

    /**
     * History first, then the result list. Both adapters must exist before the user can type.
     */
    private void setupData() {
        initHistory();
        initSchoolList();
    }

    protected void requestSchools(boolean isLoadMore) {
        int requestCode;
        // 1066 loads the next page, 1065 starts a new search
        if (isLoadMore) {
            // page starts at 0 and is reset to 1 by each new search. Load-more adds to it, and a
            // failed load-more takes it back.
            page += 1;
            requestCode = 1066;
        } else {
            // A new search always restarts from the first page.
            page = 1;
            requestCode = 1065;
        }
        // The progress message is set before reqPost. The request sends the keyword and page as
        // form fields, together with the request code that the callback branches on.
        setProgressDialogMessage("加载中");
        reqPost("https://mapi.edu-service.example/teacher/area/getschoolbykeyword", new String[]{"keyword", "page"}, new String[]{keyword, String.valueOf(page)}, requestCode, requestCallback, isLoadMore);
    }

    /**
     * White status bar with dark icons.
     */
    @Override
    protected void applyImmersionBar() {
        immersionBar.statusBarColorInt(Color.WHITE);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    /**
     * On each touch-down, a touch outside the search box hides the keyboard and cursor, and a
     * touch inside shows the cursor. The event is always passed to super, so normal touch handling
     * continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewHitUtils.isPointInAnyView(ev.getRawX(), ev.getRawY(), searchEdit)) {
                KeyboardUtils.hideSoftInput(searchEdit);
                searchEdit.setCursorVisible(false);
            } else {
                searchEdit.setCursorVisible(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passes the inherited countyId and regionText fields to SelectSchoolActivity, then closes
     * this screen.
     */
    @Override
    protected void onAreaSelected(String name) {
        SelectSchoolActivity.newIntent(activity, countyId, regionText);
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_clear) {
            // Clearing the text goes through the text watcher, which empties the results and
            // brings the history back.
            searchEdit.setText("");
        } else if (viewId == R.id.tv_select_area) {
            // Starts the area lookup inherited from SelectBaseActivity.
            loadAreas(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        initViews();
        setupData();
    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
