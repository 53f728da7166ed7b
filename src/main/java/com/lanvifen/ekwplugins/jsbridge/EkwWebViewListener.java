/*
 * Callbacks for page load stages, progress, title and errors, each given the web view as a
 * ViewGroup.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.view.ViewGroup;

public interface EkwWebViewListener {
    void onLoadStart(ViewGroup v, String url);
    void onPageStarted(ViewGroup v, String url);
    void onPageFinished(ViewGroup v, String url);
    void onProgressChanged(ViewGroup v, int progress);
    void onReceiveTitle(ViewGroup v, String title);
    void onReceivedError(ViewGroup v, int errorCode, String description, String failingUrl);
}
