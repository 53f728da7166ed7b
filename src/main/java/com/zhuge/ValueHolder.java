/*
 * Supplies a value for each animation frame: computeValue loads frame data into a reused
 * LottieFrameInfo and hands it to getValue, which subclasses can override. The base getValue
 * returns the fixed value.
 */
package com.zhuge;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueHolder<T> {

    /**
     * There is one instance per holder, and every computeValue call overwrites it, so frame data
     * read later reflects only the latest frame.
     */
    private final LottieFrameInfo<T> delegate = new LottieFrameInfo<>();

    @Nullable
    protected T value = null;

    public ValueHolder(@Nullable T value) {
        this.value = value;
    }

    /**
     * Returns the held value; subclasses may compute one from the frame info.
     */
    @Nullable
    public T getValue(LottieFrameInfo<T> frameInfo) {
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    public final T computeValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
                                float interpolatedKeyframeProgress, float overallProgress) {
        // The delegate must be filled before getValue reads it.
        delegate.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress,
                overallProgress);
        return getValue(delegate);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setListener(@Nullable BaseKeyframeAnimation<?, ?> listener) {
    }
}
