/*
 * Opens the personal-information screen from settings, copies its contents and reads them back
 * from the system clipboard. It checks that the text lists the blocks and lines in a fixed order,
 * then opens the class row, whose screen lists each class under its kind.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The personal information the app keeps, from the user-centre tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInfoTest extends AppTest {

    @Test
    public void theInformationIsShownCopiedAndItsClassesListed() throws Exception {
        AccountRuns.storedFastLogin(runner, "zhangwei01", "123456");
        AccountRuns.userCentre(runner);
        Activity info = AccountRuns.open(runner, "设置", "个人信息浏览");
        assertTrue(runner.screen(), info instanceof PrivacyUserInfoAct);
        // The copy button appears only once the information has loaded, so the checks below wait
        // for it.
        runner.settleUntil(() -> runner.screen().contains("复制个人信息"), 5000);
        assertTrue(runner.screen(), runner.screen().contains("zhangwei01"));

        runner.tap("复制个人信息");
        assertEquals("复制成功", AppRunner.lastToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the first item of the clipboard's primary clip.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("基本信息\n"));
        assertTrue(copied, copied.contains("\n姓名：张伟\n"));
        // Each line is label and value, in a fixed order; the empty 班级 line heads the two class
        // lines, and an empty line sets off the 工作信息 block.
        assertTrue(copied, copied.contains("\n云学号：zhangwei01\n所在地区：北京市 北京市 东城区\n所属学段：小学\n"
                + "学校：东城实验小学\n加入时间：2019-09-01\n班级：\n系统班级：三年级1班、三年级2班\n自建班级：英语兴趣小组\n"
                + "云豆：120\n绑定手机号：13800000001\n绑定邮箱：zhangwei01@mail.example\n\n工作信息\n"));

        // The class row is further down the list.
        RecyclerView list = info.findViewById(R.id.recycler_info);
        // Scrolling to position 10 lays out the class row, so a tap on its text can find it.
        list.scrollToPosition(10);
        runner.settle(100);
        Activity classes = AccountRuns.open(runner, "班级");
        assertTrue(runner.screen(), classes instanceof PrivacyClassInfoAct);
        // texts collects the shown texts of the class screen in order: each heading is followed by
        // its classes.
        assertEquals(Arrays.asList("班级", "系统班级", "三年级1班", "三年级2班", "自建班级", "英语兴趣小组"),
                AppRunner.texts(classes.getWindow().getDecorView()));
    }
}
