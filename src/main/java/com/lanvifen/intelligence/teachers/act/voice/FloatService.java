/*
 * Keeps a draggable animated bubble in a system overlay window above other apps. onStartCommand
 * measures the screen, loads the position preferences and builds the window once. The bubble's
 * spot is stored as fractions of the screen sides, so onConfigurationChanged and initFloatView
 * turn those fractions back into pixels, while onDestroy and the drag release write them back. A
 * drag snaps the bubble to the left or right edge and picks the left- or right-facing animation,
 * and a plain tap opens InteractiveActivity. The layout params, screen sizes and saved fractions
 * are shared by all these paths, so onStartCommand has to run before the others.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.FloatPrefs;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.stats.agent.StatsAgent;

/**
 * 悬浮窗服务
 */
public class FloatService extends Service {
    /**
     * Holds the bubble window's position and size. The touch listener, onConfigurationChanged and
     * onDestroy all read or change x and y on this one object, and updateViewLayout must be called
     * after a change for it to show.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private View floatView;
    private LottieAnimationView floatAnimView;
    /**
     * Holds the edge position computed on each release: snapX is 0 or the current horizontal
     * screen extent, and snapY is the window top.
     */
    private int snapX = 0, snapY = 0;
    /**
     * Set on release when the finger moved 10 px or more on either axis; the touch listener
     * returns it, so true consumes the event and keeps the tap handler from firing.
     */
    private boolean isDragging;

