/*
 * Shows training categories for a grade, lists the books of the chosen category, and shows a
 * summary panel with preview and publish actions. onCreate runs initViews, then bindListeners,
 * then setupData, which asks for categories (request code 1054) using the grade from the launch
 * extras. onResume asks for the summary panel (1056). A non-empty category response sets the grade
 * and calls selectCateAndLoad, which asks for books (1055). Every reply comes back through
 * onReqSuccess or onReqFailure, keyed by request code. Click handlers read the shared fields
 * tmEntity, carEntity, publishData and grade, which those replies fill in.
 */
package com.lanvifen.intelligence.teachers.act.expand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.act.adapter.ExpandBookAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.ExpandTmAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.ExpandBookEntity;
import com.lanvifen.intelligence.teachers.entity.ExpandCarEntity;
import com.lanvifen.intelligence.teachers.entity.ExpandTmEntity;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.GuideUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.widget.dialog.GradeSelectDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.GradeSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.GradeCodes;

import java.util.Map;

/**
 * 拓展训练页面.
 */
public class ExpandTrainActivity extends NetWorkAct implements NetWorkAct.ReqCallback, View.OnClickListener {

    private AppBarLayout appBar;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView changeGradeTitleText;
    private View shadowView;
    private LottieAnimationView loadingAnim;
    private TextView changeGradeText;
    private TextView pushButton;
    private TextView previewButton;
    private TextView overTimeText;
    private TextView examCountText;
    private RecyclerView tmRecycler;
    private RecyclerView bookRecycler;
    private RelativeLayout carLayout;
    private RelativeLayout carEmptyLayout;

    private ExpandTmAdapter tmAdapter;
    private ExpandBookAdapter bookAdapter;
    private ExpandCarEntity carEntity;
    private ExpandTmEntity tmEntity;
    private ExpandBookEntity bookEntity;

    private View bookHeadView;
    private TextView bookDesText;
    /**
     * Stays "-1" until a category response supplies a default grade; while it is "-1", taps on a
     * category only move the selection and request no books.
     */
    private String grade = "-1";
    /**
     * Each flag is true while its list is not idle; handleScrollState pins the app bar only when
     * both are true.
     */
    private boolean tmScrolling = false;
    private boolean bookScrolling = false;
    /**
     * True while the app bar's scroll flags are cleared, so pinning and restoring each happen once
     * per gesture.
     */
    private boolean headFixed = false;
    /**
     * Parsed from the summary panel's publish string in the 1056 reply; the publish clicks add an
     * hw_type parameter to its url before opening it.
     */
    private EkwH5OpenViewData publishData;
    private String cateName;
    /**
     * Grade taken from the launch extras and sent with the first category request; empty when no
     * extra was given or it could not be read.
     */
    private String openGrade = "";
    /**
     * Remembers the last app bar state, so the icon and visibility changes in the offset listener
     * run only when the state changes.
     */
    private CollapsingToolbarLayoutState toolbarState;

    private GradeSelectDialog gradeDialog;
    private String gradeName;
    /**
     * Makes the training guide appear only on the first non-empty category response in this
     * activity instance.
     */
    private boolean firstLoad;
    /**
     * Created on first use by showPublishPicker and reused after that.
     */
    private BottomSheetDialog pickerDialog;

