/*
 * Shows the teacher's basic and work profile as a list of rows, and saves each edit to the server.
 * onCreate fetches the profile under request id 1029, and onReqSuccess turns the response into
 * eleven InfoEntity rows. Each row's list position is also the key the click listener and
 * onActivityResult use for it. Tapping a choice row opens ChooseUserInfoActivity with the position
 * as request code; the returned label updates the row and is converted to a server code posted
 * under id 1027. The portrait row goes through a permission request, then a camera or album pick,
 * then cropping (2721), an upload (1036) and a profile update that reuses id 1036.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.UserInfoAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.InfoEntity;
import com.lanvifen.intelligence.teachers.entity.UserInfoBean;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.GlobalData;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.CustomProgressDialog;
import com.lanvifen.intelligence.teachers.widget.clip.UserClippingImageActivity;
import com.lanvifen.intelligence.teachers.widget.dialog.LayoutDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息---基本信息
 */
public class UserInfoAct extends NetWorkAct implements NetWorkAct.ReqCallback, OSSFileUploadCallback, PermissionUtils.PermissionCallback {

    /**
     * 基本信息
     */
    public static final int TYPE_INFO = 0x00;

    private RecyclerView recyclerView;
    /**
     * Progress dialog for the portrait upload. It is created on the first crop result and reused
     * after that. It is dismissed on upload failure, on an empty upload URL, and when the 1036
     * profile update succeeds or fails.
     */
    private CustomProgressDialog progressDialog3;
    private UserInfoAdapter infoAdapter;
    /**
     * Row models for the adapter. The index of each entry equals its adapter position and the
     * request code used for that row. Rows are only appended, when the 1029 response arrives.
     */
    private List<InfoEntity> infoEntries = new ArrayList<>();

    /**
     * Reused buffer holding the row's current text. It is passed to the chooser as the "choose"
     * extra so the current selection can be marked.
     */
    private ArrayList<String> chosenItems = new ArrayList<>();
    /**
     * Portrait URL taken from the launching Intent. It is shown in row 1 when the profile rows are
     * built.
     */
    private String portraitUrl;
    /**
     * Parsed profile. It is kept so the "更多" row can pass the whole bean to UserMoreAndBagAct.
     */
    private UserInfoBean userInfo;
    /**
     * Duties parsed back out of the "、"-joined row text before the duty chooser opens.
     */
    private List<String> selectedDuties = new ArrayList<>();// 选中的职务
    /**
     * URL returned by the upload. It is posted as portraitUrl and, once the update succeeds,
     * written into row 1.
     */
    private String uploadedPortraitUrl = "";//头像上传Url


    /**
     * 初始化控件
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_info);
    }

    /**
     * 获取用户个人信息
     */
    private void requestUserInfo() {
        String userInfoUrl = "https://mapi.lanvifen.com/teacher/user/getuserinfo";
        // Request id 1029 routes the response to the branch of onReqSuccess that builds the rows.
        // No parameters are sent.
        reqPostParams(userInfoUrl, null, null, 1029, this, false);

    }

