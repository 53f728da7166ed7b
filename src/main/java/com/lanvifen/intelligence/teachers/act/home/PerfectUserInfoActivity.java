/*
 * Runs a six-step questionnaire in a ViewPager and posts the coded answers (school nature, school
 * type, gender, age option, title and posts) to the user-info endpoint. All six pages are inflated
 * up front, but only the first starts in pageList; each answered step appends the next page once
 * and scrolls to it, so the pager grows from one page to six. Pages one to three advance through
 * the activity's RadioGroup callback, and pages four and five through anonymous listeners. The
 * toggles on page six decide whether commit can be pressed. The commit handler sends request code
 * 1027, and onReqSuccess either shows a dialog or finishes, depending on the isFirstPerfect field.
 */
package com.lanvifen.intelligence.teachers.act.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.ViewListPagerAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.MultipleLinesRadioGroup;
import com.lanvifen.intelligence.teachers.widget.ToggleRadioButton;
import com.lanvifen.intelligence.teachers.widget.dialog.LayoutDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 完善用户信息.
 */

public class PerfectUserInfoActivity extends NetWorkAct implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, NetWorkAct.ReqCallback {

    private ViewPager viewPager;
    private View firstPage, secondPage, thirdPage, fourthPage, fifthPage, sixthPage;
    /**
     * Pages unlocked so far, in step order; its size is compared by every step listener to decide
     * whether the next page still needs adding.
     */
    private List<View> pageList = new ArrayList<>();
    private ViewListPagerAdapter pagerAdapter;
    private RadioGroup firstGroup, secondGroup, thirdGroup, sixthGroup;
    private MultipleLinesRadioGroup fourthGroup, fifthGroup;
    private RadioButton firstPublicRadio, firstPrivateRadio, thirdMaleRadio, thirdFemaleRadio, fourth95Radio,
            fourth90Radio, fourth85Radio, fourth80Radio, fourth70Radio, fourthOtherRadio, fifthPrincipalRadio, fifthSeniorRadio,
            fifthOneButton, fifthTwoButton, fifthThreeButton, fifthNoneButton;
    private ToggleRadioButton sixthTeacherToggle, sixthClassToggle, sixthSubjectToggle, sixthChargeToggle, sixthOtherToggle;
    private TextView firstPublicLabel, firstPrivateLabel, thirdMaleLabel, thirdFemaleLabel, commitButton;
    private ImageView sixthBubbleImage, sixthProgressImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_user_info);
        setupData();
    }

    /**
     * Builds the pager from the inflated pages and wires all controls; the order inflate,
     * initView, adapter matters because the listeners bound in initView append to pageList and
     * call the adapter.
     */
    private void setupData() {
        viewPager = findViewById(R.id.vp_user_info);
        // All six pages are inflated now, with no parent, so initView can look up and wire every
        // page's controls before the later pages are ever shown.
        firstPage = LayoutInflater.from(this).inflate(R.layout.layout_user_first, null);
        secondPage = LayoutInflater.from(this).inflate(R.layout.layout_user_second, null);
        thirdPage = LayoutInflater.from(this).inflate(R.layout.layout_user_third, null);
        fourthPage = LayoutInflater.from(this).inflate(R.layout.layout_user_fourth, null);
        fifthPage = LayoutInflater.from(this).inflate(R.layout.layout_user_fifth, null);
        sixthPage = LayoutInflater.from(this).inflate(R.layout.layout_user_sixth, null);

        // Further pages are appended as each step is answered
        pageList.add(firstPage);

        initView();
        // The adapter is given pageList itself, which the step listeners later append to before
        // calling notifyDataSetChanged.
        pagerAdapter = new ViewListPagerAdapter(this, pageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Routes the first and third radios and the sixth-page toggles to the CompoundButton callback,
     * the first three groups to the RadioGroup callback, and pages four and five to inline
     * listeners.
     */
    private void bindListeners() {
        firstPublicRadio.setOnCheckedChangeListener(this);
        firstPrivateRadio.setOnCheckedChangeListener(this);
        thirdMaleRadio.setOnCheckedChangeListener(this);
        thirdFemaleRadio.setOnCheckedChangeListener(this);
        sixthTeacherToggle.setOnCheckedChangeListener(this);
        sixthSubjectToggle.setOnCheckedChangeListener(this);
        sixthChargeToggle.setOnCheckedChangeListener(this);
        sixthClassToggle.setOnCheckedChangeListener(this);
        sixthOtherToggle.setOnCheckedChangeListener(this);
        firstGroup.setOnCheckedChangeListener(this);
        secondGroup.setOnCheckedChangeListener(this);
        thirdGroup.setOnCheckedChangeListener(this);
        fourthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // -1 means the selection was cleared; only a real choice advances the pager.
                if (checkedId != -1) {
                    // Size 4 means page five is not listed yet; the check stops a changed answer
                    // from adding a duplicate page, while the jump to index 4 still happens.
                    if (pageList.size() == 4) {
                        pageList.add(fifthPage);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    viewPager.setCurrentItem(4);
                }
            }
        });
        fifthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1) {
                    // Same rule one step later: page six is added only when exactly five pages are
                    // listed, then index 5 is shown.
                    if (pageList.size() == 5) {
                        pageList.add(sixthPage);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    viewPager.setCurrentItem(5);
                }
            }
        });
        sixthGroup.setOnCheckedChangeListener(this);
        // Gathers the answers from every page into code strings and posts them; each field
        // defaults to an empty string unless a branch below sets it.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String schoolNature = "";
                String schoolType = "";
                String gender = "";
                String age = "";
                String title = "";
                String post = "";
                // Any id other than the public radio, including -1 for no choice, yields "2".
                int nature = firstGroup.getCheckedRadioButtonId();
                if (nature == R.id.rb_user_first_public) {
                    schoolNature = "1";
                } else {
                    schoolNature = "2";
                }
                // When no radio in the second group is checked, no case matches and schoolType
                // stays empty.
                switch (secondGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_user_second_area:
                        schoolType = "2";
                        break;
                    case R.id.rb_user_second_city:
                        schoolType = "3";
                        break;
                    case R.id.rb_user_second_ordinary:
                        schoolType = "1";
                        break;
                    case R.id.rb_user_second_province:
                        schoolType = "4";
                        break;
                }
                // As with school nature, anything but the male radio, even no choice, maps to "2".
                if (thirdGroup.getCheckedRadioButtonId() == R.id.rb_user_third_male) {
                    gender = "1";
                } else {
                    gender = "2";
                }
                // The first checked radio wins; with none checked, age stays empty. Title below
                // follows the same pattern with its own codes.
                if (fourth95Radio.isChecked()) {
                    age = "1";
                } else if (fourth90Radio.isChecked()) {
                    age = "2";
                } else if (fourth85Radio.isChecked()) {
                    age = "3";
                } else if (fourth80Radio.isChecked()) {
                    age = "4";
                } else if (fourth70Radio.isChecked()) {
                    age = "5";
                } else if (fourthOtherRadio.isChecked()) {
                    age = "6";
                }
                if (fifthPrincipalRadio.isChecked()) {
                    title = "5";
                } else if (fifthSeniorRadio.isChecked()) {
                    title = "4";
                } else if (fifthOneButton.isChecked()) {
                    title = "3";
                } else if (fifthTwoButton.isChecked()) {
                    title = "2";
                } else if (fifthThreeButton.isChecked()) {
                    title = "1";
                } else if (fifthNoneButton.isChecked()) {
                    title = "6";
                }
                // Codes for checked toggles are appended in the fixed order teacher, class,
                // subject, charge, other, whatever order they were tapped in, each followed by a
                // comma; teacher plus charge gives "1,16,".
                StringBuffer sb = new StringBuffer();
                if (sixthTeacherToggle.isChecked()) {
                    sb.append("1" + ",");
                }
                if (sixthClassToggle.isChecked()) {
                    sb.append("8" + ",");
                }
                if (sixthSubjectToggle.isChecked()) {
                    sb.append("2" + ",");
                }
                if (sixthChargeToggle.isChecked()) {
                    sb.append("16" + ",");
                }
                if (sixthOtherToggle.isChecked()) {
                    sb.append("32" + ",");
                }
                // Drops the trailing comma, so "1,16," becomes "1,16"; this needs at least one
                // toggle checked, which is the only state in which the toggle callback makes the
                // button clickable.
                post = sb.toString().substring(0, sb.toString().length() - 1);

                LogUtils.logError(tag, "数据-->schoolNature" + schoolNature + "--schoolType:" + schoolType + "--gender:" + gender + "--age:" + age + "--title:" + title + "--post:" + post);

                // Request code 1027 is the value onReqSuccess switches on, and the activity itself
                // receives the callback.
                reqPostParams("https://api.teacher.example/teacher/user/updateuserinfo", new String[]{"schoolNature",
                        "schoolType", "gender", "age", "title", "post"}, new String[]{schoolNature,
                        schoolType, gender, age, title, post}, 1027, PerfectUserInfoActivity.this, true);
            }
        });
    }

    /**
     * Looks up each page's controls from that page's own inflated view, since the pages are not
     * yet attached to the pager when this runs.
     */
    private void initView() {
        firstGroup = firstPage.findViewById(R.id.rp_user_first);
        firstPublicRadio = firstPage.findViewById(R.id.rb_user_first_public);
        firstPrivateRadio = firstPage.findViewById(R.id.rb_user_first_private);
        firstPublicLabel = firstPage.findViewById(R.id.tv_user_first_public);
        firstPrivateLabel = firstPage.findViewById(R.id.tv_user_first_private);

        secondGroup = secondPage.findViewById(R.id.rp_user_second);

        thirdGroup = thirdPage.findViewById(R.id.rp_user_third);
        thirdMaleRadio = thirdPage.findViewById(R.id.rb_user_third_male);
        thirdFemaleRadio = thirdPage.findViewById(R.id.rb_user_third_female);
        thirdMaleLabel = thirdPage.findViewById(R.id.tv_user_third_male);
        thirdFemaleLabel = thirdPage.findViewById(R.id.tv_user_third_female);

        fourthGroup = fourthPage.findViewById(R.id.rp_user_fourth);
        fourth95Radio = fourthPage.findViewById(R.id.rb_user_fourth_95);
        fourth90Radio = fourthPage.findViewById(R.id.rb_user_fourth_90);
        fourth85Radio = fourthPage.findViewById(R.id.rb_user_fourth_85);
        fourth80Radio = fourthPage.findViewById(R.id.rb_user_fourth_80);
        fourth70Radio = fourthPage.findViewById(R.id.rb_user_fourth_70);
        fourthOtherRadio = fourthPage.findViewById(R.id.rb_user_fourth_other);

        fifthGroup = fifthPage.findViewById(R.id.rp_user_fifth);
        fifthPrincipalRadio = fifthPage.findViewById(R.id.rb_user_fifth_principal);
        fifthSeniorRadio = fifthPage.findViewById(R.id.rb_user_fifth_senior);
        fifthOneButton = fifthPage.findViewById(R.id.rb_user_fifth_one);
        fifthTwoButton = fifthPage.findViewById(R.id.rb_user_fifth_two);
        fifthThreeButton = fifthPage.findViewById(R.id.rb_user_fifth_three);
        fifthNoneButton = fifthPage.findViewById(R.id.rb_user_fifth_none);

        sixthGroup = sixthPage.findViewById(R.id.rp_user_sixth);
        sixthTeacherToggle = sixthPage.findViewById(R.id.rb_user_sixth_teacher);
        sixthSubjectToggle = sixthPage.findViewById(R.id.rb_user_sixth_subject);
        sixthChargeToggle = sixthPage.findViewById(R.id.rb_user_sixth_charge);
        sixthClassToggle = sixthPage.findViewById(R.id.rb_user_sixth_class);
        sixthOtherToggle = sixthPage.findViewById(R.id.rb_user_sixth_other);
        commitButton = sixthPage.findViewById(R.id.tv_user_commit);
        sixthBubbleImage = sixthPage.findViewById(R.id.iv_user_sixth);
        sixthProgressImage = sixthPage.findViewById(R.id.iv_user_sixth_progress);

        // Listeners are bound here, after every lookup, because bindListeners dereferences all of
        // these fields.
        bindListeners();
        // setOnClickListener on a View also makes it clickable, so this must come after
        // bindListeners; commit then stays disabled until a page-six toggle is checked.
        commitButton.setClickable(false);
    }

    @Override
    protected void initImmersionBar() {
        // Keeps the status bar colour in the statusBarColor field so applyImmersionBar can apply
        // it; the navigation bar is left unmanaged and the status bar text is dark.
        statusBarColor = getResources().getColor(R.color.color_f4faff);
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarDarkFont(true, 0.5F);
        immersionBar.init();
    }

    @Override
    protected void applyImmersionBar() {
        // Pushes layout_root down by the status bar height and applies the colour stored in
        // initImmersionBar.
        immersionBar.titleBarMarginTop(R.id.layout_root);
        immersionBar.statusBarColorInt(statusBarColor);
        immersionBar.init();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case adds page n+1 only while the list holds exactly n pages, then moves to index
        // n; for example, the first answer on page one sees size 1, appends page two and shows
        // index 1, and a later change sees size 2 and only scrolls back.
        switch (group.getId()) {
            case R.id.rp_user_first:
                if (firstGroup.getCheckedRadioButtonId() != -1) {
                    if (pageList.size() == 1) {
                        pageList.add(secondPage);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.rp_user_second:
                if (secondGroup.getCheckedRadioButtonId() != -1) {
                    if (pageList.size() == 2) {
                        pageList.add(thirdPage);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.rp_user_third:
                if (thirdGroup.getCheckedRadioButtonId() != -1) {
                    if (pageList.size() == 3) {
                        pageList.add(fourthPage);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    viewPager.setCurrentItem(3);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked labels turn #3fccff and cleared ones #666666; checking one radio in a group
        // unchecks its partner, which fires here with false, so the old label reverts.
        switch (buttonView.getId()) {
            case R.id.rb_user_first_public:
                if (isChecked) {
                    firstPublicLabel.setTextColor(Color.parseColor("#3fccff"));
                } else {
                    firstPublicLabel.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.rb_user_first_private:
                if (isChecked) {
                    firstPrivateLabel.setTextColor(Color.parseColor("#3fccff"));
                } else {
                    firstPrivateLabel.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.rb_user_third_male:
                if (isChecked) {
                    thirdMaleLabel.setTextColor(Color.parseColor("#3fccff"));
                } else {
                    thirdMaleLabel.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.rb_user_third_female:
                if (isChecked) {
                    thirdFemaleLabel.setTextColor(Color.parseColor("#3fccff"));
                } else {
                    thirdFemaleLabel.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.rb_user_sixth_teacher:
            case R.id.rb_user_sixth_subject:
            case R.id.rb_user_sixth_charge:
            case R.id.rb_user_sixth_class:
            case R.id.rb_user_sixth_other:
                // Any toggle change re-checks all five: if any is on, commit becomes clickable
                // with the active background, otherwise it is disabled with the inactive one.
                if (sixthTeacherToggle.isChecked() || sixthOtherToggle.isChecked() || sixthChargeToggle.isChecked() || sixthSubjectToggle.isChecked() || sixthClassToggle.isChecked()) {
                    commitButton.setClickable(true);
                    commitButton.setBackground(getResources().getDrawable(R.drawable.ic_perfect_info_commit));
                } else if (!sixthTeacherToggle.isChecked() && !sixthOtherToggle.isChecked() && !sixthChargeToggle.isChecked() &&
                        !sixthSubjectToggle.isChecked() && !sixthClassToggle.isChecked()) {
                    commitButton.setClickable(false);
                    commitButton.setBackground(getResources().getDrawable(R.drawable.ic_perfect_info_no));
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int ret, String msg, int requestCode) {
        // Logs the server message and shows it to the user; the activity stays on the current page
        // so the user can commit again.
        LogUtils.logError(tag, "接口返回失败-->" + msg);
        ToastUtils.showCustomToast(activity, msg);
    }

    @Override
    public void onReqSuccess(String ret, int requestCode) {
        switch (requestCode) {
            case 1027:
                LogUtils.logError(tag, "接口返回-->" + ret);
                try {
                    JSONObject object = new JSONObject(ret);
                    // optString returns an empty string for a missing key, so an absent or
                    // non-true field counts as not first, while a JSON boolean true is rendered as
                    // "true" and matches.
                    boolean isFirst = "true".equals(object.optString("isFirstPerfect"));
                    // On the first completion, a dialog is shown and the activity finishes only
                    // when its button is tapped; otherwise it finishes at once.
                    if (isFirst) {
                        final LayoutDialog dialog = new LayoutDialog(activity, R.layout.dialog_user_bean);
                        final Button button = (Button) dialog.findViewById(R.id.btn_know);
                        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
                        // Fake bold is applied through the title's paint instead of a typeface, so
                        // the dialog layout's font is kept.
                        title.getPaint().setFakeBoldText(true);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        finish();
                    }
                    // These lines run even after finish(), since finish does not return early;
                    // they swap page six to its completed progress and bubble images.
                    sixthProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.seven_progress));
                    sixthBubbleImage.setImageDrawable(getResources().getDrawable(R.drawable.seventh_bubble));
                } catch (Exception e) {
                    // A response that is not valid JSON ends here: the error is printed, no dialog
                    // appears and the activity stays open.
                    e.printStackTrace();
                }
                break;
        }
    }
}
