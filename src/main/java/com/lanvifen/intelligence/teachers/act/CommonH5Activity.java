/*
 * An activity that shows a web page from the base class's web view, taking its address from the
 * "urltest" intent extra and a caption from the "title" extra. onCreate picks the URL, registers
 * the "jscomm" script interface, loads the page and then sets up the title bar. The page load
 * callbacks show and hide the loading view. Script calls reach customizedLocalEvent, which handles
 * two names itself and hands the rest to the base class; the other overrides only call super and
 * log.
 */
package com.lanvifen.intelligence.teachers.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;

public class CommonH5Activity extends BaseLanvifenWebViewAct
{
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		url=getIntent().getStringExtra("urltest");
		if(url.equals(""))
		{
			Toast.makeText(this, "空的？", Toast.LENGTH_SHORT).show();
		}
        if(url.startsWith("http")) {
            setJsInterface("jscomm");
            mWebView.loadURL(url);
        }else{
            url="http://"+url;
            setJsInterface("jscomm");
            mWebView.loadURL(url);
        }
		initTitleBar();
	}

	/**
	 * Touches the title bar only when "title" is non-null and non-empty; otherwise its visibility
	 * stays as the base class left it.
	 */
	private void initTitleBar()
    {
        String title=getIntent().getStringExtra("title");
        if (title!=null&&!"".equals(title)){
            mTitleBarView.setVisibility(View.VISIBLE);
            setTitleTextAndColor(title, Color.WHITE);
            setTitleBgColor(Color.rgb(0,193,138));
            setLeftIC(R.mipmap.back_white_normal);
        }
    }

	@Override
	public void onPageLoadStopped(String url)
	{
		super.onPageLoadStopped(url);
		// Pairs with onPageLoadStarted, which makes the same view visible, so the loading view is
		// up only while a page is loading.
		mLoadingView.setVisibility(View.GONE);
		Log.d("asdfg", "CommonH5Activity: onPageLoadStopped--------------->onPageLoadStopped");
		Log.d("asdfg", "===============>(CommonH5Activity.java:43)");
	}

	@Override
	public void onPageLoadStarted(String url)
	{
		super.onPageLoadStarted(url);
		mLoadingView.setVisibility(View.VISIBLE);
		Log.d("asdfg", "CommonH5Activity: onPageLoadStarted--------------->onPageLoadStart");
		Log.d("asdfg", "===============>(CommonH5Activity.java:51)");
	}

	@Override
	protected void againLoadView()
	{
		super.againLoadView();
		Log.d("asdfg", "CommonH5Activity: againLoadView--------------->againLoadView");
		Log.d("asdfg", "===============>(CommonH5Activity.java:59)");
	}

	@Override
	public void onReceiveTitle(String title)
	{
		super.onReceiveTitle(title);
		Log.d("asdfg", "CommonH5Activity: onReceiveTitle--------------->onReceiveTitle");
		Log.d("asdfg", "===============>(CommonH5Activity.java:69)");
	}

	@Override
	public void onNetProxySuccess(String tag, String url, String httpResult, long processTime)
    {
        super.onNetProxySuccess(tag, url, httpResult, processTime);
		Log.d("asdfg", "CommonH5Activity: onProxySuccess--------------->onProxySuccess");
		Log.d("asdfg", "===============>(CommonH5Activity.java:83)");
	}

	@Override
	public void onNetProxyFailed(String tag, String url, int errorCode, String errStr, long processTime)
	{
		super.onNetProxyFailed(tag, url, errorCode, errStr, processTime);
		Log.d("asdfg", "CommonH5Activity: onProxyFailed--------------->onProxyFailed");
		Log.d("asdfg", "===============>(CommonH5Activity.java:90)");
	}

	@Override
	public void onLoadFailed(String fun)
	{
		super.onLoadFailed(fun);
		Log.d("asdfg", "CommonH5Activity: onLoadFailed--------------->onLoadFailed");
		Log.d("asdfg", "===============>(CommonH5Activity.java:97)");
	}

	@Override
	public void onProgressBar(int newProgress)
	{
		super.onProgressBar(newProgress);
		Log.d("asdfg", "CommonH5Activity: onProgressBar--------------->");
		Log.d("asdfg", "===============>(CommonH5Activity.java:118)");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d("asdfg", "CommonH5Activity: onResume--------------->");
		Log.d("asdfg", "===============>(CommonH5Activity.java:125)");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d("asdfg", "CommonH5Activity: onPause--------------->");
		Log.d("asdfg", "===============>(CommonH5Activity.java:132)");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("asdfg", "CommonH5Activity: onKeyDown--------------->");
        Log.d("asdfg", "===============>(CommonH5Activity.java:139)");
        // Returns the base class's result, so key handling such as Back stays as the base class
        // defines it.
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d("asdfg", "CommonH5Activity: onDestroy--------------->");
		Log.d("asdfg", "===============>(CommonH5Activity.java:147)");
	}

	//自定义JS的调用方法
	@Override
	public boolean customizedLocalEvent(String fun, String data)
	{
		// Starts true so that both names handled here report the call as handled.
		boolean isTrue=true;
        switch (fun)
        {
            // Matched but does nothing, so the call is still reported as handled and never reaches
            // the base class.
            case "dtPicker":
                break;
            case "registerHelp":
                Intent intent=new Intent(this, SignUpAdvisoryAct.class);
                startActivity(intent);
                break;
            default:
                // Any other name gets whatever result the base class returns for it.
                isTrue=super.customizedLocalEvent(fun,data);
                break;
        }
		return isTrue;
	}
}
