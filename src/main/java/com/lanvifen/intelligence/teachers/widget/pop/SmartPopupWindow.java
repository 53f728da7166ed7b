/*
 * Shows a popup placed relative to an anchor view by a vertical and a horizontal position code,
 * and dims the host Activity's window while it is open. Builder collects the content view and the
 * dim level, and build() applies them through applyConfig(), which must run before any show call
 * because the show methods read the content view. showRelative() places the popup using a size
 * measured before showing. A global layout listener then reads the real laid-out size and, for
 * anchor-relative shows, moves the popup to match it. The show methods and the listener share the
 * anchor, offsets, position codes and size fields, and dismiss() restores the dim and removes the
 * listener.
 */
package com.lanvifen.intelligence.teachers.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;

public class SmartPopupWindow extends PopupWindow {
    private View anchorView;
    private int offsetX;
    private int offsetY;
    private Context context;
    private View contentView;
    /**
     * -2 is WRAP_CONTENT. The layout listener overwrites both sizes with the real laid-out size,
     * and the modal touch interceptor also reads these values.
     */
    private int contentWidth = -2;
    private int contentHeight = -2;
    private float backgroundAlpha = 1.0f;
    private boolean outsideTouchable = true;
    /**
     * -1 means no animation style was chosen, so applyConfig keeps PopupWindow's default.
     */
    private int animationStyle = -1;
    /**
     * Reads the content view's laid-out size and then removes itself from the view tree observer.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            SmartPopupWindow.this.contentWidth = SmartPopupWindow.this.getContentView().getWidth();
            SmartPopupWindow.this.contentHeight = SmartPopupWindow.this.getContentView().getHeight();
            // An absolute position needs no correction, so in that case only the size is recorded.
            if (SmartPopupWindow.this.showingAtLocation) {
                SmartPopupWindow.this.unregisterLayoutListener();
            } else {
                // Moves the popup using the laid-out size, which can differ from the size measured
                // before showing.
                SmartPopupWindow.this.updatePosition(SmartPopupWindow.this.contentWidth, SmartPopupWindow.this.contentHeight, SmartPopupWindow.this.anchorView, SmartPopupWindow.this.verticalPosition, SmartPopupWindow.this.horizontalPosition, SmartPopupWindow.this.offsetX, SmartPopupWindow.this.offsetY);
                SmartPopupWindow.this.unregisterLayoutListener();
            }
        }
    };
    /**
     * This is true for absolute shows. showRelative clears it, and showAtLocation sets it again.
     */
    private boolean showingAtLocation = true;
    /**
     * In the position annotations, 2 is BELOW and 1 is LEFT.
     */
    private int verticalPosition = 2;
    private int horizontalPosition = 1;

    public SmartPopupWindow(Context context) {
        this(context, (AttributeSet) null);
    }

    private void applyBackgroundAlpha() {
        setWindowAlpha(this.backgroundAlpha);
    }

    /**
     * The content view is set first because setupPopupStyle attaches key and touch handling to
     * getContentView().
     */
    public void applyConfig() {
        setContentView(this.contentView);
        setHeight(this.contentHeight);
        setWidth(this.contentWidth);
        setupPopupStyle(this.outsideTouchable);
        if (this.animationStyle != -1) {
            setAnimationStyle(this.animationStyle);
        }
    }

    public SmartPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void showRelativeTo(@NonNull View anchor, @VerticalPosition int vPosition, @HorizontalPosition int hPosition, int xOff, int yOff) {
        showRelative(anchor, vPosition, hPosition, xOff, yOff, true);
    }

