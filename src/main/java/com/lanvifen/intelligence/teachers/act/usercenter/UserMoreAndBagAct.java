/*
 * Shows one of three settings-style list screens, picked by the "type" string extra: account and
 * security rows, read-only profile rows under "更多", or help-kit rows loaded from the server.
 * onCreate must run readIntentExtras, initViews, setupData and bindListeners in that order,
 * because setupData fills the adapter and layouts that initViews creates. The shared infoList
 * feeds the adapter, and the click handler maps a tapped position back to it or to silkBagList.
 * Network replies come back through onReqSuccess, tagged 1035 for the kit list and 1062 for the
 * school-transfer check. The EventBus subscription exists only for the account type, so the phone
 * row can refresh after binding.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.UserMoreAndBagAndSetAdapter;
import com.lanvifen.intelligence.teachers.act.login.logout.DeleteAccountAct;
import com.lanvifen.intelligence.teachers.act.login.pwd.RevisePwdAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.EkSilkBagEntity;
import com.lanvifen.intelligence.teachers.entity.EventPhoneMsg;
import com.lanvifen.intelligence.teachers.entity.InfoEntity;
import com.lanvifen.intelligence.teachers.entity.UserInfoBean;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.lanvifen.intelligence.teachers.utils.CustomerServiceUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.zhuge.ZhugeAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ***************************************************
 *
 * @功能: 账号与安全;翼课小锦囊;更多
 * ***************************************************
 */
public class UserMoreAndBagAct extends NetWorkAct implements NetWorkAct.ReqCallback {

    /**
     * 要显示的类型名称 取值为"账号与安全"; "更多"; "翼课小锦囊"
     * 类型为String
     */
    private String type;
    /**
     * 数据源集合
     */
    private final List<InfoEntity> infoList = new ArrayList<>();
    /**
     * 列表适配器
     */
    private UserMoreAndBagAndSetAdapter adapter;
    /**
     * RecycleView的LinearLayoutManager,用于findViewByPosition
     */
    private LinearLayoutManager layoutManager;
    /**
     * Intent传入的用户信息
     */
    private UserInfoBean infoBean;
    /**
     * 用户数据库缓存的信息管理类
     */
    private UserInfoManager userInfoManager;
    /**
     * 用户数据库缓存的信息类
     */
    private UserInfoEntity userInfo;
    /**
     * 锦囊数据集合
     */
    private List<EkSilkBagEntity> silkBagList;
    /**
     * 在线客服布局和按钮
     */
    private LinearLayout onlineCustomLayout;
    private TextView onlineCustomText;
    /**
     * 转校布局和转校按钮
     */
    private LinearLayout transferLayout;
    private TextView transferButton;

    /**
     * requestKitData方法:请求获取翼课小锦囊数据
     */
    private void requestKitData() {
        // Request code 1035 makes onReqSuccess pass the response body to parseSilkBags.
        reqPostParams("https://api.edu-platform.example/teacher/help/kit", new String[]{"uid"},
                new String[]{LanvifenTeacherApp.getInstance().getUid()}, 1035, this, false);
    }

    /**
     * readIntentExtras方法:读取Intent传入的type和infoBean
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // When type is empty or the account type, the method returns before reading infoBean, so
        // it stays null. In this class only the "更多" branch of setupData reads it.
        type = bundle.getString("type");
        if (TextUtils.isEmpty(type) || type.equals("账号与安全")) {
            return;
        }
        infoBean = (UserInfoBean) bundle.get("infoBean");
    }

    /**
     * parseSilkBags 方法 解析进来的数据
     */
    private void parseSilkBags(final String result) {
        //json ==> EkSilkBagEntity List
        silkBagList = JsonUtils.parseJsonArray(result, EkSilkBagEntity.class);
        // infoList is cleared before the emptiness check. For an empty or unparsable response the
        // method returns without calling setInfos or attaching the click listener, so the kit
        // screen shows no rows.
        infoList.clear();
        if (ListUtils.isEmpty(silkBagList)) {
            return;
        }
        for (final EkSilkBagEntity bean : silkBagList) {
            // Rows are added in the same order as silkBagList, so a row's adapter position equals
            // its index in silkBagList. The click handler depends on this.
            infoList.add(new InfoEntity(bean.getTitle(), bean.getDescribe(), 0, true));
        }
        adapter.setInfos(infoList);
        // For the kit type, the item listener is attached only after data arrives.
        setAdapterClickListener();
    }

