/*
 * Turns a login response JSON into local session state and then routes to the next screen.
 * loginFast and loginReal parse the entity, store it with the login method, and append the uid to
 * the caller's params list. They then apply permissions through applyUserPower, store account data
 * through applyLoginParams, bind the push alias, and end in navigateAfterLogin. loginTourist takes
 * a shorter path straight to MainActivity. logout clears the session and picks a login page from
 * the "fast", "real" and tourist flags written here.
 */
package com.zhuge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.act.oauth.OAuthConfirmActivity;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.datamanager.TaskFlagManager;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.EkwContentProvider;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import java.util.List;

/**
 * 通过登录返回参数，去做app内部的登录操作
 */
public class LoginHelper {

    /**
     * params must be mutable and hold at least three entries, because the uid is appended and
     * applyLoginParams reads indices 0 to 2. Only a user type of "normal" keeps params for fast
     * login; other types store null.
     */
    public static void loginFast(Context context, String jsonData, List<String> params, boolean loginFrom) {
        UserLoginInfoEntity loginEntity = JsonUtils.parseObject(jsonData, UserLoginInfoEntity.class);
        SpUtils.saveLoginInfo(context, loginEntity);
        SpUtils.setLoginFlag(context, "fast");
        SpUtils.setLoggedInFlag(context, true);
        params.add(loginEntity.getUid());
        if ("normal".equals(loginEntity.getUserType()))
            SpUtils.saveFastLoginInfo(context, params);
        else
            SpUtils.saveFastLoginInfo(context, null);
        applyUserPower(context, loginEntity);
        applyLoginParams(context, loginEntity, params, false);
        PushUtils.setPushAlias(loginEntity.getUid());
        // Any open MainActivity is finished before navigateAfterLogin starts the next screen.
        ActivityStack.getInstance().finishActivity(MainActivity.class);
        navigateAfterLogin(context, loginFrom, loginEntity);
    }

    /**
     * Resets the app's handle-expired flag, then sets task flags. They are computed from the power
     * module when isCloud is 1; otherwise, including when power is null, they are set to the fixed
     * value 63.
     */
    private static void applyUserPower(Context context,UserLoginInfoEntity loginEntity){
        LanvifenTeacherApp.getInstance().setHandleExpired(false);
        if (loginEntity.getPower() != null && loginEntity.getPower().isCloud() == 1) {
            TaskFlagManager.getInstance(context).computeTaskFlags(context, loginEntity.getPower().getModule());
        } else {
            TaskFlagManager.getInstance(context).setTaskFlags(context, 63);
        }

        // The voice whitelist is only ever set here, never cleared, so a value other than 1 leaves
        // any earlier stored setting in place.
        if (loginEntity.getWhiteListPower() != null && loginEntity.getWhiteListPower().getIsVoiceInter() == 1)
            SpUtils.setVoiceWhitelist(context, true, loginEntity.getUid());

        if (loginEntity.getUserType() != null)
            SpUtils.setUserType(context, loginEntity.getUserType());

        // 保存隐藏模块列表
        if (loginEntity.getPower() != null && loginEntity.getPower().getHideModuleList() != null) {
            String json = JsonUtils.toJson2(loginEntity.getPower().getHideModuleList());
            // Stored under the app instance's current uid, not loginEntity's uid.
            SpUtils.setHideJson(context, LanvifenTeacherApp.getInstance().getUid(), json);
        }
    }

    /**
     * isReal selects the storage layout. The real branch reads params indices 0 to 4 and 6 and
     * ignores loginEntity, which loginReal passes as null. The other branch reads indices 0 to 2
     * plus the entity's uid and token. Both branches then save fixed version and role strings with
     * device info, mark the teacher as logged in, and only after that notify EkwContentProvider.
     */
    private static void applyLoginParams(Context context,UserLoginInfoEntity loginEntity,List<String> params,boolean isReal){
        if(isReal){
            // When the caller passes six entries, index 6 is the uid that loginReal appended, so a
            // uid of "1024" is stored as "1024_4".
            SpUtils.saveRealLoginAccount(context, params.get(0), params.get(1), params.get(2), params.get(3), params.get(4),
                    params.get(6) + "_" + params.get(6).length());
        }else {
            SpUtils.saveTeacherLoginAccount(context, params.get(0), params.get(1) + "_" + params.get(2),
                    loginEntity.getUid(), loginEntity.getToken());
        }
        SpUtils.saveTeacherUserData(context, "3.2.1", "teacher",
                DeviceUtils.getDeviceInfo(context));
        SpUtils.setTeacherLoggedIn(context, true);
        EkwContentProvider.notifyLoginChange(context);
    }

