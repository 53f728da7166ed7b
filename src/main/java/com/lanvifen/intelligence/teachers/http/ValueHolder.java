/*
 * Read-only box around one value of type T, possibly null, delivered through ValueCallback so a
 * result can be passed back asynchronously.
 */
package com.lanvifen.intelligence.teachers.http;

public class ValueHolder<T> {
    private T value;

    public interface ValueCallback<T> {
        /**
         * 值回调
         *
         * @param result 持有值的对象
         */
        void onResult(ValueHolder<T> result);
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