    /**
     * Reads the "openViewJson" extra as a JSON map and takes its "grade" and "cateName" entries. A
     * missing extra, a parse failure, or a non-string value (the cast then throws) resets both
     * fields to empty strings.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        String intentData = intent.getStringExtra("openViewJson");
        if (!TextUtils.isEmpty(intentData)) {
            try {
                Map jsonDate1 = JsonUtils.parseObject(intentData, Map.class);
                openGrade = (String) jsonDate1.get("grade");
                cateName = (String) jsonDate1.get("cateName");
                LogUtils.logError("ExpandTrainActivity", (String) jsonDate1.get("grade") + (String) jsonDate1.get("cateName"));
            } catch (Exception e) {
                openGrade = cateName = "";
            }
        } else {
            openGrade = cateName = "";
        }
    }

    /**
     * Runs only from the 1054 branch after the category list was checked to be non-empty, so index
     * 0 exists. With no requested name it loads the first category. Otherwise it searches by name:
     * for the list [A, B] and the name "B" it requests B's id and selects row 1. It collapses the
     * app bar when the match is past index 10, then clears cateName so later grade changes fall
     * back to the first category.
     */
    private void selectCateAndLoad() {
        if (TextUtils.isEmpty(cateName)) {
            requestBooks(tmEntity.getCateList().get(0).getId(), grade);
        } else {
            for (int i = 0; i < tmEntity.getCateList().size(); i++) {
                if (tmEntity.getCateList().get(i).getName().equals(cateName)) {
                    requestBooks(tmEntity.getCateList().get(i).getId(), grade);
                    tmAdapter.setSelectedPosition(i);
                    tmRecycler.smoothScrollToPosition(i);
                    if (i > 10) {
                        appBar.setExpanded(false);
                    }
                    cateName = "";
                    return;
                }
            }
            // Reached only when no category matched, so the requested name is kept and the first
            // category is loaded instead.
            if (!TextUtils.isEmpty(cateName)) {
                requestBooks(tmEntity.getCateList().get(0).getId(), grade);
            }
        }
    }

    /**
     * The header is inflated once here; the book reply adds or removes this same view depending on
     * whether a description is present.
     */
    private void initBookHead() {
        bookHeadView = getLayoutInflater().inflate(R.layout.expand_book_head, bookRecycler, false);
        bookDesText = bookHeadView.findViewById(R.id.tv_book_des);
    }

    private void bindListeners() {
        pushButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        changeGradeText.setOnClickListener(this);
        changeGradeTitleText.setOnClickListener(this);

        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Fraction of the bar still expanded: range 300 and offset -150 give 0.5, so both
            // titles are half visible. They fade in as the bar collapses.
            float persent = 1f - Math.abs(1f * verticalOffset / appBarLayout.getTotalScrollRange());
            LogUtils.logError("onOffsetChanged", "==============" + persent);
            titleText.setAlpha(1 - persent);
            changeGradeTitleText.setAlpha(1 - persent);
            // Offset 0 means fully expanded: white back icon and no toolbar title. Full collapse
            // shows the shadow. Any point in between shows the titles and the dark back icon.
            if (verticalOffset == 0) {
                if (toolbarState != CollapsingToolbarLayoutState.EXPANDED) {
                    toolbarState = CollapsingToolbarLayoutState.EXPANDED;
                    toolbar.setNavigationIcon(R.mipmap.back_white_normal);
                    titleText.setVisibility(View.GONE);
                    changeGradeTitleText.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (toolbarState != CollapsingToolbarLayoutState.COLLAPSED) {
                    toolbarState = CollapsingToolbarLayoutState.COLLAPSED;
                }
                shadowView.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                changeGradeTitleText.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(R.mipmap.back_normal);
                toolbarState = CollapsingToolbarLayoutState.INTERNEDIATE;
                shadowView.setVisibility(View.GONE);
            }
        });

        bookRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state; any other state counts as scrolling.
                bookScrolling = newState != 0;
                handleScrollState(newState);
            }
        });

        tmRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                tmScrolling = newState != 0;
                handleScrollState(newState);
            }
        });

        tmAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                tmAdapter.setSelectedPosition(position);
                if (!grade.equals("-1")) {
                    requestBooks(tmEntity.getCateList().get(position).getId(), grade);
                }
            }
        });

        bookAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Opens the tapped book's data in an H5 view; the last argument passes whether the
                // app is currently showing.
                H5OpenUtils.openH5ViewFromJson(activity, 3, bookEntity.getBook().get(position).getData(), (LanvifenTeacherApp.getInstance().isAppShowing()));
            }
        });
    }

    // Pins the app bar while both lists scroll and restores its scroll flags once scrolling stops.
    private void handleScrollState(int newState) {
        // Expands the bar and clears its scroll flags, so the header cannot collapse while both
        // lists are being dragged together.
        if (bookScrolling && tmScrolling && !headFixed) {
            View barChild = appBar.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) barChild.getLayoutParams();
            headFixed = true;
            appBar.setExpanded(true);
            params.setScrollFlags(0);
            barChild.setLayoutParams(params);
        }
        // As soon as either list reports idle, the exit-until-collapsed, scroll and snap flags are
        // restored, even if the other list is still moving.
        if (newState == 0 && headFixed) {
            headFixed = false;
            View barChild = appBar.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) barChild.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            barChild.setLayoutParams(params);
        }
    }

    /**
     * Keeps the grade label in the expanded header and the one in the collapsed toolbar the same.
     */
    private void setGradeText(String gradeString) {
        changeGradeTitleText.setText(gradeString);
        changeGradeText.setText(gradeString);
    }

    /**
     * The picker's grade, class and cancel options all route to this activity's onClick.
     */
    private void showPublishPicker() {
        if (pickerDialog == null) {
            pickerDialog = new BottomSheetDialog(this);
            pickerDialog.setCancelable(true);
            pickerDialog.setContentView(R.layout.layout_publish_picker);
            pickerDialog.setDismissWithAnimation(true);
            pickerDialog.findViewById(R.id.text_grade).setOnClickListener(this);
            pickerDialog.findViewById(R.id.text_class).setOnClickListener(this);
            pickerDialog.findViewById(R.id.text_cancel).setOnClickListener(this);
        }
        pickerDialog.show();
    }

    /**
     * Starts the animation when showing it and cancels it when hiding it, so it does not keep
     * playing while invisible.
     */
    private void setLoadingVisibility(int visibility) {
        if (loadingAnim != null) {
            if (visibility == View.VISIBLE) {
                loadingAnim.playAnimation();
            } else {
                loadingAnim.cancelAnimation();
            }
            loadingAnim.setVisibility(visibility);
        }
    }

    /**
     * parseIntentExtras must run before setupData reads openGrade, and all views and adapters must
     * be assigned before bindListeners uses them.
     */
    private void initViews() {
        parseIntentExtras();
        initBookHead();
        firstLoad = true;
        loadingAnim = findViewById(R.id.lav_load_ing);
        shadowView = findViewById(R.id.view_shadow);
        changeGradeText = findViewById(R.id.tv_change_grade);
        changeGradeTitleText = findViewById(R.id.tv_title_change_grade);
        pushButton = findViewById(R.id.tv_go_push);
        previewButton = findViewById(R.id.tv_go_preview);
        overTimeText = findViewById(R.id.tv_over_time);
        examCountText = findViewById(R.id.tv_exam_count);
        carLayout = findViewById(R.id.ll_car);
        carEmptyLayout = findViewById(R.id.ll_car_empty);

        tmRecycler = findViewById(R.id.train_rv_tm);
        tmAdapter = new ExpandTmAdapter();
        tmRecycler.setLayoutManager(new LinearLayoutManager(activity));
        tmRecycler.setAdapter(tmAdapter);

        bookRecycler = findViewById(R.id.train_rv_book);
        bookAdapter = new ExpandBookAdapter();
        bookRecycler.setLayoutManager(new LinearLayoutManager(activity));
        bookRecycler.setAdapter(bookAdapter);

        appBar = findViewById(R.id.app_bar);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.back_white_normal);
        titleText.setText("拓展训练");
        toolbar.setNavigationOnClickListener(v -> finish());

        // The status bar is set up here directly, which is why the base class hooks below are left
        // empty.
        immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true, 0.5F);
        immersionBar.init();
    }

    @Override
    protected void initImmersionBar() {
    }

    @Override
    protected void applyImmersionBar() {
    }

    /**
     * Shows the loading animation; the 1055 branch hides it again on both success and failure.
     */
    protected void requestBooks(String cateId, String grade) {
        setLoadingVisibility(View.VISIBLE);
        reqPostParams("https://mapi.eduapp.example/teacher/train/book", new String[]{"cate_id", "grade"}, new String[]{cateId, grade}, 1055, this, false);
    }

    /**
     * Shows no loading indicator; the reply only replaces the category list when it is non-empty.
     */
    protected void requestCates(String grade) {
        reqPostParams("https://mapi.eduapp.example/teacher/train/cate", new String[]{"grade"}, new String[]{grade}, 1054, this, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                pickerDialog.cancel();
                break;
            // Falls through on purpose: the grade option adds hw_type and then shares the class
            // option's dismiss-and-open steps, while the class option opens without that
            // parameter.
            case R.id.text_grade:
                publishData.url += "&hw_type=" + tmEntity.getIsGroup();
            case R.id.text_class:
                pickerDialog.dismiss();
                // carEntity is set by the same 1056 reply that produced publishData, so it is
                // present whenever the publish path is reached.
                if (!TextUtils.isEmpty(carEntity.getPublishurl())) {
                    H5OpenUtils.openH5ViewFromJson(activity, 3, JsonUtils.toJsonType(publishData, EkwH5OpenViewData.class), true);
                }
                break;
            case R.id.tv_change_grade:
            case R.id.tv_title_change_grade:
                // A dialog is built only when none is showing and categories have loaded. The
                // dismiss listener clears the field, so the next tap builds a fresh dialog from
                // the current grade list.
                if (gradeDialog == null && tmEntity != null) {
                    if (tmEntity.getGradeList().size() > 0) {
                        gradeDialog = new GradeSelectDialog(activity, tmEntity.getGradeList(), new GradeSelectListener() {
                            @Override
                            public void onSelect(View view, Dialog dialog, int pos) {
                                // Choosing a grade only asks for its categories; grade itself
                                // changes when that reply has categories, and the reply also
                                // overwrites gradeName with the default grade's name.
                                requestCates(tmEntity.getGradeList().get(pos).getId());
                                gradeName = String.valueOf(GradeCodes.GRADE_NAMES.get(tmEntity.getGradeList().get(pos).getId()));
                            }

                            @Override
                            public void onClose(View view, Dialog dialog, int pos) {
                            }
                        }, Integer.parseInt(grade));
                        gradeDialog.setOnDismissListener(dialog -> gradeDialog = null);
                        gradeDialog.show();
                    }
                }
                break;
            case R.id.tv_go_preview:
                if (carEntity != null && !TextUtils.isEmpty(carEntity.getPreviewurl())) {
                    H5OpenUtils.openH5ViewFromJson(activity, 3, carEntity.getPreviewurl(), true);
                }
                break;
            case R.id.tv_go_push:
                if (tmEntity == null || publishData == null) {
                    break;
                }
                // An isGroup value of 2 lets the teacher choose grade or class in the picker; any
                // other value adds hw_type and publishes directly.
                if (tmEntity.getIsGroup() == 2) {
                    showPublishPicker();
                    break;
                }
                publishData.url += "&hw_type=" + tmEntity.getIsGroup();
                if (!TextUtils.isEmpty(carEntity.getPublishurl())) {
                    H5OpenUtils.openH5ViewFromJson(activity, 3, JsonUtils.toJsonType(publishData, EkwH5OpenViewData.class), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the application finishes its post-agreement setup before
        // the base activity starts.
        LanvifenTeacherApp.getInstance().afterAgreePrivacy();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_train);
        initViews();
        bindListeners();
        setupData();
    }

    @Override
    protected void onDestroy() {
        // Stops and hides the loading animation so it does not keep running after the screen is
        // gone.
        super.onDestroy();
        if (loadingAnim != null) {
            loadingAnim.cancelAnimation();
            loadingAnim.clearAnimation();
            loadingAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReqFailure(int status, String msg, int requestCode) {
        // Every failed request shows its message, but only the book request has loading state to
        // undo.
        ToastUtils.showCustomToast(activity, msg);
        switch (requestCode) {
            case 1055:
                setLoadingVisibility(View.GONE);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onReqSuccess(String response, int requestCode) {
        switch (requestCode) {
            case 1054:
                // An empty category list keeps the previous entity and grade. It stores the parsed
                // one only when nothing was loaded yet, so the grade dialog still has a grade list
                // to show.
                ExpandTmEntity parsedTm = JsonUtils.parseObject(response, ExpandTmEntity.class);
                if (parsedTm.getCateList().size() > 0) {
                    tmEntity = parsedTm;
                    gradeName = String.valueOf(GradeCodes.GRADE_NAMES.get(tmEntity.getDefaultGrade()));

                    tmAdapter.setItems(0, tmEntity.getCateList());

                    // The server's default grade becomes the current grade before
                    // selectCateAndLoad, which sends it with the book request.
                    grade = tmEntity.getDefaultGrade();
                    selectCateAndLoad();
                    setGradeText(gradeName);
                    if (firstLoad) {
                        GuideUtils.showTrainGuide(activity);
                        firstLoad = false;
                    }
                } else {
                    if (tmEntity == null) {
                        tmEntity = parsedTm;
                    }
                    ToastUtils.showCustomToast(activity, "教材为空");
                }
                break;
            case 1055:
                setLoadingVisibility(View.GONE);
                bookEntity = JsonUtils.parseObject(response, ExpandBookEntity.class);
                bookAdapter.setNewInstance(bookEntity.getBook());
                // The description header is shown only when text is present; the header count
                // checks stop it from being added twice or removed when absent.
                if (!TextUtils.isEmpty(bookEntity.getBookDes())) {
                    bookDesText.setText(bookEntity.getBookDes());
                    if (bookAdapter.getHeaderLayoutCount() == 0) {
                        bookAdapter.addHeaderView(bookHeadView);
                    }
                } else {
                    if (bookAdapter.getHeaderLayoutCount() > 0) {
                        bookAdapter.removeHeaderView(bookHeadView);
                    }
                }
                break;
            case 1056:
                carEntity = JsonUtils.parseObject(response, ExpandCarEntity.class);
                // The publish string from the panel reply is parsed into the object that both
                // publish paths add hw_type to and open.
                publishData = JsonUtils.parseObject(carEntity.getPublishurl(), EkwH5OpenViewData.class);
                examCountText.setText(carEntity.getCount());
                overTimeText.setText("预计" + carEntity.getTime() + "分钟完成");
                // The panel counts as filled when the count is non-empty and not "0"; otherwise
                // the empty layout is shown.
                if (!TextUtils.isEmpty(carEntity.getCount()) && !carEntity.getCount().equals("0")) {
                    carLayout.setVisibility(View.VISIBLE);
                    carEmptyLayout.setVisibility(View.GONE);
                } else {
                    carLayout.setVisibility(View.GONE);
                    carEmptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requested on every resume, so returning from the preview or publish page shows the
        // current panel contents.
        reqPostParams("https://mapi.eduapp.example/teacher/hw/getcache", new String[]{"sys", "from"}, new String[]{"train", "app"}, 1056, this, false);
    }

    protected void setupData() {
        // A user who is not logged in closes every activity and is logged out of push; otherwise
        // categories are requested with the launch grade, which may be empty.
        if (!SpUtils.isLoggedIn(activity)) {
            ActivityStack.getInstance().finishAll();
            PushUtils.logout(activity);
        } else {
            requestCates(openGrade);
        }
    }

    /**
     * Used only by the app bar offset listener to tell expanded, collapsed and in-between apart.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
}
