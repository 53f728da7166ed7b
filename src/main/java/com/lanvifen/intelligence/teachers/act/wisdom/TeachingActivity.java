/*
 * Runs one screen in two modes chosen by the pageType extra. Mode 0 is the lesson console, with an
 * exercise list, a web view for web exercises and a slide pager with thumbnails. Mode 1 is a
 * full-screen casting view of the same slides; mode 0 launches it for a result, and it hands back
 * the page it ended on. Every server call goes through reqPostParams with a numeric request code,
 * and onReqSuccess and onReqFailure route replies by that code, so starting a lesson runs as a
 * chain: class list, class selection, class bag generation, then lesson start. Slide images are
 * fetched one at a time into a local folder, and pptLoaded, set only when the progress button
 * finishes, unlocks swiping and casting. While a lesson runs or a casting page is open, a 5-second
 * Handler poll of the class status keeps the online counter current; onResume arms it and onStop
 * cancels it.
 */
package com.lanvifen.intelligence.teachers.act.wisdom;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.ExerciseAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.ImageThumbAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.PageAdapter;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenNetWebAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.config.AppConfig;
import com.lanvifen.intelligence.teachers.widget.MarqueeView;
import com.lanvifen.intelligence.teachers.customview.ProgressButton;
import com.lanvifen.intelligence.teachers.customview.RecyclerDivider;
import com.lanvifen.intelligence.teachers.widget.dialog.HintDialog;
import com.lanvifen.intelligence.teachers.customview.dialog.ListDialog;
import com.lanvifen.intelligence.teachers.net.FileDownloader;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.zhuge.DialogClickListener;
import com.lanvifen.intelligence.teachers.listener.DialogSelectListener;
import com.zhuge.ItemClickListener;
import com.lanvifen.intelligence.teachers.entity.StudentEntity;
import com.lanvifen.intelligence.teachers.entity.WisdomClassEntity;
import com.lanvifen.intelligence.teachers.entity.WisdomEnterLessonEntity;
import com.lanvifen.intelligence.teachers.entity.WisdomExerciseEntity;
import com.lanvifen.intelligence.teachers.entity.WisdomImageEntity;
import com.lanvifen.intelligence.teachers.entity.WisdomOffLineEntity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.RecyclerUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.intelligence.teachers.utils.WindowUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener for its own views, the request callback for every reqPostParams
 * call and the download listener for slide images, so each of those flows returns into this class.
 */
public class TeachingActivity extends BaseLanvifenNetWebAct implements View.OnClickListener, NetWorkAct.ReqCallback, FileDownloader.DownloadListener {

    /**
     * Anchor view for the guide popup in showGuidePopup.
     */
    private LinearLayout rootLayout;

    private LinearLayout leftLayout;
    private View centerDivider;
    /**
     * topBar and bottomLayout are the two bars that taps on a casting page slide out of view and
     * back.
     */
    private LinearLayout topBar;
    private RelativeLayout rightLayout;
    private LinearLayout bottomLayout;

    private TextView endPlayingText;
    private TextView lessonText;

    private RecyclerView exerciseRecycler;
    private RecyclerView imageRecycler;
    private ViewPager viewPager;
    private RelativeLayout playLayout;
    private ImageView playImage;
    /**
     * Spinner shown over the play button while the casting request 2003 is pending.
     */
    private ImageView progressWheel;

    /**
     * onlineHint, onlineMarquee and totalText together show the online count followed by "/total";
     * a tap on any of them requests the status with a dialog (request 2008).
     */
    private TextView onlineHint;
    private MarqueeView onlineMarquee;
    private TextView totalText;

    /**
     * Posts both the 5-second status poll and the delayed guide popup; onDestroy clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
    private ImageThumbAdapter imageAdapter;
    private ExerciseAdapter exerciseAdapter;
    private PageAdapter pageAdapter;
    private Animation playLoadAnim;

    /**
     * Screen size in pixels, read once in findTeachingViews and used to scale margins, paddings
     * and the thumbnail strip height.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Position of the exercise to select on entry; parseLessonEntity only overwrites it with a
     * non-negative value from the lesson JSON.
     */
    private int index;
    private String lessonName;
    private String classId;
    /**
     * Class bag id; status polling and ending a lesson send nothing while it is empty. It is
     * filled from the lesson JSON, the casting extras or the reply to request 2009.
     */
    private String classBag;
    private String bagId;
    /**
     * 1 means a lesson is already in progress, which makes the start button show a hint instead of
     * starting.
     */
    private int hasStarted;
    /**
     * Set only from lesson JSON; a value of 1 turns on polling, the online counters and the play
     * button.
     */
    private int lessonStatus;
    /**
     * Pager page to open in casting mode, passed in as an extra and handed back through the
     * activity result.
     */
    private int selectedPosition;
    /**
     * -1 cannot equal a real count, so the first status reply always pushes its count to the
     * marquee.
     */
    private int lastOnlineCount = -1;
    /**
     * True while both bars are slid out of view: the first tap hides them and only then sets this
     * flag.
     */
    private boolean bottomBarShown;
    /**
     * Set only by the hint button's finish callback; until then pager and thumbnail touches are
     * swallowed and the play button shows a toast.
     */
    private boolean pptLoaded;
    /**
     * Remembers, for the life of this activity, that the user agreed to download over mobile data,
     * so the prompt is not repeated.
     */
    private boolean mobileNetAllowed;
    private WisdomEnterLessonEntity enterLessonEntity;
    private List<WisdomExerciseEntity> exerciseList;
    /**
     * Slide images of the current exercise; every pager and thumbnail bounds check runs against
     * this list, not against the adapters.
     */
    private List<WisdomImageEntity> imageList;

    private HintDialog hintDialog;
    private ListDialog endLessonDialog;
    private ListDialog classDialog;
    private ListDialog offlineDialog;
    private HintDialog extraDialog;
    private FileDownloader downloader;
    /**
     * Index of the next image to check or fetch in imageList; it only moves forward, on each
     * success or failure.
     */
    private int currDownIndex;