    private SharedPreferences prefs;
    /**
     * screenWidth and screenHeight are read on each start command and are not refreshed on
     * rotation; the code compares them to find which one is the long side for the current
     * orientation.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Fallback y fraction passed to getFloat when no position has been saved yet; its value
     * depends on device type and orientation.
     */
    private float defaultYRatio;
    private float yPosition;
    /**
     * Set by the first ACTION_MOVE and never cleared, so after any drag every later release saves
     * the position.
     */
    private boolean hasMoved;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Screen size is read on every start command, but the view below is built only on the
        // first one, so later starts only refresh the sizes and preferences.
        screenWidth = DensityUtils.getScreenWidth();
        screenHeight = DensityUtils.getScreenHeight();
        prefs = FloatPrefs.getPreferences(getApplicationContext());
        if (floatView == null) {
            initFloatView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation decides which side x and y scale with: in landscape x uses the longer of the
        // two stored sizes and y the shorter, and in portrait it is the other way round. For
        // example, on a phone with sizes 720x1280 and no saved values, landscape gives x = 1.0 *
        // 1280 = 1280 and y = 0.78125 * 720 = 562, while portrait gives x = 720 and y = 0.78125 *
        // 1280 = 1000.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Tablets use their own y defaults: 0.5 in landscape and 500/880 in portrait.
            if (DeviceUtils.isPad()) {
                if (screenWidth < screenHeight) {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                    defaultYRatio = 0.5F;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                    layoutParams.y = (int) yPosition;
                } else {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                    defaultYRatio = 0.5F;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                    layoutParams.y = (int) yPosition;
                }
            } else {
                if (screenWidth < screenHeight) {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                    defaultYRatio = 500.f / 640.f;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                    layoutParams.y = (int) yPosition;
                } else {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                    defaultYRatio = 500.f / 640.f;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                    layoutParams.y = (int) yPosition;
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (DeviceUtils.isPad()) {
                if (screenWidth < screenHeight) {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                    defaultYRatio = 500.f / 880.f;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                    layoutParams.y = (int) yPosition;
                } else {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                    defaultYRatio = 500.f / 880.f;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                    layoutParams.y = (int) yPosition;
                }
            } else {
                if (screenWidth < screenHeight) {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.F) * screenWidth);
                    defaultYRatio = 0.78125F;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                    layoutParams.y = (int) yPosition;
                } else {
                    layoutParams.x = (int) (prefs.getFloat("position_x", 1.F) * screenHeight);
                    defaultYRatio = 0.78125F;
                    yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                    layoutParams.y = (int) yPosition;
                }
            }
        }
        // The new position only reaches the screen through updateViewLayout. Afterwards the
        // animation is reloaded to face the side x lands on, and only x == 0 counts as the left
        // edge.
        if (floatView != null)
            windowManager.updateViewLayout(floatView, layoutParams);
        if (layoutParams.x == 0) {
            floatAnimView.setAnimation("anim_float_left_hello.json");
        } else {
            floatAnimView.setAnimation("anim_float_right_hello.json");
        }
        floatAnimView.loop(true);
        floatAnimView.playAnimation();
    }

    /**
     * animLayoutParams is the bubble view's own layout params; the original width and height are
     * kept so the release can undo the 1.5x enlargement applied while dragging.
     */
    private ViewGroup.LayoutParams animLayoutParams;
    private int originalHeight;
    private int originalWidth;

    private void initFloatView() {
        layoutParams = new LayoutParams();
        windowManager = (WindowManager) getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // Since Android 8.0, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE covers
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        /**
         * FLAG_NOT_FOCUSABLE FLAG_NOT_TOUCH_MODAL
         * 这样系统根据输入事件的 x、y 参数判断 Window 对象，如果事件发生在该 Window内，由该Window 处理，否则Window就不会收到事件。
         */
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the top-left corner, which the
        // fraction math relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        if (DeviceUtils.isPad()) {
            // On the very first display the bubble is put at the right edge with a fixed share of
            // the height, and the flag is cleared so later starts use the saved or default
            // fractions. For example, a tablet 1920 px high gets y = 1920 * 1575 / 1848 = 1636
            // with integer division.
            if (FloatPrefs.isFirstShow(getApplicationContext())) {
                layoutParams.x = screenWidth;
                layoutParams.y = screenHeight * 1575 / 1848;
                FloatPrefs.setFirstShow(getApplicationContext(), false);
            } else {
                // Uses the same side selection as onConfigurationChanged: portrait scales x by the
                // shorter stored size and y by the longer, and landscape does the reverse.
                if (DeviceUtils.isPortrait(getApplicationContext())) {
                    if (screenWidth < screenHeight) {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                        defaultYRatio = 0.85227275F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                        layoutParams.y = (int) yPosition;
                    } else {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                        defaultYRatio = 0.8523F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                        layoutParams.y = (int) yPosition;
                    }
                } else {
                    if (screenWidth < screenHeight) {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                        defaultYRatio = 0.8523F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                        layoutParams.y = (int) yPosition;
                    } else {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                        defaultYRatio = 0.8523F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                        layoutParams.y = (int) yPosition;
                    }
                }
            }
        } else {
            if (FloatPrefs.isFirstShow(getApplicationContext())) {
                layoutParams.x = screenWidth;
                // Integer math: for a phone 1280 px high, y = 1280 * 500 / 640 = 1000, the same
                // spot the 0.78125 default fraction gives.
                layoutParams.y = screenHeight * 500 / 640;
                FloatPrefs.setFirstShow(getApplicationContext(), false);
            } else {
                if (DeviceUtils.isPortrait(getApplicationContext())) {
                    if (screenWidth < screenHeight) {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                        defaultYRatio = 0.78125F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                        layoutParams.y = (int) yPosition;
                    } else {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                        defaultYRatio = 0.78125F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                        layoutParams.y = (int) yPosition;
                    }
                } else {
                    if (screenWidth < screenHeight) {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenHeight);
                        defaultYRatio = 0.78125F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenWidth;
                        layoutParams.y = (int) yPosition;
                    } else {
                        layoutParams.x = (int) (prefs.getFloat("position_x", 1.f) * screenWidth);
                        defaultYRatio = 0.78125F;
                        yPosition = prefs.getFloat("position_y", defaultYRatio) * screenHeight;
                        layoutParams.y = (int) yPosition;
                    }
                }
            }
        }
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        // Inflated with a null parent because it becomes the root of its own window through
        // addView.
        floatView = LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
        floatAnimView = floatView.findViewById(R.id.lav_float);
        // Only x == 0 selects the left-facing animation; any other x, including the right-edge
        // default, gets the right-facing one.
        if (layoutParams.x == 0) {
            floatAnimView.setAnimation("anim_float_left_hello.json");
        } else {
            floatAnimView.setAnimation("anim_float_right_hello.json");
        }
        floatAnimView.loop(true);
        floatAnimView.playAnimation();
        animLayoutParams = floatAnimView.getLayoutParams();
        originalHeight = animLayoutParams.height;
        originalWidth = animLayoutParams.width;
        // Scale and alpha go from 0 to 1 over 300 ms so the bubble grows in; the set is started
        // after addView so it runs on an attached view.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(floatAnimView, "scaleX", 0f, 1f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(floatAnimView, "scaleY", 0f, 1f);
        new ObjectAnimator();
        ObjectAnimator alpha02 = ObjectAnimator.ofFloat(floatAnimView, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scaleX, scaleY, alpha02);
        windowManager.addView(floatView, layoutParams);
        animatorSet.start();
        // Tracks one gesture: DOWN records the start point, MOVE follows the finger, and UP snaps
        // to an edge and may save the spot. The coordinates live in the listener, so they persist
        // between the events of one gesture.
        floatAnimView.setOnTouchListener(new View.OnTouchListener() {
            int downRawX = 0;
            int downRawY = 0;
            int downX = 0;
            int downY = 0;
            int rawX = 0, rawY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning isDragging, now false, lets the view itself see the press, which
                    // its click handling needs.
                    case MotionEvent.ACTION_DOWN:
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hasMoved = true;
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        // Centers the window on the finger by subtracting half the measured view
                        // size.
                        layoutParams.x = rawX - floatAnimView.getMeasuredWidth() / 2;
                        layoutParams.y = rawY - floatAnimView.getMeasuredHeight() / 2;
                        int distanceX = Math.abs(rawX - downRawX);
                        int distanceY = Math.abs(rawY - downRawY);
                        // Both axes must pass 10 px before the window is redrawn. A move of 50 px
                        // right and 5 px down changes layoutParams but leaves the window where it
                        // was until a later move passes the check.
                        if (distanceX > 10 && distanceY > 10) {
                            // While dragging, the bubble grows to 1.5 times its original size and
                            // switches to the move animation; for example, 100 x 100 becomes 150 x
                            // 150.
                            animLayoutParams.height = (int) (originalHeight * 1.5);
                            animLayoutParams.width = (int) (originalWidth * 1.5);
                            floatAnimView.setLayoutParams(animLayoutParams);
                            floatAnimView.setAnimation("anim_float_move.json");
                            floatAnimView.loop(true);
                            floatAnimView.playAnimation();
                            if (floatView != null)
                                windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        animLayoutParams.height = originalHeight;
                        animLayoutParams.width = originalWidth;
                        floatAnimView.setLayoutParams(animLayoutParams);
                        int eventX = (int) event.getRawX();
                        int eventY = (int) event.getRawY();
                        int x = Math.abs(eventX - downRawX);
                        int y = Math.abs(eventY - downRawY);
                        // The release counts as a tap only when it ends within 10 px of the press
                        // on both axes; then isDragging is false and the click listener can fire.
                        if (x < 10 && y < 10) {
                            isDragging = false;
                        } else {
                            isDragging = true;
                        }
                        SpringForce scaleXFlingAnimation =
                                new SpringForce(0f)
                                        .setDampingRatio(0.75F)
                                        .setStiffness(10000.0F);
                        SpringForce scaleYFlingAnimation =
                                new SpringForce(1f)
                                        .setDampingRatio(0.75F)
                                        .setStiffness(10000.0F);

                        new SpringAnimation(floatAnimView, SpringAnimation.SCALE_X)
                                .setSpring(scaleXFlingAnimation);
                        new SpringAnimation(floatAnimView, SpringAnimation.SCALE_X)
                                .setSpring(scaleYFlingAnimation);
                        // Turns the finger's screen y into the window's top by subtracting the
                        // touch offset inside the view and the status bar height. For example,
                        // rawY 900, a touch 40 px into the view and a 60 px status bar give snapY
                        // 800.
                        snapY = (int) eventY - downY - ImmersionBar.getStatusBarHeight(getApplicationContext());
                        // The bubble snaps to whichever edge is nearer, comparing the release x
                        // with half of the side that is currently horizontal. For example, on a
                        // screen 720 px wide in portrait, a release at x 300 gives snapX 0 and one
                        // at 500 gives 720.
                        if (DeviceUtils.isPortrait(getApplicationContext())) {
                            if (screenWidth < screenHeight) {
                                if (eventX <= screenWidth / 2) {
                                    snapX = 0;
                                } else {
                                    snapX = screenWidth;
                                }
                            } else {
                                if (eventX <= screenHeight / 2) {
                                    snapX = 0;
                                } else {
                                    snapX = screenHeight;
                                }
                            }
                        } else {
                            if (screenWidth < screenHeight) {
                                if (eventX <= screenHeight / 2) {
                                    snapX = 0;
                                } else {
                                    snapX = screenHeight;
                                }
                            } else {
                                if (eventX <= screenWidth / 2) {
                                    snapX = 0;
                                } else {
                                    snapX = screenWidth;
                                }
                            }
                        }
                        layoutParams.x = snapX;
                        layoutParams.y = snapY;
                        if (floatView != null)
                            windowManager.updateViewLayout(floatView, layoutParams);
                        if (snapX == 0) {
                            floatAnimView.setAnimation("anim_float_left_hello.json");
                        } else {
                            floatAnimView.setAnimation("anim_float_right_hello.json");
                        }
                        floatAnimView.loop(true);
                        floatAnimView.playAnimation();

                        // The fractions use the same side pairing as the restore code, so a spot
                        // saved in one orientation maps back in the other. For example, snapX 720
                        // and snapY 800 on a 720x1280 portrait screen save 1.0 and 0.625.
                        if (hasMoved) {
                            if (DeviceUtils.isPortrait(getApplicationContext())) {
                                if (screenWidth < screenHeight) {
                                    FloatPrefs.savePosition(getApplicationContext(), snapX * 1.0f / screenWidth, snapY * 1.0f / screenHeight);
                                } else {
                                    FloatPrefs.savePosition(getApplicationContext(), snapX * 1.0f / screenHeight, snapY * 1.0f / screenWidth);
                                }
                            } else {
                                if (screenWidth < screenHeight) {
                                    FloatPrefs.savePosition(getApplicationContext(), snapX * 1.0f / screenHeight, snapY * 1.0f / screenWidth);
                                } else {
                                    FloatPrefs.savePosition(getApplicationContext(), snapX * 1.0f / screenWidth, snapY * 1.0f / screenHeight);
                                }
                            }
                        }
                        break;
                }
                return isDragging;
            }
        });
        floatAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("FloatService", "可点击-->" + FloatPrefs.isInteractiveShowing(getApplicationContext()) + LanvifenTeacherApp.getInstance().isAppShowing());
                // The tap acts only when the interactive screen is not already marked as showing
                // and the app is in the foreground; setting the flag afterwards stops repeated
                // taps from opening it again.
                if (!FloatPrefs.isInteractiveShowing(getApplicationContext()) && LanvifenTeacherApp.getInstance().isAppShowing()) {
                    StatsAgent.onEvent(getApplicationContext(), "ls_130_170");
                    LanvifenTeacherApp.getInstance().hideFloat();
                    Intent intent = new Intent(getApplicationContext(), InteractiveActivity.class);
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    FloatPrefs.setInteractiveShowing(getApplicationContext(), true);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("FloatService", "服务销毁-->");
        // Saves the current window spot, with the same side pairing as the drag release, before
        // the view is removed, so the next start restores it.
        if (DeviceUtils.isPortrait(getApplicationContext())) {
            if (screenWidth < screenHeight) {
                FloatPrefs.savePosition(getApplicationContext(), layoutParams.x * 1.0f / screenWidth, layoutParams.y * 1.0f / screenHeight);
            } else {
                FloatPrefs.savePosition(getApplicationContext(), layoutParams.x * 1.0f / screenHeight, layoutParams.y * 1.0f / screenWidth);
            }
        } else {
            if (screenWidth < screenHeight) {
                FloatPrefs.savePosition(getApplicationContext(), layoutParams.x * 1.0f / screenHeight, layoutParams.y * 1.0f / screenWidth);
            } else {
                FloatPrefs.savePosition(getApplicationContext(), layoutParams.x * 1.0f / screenWidth, layoutParams.y * 1.0f / screenHeight);
            }
        }
        // removeViewImmediate takes the overlay down synchronously while the service is being
        // destroyed.
        windowManager.removeViewImmediate(floatView);
    }
}
