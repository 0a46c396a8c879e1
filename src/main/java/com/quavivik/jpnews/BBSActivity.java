/*
 * Hosts the forum site in a WebView and passes through a login check first when a login token
 * exists. onCreate builds the user agent, clears a clipboard marker, then finds views, sets up the
 * WebView and wires the listeners. The WebView clients decide which links stay inside the app and
 * toggle flags that control when the page, the failure panel, the first-load animation and the
 * progress bar are visible. Pausing the activity reloads the current page unless a link was handed
 * to another app, and the back key returns to the forum home instead of stepping back page by
 * page.
 */
package com.quavivik.jpnews;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavivik.loginmodule.utils.LoginUtils;
import com.news.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BBSActivity extends BaseActivity
{

    private WebView mBBSWeb;
    private RelativeLayout mFirstLoading;
    private ImageView mFirstLoadingImage;
    private RelativeLayout mFaileLoading;
    private RelativeLayout mFaileRefresh;
    private ProgressBar mProgressBar;

    /**
     * True while a load is below 100 percent. onPageFinished reveals the WebView only after a load
     * has reached 100 without error and cleared this flag.
     */
    private boolean isProgress = true;
    /**
     * Set when a link was handed to another app, so onPause skips the reload while that app is in
     * front.
     */
    private boolean isJump2SysIE = false;
    private boolean isSslError = false;
    /**
     * Together with isSslError, keeps the WebView hidden when progress reaches 100. onPageStarted
     * clears both flags when the next load begins.
     */
    private boolean isCurrentWebLoadingError = false;
    /**
     * False for the single progress callback that follows the reload in onPause, so that callback
     * shows neither the animation nor the bar.
     */
    private boolean isShowProgressByRefresh = true;
    /**
     * True until the first load reaches 100. Until then, progress drives the full-screen
     * animation, and afterwards it drives the thin progress bar.
     */
    private boolean isFirst = true;

    private String LOGIN_CHECK_WEB_URL = "https://pass.provider.example/signup/handler/sync_native_login.aspx?";
    private final String GO_BBS_WEB_URL = "http://ms.provider.example/bbs/jprumen";
    private String GO_BBS_UA = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bbs);

        // Needs getVersionName, so it is built here rather than at field initialization. For
        // example, release 9 and version 2.1 give "HJApp/Android/9/jpnews/2.1/webview", and a
        // failed version lookup leaves "/jpnews//webview".
        GO_BBS_UA = "HJApp/Android/" + android.os.Build.VERSION.RELEASE + "/jpnews/" + getVersionName() + "/webview";

        try
        {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != cm)
            {
                String cmStr = "";
                if (null != cm.getText())
                {
                    cmStr = cm.getText().toString();
                }

                Log.e("ClipboardManager-cmStr", "cmStr==>" + cmStr);
                // When the clipboard text contains the "intent:#Intent" marker, it is replaced by
                // a single bracket, so the marker no longer sits on the clipboard. Any exception
                // here is printed and the activity carries on.
                if (cmStr.indexOf("intent:#Intent") >= 0)
                {
                    cm.setText("[");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // findViews must come first because setViewData and setListener use the view fields it
        // fills.
        findViews();
        setViewData();
        setListener();

    }

    private void findViews()
    {
        mBBSWeb = (WebView) findViewById(R.id.bbs_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.bbs_progressbar);
        mFirstLoading = (RelativeLayout) findViewById(R.id.web_loading);
        mFirstLoadingImage = (ImageView) findViewById(R.id.web_loading_anim);
        mFaileLoading = (RelativeLayout) findViewById(R.id.web_faile);
        mFaileRefresh = (RelativeLayout) findViewById(R.id.web_faile_refresh);
    }

    /**
     * 返回当前程序版本名
     */
    private String getVersionName()
    {
        String version = "";
        try
        {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名，flags为0
            PackageInfo packInfo;
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    private void setListener()
    {
        mFaileRefresh.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Without a network, only a toast appears and the failure panel stays. With one,
                // the page one step back in history is loaded, or the start URL if there is none,
                // and the panel is hidden.
                if (!checkNetwork())
                {
                    Toast.makeText(BBSActivity.this, "您的网络不可用，请检查网络后点击刷新", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mBBSWeb.setVisibility(View.GONE);
                    reloadWeb(1);
                    mFaileLoading.setVisibility(View.GONE);
                }
            }
        });

        Button backBtn = (Button) findViewById(R.id.bbs_back);
        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    private boolean checkNetwork()
    {
        return Utils.networkIsAvailable(BBSActivity.this);
    }

    private void setViewData()
    {
        mProgressBar.setVisibility(View.GONE);
        mFirstLoading.setVisibility(View.GONE);
        mFaileLoading.setVisibility(View.GONE);

        setWebView();
    }

    /**
     * Returns true when the link, raw or URL-decoded, contains one of the forum or login
     * addresses, so a target percent-encoded inside another link also matches. A decoding failure
     * counts as an outside link.
     */
    private boolean checkLinkType(String url)
    {
        String urlDecode = "";
        try
        {
            urlDecode = URLDecoder.decode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();

            return false;
        }

        String[] checkStrs = { "ms.provider.example/bbs/topic", GO_BBS_WEB_URL, GO_BBS_WEB_URL + "/",
                "http://pass.provider.example/m/?" };

        boolean isAppOpen = false;
        for (String checkStr : checkStrs)
        {
            if (url.contains(checkStr) || (urlDecode != null && urlDecode.contains(checkStr)))
            {
                isAppOpen = true;
                break;
            }

        }

        return isAppOpen;
    }

    @SuppressWarnings("deprecation")
    private void setWebView()
    {
        WebSettings webSetting = mBBSWeb.getSettings();
        webSetting.setUserAgentString(GO_BBS_UA);
        webSetting.setJavaScriptEnabled(true);

        mBBSWeb.loadUrl(createRequestWebUrl());
        mBBSWeb.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Forum links load here. Other links open in another app only when a network is
                // available and are dropped without one. Returning true means the WebView never
                // follows a link on its own.
                if (checkLinkType(url))
                {
                    isJump2SysIE = false;
                    view.loadUrl(url);
                }
                else
                {
                    if (checkNetwork())
                    {
                        isJump2SysIE = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // no installed app opens this kind of link: the forum page stays
                            isJump2SysIE = false;
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Hides the page behind the failure panel. The flag stops onProgressChanged from
                // showing the page again at 100 percent.
                mBBSWeb.setVisibility(View.GONE);

                mFaileLoading.setVisibility(View.VISIBLE);
                isCurrentWebLoadingError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // The default handler cancels the load on an SSL error. The page is then hidden
                // behind the failure panel, and the flag also makes the next key press skip the
                // back navigation.
                super.onReceivedSslError(view, handler, error);

                mBBSWeb.setVisibility(View.GONE);

                mFaileLoading.setVisibility(View.VISIBLE);
                isSslError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                // A new load resets both error flags but keeps the WebView hidden until progress
                // or onPageFinished shows it again.
                if (isCurrentWebLoadingError || isSslError)
                {
                    mBBSWeb.setVisibility(View.GONE);
                    isCurrentWebLoadingError = false;
                    isSslError = false;
                }

                if (!checkNetwork())
                {
                    mBBSWeb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // isProgress is false only after a clean load has reached 100, so a page that
                // finishes after an error or mid-progress stays hidden.
                if (!isProgress)
                {
                    mBBSWeb.setVisibility(View.VISIBLE);
                }
            }
        });

        mBBSWeb.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100)
                {
                    if (!isCurrentWebLoadingError && !isSslError)
                    {
                        mBBSWeb.setVisibility(View.VISIBLE);
                        isProgress = false;
                    }
                    else
                    {
                        mBBSWeb.setVisibility(View.GONE);
                    }
                }
                else
                {
                    isProgress = true;
                }

                // When the flag is false, exactly one callback is swallowed and the flag is reset.
                // Later callbacks of the reload started in onPause still show progress.
                if (isShowProgressByRefresh)
                {
                    if (isFirst)
                    {
                        webLoadingFirstAnim(newProgress);
                    }
                    else
                    {
                        webLoadingByClick(newProgress);
                    }
                }
                else
                {
                    isShowProgressByRefresh = true;
                }

            }
        });

    }

    private void webLoadingByClick(int newProgress)
    {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(newProgress);

        if (newProgress == 100)
        {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void webLoadingFirstAnim(int newProgress)
    {
        mFirstLoading.setVisibility(View.VISIBLE);
        // The background is reset on every progress callback, and its animation starts if it is
        // not running. At 100 the overlay hides and isFirst switches later loads to the progress
        // bar.
        mFirstLoadingImage.setBackgroundResource(R.drawable.xml_loading_anim);
        AnimationDrawable anim = (AnimationDrawable) mFirstLoadingImage.getBackground();
        if (!anim.isRunning())
        {
            anim.start();
        }

        if (newProgress == 100)
        {
            mFirstLoading.setVisibility(View.GONE);
            anim.stop();
            isFirst = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Reloads the current page on leaving, unless a link went to another app, so returning
        // shows a fresh page without the first progress update.
        if (!isJump2SysIE)
        {
            isShowProgressByRefresh = false;
            reloadCurrentWeb();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void reloadCurrentWeb()
    {
        reloadWeb(0);
    }

    /**
     * offset counts steps back from the current history entry: 0 reloads the current page and 1
     * the one before it. When no entry qualifies, the start URL from createRequestWebUrl is loaded
     * instead.
     */
    private void reloadWeb(int offset)
    {
        mBBSWeb.setVisibility(View.GONE);
        String historyUrl = getWebViewOffsetUrl(offset);

        if (historyUrl != null)
        {
            mBBSWeb.loadUrl(historyUrl);
        }
        else
        {
            mBBSWeb.loadUrl(createRequestWebUrl());
        }
    }

    /**
     * Returns the URL offset steps behind the current entry, with negative offsets treated as 0.
     * Index 0 is never returned: current index 3 with offset 1 gives entry 2, while current index
     * 1 with offset 1 gives null.
     */
    private String getWebViewOffsetUrl(int offset)
    {
        String historyUrl = null;
        WebBackForwardList mWebBackForwardList = mBBSWeb.copyBackForwardList();

        offset = (offset < 0 ? 0 : offset);
        int currentWebIndex = mWebBackForwardList.getCurrentIndex() - offset;
        if (currentWebIndex > 0)
        {
            historyUrl = mWebBackForwardList.getItemAtIndex(currentWebIndex).getUrl();
        }

        return historyUrl;
    }

    /**
     * With a token, the result is the login check address plus "token=" and the encoded token plus
     * "&url=" and the forum address; for example, token "a b" becomes "a+b". If encoding fails,
     * the raw token is used. Without a token, the forum is loaded directly and the WebView cache,
     * disk files included, is cleared.
     */
    private String createRequestWebUrl()
    {
        String requestUrl = LOGIN_CHECK_WEB_URL;

        String token = LoginUtils.getUserToken(this);

        if (null != token && !TextUtils.isEmpty(token))
        {
            try
            {
                token = URLEncoder.encode(token, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            requestUrl += "token=" + token + "&url=" + GO_BBS_WEB_URL;
        }
        else
        {

            requestUrl = GO_BBS_WEB_URL;

            mBBSWeb.clearCache(true);
        }

        return requestUrl;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Any key press after an SSL error only clears the flag and falls through to the default
        // handling, so a back press then leaves the activity.
        if (isSslError)
        {
            isSslError = false;
        }
        else
        {
            String currentUrl = getWebViewOffsetUrl(0);
            boolean isFinishActivity = false;
            if (null != currentUrl)
            {
                // On the forum home, with or without a trailing slash, the default back handling
                // runs and closes the activity.
                if (currentUrl.equals(GO_BBS_WEB_URL) || currentUrl.equals(GO_BBS_WEB_URL + "/"))
                {
                    isFinishActivity = true;
                }
            }

            // Elsewhere, back with history jumps straight to the forum home rather than to the
            // previous page.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mBBSWeb.canGoBack() && !isFinishActivity)
            {
                mBBSWeb.loadUrl(GO_BBS_WEB_URL);

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
