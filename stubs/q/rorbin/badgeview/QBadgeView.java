/*
 * Stand-in for BadgeView (q.rorbin.badgeview): a count or dot drawn over a target view. bindTarget
 * puts the target and the badge into one container in the target's place.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Draws the badge from its fields in onDraw and offers no dragging, unlike the library's
 * QBadgeView, where a badge can be dragged off its target to dismiss it.
 */
public class QBadgeView extends View implements Badge {

    private int mBadgeNumber;
    private String mBadgeText;
    private boolean mExact;
    private boolean mShowShadow = true;
    private int mBackgroundColor = 0xFFE84E40;
    private int mBadgeTextColor = Color.WHITE;
    private float mBadgeTextSize;
    private float mBadgePadding;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private float mGravityOffsetX;
    private float mGravityOffsetY;
    private View mTargetView;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        mBadgeTextSize = sp2px(11);
        mBadgePadding = dp2px(5);
        mGravityOffsetX = dp2px(1);
        mGravityOffsetY = dp2px(1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent targetParent = targetView.getParent();
        if (!(targetParent instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        mTargetView = targetView;
        if (targetParent instanceof BadgeContainer) {
            ((BadgeContainer) targetParent).addView(this);
        } else {
            ViewGroup targetContainer = (ViewGroup) targetParent;
            int index = targetContainer.indexOfChild(targetView);
            ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
            targetContainer.removeView(targetView);
            BadgeContainer badgeContainer = new BadgeContainer(getContext());
            targetContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(targetView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return mTargetView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeText == null) {
            return;
        }
        mTextPaint.setTextSize(mBadgeTextSize);
        mTextPaint.setColor(mBadgeTextColor);
        mBackgroundPaint.setColor(mBackgroundColor);
        if (mShowShadow) {
            mBackgroundPaint.setShadowLayer(dp2px(1), dp2px(1), dp2px(1), Color.argb(80, 0, 0, 0));
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = mBadgeText.isEmpty() ? 0 : metrics.descent - metrics.ascent;
        float textWidth = mBadgeText.isEmpty() ? 0 : mTextPaint.measureText(mBadgeText);
        float height = textHeight + mBadgePadding * 2;
        float width = mBadgeText.length() <= 1 ? height : textWidth + mBadgePadding * 2;
        float centerX;
        float centerY;
        int horizontal = Gravity.getAbsoluteGravity(mBadgeGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            centerX = mGravityOffsetX + width / 2;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            centerX = getWidth() / 2f;
        } else {
            centerX = getWidth() - mGravityOffsetX - width / 2;
        }
        int vertical = mBadgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            centerY = getHeight() - mGravityOffsetY - height / 2;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            centerY = getHeight() / 2f;
        } else {
            centerY = mGravityOffsetY + height / 2;
        }
        RectF rect = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        canvas.drawRoundRect(rect, height / 2, height / 2, mBackgroundPaint);
        if (!mBadgeText.isEmpty()) {
            canvas.drawText(mBadgeText, centerX, centerY - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        if (mBadgeNumber < 0) {
            mBadgeText = "";
        } else if (mBadgeNumber > 99) {
            mBadgeText = mExact ? String.valueOf(mBadgeNumber) : "99+";
        } else if (mBadgeNumber > 0) {
            mBadgeText = String.valueOf(mBadgeNumber);
        } else {
            mBadgeText = null;
        }
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        mBadgeNumber = 1;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return mBadgeText;
    }

    @Override
    public Badge setExactMode(boolean isExact) {
        mExact = isExact;
        if (mBadgeNumber > 99) {
            setBadgeNumber(mBadgeNumber);
        }
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        mBadgeTextColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mBadgeTextSize = isSpValue ? sp2px(size) : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mBadgePadding = isDpValue ? dp2px(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mGravityOffsetX = isDpValue ? dp2px(offsetX) : offsetX;
        mGravityOffsetY = isDpValue ? dp2px(offsetY) : offsetY;
        invalidate();
        return this;
    }

    /**
     * The animate flag is ignored. This stub always clears the badge at once by setting the number
     * to 0, while the library's hide(true) first plays a dismiss animation.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    /** Holds the target and its badge, both filling it. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