    /**
     * With clip true, the popup is shown as a drop-down, so the offsets are relative to the
     * anchor's bottom-left corner. With clip false, the same offsets are first turned into window
     * coordinates.
     */
    public void showRelative(@NonNull View anchor, @VerticalPosition int vPosition, @HorizontalPosition int hPosition, int xOff, int yOff, boolean clip) {
        this.showingAtLocation = false;
        this.anchorView = anchor;
        this.offsetX = xOff;
        this.offsetY = yOff;
        this.verticalPosition = vPosition;
        this.horizontalPosition = hPosition;
        // Dims the host window before showing, and dismiss() undoes it.
        applyBackgroundAlpha();
        View contentView = getContentView();
        // Registered before showing so that the popup's first layout pass is caught.
        registerLayoutListener(contentView);
        setClippingEnabled(clip);
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // Adds the anchor's window position plus its height, so an offset of (0, 0) means the
        // anchor's bottom-left corner in both modes. For example, an anchor at (50, 300) that is
        // 40 high, with yOff 10, gives y 350.
        if (!clip) {
            int[] offsets = new int[2];
            anchor.getLocationInWindow(offsets);
            xOff += offsets[0];
            yOff += anchor.getHeight() + offsets[1];
        }
        int y = computeVerticalOffset(anchor, vPosition, height, yOff);
        int x = computeHorizontalOffset(anchor, hPosition, width, xOff);
        if (clip) {
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, 0);
        } else {
            // This goes through the override below, which sets showingAtLocation back to true. In
            // this mode the layout listener therefore only records the size and does not move the
            // popup.
            showAtLocation(anchor, 0, x, y);
        }
    }

    /** Builder for {@link SmartPopupWindow}. */
    public static class Builder {
        private SmartPopupWindow popupWindow;

        /**
         * Private, so instances come only from create(). Fields not set through the Builder keep
         * their defaults: outside touches stay allowed and no animation style is applied.
         */
        private Builder(Activity context, View contentView) {
            this.popupWindow = new SmartPopupWindow(context);
            this.popupWindow.context = context;
            this.popupWindow.contentView = contentView;
        }

        public static Builder create(Activity context, View contentView) {
            return new Builder(context, contentView);
        }

        public SmartPopupWindow build() {
            this.popupWindow.applyConfig();
            return this.popupWindow;
        }

        /**
         * Values below 1 dim the host Activity window while the popup is shown. A value of 1
         * leaves the window unchanged and skips the restore on dismiss.
         */
        public Builder setBackgroundAlpha(float alpha) {
            this.popupWindow.backgroundAlpha = alpha;
            return this;
        }
    }

    // WRAP_CONTENT is measured unspecified, any other size exactly
    private static int getMeasureMode(int spec) {
        // 0 is MeasureSpec.UNSPECIFIED and 1073741824 is MeasureSpec.EXACTLY (1 << 30).
        if (spec == -2) {
            return 0;
        }
        return 1073741824;
    }

    /**
     * Keeps the size bits of a layout size and takes the mode from it, so a fixed pixel width
     * becomes an exact spec of that width.
     */
    private static int toMeasureSpec(int size) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), getMeasureMode(size));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        restoreWindowAlpha();
        // The listener is also removed here in case the popup closes before its first layout pass.
        unregisterLayoutListener();
    }

    private void setupPopupStyle(boolean outsideTouchable) {
        // Modal mode sets no background. The content view takes focus so the back key reaches the
        // listener below, and outside taps are consumed instead of passed on.
        if (!outsideTouchable) {
            setFocusable(true);
            setOutsideTouchable(false);
            setBackgroundDrawable(null);
            getContentView().setFocusable(true);
            getContentView().setFocusableInTouchMode(true);
            getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 4 is KeyEvent.KEYCODE_BACK.
                    if (keyCode == 4) {
                        SmartPopupWindow.this.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // 0 is ACTION_DOWN and 4 is ACTION_OUTSIDE. A down outside the content bounds,
                    // or any outside event, returns true and is consumed, while other events fall
                    // through. Before the first layout, contentWidth is still -2, so every down
                    // counts as outside.
                    if (event.getAction() != 0 || (x >= 0 && x < SmartPopupWindow.this.contentWidth && y >= 0 && y < SmartPopupWindow.this.contentHeight)) {
                        return event.getAction() == 4;
                    }
                    return true;
                }
            });
            return;
        }
        // Non-modal mode allows outside touches and uses a fully transparent background drawable.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Records the placement so the layout listener sees an absolute show and only stores the
        // laid-out size.
        this.showingAtLocation = true;
        this.anchorView = parent;
        this.offsetX = x;
        this.offsetY = y;
        registerLayoutListener(getContentView());
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setWindowAlpha(float alpha) {
        if (this.context == null) {
            return;
        }
        // Only an Activity has a window to dim, so other contexts leave the alpha unchanged. Flag
        // 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND.
        if (this.context instanceof Activity) {
            Window window = ((Activity) this.context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.addFlags(2);
            window.setAttributes(lp);
        }
    }

    private void restoreWindowAlpha() {
        // Skipped when the window was never dimmed, so a popup built with alpha 1 never changes
        // the window attributes.
        if (this.backgroundAlpha >= 1.0f) {
            return;
        }
        setWindowAlpha(1.0f);
    }

    private void unregisterLayoutListener() {
        if (getContentView() == null) {
            return;
        }
        // The listener removal method was renamed at API 16, so the older name is used below that
        // level.
        if (Build.VERSION.SDK_INT >= 16) {
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        } else {
            getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
    }

    /**
     * Uses the same offset rules as showRelative. It then moves the shown drop-down with
     * PopupWindow.update and resizes it to the given width and height.
     */
    private void updatePosition(int width, int height, @NonNull View anchor, @VerticalPosition int vPosition, @HorizontalPosition int hPosition, int xOff, int yOff) {
        int y = computeVerticalOffset(anchor, vPosition, height, yOff);
        int x = computeHorizontalOffset(anchor, hPosition, width, xOff);
        update(anchor, x, y, width, height);
    }

    /**
     * Returns the y offset from the anchor's bottom edge. BELOW keeps yOff; ABOVE moves up by the
     * anchor height plus the popup height; CENTER moves up by half of each; ALIGN_TOP moves up by
     * the anchor height; ALIGN_BOTTOM moves up by the popup height. Unknown codes act as BELOW.
     * For example, an anchor 40 high and a popup 100 high with ABOVE and yOff 0 give -140, which
     * puts the popup's bottom on the anchor's top.
     */
    private int computeVerticalOffset(View anchor, int vPosition, int height, int yOff) {
        switch (vPosition) {
            case 0:
                return yOff - ((anchor.getHeight() / 2) + (height / 2));
            case 1:
                return yOff - (anchor.getHeight() + height);
            case 2:
            default:
                return yOff;
            case 3:
                return yOff - anchor.getHeight();
            case 4:
                return yOff - height;
        }
    }

    /**
     * Returns the x offset from the anchor's left edge. LEFT ends the popup at that edge; RIGHT
     * starts it at the anchor's right edge; CENTER centers the two; ALIGN_LEFT keeps xOff;
     * ALIGN_RIGHT lines up the right edges. Unknown codes act as ALIGN_LEFT. For example, an
     * anchor 80 wide and a popup 200 wide with ALIGN_RIGHT and xOff 0 give -120.
     */
    private int computeHorizontalOffset(View anchor, @HorizontalPosition int hPosition, int width, int xOff) {
        switch (hPosition) {
            case 0:
                return (anchor.getWidth() / 2) - (width / 2) + xOff;
            case 1:
                return xOff - width;
            case 2:
                return anchor.getWidth() + xOff;
            case 3:
            default:
                return xOff;
            case 4:
                return xOff - (width - anchor.getWidth());
        }
    }

    /**
     * Called by both show methods. The listener removes itself after running, and dismiss() also
     * removes it.
     */
    private void registerLayoutListener(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }
}