    /**
     * 返回点击事件
     */
    private void initBackButton() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAct.this.finish();
            }
        });
    }

    /**
     * 基本信息跳转、请求
     */
    private void setupData() {
        setTitleBarColor(Color.WHITE);
        setTitleText(true, "个人信息");
        setTitleLeftIcon(true, R.drawable.back_selector);

        // Vertical, non-reversed list. The adapter is created empty and gets its rows later
        // through setInfos in the 1029 response.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        infoAdapter = new UserInfoAdapter(this);
        recyclerView.setAdapter(infoAdapter);

        // The position maps straight to an index in infoEntries. Positions 0 and 6 (section
        // headers) and 4 (account number) have no case and do nothing.
        infoAdapter.setOnItemClickListener(new UserInfoAdapter.OnItemClickListener() {
            //设置点击事件
            @Override
            public void onItemClick(View itemView, int position) {
                // One chooser Intent serves every choice row. The portrait and "更多" cases ignore
                // it.
                Intent intent = new Intent(UserInfoAct.this, ChooseUserInfoActivity.class);
                switch (position) {
                    case 1:
                        // 头像
                        choicePhoto(activity);
                        break;
                    case 2:// 性别
                        // The current display text is sent, which may be the placeholder "请选择"
                        // when the field is unset.
                        chosenItems.clear();
                        chosenItems.add(infoEntries.get(position).getContent());
                        intent.putExtra("type", "性别");
                        intent.putStringArrayListExtra("choose", chosenItems);
                        // The position is used as the request code so onActivityResult can find
                        // the row to update.
                        UserInfoAct.this.startActivityForResult(intent, position);
                        break;
                    case 3:// 年龄段
                        chosenItems.clear();
                        chosenItems.add(infoEntries.get(position).getContent());
                        intent.putExtra("type", "年龄段");
                        intent.putStringArrayListExtra("choose", chosenItems);
                        UserInfoAct.this.startActivityForResult(intent, position);
                        break;
                    case 5:// 更多
                        // Opens a separate page with the whole profile bean. It is started without
                        // a result code, so nothing comes back to this screen.
                        Intent moreInfo = new Intent(UserInfoAct.this, UserMoreAndBagAct.class);
                        moreInfo.putExtra("type", "更多");
                        moreInfo.putExtra("infoBean", userInfo);
                        UserInfoAct.this.startActivity(moreInfo);
                        break;
                    case 7:// 学校性质
                        chosenItems.clear();
                        chosenItems.add(infoEntries.get(position).getContent());
                        intent.putExtra("type", "学校性质");
                        intent.putStringArrayListExtra("choose", chosenItems);
                        UserInfoAct.this.startActivityForResult(intent, position);
                        break;
                    case 8:// 学校类型
                        chosenItems.clear();
                        chosenItems.add(infoEntries.get(position).getContent());
                        intent.putExtra("type", "学校类型");
                        intent.putStringArrayListExtra("choose", chosenItems);
                        UserInfoAct.this.startActivityForResult(intent, position);
                        break;
                    case 9: // 职称
                        chosenItems.clear();
                        chosenItems.add(infoEntries.get(position).getContent());
                        intent.putExtra("type", "当前职称");
                        intent.putStringArrayListExtra("choose", chosenItems);
                        UserInfoAct.this.startActivityForResult(intent, position);
                        break;
                    case 10:// 职务
                        // Duties are shown joined with "、". For example, "任课教师、班主任" splits into
                        // two items. Empty text or the placeholder "请选择" leaves the list empty.
                        selectedDuties.clear();
                        String strDuties = infoEntries.get(position).getContent();
                        if (!TextUtils.isEmpty(strDuties) && !"请选择".equals(strDuties)) {
                            String[] dutiesList = strDuties.split("、");
                            selectedDuties.addAll(Arrays.asList(dutiesList));
                        }
                        intent.putExtra("type", "担任职务");
                        // This cast holds because selectedDuties is created as an ArrayList and
                        // never reassigned.
                        intent.putStringArrayListExtra("choose", (ArrayList<String>) selectedDuties);
                        UserInfoAct.this.startActivityForResult(intent, position);
                        break;
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        // The status bar is set to white to match the white title bar set in setupData.
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
    }

    /**
     * 弹出头像选择框
     */
    public void choicePhoto(Activity activity) {
        //底部弹出一个dialog
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        //填充内容
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_content_normal, null);
        // The inflated sheet holds three actions: camera, album and cancel. Each one dismisses the
        // dialog first.
        dialog.setContentView(view);

        // These params are changed below so the sheet spans the full screen width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        /*
         * 获取对话框界面的按钮
         */
        TextView takePhoto = (TextView) view.findViewById(R.id.tv_take_photo); //拍照
        TextView takePic = (TextView) view.findViewById(R.id.tv_take_pic); //相册选择
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel); //关闭dialog
        //事件监听
        //点击拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Code 3002 comes back through onGranted, which starts the camera.
                PermissionUtils.requestPermission(activity, "android.permission.CAMERA", UserInfoAct.this, 3002, true);
            }
        });
        //点击相册选择
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Code 2 comes back through onGranted, which opens the album.
                PermissionUtils.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", UserInfoAct.this, 2, true);
            }
        });
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置宽度
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        // The width is set to the screen width in pixels, and the window is then pinned to the
        // bottom with a slide animation.
        view.setLayoutParams(layoutParams);
        //获取到dialog的窗口,并且设置Gravity，默认为Gravity.Center
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置窗口动画
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //弹出显示出来
        dialog.show();
    }

    /**
     * 2 : 性别
     * 3 ：年龄段
     * 7 ：学校性质
     * 8 ：学校类型
     * 9 ：当前职称
     * 10 ：担任职务
     * 1001 ：拍照
     * 1002 ：相册
     * 2721 ：裁剪后上传头像
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two switches run on every result. The first handles chooser results that carry extras.
        // The second handles the image codes 1001, 1002 and 2721, which fall into the first
        // switch's default, so nothing is posted for them.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(tag, "onActivityResult: ===> requestCode=" + requestCode + " resultCode=" + resultCode);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The chooser's selected label arrives under "result". It defaults to "" when
                // absent.
                String value = bundle.getString("result", "");
                String type = null;
                switch (requestCode) {
                    case 2:// 性别
                        // The row shows the readable label. value is then replaced by the code the
                        // server expects.
                        infoEntries.get(requestCode).setContent(value);
                        infoAdapter.notifyItemChanged(requestCode);
                        type = "gender";
                        // Any label other than "男", including "", becomes "2".
                        value = "男".equals(value) ? "1" : "2";
                        break;
                    case 3:// 年龄段
                        infoEntries.get(requestCode).setContent(value);
                        infoAdapter.notifyItemChanged(requestCode);
                        type = "age";
                        // Age labels map to codes. For example, "90后" becomes "2" and "其他" becomes
                        // "6". An unknown label gives null, which stops the update below.
                        switch (value) {
                            case "70后":
                                value = "5";
                                break;
                            case "80后":
                                value = "4";
                                break;
                            case "85后":
                                value = "3";
                                break;
                            case "90后":
                                value = "2";
                                break;
                            case "95后":
                                value = "1";
                                break;
                            case "其他":
                                value = "6";
                                break;
                            default:
                                value = null;
                                break;
                        }
                        break;
                    case 7:// 学校性质
                        infoEntries.get(requestCode).setContent(value);
                        infoAdapter.notifyItemChanged(requestCode);
                        type = "schoolNature";
                        // Any label other than "公立学校" becomes "2".
                        value = "公立学校".equals(value) ? "1" : "2";

                        break;
                    case 8:// 学校类型
                        infoEntries.get(requestCode).setContent(value);
                        infoAdapter.notifyItemChanged(requestCode);
                        type = "schoolType";
                        // School types map to 1–4 in ascending rank. Any other label gives null,
                        // so no update is sent.
                        switch (value) {
                            case "普通"://1
                                value = "1";
                                break;
                            case "区县重点"://2
                                value = "2";
                                break;
                            case "市重点"://3
                                value = "3";
                                break;
                            case "省重点"://4
                                value = "4";
                                break;
                            default:
                                value = null;
                                break;
                        }
                        break;
                    case 9:// 当前职称
                        infoEntries.get(requestCode).setContent(value);
                        infoAdapter.notifyItemChanged(requestCode);
                        type = "title";
                        // Title labels map to fixed codes, for example "一级" becomes "3" and "暂无"
                        // becomes "6". Unknown labels give null.
                        switch (value) {
                            case "暂无"://6
                                value = "6";
                                break;
                            case "一级"://3
                                value = "3";
                                break;
                            case "二级"://2
                                value = "2";
                                break;
                            case "三级"://1
                                value = "1";
                                break;
                            case "高级"://4
                                value = "4";
                                break;
                            case "正高级"://5
                                value = "5";
                                break;
                            default:
                                value = null;
                                break;
                        }

                        break;
                    case 10:// 担任职务
                        // The duty chooser returns comma-separated numeric codes. For example,
                        // "1,16" builds "任课教师、班主任、". The raw "1,16" is kept in value and is what
                        // gets posted as post.
                        String[] postValue = value.split(",");
                        StringBuilder valuePost = new StringBuilder();
                        for (String item : postValue) {
                            if ("1".equals(item)) {
                                valuePost.append("任课教师、");
                            } else if ("2".equals(item)) {
                                valuePost.append("学科组长、");
                            } else if ("8".equals(item)) {
                                valuePost.append("备课组长、");
                            } else if ("16".equals(item)) {
                                valuePost.append("班主任、");
                            } else if ("32".equals(item)) {
                                valuePost.append("其他、");
                            }
                        }
                        // When no code is recognised the builder stays empty and the row keeps its
                        // old text. The last character removed is the trailing "、".
                        if (valuePost.length() != 0) {
                            String postContent = valuePost.toString().substring(0, valuePost.toString().length() - 1);
                            infoEntries.get(requestCode).setContent(postContent);
                            infoAdapter.notifyItemChanged(requestCode);
                        }
                        type = "post";
                        break;
                    default:
                        value = null;
                        type = null;
                        break;
                }
                LogUtils.logError(tag, "value-->" + value);
                // The update is posted only when a server code was produced. Its response arrives
                // in onReqSuccess as 1027.
                if (!ListUtils.isEmpty(value)) {
                    reqPostParams("https://mapi.lanvifen.com/teacher/user/updateuserinfo", new String[]{type}, new String[]{value}, 1027, this, true);
                }
            }
        }
        switch (requestCode) {
            case 1001://拍照
                // The camera image is read from a path built from Constants.dirPath and
                // GlobalData.photoFileName. It goes to the cropper only when the result is
                // RESULT_OK.
                String imagePath = Constants.dirPath + GlobalData.photoFileName;
                if (resultCode == RESULT_OK)
                    startActivity(activity, imagePath);
                break;
            case 1002://相册
                if (null != data) {
                    try {
                        // The album returns a content Uri, which FileUtils2 resolves to a file
                        // path for the cropper. A null Uri or any exception shows the same failure
                        // toast.
                        Uri uri = data.getData();
                        if (uri != null) {
                            String photoUrl;
                            // 真实路径
                            photoUrl = FileUtils2.getPathFromUri(activity, uri);
                            startActivity(UserInfoAct.this, photoUrl);
                        } else {
                            ToastUtils.showCustomToast(activity, "图片选择失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showCustomToast(activity, "图片选择失败");
                    }
                }
                break;
            case 2721://裁剪图片使用----上传图片
                if (null != data) {
                    try {
                        // The cropper returns the cropped file path under "result_path". It is
                        // uploaded with request code 1036, and the outcome arrives in onSuccess or
                        // onFailure.
                        String filename = data.getStringExtra("result_path");
                        //上传头像
                        requestClient.uploadFile("https://common.lanvifen.com/getPass?", filename, 1, 1036, this);
                        if (progressDialog3 == null)
                            progressDialog3 = new CustomProgressDialog(activity, R.layout.head_progress_upload_layout, getResources().getString(R.string.head_upload_ing));
                        // The dialog is shown only while the activity is not finishing.
                        if (!activity.isFinishing())
                            progressDialog3.show();
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(activity, "未知异常，请重试");
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // This is read before the profile request because row 1 is built from it when the response
        // arrives.
        portraitUrl = getIntent().getStringExtra("portraitUrl");
        // Views are looked up first because setupData attaches the layout manager and adapter to
        // recyclerView.
        initViews();
        requestUserInfo();
        initBackButton();
        setupData();
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onLoading(float progress, int requestCode) {

    }

    @Override
    public void onSuccess(String filename, String mUrl, int requestCode, long fileSize) {
        // Only the portrait upload is handled here. The returned URL is saved to the profile under
        // the same id 1036, so its result reaches the 1036 branches of onReqSuccess and
        // onReqFailure.
        if (requestCode == 1036) {
            uploadedPortraitUrl = mUrl;
            if (!TextUtils.isEmpty(uploadedPortraitUrl)) {
                reqPostParams("https://mapi.lanvifen.com/teacher/user/updateuserinfo", new String[]{"portraitUrl"}, new String[]{uploadedPortraitUrl}, 1036, this, false);
            } else {
                // An upload that reports success but returns an empty URL is treated like a
                // failure.
                if (progressDialog3 != null)
                    progressDialog3.dismiss();
                ToastUtils.showToastWithIcon(activity, R.drawable.dialog_e_guide_close, getResources().getString(R.string.head_upload_fail));
            }
        }
    }

    @Override
    public void onOssOrder(String orderKey, int requestCode) {

    }

    @Override
    public void onFailure(String filePath, int requestCode, String msg, int responseCode, long fileSize) {
        // Any upload failure closes the progress dialog, whatever the request code.
        if (progressDialog3 != null)
            progressDialog3.dismiss();
        ToastUtils.showToastWithIcon(activity, R.drawable.dialog_e_guide_close, getResources().getString(R.string.head_upload_fail));
    }

    @Override
    public void onDenied(int requestCode) {

    }

    @Override
    public void onGranted(int requestCode) {

        // These codes match the ones passed to PermissionUtils in choicePhoto: 3002 for the camera
        // and 2 for storage.
        switch (requestCode) {
            case 3002:
                //已获相机权限，拍照
                GlobalData.takePhoto(activity);
                break;
            case 2:
                //已获存储权限，打开相册
                GlobalData.openAlbum(activity);
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int requestId) {
        // The request id chosen at send time selects the branch: 1029 builds the rows, 1036
        // confirms the portrait, and 1027 confirms a field edit.
        switch (requestId) {
            case 1029://个人信息
                LogUtils.logError(tag, "个人信息-->" + result);
                userInfo = JsonUtils.parseObject(result, UserInfoBean.class);
                StringBuilder text = new StringBuilder();
                // Duties are joined with "、". For example, ["任课教师","班主任"] gives "任课教师、班主任、", and
                // the trailing separator is removed below.
                List<String> post = userInfo.getPost();
                if (post.size() != 0) {
                    for (int index = 0; index < post.size(); index++) {
                        text.append(post.get(index));
                        text.append("、");
                    }
                }

                if (text.toString().length() != 0) {
                    text = new StringBuilder(text.toString().substring(0, text.toString().length() - 1));
                } else {
                    text = new StringBuilder();
                }
                // Rows are appended in a fixed order, so indexes 0–10 line up with the cases in
                // the click listener and onActivityResult. Index 0 and 6 are section headers (type
                // 1), index 1 is the portrait row (type 2), and the rest use TYPE_INFO. Empty
                // fields show "请选择".
                infoEntries.add(new InfoEntity("基本信息", "", 1, false));
                infoEntries.add(new InfoEntity("头像", ListUtils.isEmpty(portraitUrl) ? "" : portraitUrl, 2, true));
                infoEntries.add(new InfoEntity("性别", ListUtils.isEmpty(userInfo.getGender()) ? "请选择" : userInfo.getGender(), UserInfoAct.TYPE_INFO, true));
                infoEntries.add(new InfoEntity("年龄段", ListUtils.isEmpty(userInfo.getAgeStage()) ? "请选择" : userInfo.getAgeStage(), UserInfoAct.TYPE_INFO, true));
                infoEntries.add(new InfoEntity("翼课号", userInfo.getUserAccount(), UserInfoAct.TYPE_INFO, false));
                infoEntries.add(new InfoEntity("更多", "", UserInfoAct.TYPE_INFO, true));// 更多
                infoEntries.add(new InfoEntity("工作信息", "", 1, false));
                infoEntries.add(new InfoEntity("学校性质", ListUtils.isEmpty(userInfo.getSchoolNature()) ? "请选择" : userInfo.getSchoolNature(), UserInfoAct.TYPE_INFO, true));
                infoEntries.add(new InfoEntity("学校类型", ListUtils.isEmpty(userInfo.getSchoolType()) ? "请选择" : userInfo.getSchoolType(), UserInfoAct.TYPE_INFO, true));
                infoEntries.add(new InfoEntity("当前职称", ListUtils.isEmpty(userInfo.getTitle()) ? "请选择" : userInfo.getTitle(), UserInfoAct.TYPE_INFO, true));
                infoEntries.add(new InfoEntity("担任职务", post.size() == 0 ? "请选择" : text.toString(), UserInfoAct.TYPE_INFO, true));

                // The adapter receives the filled list in one call.
                infoAdapter.setInfos(infoEntries);// 更新数据
                break;
            case 1036://上传头像
                if (progressDialog3 != null)
                    progressDialog3.dismiss();

                // Row 1 is the portrait row, so only that item is redrawn with the uploaded URL.
                if (infoEntries != null && infoAdapter != null && uploadedPortraitUrl != null) {
                    infoEntries.get(1).setContent(uploadedPortraitUrl);
                    infoAdapter.notifyItemChanged(1);
                }

                ToastUtils.showToastWithIcon(activity, R.drawable.user_clear_succ, getResources().getString(R.string.head_upload_success));
                break;
            case 1027:
                try {
                    JSONObject object = new JSONObject(result);
                    // When the server sets isFirstPerfect to "true", a dialog with a confirm
                    // button replaces the usual success toast. A response that does not parse is
                    // only logged.
                    String isFirstPerfect = object.optString("isFirstPerfect");
                    if ("true".equals(isFirstPerfect)) {

                        final LayoutDialog layoutDialog = new LayoutDialog(activity, R.layout.dialog_user_bean);
                        Button btn_know = (Button) layoutDialog.findViewById(R.id.btn_know);
                        TextView tv_title = (TextView) layoutDialog.findViewById(R.id.tv_title);
                        // The dialog title is drawn with fake bold through its Paint.
                        tv_title.getPaint().setFakeBoldText(true);
                        btn_know.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutDialog.dismiss();
                            }
                        });
                        layoutDialog.show();
                    } else {

                        ToastUtils.showCustomToast(activity, "修改成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String errorMsg, int requestId) {
        // A failed portrait update (1036) closes the upload dialog. Any other request shows the
        // server message.
        if (requestId == 1036) {
            if (progressDialog3 != null)
                progressDialog3.dismiss();
            ToastUtils.showToastWithIcon(activity, R.drawable.dialog_e_guide_close, getResources().getString(R.string.head_upload_fail));
        } else {
            ToastUtils.showCustomToast(activity, errorMsg);
        }
    }

    /**
     * Opens the cropper with the source path in "path". The crop result returns with request code
     * 2721 to the passed activity's onActivityResult, where it is uploaded.
     */
    public void startActivity(Activity activity, String filePath) {
        Intent intent = new Intent(activity, UserClippingImageActivity.class);
        intent.putExtra("path", filePath);
        activity.startActivityForResult(intent, 2721);
    }
}
