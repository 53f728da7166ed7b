/*
 * Draws the scanner overlay itself: a mask around a square framing area, an outline with colored
 * corner bars, a scan line bitmap that moves down and wraps, and an optional hint below the frame.
 * The framing area comes from the screen size minus 100dp, not from the view's own bounds. When
 * the parent view supplies a result bitmap, it replaces the line and the hint. Pixel sizes are
 * computed once, when the class loads, from the application instance. While scanning, each frame
 * posts a redraw of the framing area 14 ms later, which drives the animation.
 */
package com.lanvifen.intelligence.teachers.widget.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.journeyapps.barcodescanner.ViewfinderView;

public class CustomFinderView extends ViewfinderView {
    private static final int cornerColor;
    private static final int cornerLength;
    private static final int cornerThickness;
    private static final int hintTextSize;
    private static final int scanInsetX;
    private static final int scanLineHeight;
    private static final int scanLineStep;
    private String hintText;
    /**
     * False until the first draw, which starts the line at the frame's top edge.
     */
    private boolean scanLineInitialized;
    private int scanLineY;
    private StaticLayout textLayout;

    static {
        LanvifenTeacherApp teacherApp = LanvifenTeacherApp.getInstance();
        scanInsetX = DensityUtils.dp2px(teacherApp, 3.0f);
        scanLineHeight = DensityUtils.dp2px(teacherApp, 2.0f);
        hintTextSize = DensityUtils.sp2px(teacherApp, 13.0f);
        scanLineStep = DensityUtils.dp2px(teacherApp, 4.0f);
        cornerLength = DensityUtils.sp2px(teacherApp, 20.0f);
        cornerThickness = DensityUtils.sp2px(teacherApp, 2.0f);
        cornerColor = Color.parseColor("#00C18A");
    }

    public CustomFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On API 21 and above, centers a 250dp square in the bounding rect and uses the full side when
     * the rect is smaller. For example, at 3x density the square is 750px, so a 1080px-wide rect
     * is inset 165px on each side.
     */
    private Rect computeFramingRect(Rect boundingRect) {
        Rect framingRect = new Rect(boundingRect);
        int width = DensityUtils.dp2px(LanvifenTeacherApp.getInstance().getApplicationContext(), 250.0f);
        int height = DensityUtils.dp2px(LanvifenTeacherApp.getInstance().getApplicationContext(), 250.0f);
        if (Build.VERSION.SDK_INT >= 21) {
            Size targetSize = new Size(width, height);
            int leftOffset = Math.max(0, (framingRect.width() - targetSize.getWidth()) / 2);
            int topOffset = Math.max(0, (framingRect.height() - targetSize.getHeight()) / 2);
            framingRect.inset(leftOffset, topOffset);
            return framingRect;
        }
        // Below API 21, the rect is inset by 10% of its shorter side, and then the height is
        // trimmed to make a square. For example, 1000x1600 becomes 800x1400 and then 800x800.
        int dim = (int) Math.min(framingRect.width() * 0.1d, framingRect.height() * 0.1d);
        framingRect.inset(dim, dim);
        if (framingRect.height() > framingRect.width()) {
            framingRect.inset(0, (framingRect.height() - framingRect.width()) / 2);
        }
        return framingRect;
    }