    private void setAdapterClickListener() {
        adapter.setOnItemClickListener(new UserMoreAndBagAndSetAdapter.MoreItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                if (type.equals("翼课小锦囊")) {
                    final View contentView = layoutManager.findViewByPosition(position);
                    // The bounds check keeps silkBagList.get from throwing when a position is out
                    // of range for the current list.
                    if (silkBagList.size() > 0 && position < silkBagList.size() && position >= 0) {
                        final EkSilkBagEntity bean = silkBagList.get(position);
                        if (bean != null) {
                            final Object data = bean.getData();
                            // The entry's data object is serialized with JsonUtils.toJson2, and
                            // that string is handed to EkwWebBaseAct.openView as its url argument.
                            final String url = JsonUtils.toJson2(data);
                            final Intent it = EkwWebBaseAct.openView(url, activity, false);
                            it.putExtra("showShadow", false);
                            if (bean.getTitle().equals("防沉迷攻略")) {
                                // Only the entry with this exact title gets an extra title colour,
                                // an opaque ARGB value.
                                it.putExtra("titleColor", Color.argb(0xFF, 0x04, 0xC2, 0x8A));
                            }
                           // The "new" label is hidden directly on the laid-out row view before
                           // the web page opens. The adapter data is not changed.
                           if(contentView.findViewById(R.id.iv_item_uc_new_label).getVisibility() == View.VISIBLE){ //隐藏"新"标签
                               contentView.findViewById(R.id.iv_item_uc_new_label).setVisibility(View.GONE);
                           }
                           startActivity(it);
                        }

                    }
                } else if (type.equals("账号与安全")) {
                    //账号与安全:按标题跳转
                    final InfoEntity infoEntity = infoList.get(position);
                    // Actions are matched by row title, not by position. The phone row is added
                    // only when userInfo was cached, so its absence does not shift the other
                    // actions.
                    switch (infoEntity.getTitle()) {
                        case "手机号":
                            final Intent intent = new Intent();
                            // This reads the cached userInfo, which onMessageEvent replaces after
                            // a binding. With no phone number the bind screen opens; otherwise the
                            // display screen opens with the raw number.
                            if (TextUtils.isEmpty(userInfo.getPhone())) {
                                intent.setClass(activity, BindPhoneActivity.class);
                            } else {
                                intent.setClass(activity, ShowBindPhoneActivity.class);
                                intent.putExtra("phone", userInfo.getPhone());
                            }
                            startActivity(intent);
                            break;
                        case "修改密码": {
                            final Intent it = new Intent();
                            it.setClass(activity, RevisePwdAct.class);
                            startActivity(it);
                            break;
                        }
                        case "账号注销":
                            final Intent it = new Intent();
                            it.setClass(activity, DeleteAccountAct.class);
                            boolean flag = false;
                            // The stored login flag chooses which saved list to inspect: index 1
                            // for "fast" and index 6 for "real". flag becomes true when that entry
                            // equals the MD5 of the fixed string. Any other flag value leaves flag
                            // false.
                            if ("fast".equals(SpUtils.getLoginFlag(activity))) {
                                List<String> value = SpUtils.getFastLoginInfo(activity);
                                if (value.get(1).equals(Md5Utils.md5("88888888"))) {
                                    flag = true;
                                }
                            } else if ("real".equals(SpUtils.getLoginFlag(activity))) {
                                List<String> value = SpUtils.getRealAccount(activity);
                                if (value.get(6).equals(Md5Utils.md5("88888888"))) {
                                    flag = true;
                                }
                            }
                            // Both branches open DeleteAccountAct and pass the flag as
                            // "unusualFlag". Only the true case adds the slide-in-from-bottom
                            // transition.
                            if (flag) {
                                it.putExtra("unusualFlag", true);
                                startActivity(it);
                                overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
                            } else {
                                it.putExtra("unusualFlag", false);
                                startActivity(it);
                            }

                            // The analytics event is sent on every tap of this row, whichever
                            // branch ran.
                            ZhugeAnalytics.trackWithParams("teacher_logOff_click", null);
                            break;
                    }
                }

            }
        });
    }

    /**
     * bindListeners方法:设置点击监听
     */
    private void bindListeners() {
        //转校按钮
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] tch = new String[]{"teacher_uid"};
                String[] tval = new String[]{String.valueOf(LanvifenTeacherApp.getInstance().getUid())};
                // Request code 1062 makes onReqSuccess open TransferSchoolActivity. This request
                // passes true as the last argument, where the kit request passes false.
                reqPostParams("https://api.edu-platform.example/teacher/school/checktransfer", tch, tval, 1062, UserMoreAndBagAct.this, true);
            }
        });
        onlineCustomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerServiceUtils.startCustomerService(activity);
            }
        });
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * initViews方法:初始化控件
     */
    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.rv_user_info_common_use);
        onlineCustomLayout = findViewById(R.id.ll_online_custom);
        onlineCustomText = findViewById(R.id.tv_online_custom);
        //转校
        transferLayout = findViewById(R.id.ll_transfer);
        transferButton = findViewById(R.id.btn_transfer);
        // Kept as a field so the click handler can call findViewByPosition to reach the tapped
        // row's view.
        layoutManager = new LinearLayoutManager(UserMoreAndBagAct.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserMoreAndBagAndSetAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * setupData方法:设置标题并按type填充列表数据
     */
    private void setupData() {
        // This depends on initViews having run first, because every branch uses adapter or the
        // layout fields.
        setTitleBarColor(Color.WHITE);
        //设置标题
        setTitleText(true, type);
        setTitleLeftIcon(true, R.drawable.back_selector);
        userInfoManager = new UserInfoManager(activity);
        userInfo = userInfoManager.getCachedUserInfo();
        switch (type) {
            case "账号与安全":
                // Registration happens only for this type, and onDestroy unregisters under the
                // same type check, so the pair stays balanced.
                EventBus.getDefault().register(this); //接收手机号更新事件
                if (null != userInfo) {
                    if (TextUtils.isEmpty(userInfo.getPhone()))
                        infoList.add(new InfoEntity("手机号", "去绑定", 0, true));
                    else
                        infoList.add(new InfoEntity("手机号", userInfo.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"), 0, true));
                }
                infoList.add(new InfoEntity("修改密码", "", 0, true));
                infoList.add(new InfoEntity("账号注销", "", 0, true));
                adapter.setInfos(infoList);
                setAdapterClickListener();
                break;
            case "更多":
                onlineCustomLayout.setVisibility(View.VISIBLE);
                // The transfer row is shown only when SpUtils.isLoginC returns true. Otherwise it
                // keeps its layout visibility.
                if (SpUtils.isLoginC(activity))
                    transferLayout.setVisibility(View.VISIBLE);
                //清空后重新填充数据源
                infoList.clear();
                // All four values come from the infoBean passed in the Intent, not from the cached
                // userInfo.
                infoList.add(new InfoEntity("所在地区", infoBean.getAreaInfo(), 0, false));
                infoList.add(new InfoEntity("所属学段", infoBean.getStageInfo(), 0, false));
                infoList.add(new InfoEntity("学校", infoBean.getSchoolName(), 0, false));
                infoList.add(new InfoEntity("加入时间", infoBean.getJoinTime(), 0, false));
                adapter.setInfos(infoList);
                break;
            case "翼课小锦囊":
                //数据为服务器端获取得到
                requestKitData();
                onlineCustomLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * onCreate方法:1. readIntentExtras 2.initViews 3.setupData 4.bindListeners
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_more);
        readIntentExtras();
        initViews();
        setupData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This mirrors the registration condition in setupData.
        if (type.equals("账号与安全")) {   //更新手机
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN delivery lets the callback chain update the adapter on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventPhoneMsg eventPhoneMsg) {
        //这里需要更新用户手机号码
        userInfoManager.fetchUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(UserInfoManager manager) {
                //更新手机号 UI显示
                infoList.get(0).setContent(manager.getUserInfo(null).getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                adapter.notifyItemChanged(0);
                // Refreshing the cached userInfo means the next tap on the phone row sees the new
                // number and opens the display screen instead of the bind screen.
                userInfo = manager.getCachedUserInfo();
            }
        });
    }


    @Override
    public void onReqFailure(final int where, String result, int errorCode) {
        // Failures from either request code show the result text as a toast and change nothing
        // else.
        ToastUtils.showCustomToast(activity, result);
    }

    @Override
    public void onReqSuccess(final String result, final int where) {
        LogUtils.logError(tag, "onReqSuccess: ===>result" + result + "===>where" + where);
        // The where code chooses the handler. Codes other than 1035 and 1062 are only logged.
        if (where == 1035) {
            parseSilkBags(result);
        } else if (where == 1062) {
            TransferSchoolActivity.startAct(activity, true);
        }
    }

}
