/*
 * A WebView screen that lets the web page pick a phone contact through the JS bridge. When the
 * page sends an "addressBook" command, its callback id is stored; every other command goes to the
 * superclass. A contact result that arrives in onActivityResult is read, normalized and validated.
 * It is then sent back to that callback as JSON holding "userName" and "number".
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.utils.PhoneUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EKBeanWebViewAct extends BaseLanvifenWebViewAct implements EkwJsBridgeListener {


    /**
     * Callback id from the latest "addressBook" request. It is null until the first request, and
     * replies are skipped while it is null.
     */
    private String callbackId;


    /**
     * A 14-character number loses its first 3 characters and a 15-character one its first 4, so a
     * 14-character "+86" form leaves 11 digits. If PhoneUtils.getValidPhone returns an empty
     * result, a tip is shown and nothing is sent.
     */
    private void sendContactToH5(String number, String name) {
        if (number.length() == 14) {//+86填补的
            number = number.substring(3);
        } else if (number.length() == 15) {
            number = number.substring(4);
        }
        if (TextUtils.isEmpty(PhoneUtils.getValidPhone(number))) {
            ToastUtils.showTip(activity, "手机号码格式不正确");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userName", name);

                jsonObject.put("number", number);
                final JSONObject finalG_contactJson = jsonObject;
                // The WebView send is posted to the UI thread. callbackId and mWebView are checked
                // when the runnable runs, not when it is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackId != null && mWebView != null) {
                            mWebView.send(callbackId, finalG_contactJson.toString());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String cmd, String jsonParams) {
        // An "addressBook" command whose params parse stores the callback and returns false here.
        // Unparsable params fall through to the superclass.
        if (cmd.equals("addressBook")) {
            EkwH5CacheReqData.GetDataReq req = JsonUtils.parseObject(jsonParams, EkwH5CacheReqData.GetDataReq.class);
            if (req != null) {
                callbackId = req.callBack;
                return false;
            }
        }
        return super.customizedLocalEvent(cmd, jsonParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 with Activity.RESULT_OK (-1) is handled.
        if (requestCode == 201 && resultCode == -1) {
            Uri contactData = data.getData();
            if (contactData == null) {
                return;
            }
            Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
            String contact = null;
            try {
                // Only the first row of the returned contact URI is read.
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//取得电话号码
                    // Spaces and hyphens are removed before the length checks, so "138 1234-5678"
                    // becomes "13812345678".
                    contact = contact.replace(" ", "").replace("-", "");
                    sendContactToH5(contact, name);
                } else {
                    // A null or empty cursor is reported to the user as a denied contacts
                    // permission.
                    ToastUtils.showTip(activity, "您禁止了本App的读取联系人权限哦～手动复制号码过来吧");
                }
            } finally {
                // The cursor is closed in finally even if reading or sending throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageLoadStopped(String loadUrl) {
        super.onPageLoadStopped(loadUrl);

    }

}
