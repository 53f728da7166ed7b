/*
 * Lets the user edit one text value. onCreate reads it from the "info" extra, puts it in the field
 * with the cursor at the end and opens the keyboard after a short delay. Pressing send, done or
 * Enter, or pressing the back key, ends the screen with result code 2 and the current text in the
 * "requestInfo" extra, so the caller gets the edited text either way.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.utils.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 编辑用户信息
 */
public class EditUserInfoActivity extends BaseActivity {

    private String userInfo;
    private EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        // Must run before prepareInputFocus, which writes userInfo into the field and uses its
        // length for the cursor.
        readInfoFromIntent();
        initEditText();
        setupEditorAction();
        prepareInputFocus();
    }

    private void setupEditorAction() {
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards report send or done through actionId with a null event, while a
                // hardware Enter arrives as a key event; only its ACTION_DOWN is taken, so the
                // release of the same key does not finish a second time.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    Intent intent = new Intent();
                    //把返回数据存入Intent
                    intent.putExtra("requestInfo", inputEdit.getText().toString());
                    EditUserInfoActivity.this.setResult(2, intent);
                    EditUserInfoActivity.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void prepareInputFocus() {
        inputEdit.setText(userInfo);
        // Places the cursor after the last character; for example, the text "abc" gives selection
        // 3.
        inputEdit.setSelection(userInfo.length());
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // The keyboard is requested 500 ms after requestFocus, on the timer's background thread;
        // cancelling inside the task ends that thread after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(inputEdit);
                timer.cancel();
            }
        }, 500);
    }

    private void readInfoFromIntent() {
        if (getIntent() != null) {
            userInfo = getIntent().getStringExtra("info");
        }
    }

    private void initEditText() {
        inputEdit = findViewById(R.id.ed_edit_info);
    }

    @Override
    protected void initImmersionBar() {
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.5f).init();
    }

    @Override
    protected void applyImmersionBar() {
        immersionBar.titleBarMarginTop(R.id.layout_root);
        super.applyImmersionBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the editor action before finishing, so backing out also returns
        // the edited text rather than cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            //把返回数据存入Intent
            intent.putExtra("requestInfo", inputEdit.getText().toString());
            EditUserInfoActivity.this.setResult(2, intent);
            EditUserInfoActivity.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