    private int pageType; // 0 交互作业; 1 课堂结果: 页面展现控制，非状态控制
    private NetChangeReceiver netReceiver;
    /**
     * Shows download progress and the current status hint; its finish callback marks the slides as
     * loaded.
     */
    private ProgressButton hintButton;

    /**
     * Mode 1 gets its state as separate extras from the mode-0 screen that launched it, while mode
     * 0 gets one lesson JSON string. All later setup branches on pageType, so it is read here
     * first.
     */
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        if (pageType == 1) { // 课堂结果-未进入播发-需传递对应的课程包信息、lessonName，selectedPos，课程ID,classId;
            lessonName = intent.getStringExtra("lessonName");
            classId = intent.getStringExtra("classId");
            classBag = intent.getStringExtra("classBag");
            selectedPosition = intent.getIntExtra("selectedPosition", 0);
            imageList = (List<WisdomImageEntity>) intent.getSerializableExtra("imageData");
        } else { // 进入上课
            parseLessonEntity(intent.getStringExtra("jsonData"));
        }
    }

    @Override
    protected void setContentXML() {
        super.setContentXML();
        setContentView(R.layout.activity_teaching);
    }

    /**
     * Views are bound before listeners are set because initListeners uses the adapters that
     * findTeachingViews creates.
     */
    @Override
    protected void initViews() {
        super.initViews();
        findTeachingViews();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requests go out once the base has set up its request client, at the end of onCreate.
        initData();
    }

    @Override
    protected void initImmersionBar() {
        // (0xFF << 24) is 0xFF000000, opaque black, matching the black casting background; mode 0
        // uses opaque white. Reads pageType, so it relies on readIntentExtras having run.
        int statusBarColor = (pageType == 1) ? (0xFF << 24) : 0xFFFFFFFF;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarWithKitkatEnable(false).fitsSystemWindows(true).statusBarColorInt(statusBarColor).init();
    }

    /**
     * Binds views and then lays the screen out by mode. Mode 1 hides the left column and lesson
     * button and darkens the right side; mode 0 builds the exercise list and places the play
     * button and pager. Both modes get the horizontal thumbnail strip and the pager adapter.
     */
    private void findTeachingViews() {
        rootLayout = findViewById(R.id.layout_root);
        leftLayout = findViewById(R.id.layout_left);
        centerDivider = findViewById(R.id.divider_center);
        topBar = findViewById(R.id.layout_topbar);
        rightLayout = findViewById(R.id.layout_right);
        bottomLayout = findViewById(R.id.layout_bottom);

        endPlayingText = findViewById(R.id.tv_end_playing);
        lessonText = findViewById(R.id.tv_lesson); // 开始/结束上课

        exerciseRecycler = findViewById(R.id.recycler_exer);
        imageRecycler = findViewById(R.id.recycler_image);
        viewPager = findViewById(R.id.view_pager);

        hintButton = findViewById(R.id.btn_status_hint);
        playLayout = findViewById(R.id.layout_play);
        playImage = findViewById(R.id.image_play);
        progressWheel = findViewById(R.id.progress_wheel);

        onlineHint = findViewById(R.id.tv_online_hint);
        onlineMarquee = findViewById(R.id.tv_online);
        totalText = findViewById(R.id.tv_total);

        // Needs lessonText and the online views bound above, and lessonStatus already read from
        // the extras.
        updateLessonButtons();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outData = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outData);
        screenWidth = outData.widthPixels;
        screenHeight = outData.heightPixels;
        LogUtils.logDebug(logTag, "===> widthPx = " + screenWidth + " heightPx = " + screenHeight);
        if (pageType == 1) { // 课堂结果选择页面
            findViewById(R.id.divider_top).setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE); // 隐藏左侧
            centerDivider.setVisibility(View.GONE);
            lessonText.setVisibility(View.GONE);
            endPlayingText.setVisibility(View.VISIBLE);

            rightLayout.setBackgroundColor(0xFF000000);

            onlineHint.setTextColor(0xFFFFFFFF); onlineMarquee.setTextColor(0xFFFFFFFF); totalText.setTextColor(0xFFFFFFFF);
            topBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.wisdom_topbar_playing));
            bottomLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.wisdom_topbar_playing));
        } else {
            // Relative rule 修改
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
            // The play button's margins scale with the screen: 1000 px wide and 800 px high gives
            // round(34.67) = 35 on the right and round(145.83) = 146 at the bottom.
            layoutParams.rightMargin = Math.round(screenWidth * 0.03466797f);
            layoutParams.bottomMargin = Math.round(screenHeight * 0.18229167f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            exerciseRecycler.setLayoutManager(layoutManager);
            exerciseRecycler.addItemDecoration(new RecyclerDivider(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_divider_e7));
            // exerciseAdapter is created only in mode 0, so it stays null on a casting page.
            exerciseAdapter = new ExerciseAdapter(this, 0);
            exerciseRecycler.setAdapter(exerciseAdapter);

            // 背景调整position
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // Keeps the pager above the thumbnail bar in mode 0.
            params.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
            viewPager.setLayoutParams(params);
        }
        // 缩略图布局调整
        imageRecycler.getLayoutParams().height = Math.round(screenHeight * 0.19596355f);
        // The strip's height was just set from the screen height; on an 800 px screen that is
        // round(156.77) = 157 px.
        LinearLayoutManager imageManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageRecycler.setLayoutManager(imageManager);
        imageAdapter = new ImageThumbAdapter(this, screenWidth);
        imageRecycler.setAdapter(imageAdapter);
        // PagerAdapter
        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Wires taps, touches and page changes per mode. Mode 1 toggles the bars on a slide tap and
     * reports each selected page to the server. Mode 0 blocks swiping until the slides load,
     * routes exercise taps and starts casting.
     */
    private void initListeners() {
        onlineHint.setOnClickListener(this); onlineMarquee.setOnClickListener(this); totalText.setOnClickListener(this);
        if (pageType == 1) {
            endPlayingText.setOnClickListener(this);
            pageAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Each tap animates both bars between 0 and their own height: shown bars move
                    // to minus the top bar's height and plus the bottom bar's height, and hidden
                    // bars come back to 0.
                    if (bottomBarShown) {
                        animateTranslationY(topBar, -topBar.getHeight(), 0);
                        animateTranslationY(bottomLayout, bottomLayout.getHeight(), 0);
                    } else {
                        animateTranslationY(topBar, 0, -topBar.getHeight());
                        animateTranslationY(bottomLayout, 0, bottomLayout.getHeight());
                    }
                    bottomBarShown = !bottomBarShown;
                }
            });
        } else {
            lessonText.setOnClickListener(this); playImage.setOnClickListener(this);
            // Returning true consumes the touch, so the strip and pager ignore swipes and taps
            // until pptLoaded is set.
            imageRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !pptLoaded;
                }
            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !pptLoaded;
                }
            });
            exerciseAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    LogUtils.logDebug(logTag, "onItemClick===> position = " + position);
                    if (position < 0 || ListUtils.isEmpty(exerciseList) || position >= exerciseList.size()) return;
                    WisdomExerciseEntity entity = exerciseList.get(position);
                    // Before a slide exercise is shown, the web page is told to go back. Images
                    // are then fetched if none are held, or a paused download chain is resumed if
                    // they are not all loaded.
                    if (entity.getType() == 0) { // 幻灯片
                        sendGoBack();
                        if (ListUtils.isEmpty(imageList)) {
                            requestPicture(entity.getKey());
                        } else if (!pptLoaded) {
                            downloadNextImage();
                        }
                    }
                    // Runs for every exercise type; type 1 switches to the web view.
                    showExercise(entity);
                }
            });
        }
        imageAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // false jumps straight to the page; the page listener below then moves the
                // thumbnail highlight.
                viewPager.setCurrentItem(position, false);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pages beyond imageList are ignored, which also skips placeholder pages while
                // imageList is still empty.
                if (position < 0 || ListUtils.isEmpty(imageList) || position >= imageList.size()) return;
                imageAdapter.setSelectedPosition(position);
                RecyclerUtils.scrollToPosition(imageRecycler, position);
                // Only a casting page tells the server which slide to show, and it sends the
                // image's number rather than the pager position.
                if (pageType == 1) {
                    WisdomImageEntity imageEntity = imageList.get(position);
                    if (imageEntity != null) {
                        switchPptPage(imageEntity.getNumber());
                    }
                }
            }
        });
        // This second listener only logs; all page handling is in the one above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.logDebug(logTag, "onPageScrolled===> position=" + position +
                        " positionOffset=" + positionOffset +
                        " positionOffsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.logDebug(logTag, "onPageSelected===> position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.logDebug(logTag, "onPageScrollStateChanged===> state=" + state);
            }
        });
        hintButton.setOnFinishListener(new ProgressButton.OnFinishListener() {
            @Override
            public void onFinish() {
                // Marks the slides as loaded, swaps the placeholder pages for the real images, and
                // shows play only if a slide exercise is selected during a lesson.
                pptLoaded = true;
                int position = exerciseAdapter.getSelectedPosition();
                if (position >= 0 && exerciseList != null && position < exerciseList.size()) {
                    if (exerciseList.get(position).getType() == 0 && lessonStatus == 1) {
                        playLayout.setVisibility(View.VISIBLE);
                    }
                }
                imageAdapter.setData(imageList);
                setupPagerViews(imageList);
                // While an exercise is published, the hint uses the disabled colors.
                if (hasPublishedExercise()) {
                    setHintButton(getResources().getString(R.string.hint_has_published_exer), false);
                } else {
                    setHintButton(getResources().getString(R.string.hint_ppt_load_completed), true);
                }
            }
        });
    }

    /**
     * Fills the views from the state read in readIntentExtras and sends each mode's first
     * requests.
     */
    private void initData() {
        if (pageType == 1) {
            // 课堂结果界面：引导页的判断
            if (SpUtils.getBooleanByName(activity, "guide_wisdom_click")) {
                showGuidePopup();
                SpUtils.setBooleanValue(activity, false, "guide_wisdom_click");
            }
            if (ListUtils.isNotEmpty(imageList)) {
                imageAdapter.setData(imageList);
                setupPagerViews(imageList);
                // Page 0 is already current after setAdapter, so setCurrentItem(0) would fire no
                // page-selected callback; the server is told directly instead. An index at or past
                // the list size leaves page 0 shown without telling the server.
                if (selectedPosition == 0) {
                    switchPptPage(imageList.get(0).getNumber());
                } else if (selectedPosition < imageList.size()) {
                    viewPager.setCurrentItem(selectedPosition, false);
                }
            }
            // Mode 1 announces a working connection on entry, then starts the status poll chain
            // with request 2007.
            ToastUtils.showToast(activity, getResources().getString(R.string.play_succ_snack));
            setHintButton(getResources().getString(R.string.hint_connect_succ), true);
            // 请求门禁状态
            requestClassStatus(2007, false);
        } else {
            // The title comes from the lesson JSON parsed in readIntentExtras.
            mTitleTv.setText(lessonName);
            if (ListUtils.isNotEmpty(exerciseList)) {
                exerciseAdapter.setData(exerciseList);
                if (index >= 0 &&index < exerciseList.size()) {
                    WisdomExerciseEntity entity = exerciseList.get(index);
                    // For a slide exercise the real image list is requested (2005), and five
                    // placeholder pages fill the pager and strip until the downloads finish.
                    if (entity.getType() == 0) { // 幻灯片：获取课件图片
                        requestPicture(entity.getKey());
                        loadMockImages();
                    }
                    exerciseAdapter.setSelectedPosition(index);
                    showExercise(exerciseList.get(index));
                }
                // Casting stays disabled while any exercise has status 1.
                playImage.setEnabled(!hasPublishedExercise());
            }
            // Sends status "4" with code 2004 and no spinner; in mode 0 both the reply and any
            // failure are ignored.
            requestSetPpt("4", 2004, false);
            // Polling starts here only when the lesson is already running; otherwise it starts
            // after request 2001 succeeds.
            if (lessonStatus == 1) {
                requestClassStatus(2007, false);
            }
        }
    }

    /**
     * Fills the lesson fields from the JSON of the entry intent or of the lesson-start reply
     * (2001). If parsing yields null, every field keeps its value; otherwise all fields but index
     * are overwritten with whatever the entity holds.
     */
    private void parseLessonEntity(String jsonData) {
        enterLessonEntity = JsonUtils.parseObject(jsonData, WisdomEnterLessonEntity.class);
        if (enterLessonEntity != null) {
            index = enterLessonEntity.getIndex() >= 0 ? enterLessonEntity.getIndex() : index;
            lessonName = enterLessonEntity.getTitle();
            classBag = enterLessonEntity.getClassBag();
            classId = enterLessonEntity.getClassId();
            lessonStatus = enterLessonEntity.getLessonStatus();
            hasStarted = enterLessonEntity.getHasStarted();
            bagId = enterLessonEntity.getBagId();
            exerciseList = enterLessonEntity.getList();
        }
    }

    /**
     * Dispatches this screen's own buttons; any other id goes to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_end_playing: // 结束播发
                // Ending the casting only asks the server; the activity closes when reply 2004
                // arrives.
                requestSetPpt("4", 2004, true);
                break;
            case R.id.tv_online_hint: case R.id.tv_online: case R.id.tv_total: // 门禁状态获取
                requestClassStatus(2008, true);
                break;
            case R.id.tv_lesson: // lessonStatus: 1->上课中， 0->下课
                // Starting needs hasStarted not equal to 1, then opens the chain 2000 → 2009 →
                // 2001. Ending is refused while any exercise is published, and otherwise needs
                // confirmation in a dialog.
                if (lessonStatus == 0) {
                    if (hasStarted == 1) {
                        showHintDialog(getResources().getString(R.string.has_in_progress_lesson));
                    } else {
                        requestClassList();
                    }
                } else {
                    if (hasPublishedExercise()) {
                        showHintDialog(getResources().getString(R.string.has_in_progress_exer));
                    } else {
                        // The end dialog is built once and reused on later taps.
                        if (endLessonDialog == null) {
                            endLessonDialog = new ListDialog.ListDialogBuilder(activity).setType(1002).
                                    setTitle(getResources().getString(R.string.dialog_end_lesson_title)).
                                    setContent(getResources().getString(R.string.dialog_end_lesson_content)).
                                    build(new DialogSelectListener() {
                                        @Override
                                        public void onCancel(View v, Dialog dialog, int position) {}

                                        @Override
                                        public void onConfirm(View v, Dialog dialog, int position) {
                                            requestEndLesson();
                                        }
                                    });
                        }
                        if (endLessonDialog != null) endLessonDialog.show();
                    }
                }
                break;
            case R.id.image_play: // 根据缩略图是否加载完成，若未加载完成则显示提示内容
                if (pptLoaded) {
                    // The spinner stays until a reply or failure for 2003 hides it.
                    showPlayLoading(true);
                    requestSetPpt("6", 2003, true);
                } else {
                    ToastUtils.showToast(activity, getResources().getString(R.string.ppt_load_uncompleted));
                }
                break;
            default: // the title's back and reload buttons
                super.onClick(v);
                break;
        }
    }

    /**
     * Sets the lesson button and the online counters from pageType and lessonStatus. The counters
     * are only made visible here, never hidden, so they show in mode 1 and once a lesson is
     * running.
     */
    private void updateLessonButtons() {
        if (pageType == 1) {
            onlineHint.setVisibility(View.VISIBLE); onlineMarquee.setVisibility(View.VISIBLE); totalText.setVisibility(View.VISIBLE);
        } else {
            if (lessonStatus == 0) {
                lessonText.setText(getResources().getString(R.string.text_start_lesson));
                lessonText.setBackgroundResource(R.drawable.btn_wisdom_start_lesson);
            } else {
                onlineHint.setVisibility(View.VISIBLE); onlineMarquee.setVisibility(View.VISIBLE); totalText.setVisibility(View.VISIBLE);
                lessonText.setText(getResources().getString(R.string.text_end_lesson));
                lessonText.setBackgroundResource(R.drawable.btn_wisdom_end_lesson);
            }
        }
    }

    /**
     * Fills the pager and strip with five placeholder entries that all point at one fixed resource
     * URI. imageList is left untouched, so page callbacks ignore these pages.
     */
    private void loadMockImages() {
        List<WisdomImageEntity> imageEntities = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            imageEntities.add(new WisdomImageEntity(i, "res:///2130837984"));
        }
        imageAdapter.setData(imageEntities);
        setupPagerViews(imageEntities);
    }

    /**
     * Updates the counter from a status reply and, when isShow is set, replaces any open offline
     * dialog with a new one. For a reply with total 40 and online 37, totalText becomes "/40",
     * offlineCount is 3 and the dialog title carries the number 3.
     */
    public void refreshOnlineStatus(String result, boolean isShow) {
        WisdomOffLineEntity offLineEntity = JsonUtils.parseObject(result, WisdomOffLineEntity.class);
        if (offLineEntity != null) {
            List<StudentEntity> stuList = offLineEntity.getStudentList();
            int total = offLineEntity.getTotal();
            int onlineCount = offLineEntity.getOnline();
            int offlineCount = total - onlineCount;
            totalText.setText(String.format("/%d", total));
            ArrayList<String> data = new ArrayList<>();
            // The marquee gets the count only when it differs from the last one shown; an
            // unchanged count passes an empty list.
            if (onlineCount != lastOnlineCount) {
                data.add(String.valueOf(onlineCount)); lastOnlineCount = onlineCount;
            }
            onlineMarquee.setTextList(data);
            if (isShow) {
                if (offlineDialog != null){
                    offlineDialog.dismiss();
                    offlineDialog = null;
                }
                String title = offlineCount > 0 ? String.format("未在线%d人", offlineCount) : "全部在线";
                ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(activity).
                        setTitle(title).setButtonText("知道了").setCancelable(false);
                // Offline students are listed when the reply names them, and a failure message is
                // shown when it does not; with nobody offline, a plain all-online message is used.
                if (offlineCount > 0) {
                    if (ListUtils.isEmpty(stuList)) {
                        builder.setType(1002).setContent(getResources().getString(R.string.dialog_get_offline_failed));
                    } else {
                        builder.setType(1001).setStudentList(stuList);
                    }
                } else {
                    builder.setType(1002).setContent(getResources().getString(R.string.dialog_all_online_content));
                }
                offlineDialog = builder.build((DialogSelectListener) null);
                if (offlineDialog != null) offlineDialog.show();
            }
        }
    }

    /**
     * Status request for the class bag; nothing is sent while classBag is empty.
     */
    private void requestClassStatus(int requestCode, boolean showLoading) {
        if (!ListUtils.isEmpty(classBag)) {
            reqPostParams("https://mapi.school-app.example/wise/index/getinclassstatus",
                    new String[]{"classbag"}, new String[]{classBag}, requestCode, this, showLoading);
        }
    }

    /**
     * Second step of starting a lesson, after a class is picked: it needs both classId and bagId,
     * and its reply 2009 carries the new class bag.
     */
    private void requestGenClassBag(boolean showLoading) {
        if (!ListUtils.isEmpty(classId) && !ListUtils.isEmpty(bagId)) {
            reqPostParams("https://mapi.school-app.example/wise/index/ajgenclassbag",
                    new String[]{"classid", "bagid"}, new String[]{classId, bagId}, 2009, this, showLoading);
        }
    }

    /**
     * Third step: starts the lesson for the new class bag; the reply 2001 is parsed as the full
     * lesson state.
     */
    private void requestBeginLesson() {
        if (!ListUtils.isEmpty(classId) && !ListUtils.isEmpty(classId)) {
            reqPostParams("https://mapi.school-app.example/wise/index/ajbegin",
                    new String[]{"classbag", "classId"}, new String[]{classBag, classId}, 2001, this, true);
        }
    }

    /**
     * Reply 2002 closes this screen; a failure only shows a toast.
     */
    private void requestEndLesson() {
        if (!ListUtils.isEmpty(classBag)) {
            reqPostParams("https://mapi.school-app.example/wise/index/ajend",
                    new String[]{"classbag"}, new String[]{String.valueOf(classBag)}, 2002, this, true);
        }
    }

    /**
     * First step of starting a lesson: asks for the class list, with no parameters.
     */
    private void requestClassList() {
        reqPostParams("https://mapi.school-app.example/wise/index/classeslist",
                new String[]{}, new String[]{}, 2000, this, true);
    }

    /**
     * Sends a casting status for the class. This file uses "6" with code 2003 to start casting,
     * and "4" with code 2004 to stop it or on entry.
     */
    private void requestSetPpt(String status, int requestCode, boolean showLoading) {
        if (!ListUtils.isEmpty(classId)) {
            reqPostParams("https://mapi.school-app.example/wise/index/ajsetppt",
                    new String[]{"classid", "status"}, new String[]{String.valueOf(classId), status},
                    requestCode, this, showLoading);
        }
    }

    /**
     * Without a connection, no request is sent and a toast reports it. Replies to 2006 are
     * ignored, and only failures show a toast.
     */
    private void switchPptPage(int number) {
        if (!ListUtils.isEmpty(classId)) {
            if (NetWorkUtil.isNetworkConnected(activity)) {
                reqPostParams("https://mapi.school-app.example/wise/index/ajswitchppt",
                        new String[]{"classid", "number"}, new String[]{classId, String.valueOf(number)},
                        2006, this, false);
            } else {
                ToastUtils.showToast(activity, getResources().getString(R.string.hint_change_ppt_failed));
            }
        }
    }

    /**
     * Type 1 is a web exercise loaded in mWebView, which hides the pager, thumbnails and play
     * button. Any other type shows the slides, and play only once images are loaded during a
     * lesson.
     */
    private void showExercise(WisdomExerciseEntity entity) {
        if (entity != null) {
            if (entity.getType() == 1) {
                viewPager.setVisibility(View.GONE); bottomLayout.setVisibility(View.GONE); playLayout.setVisibility(View.GONE);
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                    setJsInterface("jscomm");
                    mMainUrl = UrlParamUtils.buildCommonUrl(activity, entity.getUrl(), null, null);
                    mWebView.loadURL(mMainUrl);
                }
            } else {
                // The slide guide is shown only while its stored flag is true, and the flag is
                // cleared straight after.
                if (SpUtils.getBooleanByName(activity, "guide_wisdom_slide")) {
                    showGuidePopup();
                    SpUtils.setBooleanValue(activity, false, "guide_wisdom_slide");
                }
                viewPager.setVisibility(View.VISIBLE); bottomLayout.setVisibility(View.VISIBLE);
                if (pptLoaded) {
                    if (lessonStatus == 1) playLayout.setVisibility(View.VISIBLE);
                }
                if (mWebView != null) mWebView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates translationY from start to end over 300 ms; the view keeps the end offset
     * afterwards.
     */
    private void animateTranslationY(View view, int start, int end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The network receiver is registered only on casting pages and only once per activity, since
     * it is kept until onDestroy. The poll is re-armed on every resume because onStop cancels it.
     */
    @Override
    protected void onResume() {
        if (pageType == 1) {
            if (netReceiver == null) {
                netReceiver = new NetChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(netReceiver, filter);
            }
        }
        super.onResume();
        // 课堂结果页面或上课中时，定时获取状态
        if (pageType == 1 || lessonStatus == 1) schedulePoll();
        LogUtils.logDebug(logTag, "===>onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug(logTag, "===>onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelPoll();
    }

    /**
     * Removing first keeps at most one pending poll when onResume and a 2007 reply both schedule
     * one; the next request goes out 5000 ms later.
     */
    private void schedulePoll() {
        if (handler != null) {
            handler.removeCallbacks(statusPollTask);
            handler.postDelayed(statusPollTask, 5000);
        }
    }

    private void cancelPoll() {
        if (handler != null) handler.removeCallbacks(statusPollTask);
    }

    /**
     * Each run sends one silent status request, and only its 2007 reply schedules the next run. A
     * failed or unsent request therefore stops polling until onResume arms it again.
     */
    private final Runnable statusPollTask = new Runnable() {
        @Override
        public void run() {
            requestClassStatus(2007, false);
        }
    };

    /**
     * Code 2 matches the storage permission asked for after reply 2005; once it is granted, the
     * download chain begins. If it is denied, only a toast appears and no download starts from
     * here.
     */
    private final PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {
                case 2:
                    downloadNextImage();
                    break;
            }
        }

        @Override
        public void onDenied(int requestCode) {
            ToastUtils.showToast(activity, getResources().getString(R.string.permission_refused_hint));
        }
    };

    /**
     * Code 1000 is the casting page started after reply 2003. The page index it returns is checked
     * against this screen's imageList before the pager moves, and in mode 0 the page callback does
     * not notify the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            int selectedPos = data.getIntExtra("selectedPosition", 0);
            if (selectedPos >= 0 && ListUtils.isNotEmpty(imageList) && selectedPos < imageList.size()) {
                viewPager.setCurrentItem(selectedPos, false);
            }
        }
    }

    /**
     * Handles the "changeLocal" event from the web side: data is JSON with an exercise index and a
     * data object whose status and url update that exercise. The work is posted to the UI thread
     * because it touches views, and super's result is always returned.
     */
    @Override
    public boolean customizedLocalEvent(String type, final String data) {
        switch (type) {
            case "changeLocal":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try { // data是json-> index-> data:{url: " ",status: }
                            JSONObject jsonObject = new JSONObject(data);
                            int index = jsonObject.optInt("index", -1);
                            JSONObject exData = jsonObject.optJSONObject("data");
                            // An index outside exerciseList drops the event.
                            if (index < 0 || !ListUtils.isNotEmpty(exerciseList) || index >= exerciseList.size()) return;
                            WisdomExerciseEntity entity = exerciseList.get(index);
                            if (exData.has("status")) entity.setStatus(exData.getInt("status"));
                            if (exData.has("url")) entity.setUrl(exData.getString("url"));
                            // After the update, the list, the play button and, once slides are
                            // loaded, the hint all follow the new published state.
                            exerciseAdapter.setData(exerciseList);
                            playImage.setEnabled(!hasPublishedExercise());
                            if (pptLoaded) {
                                if (hasPublishedExercise()) {
                                    setHintButton(getResources().getString(R.string.hint_has_published_exer), false);
                                } else {
                                    setHintButton(getResources().getString(R.string.hint_ppt_load_completed), true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
        return super.customizedLocalEvent(type, data);
    }

    /**
     * Routes each reply by the code it was sent with; codes 2000, 2009 and 2001 chain into one
     * another to start a lesson.
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        LogUtils.logDebug(logTag, "onReqSuccess===>" + result);
        switch (requestCode) {
            case 2000: // 获取班级
                final List<WisdomClassEntity> classes = JsonUtils.parseJsonArray(result, WisdomClassEntity.class);
                if (ListUtils.isEmpty(classes)) {
                    showHintDialog(getResources().getString(R.string.dialog_no_class));
                } else {
                    if (classDialog == null) {
                        classDialog = new ListDialog.ListDialogBuilder(activity).
                                setType(1000).setTitle(getResources().getString(R.string.dialog_select_class_title)).
                                setClassList(classes).build(new DialogSelectListener() {
                                    @Override
                                    public void onCancel(View v, Dialog dialog, int position) {}

                                    @Override
                                    public void onConfirm(View v, Dialog dialog, int position) {
                                        // Picking a class replaces classId, then generates a class
                                        // bag for it (2009).
                                        if (position >= 0 && position < classes.size()) {
                                            classId = String.valueOf(classes.get(position).getId());
                                            requestGenClassBag(true);
                                        }
                                    }
                                });
                    }
                    if (classDialog != null) classDialog.show();
                }
                break;
            case 2001: // 上课
                // The lesson reply is parsed like the entry JSON, so lessonStatus, exerciseList
                // and classBag all come from it.
                parseLessonEntity(result);
                updateLessonButtons();
                if (ListUtils.isNotEmpty(exerciseList)) {
                    exerciseAdapter.setData(exerciseList);
                    // The exercise at the adapter's selected position is shown again with the new
                    // data.
                    int position = exerciseAdapter.getSelectedPosition();
                    if (position >= 0 && position < exerciseList.size()) {
                        showExercise(exerciseList.get(position));
                    }
                }
                requestClassStatus(2007, false); // 获取在线门禁, 定时请求
                break;
            case 2002: // 下课
                // 清空mWebView历史记录
                ActivityStack.getInstance().finishRecent(1, false);
                finish();
                break;
            case 2003: // 播发
                // Opens a casting page for the current slide. The image list travels as a
                // Serializable extra only when it is present, and the page's result comes back to
                // onActivityResult under code 1000.
                Intent intent = new Intent(activity, TeachingActivity.class);
                intent.putExtra("pageType", 1);
                intent.putExtra("lessonName", lessonName);
                intent.putExtra("classId", classId);
                intent.putExtra("classBag", classBag);
                intent.putExtra("selectedPosition", viewPager.getCurrentItem());
                if (ListUtils.isNotEmpty(imageList)) {
                    intent.putExtra("imageData", (Serializable) imageList);
                }
                startActivityForResult(intent, 1000);
                showPlayLoading(false);
                break;
            case 2004: // 结束播发，返回当前页码
                // Only a casting page closes on this reply, handing back its current page.
                if (pageType == 1) {
                    Intent data = new Intent(); // 需传递selectedPos
                    data.putExtra("selectedPosition", viewPager.getCurrentItem());
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 2005: // 幻灯片数据获取
                // The new list replaces imageList; downloads only start after the storage
                // permission callback with code 2.
                imageList = JsonUtils.parseJsonArray(result, WisdomImageEntity.class);
                if (ListUtils.isEmpty(imageList)) {
                    ToastUtils.showToast(activity, "获取PPT数据结果为空~");
                } else {
                    PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback, 2, false);
                }
                break;
            case 2007: // 定时获取在线状态
                // Silent status reply: refresh the counter, then queue the next poll.
                refreshOnlineStatus(result, false);
                schedulePoll();
                break;
            case 2008: // 点击头部获取在线状态
                refreshOnlineStatus(result, true);
                break;
            case 2009: // 生成班级课程包
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string when the key is missing.
                    classBag = jsonObject.optString("classBag");
                    requestBeginLesson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Most failures show the server's message as a toast. 2003 also stops the play spinner, 2004
     * shows a toast only on a casting page, and the status codes 2007 and 2008 fail silently.
     */
    @Override
    public void onReqFailure(int errCode, String result, int requestCode) {
        LogUtils.logDebug(logTag, "onReqFailure===>" + result);
        switch (requestCode) {
            case 2000: // 获取班级 - 失败
            case 2001: // 上课 - 失败
            case 2002: // 下课 - 失败
            case 2005: // 幻灯片数据获取-false
            case 2006: // 切换PPT失败
            case 2009: // 生成班级课程数据
                ToastUtils.showToast(activity, result);
                break;
            case 2003: // 播发失败
                showPlayLoading(false);
                ToastUtils.showToast(activity, result);
                break;
            case 2004: // 结束播发失败
                if (pageType == 1) {
                    ToastUtils.showToast(activity, result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any open hint dialog with a new one whose buttons do nothing in this class.
     */
    private void showHintDialog(String content) {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
        hintDialog = new HintDialog.Builder(activity).
                setContent(content).setButtonText("知道了").setCancelable(false).create(new DialogClickListener() {
            @Override
            public void onCancel(View v, Dialog dialog) {}

            @Override
            public void onConfirm(View v, Dialog dialog) {}
        });
        if (hintDialog != null) hintDialog.show();
    }

    /**
     * Finds the first image from currDownIndex whose file is missing from the folder and starts
     * one download for it. onSuccess and onFailure advance the index and call back here, so the
     * images come down one after another.
     */
    private void downloadNextImage() {
        if (ListUtils.isEmpty(imageList)) return;
        if (currDownIndex < imageList.size()) {
            FileUtils2.createDirectory(AppConfig.PPT_IMAGE_PATH);
            if (currDownIndex < imageList.size()) {
                // 顺序查找第一个未下载的图片
                for (int i = currDownIndex; i < imageList.size(); i++) {
                    String url = imageList.get(i).getUrl();
                    String fileName = UrlParamUtils.getFileName(url);
                    File gif = new File(AppConfig.PPT_IMAGE_PATH + fileName);
                    // The index follows the loop, so files already on disk still advance it; when
                    // every remaining file exists, the loop ends on the last index.
                    currDownIndex = i;
                    if (!gif.exists()) {
                        // Wi-Fi downloads at once, and mobile data asks once per activity. With no
                        // network, the chain stops after a toast until an exercise tap calls this
                        // method again.
                        if (NetWorkUtil.isWifiConnected(activity)) {
                            startDownload(url);
                        } else if (NetWorkUtil.isMobileConnected(activity)) {
                            if (mobileNetAllowed) {
                                startDownload(url);
                            } else {
                                new HintDialog.Builder(activity).
                                        setTitle(getResources().getString(R.string.dialog_title)).
                                        setContent(getResources().getString(R.string.dialog_mobile_net)).
                                        create(new DialogClickListener() {
                                            @Override
                                            public void onCancel(View v, Dialog dialog) {}

                                            @Override
                                            public void onConfirm(View v, Dialog dialog) {
                                                mobileNetAllowed = true;
                                                startDownload(url);
                                            }
                                        }).show();
                            }
                        } else {
                            ToastUtils.showToast(activity, getResources().getString(R.string.net_disenable));
                        }
                        // Only one download runs at a time; the next one starts from onSuccess or
                        // onFailure.
                        break;
                    }
                }
            }
            if (currDownIndex < imageList.size()) {
                // The ratio counts the current item: with 5 images and currDownIndex 2 it is 3 *
                // 100 / 5 = 60, and at index 4 it reaches 100. Integer division rounds down, so 1
                // of 3 gives 33.
                int ratio = (currDownIndex + 1) * 100 / imageList.size();
                LogUtils.logDebug(logTag, "ratio===>" + ratio + " currDownIndex=" + currDownIndex + " imageList=" + imageList.size());
                hintButton.setProgress(ratio, "课件加载中(" + ratio + "%)");
            }
            LogUtils.logDebug(logTag, "currDownIndex===>" + currDownIndex);
        }
    }

    /**
     * One downloader is created on first use and reused for every image, saving into the slide
     * folder.
     */
    private void startDownload(String url) {
        if (downloader == null) downloader = new FileDownloader(this);
        downloader.download(url, AppConfig.PPT_IMAGE_PATH, this);
    }

    /**
     * isEnable picks only the text and background colors; the button's enabled state is not
     * changed here.
     */
    private void setHintButton(String hint, boolean isEnable) {
        if (isEnable) {
            hintButton.setTextColor(ContextCompat.getColor(activity, R.color.hint_enable_text));
            hintButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.hint_enable_bg));
        } else {
            hintButton.setTextColor(ContextCompat.getColor(activity, R.color.hint_disenable_text));
            hintButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.hint_disenable_bg));
        }
        hintButton.setText(hint);
    }

    @Override
    public void onFileStart() {}

    @Override
    public void onLoading(float ratio) {}

    @Override
    public void onSuccess(String result) { // 下载完成
        // Moves past the finished image and looks for the next missing one.
        currDownIndex++;
        downloadNextImage();
    }

    @Override
    public void onFailure(Bundle bundle, String errMsg) { // 下载失败
        // A failed image is skipped, not retried, so the chain keeps going.
        currDownIndex++;
        downloadNextImage();
    }

    /**
     * Builds one inflated page per entry and hands both lists to the adapter; an empty list
     * returns early and leaves the old pages. Mode 0 pages get padding: 800 px high and 1000 px
     * wide gives round(37.5) = 38 at top and bottom and round(25.39) = 25 at left and right.
     */
    private void setupPagerViews(List<WisdomImageEntity> data) {
        if (ListUtils.isEmpty(data)) return;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int size = data.size();
        List<View> itemViews = new ArrayList<>();
        int topBottom = Math.round(screenHeight * 0.046875f);
        int leftRight = Math.round(screenWidth * 0.025390625f);
        for (int i = 0; i < size; i ++) {
            View view = inflater.inflate(R.layout.item_wisdom_pager, null);
            if (pageType == 0) {
                view.setPadding(leftRight, topBottom, leftRight, topBottom);
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.common_bg_color_f6));
            }
            itemViews.add(view);
        }
        pageAdapter.setData(data, itemViews);
    }

    /**
     * True as soon as one non-null exercise has status 1; a null or empty list gives false.
     */
    private boolean hasPublishedExercise(){
        boolean isPublished = false;
        if (ListUtils.isNotEmpty(exerciseList)) {
            for (WisdomExerciseEntity entity : exerciseList) {
                if (entity != null && entity.getStatus() == 1) {
                    isPublished = true;
                    break;
                }
            }
        }
        return isPublished;
    }

    /**
     * Requests the slide images for an exercise key without a spinner; the reply comes back as
     * code 2005.
     */
    private void requestPicture(String keyId) {
        if (!ListUtils.isEmpty(keyId)) {
            reqPostParams("https://mapi.school-app.example/wise/index/ajpic", new String[]{"keyid"}, new String[]{keyId}, 2005, this, false);
        }
    }

    /**
     * The loading animation is loaded on first use and reused; false restores the normal play
     * image.
     */
    private void showPlayLoading(boolean hasLoading) {
        if (hasLoading) {
            if (playLoadAnim == null) {
                playLoadAnim = AnimationUtils.loadAnimation(activity,R.anim.wisdom_play_load);
            }
            playImage.setImageResource(R.drawable.wisdom_play_loading);
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.startAnimation(playLoadAnim);
        } else {
            progressWheel.clearAnimation();
            progressWheel.setVisibility(View.GONE);
            playImage.setImageResource(R.drawable.btn_wisdom_play_selector);
        }
    }

    /**
     * Shows a full-screen guide image picked by mode, dimming the window to 0.3 at once and
     * restoring 1.0 on dismiss. The popup appears 500 ms later through handler, so the handler
     * cleanup in onDestroy drops a popup that is still pending.
     */
    private void showGuidePopup() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_guide, null);
        ImageView guideView = contentView.findViewById(R.id.iv_guide);
        if (pageType == 0) {
            // Mode 0 offsets the image by the exercise column's width.
            guideView.setPadding(getResources().getDimensionPixelOffset(R.dimen.exer_layout_width), 0, 0, 0);
            guideView.setImageResource(R.drawable.guide_wisdom_slide);
        } else {
            guideView.setImageResource(R.drawable.guide_wisdom_click);
        }
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable()); // 响应返回键
        WindowUtils.setBackgroundAlpha(getWindow(), 0.3f);
        popup.setFocusable(true); popup.setOutsideTouchable(true); // 处理外部点击事件
        // 显示PopupWindow
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            }
        }, 500);
        // A tap anywhere on the guide closes it.
        contentView.setOnClickListener(new View.OnClickListener() { // 点击任意处关闭
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(getWindow(), 1.0f);
            }
        });
    }

    /**
     * Without a mWebView nothing is sent.
     */
    private void sendGoBack() {
        if (mWebView != null) mWebView.send("wiseGoback");
    }

    /**
     * On a casting page, Back is consumed and only asks the server to stop. The page closes when
     * reply 2004 arrives, and stays open with a toast if it fails. In mode 0 the web page is told
     * to go back, then normal Back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageType == 1) {
                requestSetPpt("4", 2004, true);
                return true;
            } else {
                sendGoBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses each dialog that was created, unregisters the receiver set up in onResume, and
     * drops every pending handler task, the status poll included, before the base teardown.
     */
    @Override
    protected void onDestroy() {
        for (Dialog dialog : new Dialog[]{hintDialog, extraDialog, classDialog, endLessonDialog, offlineDialog}) {
            if (dialog != null) dialog.dismiss();
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Inner receiver for connectivity changes, registered only on casting pages; it sets the toast
     * and hint button according to whether any network is connected.
     */
    class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetWorkUtil.isNetworkConnected(TeachingActivity.this.activity)) {
                ToastUtils.showToast(TeachingActivity.this.activity, getResources().getString(R.string.play_succ_snack));
                setHintButton(getResources().getString(R.string.hint_connect_succ), true);
                LogUtils.logDebug(logTag, "NetBroadcastReceiver===>true");
            } else {
                ToastUtils.showToast(TeachingActivity.this.activity, getResources().getString(R.string.hint_change_ppt_failed));
                setHintButton(getResources().getString(R.string.hint_disconnect), false);
                LogUtils.logDebug(logTag, "NetBroadcastReceiver===>false");
            }
        }
    }
}
