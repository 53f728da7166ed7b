package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

/** Shared steps of the user-centre tests: a stored login, the main screen, the user-centre tab. */
final class AccountRuns {

    private AccountRuns() {
    }

    /** No banner, and AppRunner.storedLogin of the account with this password. */
    static void storedFastLogin(AppRunner runner, String account, String password) throws Exception {
        runner.server.removeBanners();
        runner.storedLogin(account, password);
    }

    /** From the launcher to the main screen, then its user-centre tab, once it shows the teacher. */
    static MainActivity userCentre(AppRunner runner) throws Exception {
        runner.launch();
        Activity top = runner.settleUntil(() -> runner.top() instanceof MainActivity, 10000);
        assertTrue(runner.screen(), top instanceof MainActivity);
        MainActivity main = (MainActivity) top;
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        nav.getBottomNavigationItemView(3).performClick();
        runner.settle(500);
        return main;
    }

    /** Opens a row of the user-centre tab, then of each screen in turn, by the texts shown. */
    static Activity open(AppRunner runner, String... texts) throws InterruptedException {
        for (String text : texts) {
            Activity before = runner.top();
            runner.tap(text);
            runner.settleUntil(() -> runner.top() != before, 5000);
        }
        return runner.top();
    }

    /** Whether the server takes this password for the account now. */
    static boolean serverTakes(AppRunner runner, String account, String password) throws Exception {
        return runner.post("/teacher/login/login", "username", account, "password", Md5Utils.md5(password)).getInt("status") == 0;
    }
}