    private void drawViewfinder(Canvas canvas) {
        // Uses the screen width and the screen height minus 100dp, so the frame is placed in
        // screen terms whatever this view's own size is.
        Rect rect = new Rect(0, 0, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight() - DensityUtils.dp2px(LanvifenTeacherApp.getInstance().getApplicationContext(), 100.0f));
        Rect framingRect = computeFramingRect(rect);
        if (!this.scanLineInitialized) {
            this.scanLineInitialized = true;
            this.scanLineY = framingRect.top;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // paint, resultBitmap, resultColor and maskColor come from ViewfinderView. The mask
        // switches to resultColor once a result bitmap exists.
        this.paint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
        // Four bands cover everything outside the frame. The +1 on the bottom and right keeps the
        // frame's last row and column unmasked.
        canvas.drawRect(0.0f, 0.0f, width, framingRect.top, this.paint);
        canvas.drawRect(0.0f, framingRect.top, framingRect.left, framingRect.bottom + 1, this.paint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, this.paint);
        canvas.drawRect(0.0f, framingRect.bottom + 1, width, height, this.paint);
        if (this.resultBitmap != null) {
            // Draws the result bitmap scaled into the frame at alpha 160 out of 255.
            this.paint.setAlpha(160);
            canvas.drawBitmap(this.resultBitmap, (Rect) null, framingRect, this.paint);
        } else {
            drawCorners(canvas, framingRect);
            // Move the scan line down each frame and wrap it back to the top
            int i = this.scanLineY + scanLineStep;
            this.scanLineY = i;
            int i2 = scanLineHeight;
            // Wraps once the line's bottom would reach the frame's bottom. For example, with a
            // frame from 400 to 1150, a 12px step and a 6px line, a line at 1140 moves to 1152;
            // since 1158 >= 1150, it restarts at 400.
            if (i + i2 >= framingRect.bottom) {
                this.scanLineY = framingRect.top;
            }
            Rect lineRect = new Rect();
            // The line is inset by scanInsetX on both sides so it stays inside the outline.
            lineRect.left = framingRect.left + scanInsetX;
            lineRect.right = framingRect.right - scanInsetX;
            lineRect.top = this.scanLineY;
            lineRect.bottom = lineRect.top + i2;
            canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.scan_qr_line)).getBitmap(), (Rect) null, lineRect, this.paint);
            drawHint(canvas, framingRect);
            // Only the frame region is invalidated, 14 ms later, which keeps the line moving while
            // no result is shown.
            postInvalidateDelayed(14L, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
        }
    }

    private void drawHint(Canvas canvas, Rect targetRect) {
        if (TextUtils.isEmpty(this.hintText)) {
            return;
        }
        TextPaint textPaint = new TextPaint(1);
        textPaint.setTextSize(hintTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        // The layout width is the text's measured width plus one text size of slack, so a short
        // single-line hint is not wrapped and is centered within that width.
        this.textLayout = new StaticLayout(this.hintText, textPaint, (int) (hintTextSize + measureTextWidth(this.hintText, textPaint)), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int marginTop = targetRect.bottom + DensityUtils.dp2px(LanvifenTeacherApp.getInstance(), 20.0f);
        // Centers the hint horizontally across the screen width and places it 20dp below the
        // frame.
        canvas.translate((DensityUtils.getScreenWidth() - this.textLayout.getWidth()) / 2, marginTop);
        this.textLayout.draw(canvas);
    }

    /**
     * Draws a 1px white outline, then eight filled bars, two per corner. One bar is cornerLength
     * wide and cornerThickness tall, and the other is the reverse. It leaves the shared paint set
     * to the corner color.
     */
    private void drawCorners(Canvas canvas, Rect targetRect) {
        Paint borderPaint = new Paint(1);
        borderPaint.setStrokeWidth(1.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(-1);
        canvas.drawRect(targetRect, borderPaint);
        this.paint.setColor(cornerColor);
        canvas.drawRect(targetRect.left, targetRect.top, targetRect.left + cornerLength, targetRect.top + cornerThickness, this.paint);
        canvas.drawRect(targetRect.left, targetRect.top, targetRect.left + cornerThickness, targetRect.top + cornerLength, this.paint);
        canvas.drawRect(targetRect.right - cornerLength, targetRect.top, targetRect.right, targetRect.top + cornerThickness, this.paint);
        canvas.drawRect(targetRect.right - cornerThickness, targetRect.top, targetRect.right, targetRect.top + cornerLength, this.paint);
        canvas.drawRect(targetRect.left, targetRect.bottom - cornerThickness, targetRect.left + cornerLength, targetRect.bottom, this.paint);
        canvas.drawRect(targetRect.left, targetRect.bottom - cornerLength, targetRect.left + cornerThickness, targetRect.bottom, this.paint);
        canvas.drawRect(targetRect.right - cornerLength, targetRect.bottom - cornerThickness, targetRect.right, targetRect.bottom, this.paint);
        canvas.drawRect(targetRect.right - cornerThickness, targetRect.bottom - cornerLength, targetRect.right, targetRect.bottom, this.paint);
    }

    /**
     * Returns the width of the text's drawn bounds, which can differ slightly from its advance
     * width.
     */
    private int measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawViewfinder(canvas);
    }

    /**
     * No redraw is requested here, so the new text appears on the next animation frame.
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
}
