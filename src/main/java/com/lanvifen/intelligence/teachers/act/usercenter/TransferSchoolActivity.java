/*
 * Lets a teacher move to another school, either by picking one through area and school pickers or,
 * in feedback mode, by typing a school name. The mode comes from the "isHaveSchool" extra kept in
 * showNoSchoolTip: true makes the school field a tap-to-pick control, false makes it editable,
 * sets schoolId to "0" and re-checks the submit button on each edit. SelectBaseActivity runs the
 * pickers and calls back onAreaSelected, onSchoolSelected, onSchoolPickerCancel and
 * showNoSchoolDialog, the last two reopening this screen in feedback mode. Submitting posts the
 * area ids, school name, school id and uid under code 1062.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.SelectBaseActivity;
import com.lanvifen.intelligence.teachers.entity.SignUpBean;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.OneBtnDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.TransferSchoolBinding;

public class TransferSchoolActivity extends SelectBaseActivity implements View.OnClickListener {
    private TransferSchoolBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TransferSchoolBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must be read before initView, which branches on it.
        showNoSchoolTip = getIntent().getBooleanExtra("isHaveSchool", false);
        initView();
        setupImmersionBar();
    }

    private void initView() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.onPageExit(activity);
                finish();
            }
        });
        setTitleBarColor(Color.WHITE);
        binding.tvAreaName.setOnClickListener(this);
        binding.btnTransfer.setOnClickListener(this);
        binding.tvCallHelp.setOnClickListener(this);

        if (showNoSchoolTip) {
            // In picker mode the field cannot take focus, so a tap reaches onClick and opens the
            // school picker instead of editing.
            binding.etSignUpSchool.setFocusable(false);
            setTitleTextWithColor(true, "转移学校", Color.BLACK);
            setTitleLeftIcon(true, R.drawable.back_selector);
            binding.tvCallHelp.setVisibility(View.GONE);
            binding.etSignUpSchool.setHint("请选择");
            binding.etSignUpSchool.setOnClickListener(this);
        } else {
            binding.etSignUpSchool.setHint("请输入");
            // "0" is sent as school id when the name is typed rather than picked.
            schoolId = "0";
            setTitleTextWithColor(true, "学校反馈", Color.BLACK);
            setTitleLeftIcon(true, R.drawable.close_new_selector);
            binding.tvCallHelp.setVisibility(View.VISIBLE);
            binding.etSignUpSchool.setFocusable(true);
            binding.tipLayout.setVisibility(View.GONE);
            binding.btnTransfer.setText("提交");
            // Only feedback mode watches typing; in picker mode the button is updated just by area
            // and school selections.
            binding.etSignUpSchool.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateSubmitButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * The flag is stored under "isHaveSchool" and becomes showNoSchoolTip; passing false opens
     * feedback mode.
     */
    public static void startAct(Activity activity, boolean isNoSchool) {
        Intent intent = new Intent(activity, TransferSchoolActivity.class);
        intent.putExtra("isHaveSchool", isNoSchool);
        activity.startActivity(intent);
    }

    private void updateSubmitButton() {
        // Enabled only when both the school text and the area text are non-empty, e.g. an area
        // with a blank name keeps it disabled.
        binding.btnTransfer.setEnabled(!TextUtils.isEmpty(binding.etSignUpSchool.getText()) && !TextUtils.isEmpty(binding.tvAreaName.getText()));
    }

    @Override
    protected void onSchoolPickerCancel() {
        // Cancelling the picker relaunches this screen in feedback mode and closes the current
        // one, so only one copy stays on the stack.
        startAct(activity, false);
        finish();
    }

    @Override
    protected void onAreaSelected(String sceneLabel) {
        // Picking a different area clears the school name, which may belong to the old area; a
        // first pick or the same area keeps it.
        if (!binding.tvAreaName.getText().toString().equals("") && !sceneLabel.equals(binding.tvAreaName.getText().toString())) {
            binding.etSignUpSchool.setText("");
        }
        binding.tvAreaName.setText(sceneLabel);
        updateSubmitButton();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area_name:
                loadAreas(true);
                break;
            case R.id.et_sign_up_school:
                loadSchools();
                break;
            case R.id.tv_call_help:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_transfer:
                String schoolName = binding.etSignUpSchool.getText().toString().trim();
                // provinceId, cityId, districtId and schoolId are fields filled by the pickers in
                // SelectBaseActivity; the name is trimmed first.
                reqPostParams("https://api.service.example/teacher/school/transferschool", new String[]{"province_id", "city_id", "county_id", "school_name", "school_id", "teacher_uid"},
                        new String[]{provinceId, cityId, districtId, schoolName, schoolId, LanvifenTeacherApp.getInstance().getUid()},
                        1062, TransferSchoolActivity.this, true);
                break;
        }
    }

    @Override
    public void onReqSuccess(String response, int reqCode) {
        if (reqCode == 1062) {
            SignUpBean bean = JsonUtils.parseObject(response, SignUpBean.class);
            // A dialog appears only for a non-empty title, and its button closes the screen;
            // otherwise the screen stays open.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                OneBtnDialog dialog = new OneBtnDialog(activity);
                dialog.setTitleText(bean.getTitle());
                dialog.setContentText(bean.getMsg());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setConfirmText("知道了");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        }
        // Runs after the code-1062 handling, so the superclass also receives every reply,
        // including this one.
        super.onReqSuccess(response, reqCode);
    }

    @Override
    public void onReqFailure(int code, String errorStr, int requestCode) {
        // A failed submit only shows the error; the form keeps its input for another try.
        ToastUtils.showToast(activity, errorStr);
    }

    @Override
    protected void onSchoolSelected(String sceneLabel) {
        binding.etSignUpSchool.setText(sceneLabel);
        updateSubmitButton();
    }

    @Override
    protected void showNoSchoolDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(activity);
        dialog.setTitleText("该地区暂无签约学校");
        dialog.setContent("欢迎咨询 400-000-0000");
        dialog.setConfirmText("去反馈");
        // Confirming moves the user to feedback mode and closes this screen.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startAct(activity, false);
                finish();
            }
        });
        dialog.show();
    }

    protected void setupImmersionBar() {
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.5f);
        // Dark status-bar text suits the white status bar, and titleBar lets ImmersionBar place
        // the title bar below the status bar.
        immersionBar.titleBar(binding.titleBar, false);
        immersionBar.init();
    }
}
