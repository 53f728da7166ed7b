package com.zhuge;

import io.reactivex.annotations.Nullable;

public interface PollableQueue<T> extends BaseQueue<T>{
    /**
     * Redeclared as nullable, so callers must check the result of poll for null.
     */
    @Override
    @Nullable
    T poll();
}
