/*
 * A base activity for picking a province, city and county area and then a school; it sends
 * requests through NetWorkAct and receives the replies as its own ReqCallback. loadAreas shows the
 * cached area tree or fetches it, either with code 1000, which opens the picker on arrival, or
 * silently with 1009, which only caches it. Picking an area records the ids and positions, calls
 * onAreaSelected and starts a silent 1010 school prefetch. loadSchools then shows the cached
 * schools or the no-school dialog, or fetches with 1001 and opens the picker. Subclasses react
 * through the onAreaSelected, onSchoolSelected and onSchoolPickerCancel hooks and read the
 * protected id fields.
 */
package com.lanvifen.intelligence.teachers.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.LoginAreaEntity;
import com.lanvifen.intelligence.teachers.entity.LoginSchoolEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class SelectBaseActivity extends NetWorkAct implements NetWorkAct.ReqCallback {

    //后台需要的条件
    protected String provinceId;
    protected String cityId;
    /**
     * countyId is the key for the school lookup, and loadSchools refuses to run while it is null
     * or empty.
     */
    protected String countyId;
    protected String schoolId;
    protected String regionText;
    protected String districtId;
    protected String schoolName;

    //学校选择器中显示“没有找到学校?”
    protected boolean showNoSchoolTip = false;
    //是否需要显示加载框
    protected boolean showAreaLoading = false;
    //判断地区下面是否有学校
    protected boolean hasSchools = true;

    /**
     * Holds the last picked province, city and county indexes, which are passed to
     * setSelectOptions so the picker reopens there. When the chosen city has no counties, the
     * third slot keeps its earlier value.
     */
    protected int[] selectedPosition = {0, 0, 0};

    //地区信息
    protected List<LoginAreaEntity> areaList = new ArrayList<>();
    //根据地区信息获取的学校列表
    protected List<LoginSchoolEntity> schoolList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //请求并显示地区信息
    protected void loadAreas(final boolean showDialog) {
        // Remembered so the 1000 reply knows whether to open the picker once the data arrives.
        showAreaLoading = showDialog;
        ListUtils.hideSoftKeyboard(this);
        // A non-empty cached tree is shown directly with no request.
        if (areaList != null && areaList.size() != 0) {
            showAreaPicker(areaList);
        } else {
            int requestCode;
            // Code 1000 shows the dialog and then the picker; code 1009 is a silent prefetch that
            // only fills areaList.
            if (showDialog) {
                setProgressDialogMessage("加载中");
                requestCode = 1000;
            } else {
                requestCode = 1009;
            }
            reqPost("https://mapi.teacher-app.example/teacher/area/getarealist", new String[0], new String[0], requestCode, this, showDialog);
        }
    }

    /**
     * Builds three nested name lists in which [i][j][k] lines up with
     * areaList.get(i).getCity().get(j).getCounty().get(k), as the picker's index callback needs.
     */
    private void showAreaPicker(final List<LoginAreaEntity> areaList) {
        final ArrayList<String> optionsItems = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
        for (int i = 0; i < areaList.size(); i++) {
            optionsItems.add(areaList.get(i).getName());
            ArrayList<String> options2ItemsList = new ArrayList<>();
            ArrayList<ArrayList<String>> options3ItemsList = new ArrayList<>();
            for (int j = 0; j < areaList.get(i).getCity().size(); j++) {//二级地区
                options2ItemsList.add(areaList.get(i).getCity().get(j).getName());
                ArrayList<String> list = new ArrayList<>();
                if (areaList.get(i).getCity().get(j).getCounty() != null && areaList.get(i).getCity().get(j).getCounty().size() != 0) {

                    for (int k = 0; k < areaList.get(i).getCity().get(j).getCounty().size(); k++) {//三级地区
                        list.add(areaList.get(i).getCity().get(j).getCounty().get(k).getName());
                    }
                } else {
                    // A city with no counties gets the list [""], so the third column is never
                    // empty; picking it yields option3 0.
                    list.add("");
                }
                options3ItemsList.add(list);
            }
            options2Items.add(options2ItemsList);
            options3Items.add(options3ItemsList);
        }
        //条件选择器
        OptionsPickerBuilder pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String area;
                // In the no-county case, countyId and cityId are both set to the city's id,
                // districtId becomes "0", and the text reads "Province-City".
                if (options3Items.get(option1).get(option2).get(option3) == null
                        || areaList.get(option1).getCity().get(option2).getCounty() == null
                        || areaList.get(option1).getCity().get(option2).getCounty().size() == 0) {
                    countyId = areaList.get(option1).getCity().get(option2).getId();
                    provinceId = areaList.get(option1).getId();
                    cityId = areaList.get(option1).getCity().get(option2).getId();
                    //没有地区
                    districtId = "0";
                    //记录选择等位置
                    selectedPosition[0] = option1;
                    selectedPosition[1] = option2;

                    area = optionsItems.get(option1) + "-" + options2Items.get(option1).get(option2);
                } else {
                    //记录id
                    countyId = areaList.get(option1).getCity().get(option2).getCounty().get(option3).getId();
                    provinceId = areaList.get(option1).getId();
                    cityId = areaList.get(option1).getCity().get(option2).getId();
                    districtId = areaList.get(option1).getCity().get(option2).getCounty().get(option3).getId();
                    //记录选择等位置
                    selectedPosition[0] = option1;
                    selectedPosition[1] = option2;
                    selectedPosition[2] = option3;
                    area = optionsItems.get(option1) + "-" +
                            options2Items.get(option1).get(option2);
                    // An empty county name is not appended, which avoids a trailing "-".
                    if (!TextUtils.isEmpty(options3Items.get(option1).get(option2).get(option3))) {
                        area += "-" + options3Items.get(option1).get(option2).get(option3);
                    }
                }
                regionText = area;
                onAreaSelected(regionText);
                // The old list and the no-school flag are cleared and a silent 1010 lookup starts.
                // loadSchools then shows the preloaded list, or fetches with 1001 if it is still empty.
                schoolList.clear();
                hasSchools = true;
                reqPost("https://mapi.teacher-app.example/teacher/area/getschoolbybid", new String[]{"countyId"}, new String[]{countyId},
                        1010, SelectBaseActivity.this, false);
            }
        });
        pvCustomOptions.setSubmitText("完成");
        pvCustomOptions.setCancelText("取消");
        pvCustomOptions.setSubmitColor(Color.rgb(51, 51, 51));
        pvCustomOptions.setCancelColor(Color.rgb(51, 51, 51));
        pvCustomOptions.setTitleBgColor(Color.rgb(255, 255, 255));
        pvCustomOptions.isRestoreItem(true);
        OptionsPickerView build = pvCustomOptions.build();
        // Any exception from setting the data, restoring the position or showing the picker is
        // only printed.
        try {
            build.setPicker(optionsItems, options2Items, options3Items);
            if (selectedPosition.length > 0) {
                build.setSelectOptions(selectedPosition[0], selectedPosition[1], selectedPosition[2]);
            }
            build.setDialogOutSideCancelable();
            build.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据地区id获取学校
     */
    protected void loadSchools() {
        ListUtils.hideSoftKeyboard(this);
        setProgressDialogMessage("加载中");
        // The user must pick an area first, since countyId is set only by the area picker.
        if (countyId == null || "".equals(countyId)) {
            Toast.makeText(activity, "请先选择地区", Toast.LENGTH_SHORT).show();
            return;
        }

        // hasSchools was set false by an earlier 1010 or 1001 reply that had a too-short body.
        if (!hasSchools) {
            showNoSchoolDialog();
            return;
        }
        if (schoolList == null || schoolList.size() == 0) {
            // A silent 1001 fetch, used when the 1010 prefetch has not filled the list; its reply
            // opens the picker.
            reqPost("https://mapi.teacher-app.example/teacher/area/getschoolbybid", new String[]{"countyId"}, new String[]{countyId},
                    1001, this, false);
        } else {
            showSchoolPicker(schoolList);
        }

    }

    /**
     * 网络请求成功的回调接口
     *
     * @param result
     * @param requestCode
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        // Replies are routed by the request code chosen in loadAreas, the area picker or
        // loadSchools; unknown codes are ignored.
        switch (requestCode) {
            //返回所有地区的信息，需要时显示地区选择器
            case 1000:
                areaList = JsonUtils.parseJsonArray(result, LoginAreaEntity.class);
                if (showAreaLoading && (areaList != null && areaList.size() != 0)) {
                    showAreaPicker(areaList);
                }
                break;
            //返回所有地区的信息
            case 1009:
                areaList = JsonUtils.parseJsonArray(result, LoginAreaEntity.class);
                break;
            //返回该地区对应的学校信息，并显示学校位置
            case 1001:
                // A body under 5 characters counts as no schools; for example, a 2-character "[]"
                // sets hasSchools false and shows the dialog.
                if (result.length() < 5) {
                    //获取不到数据，地区下面没有学校
                    hasSchools = false;
                    showNoSchoolDialog();
                    return;
                }
                hasSchools = true;
                schoolList = JsonUtils.parseJsonArray(result, LoginSchoolEntity.class);
                showSchoolPicker(schoolList);
                break;
            // The silent prefetch from the area picker only fills schoolList and hasSchools and
            // never opens a picker.
            case 1010:
                if (result.length() > 5) {
                    schoolList = JsonUtils.parseJsonArray(result, LoginSchoolEntity.class);
                    hasSchools = true;
                } else {
                    hasSchools = false;
                }
                break;
        }

    }

    /**
     * 网络请求失败的回调接口
     *
     * @param code
     * @param errMsg
     * @param requestCode
     */
    @Override
    public void onReqFailure(int code, String errMsg, int requestCode) {
        // Failures are only logged, so no picker or dialog appears.
        LogUtils.logError("SelectBaseActivity", code + "=======" + errMsg);
    }

    /**
     * 获取学校回来之后，地区之下没有学校，打电话给客服
     */
    protected void showNoSchoolDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(activity);
        dialog.setTitleText("该地区暂无签约学校");
        dialog.setContent("欢迎咨询 400-555-0100");
        dialog.setConfirmText("拨打电话");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4005550100"));
                // NEW_TASK lets the dialer start as a separate task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 显示学校选择器
     *
     * @param args 数据源
     */
    protected void showSchoolPicker(List<LoginSchoolEntity> args) {
        // schoolNames and schools share indexes, so the picker's position picks both the name and
        // the entity.
        final List<String> schoolNames = new ArrayList<>();
        final List<LoginSchoolEntity> schools = args;
        for (int i = 0; i < args.size(); i++) {
            schoolNames.add(args.get(i).getName());
        }
        OptionsPickerBuilder pickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                schoolName = schoolNames.get(options1);
                // The id comes from the entity at the same index as the displayed name.
                schoolId = schools.get(options1).getId();
                onSchoolSelected(schoolName);
            }
        });
        pickerView.setSubmitText("完成");
        pickerView.setCancelText("取消");
        pickerView.setTitleColor(Color.rgb(102, 102, 102));
        pickerView.setTitleSize(13);
        pickerView.setSubmitColor(Color.rgb(51, 51, 51));
        pickerView.setCancelColor(Color.rgb(51, 51, 51));
        pickerView.setTitleBgColor(Color.rgb(255, 255, 255));
        // Lets subclasses react when the user dismisses the school picker without choosing.
        pickerView.addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSchoolPickerCancel();
            }
        });
        final OptionsPickerView pvOptions = pickerView.build();
        //如果是true，显示没有找到学校
        if (showNoSchoolTip) {
            // When set, the cancel button is restyled as the "no school found?" tip, and
            // onSchoolPickerCancel still fires when it is pressed.
            pvOptions.setCancelButton("没有找到学校?", R.drawable.bg_f2f7ff_half);
        }
        pvOptions.setPicker(schoolNames);
        pvOptions.setDialogOutSideCancelable();
        pvOptions.show();
    }

    /**
     * 选中学校回调方法
     *
     * @param value
     */
    protected void onSchoolSelected(String value) {
    }

    /**
     * 用户取消选择学校
     */
    protected void onSchoolPickerCancel() {
    }

    /**
     * 选中地区回调方法
     *
     * @param value
     */
    protected void onAreaSelected(String value) {
    }

}
