/*
 * Lets the user pick values for one profile attribute, named by the "type" extra, from a fixed
 * list of options. onCreate must call readArguments, setupData and initViews in that order,
 * because the option list depends on type and the adapter needs items, chosenItems and type. For
 * "担任职务" the list is multi-select: a commit button encodes the chosen rows as a comma-separated
 * list of numbers. Every other type is single-select and returns the tapped label at once. Both
 * paths finish with result code 10 and a "result" extra. Selection state is read from the
 * visibility of each row's iv_item_choose icon rather than from a data model.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.ChooseUserInfoAdapter;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.ButtonStyleUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserInfoActivity extends BaseActivity  {

    private RecyclerView recyclerView;
    private ChooseUserInfoAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Filled by setupData and shared with the adapter as its row list.
     */
    private List<String> items=new ArrayList<>();
    /**
     * Replaced by the "choose" extra in readArguments and handed to the adapter; its size sets the
     * initial commit state.
     */
    private ArrayList<String> chosenItems=new ArrayList<>();
    private String type;
    private TextView moreButton;
    private TextView commitButton;

    /**
     * Creates the list, commit and item-click handlers; it relies on items already being filled by
     * setupData.
     */
    private void initViews() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseUserInfoActivity.this.finish();
            }
        });
        moreButton=(TextView)findViewById(R.id.tv_choose_more);
        commitButton=(TextView)findViewById(R.id.bt_commit);
        recyclerView = (RecyclerView) findViewById(R.id.rv_info);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChooseUserInfoAdapter(activity,items,chosenItems);
        recyclerView.setAdapter(adapter);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each row whose check icon is visible, a fixed number is appended by
                // position: 0→1, 1→2, 2→8, 3→16, 4→32, each followed by a comma. For example, rows
                // 0 and 3 give "1,16,".
                StringBuffer result=new StringBuffer();
                ImageView chosenIcon;
                for (int i=0;i<items.size();i++){
                    chosenIcon=layoutManager.findViewByPosition(i).findViewById(R.id.iv_item_choose);
                    if (chosenIcon.getVisibility()== View.VISIBLE){
                        if (i==0){
                            result.append("1,");
                        }else if (i==1){
                            result.append("2,");
                        }else if (i==2){
                            result.append("8,");
                        }else if (i==3){
                            result.append("16,");
                        }else if (i==4){
                            result.append("32,");
                        }
                    }
                }
                String answer="";
                // Drops the trailing comma, so "1,16," becomes "1,16", and no selection gives "".
                if (result.toString().length()==0){
                    answer="";
                }else {
                    answer=result.toString().substring(0,result.toString().length()-1);
                }
                Intent intentOne=new Intent();
                intentOne.putExtra("result",answer);
                setResult(10,intentOne);
                ChooseUserInfoActivity.this.finish();
            }
        });
        // Only the multi-select type shows the more and commit buttons. Commit starts enabled only
        // if the incoming chosenItems list is non-empty.
        if ("担任职务".equals(type)){
            moreButton.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.VISIBLE);
            if (chosenItems.size()==0){
                setCommitEnabled(false);
            }else {
                setCommitEnabled(true);
            }
        }
        adapter.setOnItemClickListener(new ChooseUserInfoAdapter.UserInfoItemClickListener() {
            @Override
            public void onItemClick(View view, int position,int previousIndex) {
                ImageView chosenIcon;
                chosenIcon=view.findViewById(R.id.iv_item_choose);
                if ("担任职务".equals(type)){
                    if (chosenIcon.getVisibility()==View.GONE){
                        chosenIcon.setVisibility(View.VISIBLE);
                    }else if (chosenIcon.getVisibility()==View.VISIBLE){
                        chosenIcon.setVisibility(View.GONE);
                    }
                    // The loop breaks at the first visible icon, leaving commit enabled. If no
                    // icon is visible, the last setCommitEnabled(false) stands.
                    for (int i=0;i<items.size();i++){
                        chosenIcon=layoutManager.findViewByPosition(i).findViewById(R.id.iv_item_choose);
                        if (chosenIcon.getVisibility()!=View.GONE){
                            setCommitEnabled(true);
                            break;
                        }else {
                            setCommitEnabled(false);
                        }
                    }

                }else {
                    if (chosenIcon.getVisibility()==View.GONE){
                        chosenIcon=layoutManager.findViewByPosition(previousIndex).findViewById(R.id.iv_item_choose);
                        chosenIcon.setVisibility(View.GONE);
                        chosenIcon=view.findViewById(R.id.iv_item_choose);
                        chosenIcon.setVisibility(View.VISIBLE);
                        Intent intentOne=new Intent();
                        intentOne.putExtra("result",items.get(position));
                        setResult(10,intentOne);
                        ChooseUserInfoActivity.this.finish();
                    }
                }

            }
        });
    }

    /**
     * With no extras, type stays null and chosenItems keeps its empty list.
     */
    private void readArguments() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            type = b.getString("type", "");
            chosenItems=b.getStringArrayList("choose");
        }
    }

    /**
     * Besides the styling, clickable false stops the commit listener from running.
     */
    private void setCommitEnabled(boolean isEnable) {
        if (isEnable) {
            ButtonStyleUtils.applyStateStyle(activity, commitButton, R.color.white, R.color.white, R.color.color_00c18a,R.color.color_00c18a, 1080);
            commitButton.setClickable(true);
        } else {
            ButtonStyleUtils.applyStateStyle(activity, commitButton, R.color.color_d2f3e9, R.color.color_d2f3e9, R.color.color_7fe0c4,R.color.color_7fe0c4, 1080);
            commitButton.setClickable(false);
        }

    }

    /**
     * The title shows the type text. Items are cleared first, and an unmatched type leaves the
     * list empty. "担任职务" has five options, matching the five positions encoded on commit.
     */
    private void setupData(){
        setTitleBarColor(0xFFFFFFFF);
        setTitleText(true,type);
        setTitleLeftIcon(true, R.drawable.back_selector);
        items.clear();
        switch (type){
            case "性别":
                items.add("男");
                items.add("女");
                break;
            case "年龄段":
                items.add("95后");
                items.add("90后");
                items.add("85后");
                items.add("80后");
                items.add("70后");
                items.add("其他");
                break;
            case "学校性质":
                items.add("公立学校");
                items.add("私立学校");
                break;
            case "学校类型":
                items.add("普通");
                items.add("区县重点");
                items.add("市重点");
                items.add("省重点");
                break;
            case "当前职称":
                items.add("正高级");
                items.add("高级");
                items.add("一级");
                items.add("二级");
                items.add("三级");
                items.add("暂无");
                break;
            case "担任职务":
                items.add("任课教师");
                items.add("学科组长");
                items.add("备课组长");
                items.add("班主任");
                items.add("其他");
                break;
        }

    }


    /**
     * Uses a white status bar with dark icons and leaves the navigation bar alone.
     */
    @Override
    protected void initImmersionBar() {
        statusBarColor=Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    /**
     * Sets the top margin for layout_root before the base class applies the bar.
     */
    @Override
    protected void applyImmersionBar() {
        immersionBar.titleBarMarginTop(R.id.layout_root);
        super.applyImmersionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_info);
        readArguments();
        setupData();
        initViews();
    }
}
