/* Stand-in for the newbie-guide library's controller (copied into the app under com.zhuge): puts a
 * full-screen layer on the activity's decor view and shows the guide's pages on it in turn. */
package com.zhuge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuideBuilder;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighLightOptions;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.List;

public class GuideController {

    /** Preferences holding the labels already shown. */
    private static final String PREFS = "guide_layer_labels";

    private final Activity activity;
    private final List<GuideBuilder> pages;
    private final String label;
    private final boolean autoDismiss;
    private final GuideListener listener;
    private GuideLayer layer;
    private int pageIndex = -1;

    GuideController(GuideLayerBuilder builder) {
        activity = builder.activity;
        pages = builder.pages;
        label = builder.label;
        autoDismiss = builder.autoDismiss;
        listener = builder.listener;
    }

    /**
     * Shows the first page over the activity's decor view, tells the listener and records the
     * label. Does nothing when the layer is up, the activity is finishing, there are no pages or
     * the label was shown before.
     */
    public void show() {
        if (layer != null || pages.isEmpty() || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The label gives a one-time flag here; NewbieGuide keeps a per-label show count, compares
        // it with setShowCounts (one by default) and skips the check when alwaysShow is set.
        if (label != null && prefs.getBoolean(label, false)) {
            GuideLog.info("guide " + label + " was shown before");
            return;
        }
        // The layer always goes on the decor view here; NewbieGuide's builder can anchor it to
        // another view instead.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        layer = new GuideLayer(activity);
        decor.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
        if (label != null) {
            prefs.edit().putBoolean(label, true).apply();
        }
        if (listener != null) {
            listener.onShowed(this);
        }
    }

    /** Takes the layer off the screen and tells the listener. */
    public void remove() {
        if (layer == null) {
            return;
        }
        GuideBuilder page = pages.get(pageIndex);
        final GuideLayer removed = layer;
        layer = null;
        if (page.getExitAnim() != null) {
            page.getExitAnim().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detach(removed);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            removed.startAnimation(page.getExitAnim());
        } else {
            detach(removed);
        }
        if (listener != null) {
            listener.onRemoved(this);
        }
    }

    private static void detach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /** Goes on to the next page; after the last one the layer goes when autoDismiss is set. */
    private void nextPage() {
        if (layer == null) {
            return;
        }
        if (pageIndex + 1 < pages.size()) {
            showPage(pageIndex + 1);
        } else if (autoDismiss) {
            remove();
        }
    }

    private void showPage(int index) {
        pageIndex = index;
        layer.setPage(pages.get(index));
        if (pages.get(index).getEnterAnim() != null) {
            layer.startAnimation(pages.get(index).getEnterAnim());
        }
    }

    /**
     * The layer: the page's background colour with the highlights cut out, the page's layout and
     * its highlights' relative guides on top. It takes every touch from the screen below it.
     */
    @SuppressLint("ViewConstructor")
    private class GuideLayer extends FrameLayout {

        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GuideBuilder page;
        private float downX = -1;
        private float downY = -1;

        GuideLayer(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLayerClick();
                }
            });
        }

        void setPage(final GuideBuilder page) {
            this.page = page;
            removeAllViews();
            invalidate();
            if (getWidth() == 0 && getHeight() == 0) {
                // Relative guides are placed from the layer's size: wait for the first layout.
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        removeOnLayoutChangeListener(this);
                        // Added after this layout pass; views added during it would not be laid out.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (GuideLayer.this.page == page) {
                                    addPageViews(page);
                                }
                            }
                        });
                    }
                });
            } else {
                addPageViews(page);
            }
        }

        private void addPageViews(GuideBuilder page) {
            if (page.getLayoutRes() != 0) {
                View view = LayoutInflater.from(getContext()).inflate(page.getLayoutRes(), this, false);
                addView(view);
                int[] closeIds = page.getClickableIds();
                if (closeIds != null) {
                    for (int id : closeIds) {
                        View close = view.findViewById(id);
                        if (close != null) {
                            close.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nextPage();
                                }
                            });
                        } else {
                            GuideLog.info("close view " + id + " not found in the guide layout");
                        }
                    }
                }
                if (page.getListener() != null) {
                    page.getListener().onLayoutInflated(view, GuideController.this);
                }
            }
            for (RelativeGuide guide : page.getRelativeGuides()) {
                addView(guide.createView(this, GuideController.this));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        /** A tap on a highlight runs its click listener; on a cancelable page any tap goes on. */
        private void onLayerClick() {
            if (page == null) {
                return;
            }
            for (HighLight highLight : page.getHighLights()) {
                HighLightOptions options = highLight.getOptions();
                if (options != null && options.clickListener != null
                        && highLight.getRectF(this).contains(downX, downY)) {
                    options.clickListener.onClick(this);
                }
            }
            if (page.isCancelable()) {
                nextPage();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (page == null) {
                return;
            }
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(page.getBackgroundColor());
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(this);
                switch (highLight.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(rect.centerX(), rect.centerY(), highLight.getRadius(), holePaint);
                        break;
                    case OVAL:
                        canvas.drawOval(rect, holePaint);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(rect, highLight.getCornerRadius(), highLight.getCornerRadius(), holePaint);
                        break;
                    case RECTANGLE:
                    default:
                        canvas.drawRect(rect, holePaint);
                        break;
                }
            }
            canvas.restoreToCount(saved);
            for (HighLight highLight : page.getHighLights()) {
                HighLightOptions options = highLight.getOptions();
                if (options != null && options.tipView != null) {
                    options.tipView.onDraw(canvas, highLight.getRectF(this));
                }
            }
        }
    }
}
