/*
 * Hook that performs initialization from a non-null Context and InitOptions.
 */
package com.zhuge;

import android.content.Context;

import androidx.annotation.NonNull;

public interface InitCallback {

    void init(@NonNull Context context, @NonNull InitOptions options);
}