    /**
     * 实名登录
     */
    public static void loginReal(Context context, String content, List<String> params,boolean loginFrom) {
        // Unlike loginFast, this path does not finish MainActivity, and params needs at least six
        // entries before the uid is appended.
        UserLoginInfoEntity loginEntity = JsonUtils.parseObject(content, UserLoginInfoEntity.class);
        SpUtils.saveLoginInfo(context, loginEntity);
        SpUtils.setLoginFlag(context, "real");
        SpUtils.setLoggedInFlag(context, true);
        params.add(loginEntity.getUid());
        if ("normal".equals(loginEntity.getUserType()))
            SpUtils.saveRealAccount(context, params);
        else
            SpUtils.saveRealAccount(context, null);
        applyUserPower(context,loginEntity);
        applyLoginParams(context,null,params,true);
        PushUtils.setPushAlias(loginEntity.getUid());
        navigateAfterLogin(context, loginFrom, loginEntity);
    }

    /**
     * 游客登录
     */
    public static void loginTourist(Context context, String content) {
        UserLoginInfoEntity loginEntity = JsonUtils.parseObject(content, UserLoginInfoEntity.class);
        // The tourist mark is set before applyUserPower and saveLoginInfo so that the saved entity
        // carries it. No login flag is written, so the previous login flag decides the tourist
        // flag below.
        loginEntity.setTourist(true);
        applyUserPower(context,loginEntity);
        SpUtils.saveLoginInfo(context, loginEntity);
        SpUtils.setLoggedInFlag(context, true);
        // A prior "fast" login gives "tourist_fast" and anything else gives "tourist_real"; logout
        // maps these to the fast or real login page.
        if (SpUtils.getLoginFlag(context).equals("fast")) {
            SpUtils.setTouristLoginFlag(context, "tourist_fast");
        }else {
            SpUtils.setTouristLoginFlag(context, "tourist_real");

        }
        ZhugeAnalytics.identifyUser(context);
        context.startActivity(new Intent(context,MainActivity.class));
    }

    /**
     * 通过登录页面的相关信息，去做退出app登录的操作
     * @param context
     * @param toLoginPage 是否默认到登录页面
     */
    public static void logout(Context context,boolean toLoginPage) {
        // Session data is cleared and the push alias removed before the logged-out state is
        // published through EkwContentProvider.
        UserInfoManager userInfoManager = new UserInfoManager(context);
        userInfoManager.clearUserInfo();
        userInfoManager.exitToMain();
        LanvifenTeacherApp.getInstance().resetUserInfo();
        SpUtils.setUserType(context, "");
        //清除push标识
        PushUtils.clearPushAlias();
        SpUtils.setTeacherLoggedIn(context, false);
        EkwContentProvider.notifyLoginChange(context);
        if (toLoginPage) {
            // The login flag is checked first, then the tourist flag. Anything unmatched,
            // including no flag at all, opens the real-name login page.
            if ("fast".equals(SpUtils.getLoginFlag(context))) {
                context.startActivity(new Intent(context, LoginMainAct.class));
            } else if ("real".equals(SpUtils.getLoginFlag(context))) {
                context.startActivity(new Intent(context, RealNameLoginAct.class));
            }
            else if("tourist_fast".equals(SpUtils.getTouristLoginFlag(context))){
                context.startActivity(new Intent(context, LoginMainAct.class));
            }
            else{
                context.startActivity(new Intent(context, RealNameLoginAct.class));
            }
        }
    }

    /**
     * 打开注册页面 跳入首页
     */
    private static void openRegisterPage(Context ctx, UserLoginInfoEntity data) {
        // The web registration page opens only when neither the response nor the stored flag says
        // the user has a class. MainActivity is started first so the web page sits above it, and
        // the flag is then set so this happens only once.
        Intent intent = new Intent(ctx, MainActivity.class);
        if (!data.isHasClass() && !SpUtils.getUserHaveClass(ctx)) {
            Intent intent2 = new Intent(ctx, BaseLanvifenWebViewAct.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("newJsType", true);
            intent2.putExtra("needRefresh", false);
            intent2.putExtra("titleColor", Color.argb(255, 9, 214, 162));
            intent2.putExtra("url", "https://mapi.school.example/page/app/teacher/class/register");
            ctx.startActivity(intent);
            ctx.startActivity(intent2);
            SpUtils.setUserHaveClass(ctx, Boolean.TRUE);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * 登陆成功之后的 页面跳转
     */
    private static void navigateAfterLogin(Context ctx, boolean loginFrom, UserLoginInfoEntity data) {
        ZhugeAnalytics.identifyUser(ctx);
        // Resets any tourist flag left by an earlier tourist login, now that a fast or real login
        // has succeeded.
        SpUtils.setTouristLoginFlag(ctx,"");
        // isIs_c routes to openRegisterPage. Otherwise the OAuth confirmation takes precedence,
        // and loginFrom only adds act=login to the MainActivity intent.
        if (data.isIs_c()) {
            openRegisterPage(ctx,data);
        } else {
            Intent intent;
            if(GradeCodes.oauthLogin){
                intent = new Intent(ctx, OAuthConfirmActivity.class);
            }else if(loginFrom){
                intent = new Intent(ctx, MainActivity.class);
                intent.putExtra("act", "login");
            }else{
                intent = new Intent(ctx, MainActivity.class);
            }
            ctx.startActivity(intent);

        }
    }

}
