/*
 * Narrows SimpleQueue so that poll declares no checked exception and may return null.
 */
package com.zhuge;

import io.reactivex.internal.fuseable.SimpleQueue;

import io.reactivex.annotations.Nullable;

public interface PollableQueue<T> extends SimpleQueue<T>{
    @Override
    @Nullable
    T poll();
}
