/*
 * Shows a WebView that either loads a remote URL or renders HTML text passed in the intent, chosen
 * by the PARAM_IS_RAW_DATA flag. onCreate reads all extras first. initView then checks the
 * URL-mode preconditions and applies the WebView settings, and loadData builds the request and
 * starts loading. In URL mode the address gets device query parameters and, when login is required
 * and a session exists, an encoded uid header. MyWebViewClient drives the pull-to-refresh spinner,
 * the page title, app scheme handling and certificate prompts. The static open methods build the
 * intents that supply the extras.
 */
package com.gallavia.yage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.SystemDevice;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.utils.AssetUtil;
import com.gallavia.yage.utils.SchemeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * H5页面及为通用的html加载。
 * <p>
 * 内部通过URL加载Html请求。
 */
@SuppressLint("SetJavaScriptEnabled")
public class H5Activity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Extra keys read in onCreate; open, openFeedback, openPrivacy and openService each set a
     * subset of them.
     */
    public static final String PARAM_H5_URL = "PARAM_H5_URL";
    public static final String PARAM_RIGHT_TITLE = "PARAM_RIGHT_TITLE";
    public static final String PARAM_RIGHT_URL = "PARAM_RIGHT_URL";
    public static final String PARAM_NEED_LOGIN = "PARAM_NEED_LOGIN";
    public static final String PARAM_IS_RAW_DATA = "PARAM_IS_RAW_DATA";
    public static final String PARAM_HTML_CONTENT = "PARAM_HTML_CONTENT";
    @BindView(R.id.activity_h5_webview)
    WebView h5detailWebV;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private String mUrl;
    private String mRightTitle;
    private String mRightUrl;
    /**
     * Set only through open's needLogin argument. When true, loadData adds a uid header if a
     * session exists.
     */
    private boolean mNeedLogin = false;
    /**
     * True selects rendering mParamHtmlContent instead of loading mUrl, and skips the network and
     * URL checks in initView.
     */
    private boolean mIsRawData = false;
    private String mParamHtmlContent;

    @Override
    public int getContentView() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mUrl = getIntentBundleString(savedInstanceState, PARAM_H5_URL);
        mRightTitle = getIntentBundleString(savedInstanceState, PARAM_RIGHT_TITLE);
        mRightUrl = getIntentBundleString(savedInstanceState, PARAM_RIGHT_URL);
        mNeedLogin = getIntentBundleBoolean(savedInstanceState, PARAM_NEED_LOGIN, false);
        mIsRawData = getIntentBundleBoolean(savedInstanceState, PARAM_IS_RAW_DATA, false);
        mParamHtmlContent = getIntentBundleString(savedInstanceState, PARAM_HTML_CONTENT);
        initView();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The right-hand action appears only when both its title and target URL are non-empty;
        // open stores each one only when it is non-null.
        if (!TextUtils.isEmpty(mRightTitle) && !TextUtils.isEmpty(mRightUrl)) {
            getMenuInflater().inflate(R.menu.menu_h5web_right, menu);
            if (menu != null) {
                MenuItem finishItem = menu.findItem(R.id.right_action);
                if (finishItem != null) {
                    finishItem.setTitle(mRightTitle);
                }
            }
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //返回或是关闭
                if (h5detailWebV != null && h5detailWebV.canGoBack()) {
                    h5detailWebV.goBack();
                } else {
                    return super.onOptionsItemSelected(item);
                }
                return true;
            case R.id.right_action:
                // Opens the right-hand URL in a new instance of this screen, without a login
                // header or a right action.
                open(this, mRightUrl);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // URL mode needs a reachable network and a non-empty URL; otherwise the screen finishes.
        if (!mIsRawData) {
            if (!SystemUtil.isNetworkReachable(this, false)) {
                finish();
                return;
            }
            //如果为空，主动关闭掉
            if (TextUtils.isEmpty(mUrl)) {
                ToastUtil.toast(this, "网络参数错误!");
                finish();
                return;
            }
            // Pull-to-refresh makes the WebView visible again, since onReceivedError hides it, and
            // reloads the current page.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (h5detailWebV != null) {
                        h5detailWebV.setVisibility(View.VISIBLE);
                        h5detailWebV.reload();
                    }
                }
            });
        }

        h5detailWebV.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down and only while the page has history. Otherwise
                // false lets the activity handle it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 表示按返回键
                        if (h5detailWebV.canGoBack()) {
                            h5detailWebV.goBack();
                            return true;// 已处理
                        }
                    }
                }
                return false;
            }

        });

        //将本地js方法封装到android中，在js中使用android.xx调用
        h5detailWebV.addJavascriptInterface(this, "android");
        // Settings are applied here, before onCreate calls loadData to start the load.
        loadWebSetting();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void loadData() {
        // The uid header is added only when login is required and a session exists. Its value is
        // the uid passed through QueryEnCode.base64_encode_xor with a fixed key.
        Map<String, String> headerParams = new HashMap<>();
        if (mNeedLogin) {
            KUser sessionUser = SessionUtil.getSession(this);
            if (sessionUser != null) {
                String encriptStr = QueryEnCode.base64_encode_xor(sessionUser.getUid(), "XOR_KEY_PLACEHOLDER");
                headerParams.put("uid", encriptStr);
            }
        }
        String url = "";
        // Each device field is URL-encoded before urlAddParams appends the map to mUrl; os is a
        // literal that needs no encoding.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("device_id", URLEncoder.encode(SystemDevice.get().DEVICE_ID));
            params.put("brand", URLEncoder.encode(SystemDevice.get().BRAND));
            params.put("sdk_version", URLEncoder.encode(SystemDevice.get().SDK_VERSION));
            params.put("system_version", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("product", URLEncoder.encode(SystemDevice.get().PRODUCT));
            params.put("model", URLEncoder.encode(SystemDevice.get().MODEL));
            params.put("hardware", URLEncoder.encode(SystemDevice.get().HARDWARE));
            params.put("system_id", URLEncoder.encode(SystemDevice.get().ID));
            params.put("manufacturer", URLEncoder.encode(SystemDevice.get().MANUFACTURER));
            params.put("version_code", URLEncoder.encode(SystemDevice.get().VERSION_CODE));
            params.put("ver", URLEncoder.encode(SystemDevice.get().VERSION_NAME));
            params.put("market", URLEncoder.encode(SystemDevice.get().CHANNEL));
            params.put("os", "android");
            url = StringUtil.urlAddParams(mUrl, params);
        } catch (Exception e) {
        }
        // If building the parameters throws, url is still empty and the page loads from mUrl
        // without them.
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        h5detailWebV.setWebChromeClient(new WebChromeClient());
        // Cache and history are cleared before loading, so the page starts without cached content
        // and with no back history.
        h5detailWebV.clearCache(true);
        h5detailWebV.clearHistory();
        // Raw mode renders the HTML text directly and sends no headers. URL mode sends the header
        // map, which may be empty.
        if (mIsRawData) {
            h5detailWebV.loadData(mParamHtmlContent, "text/html", "utf-8");
        } else {
            h5detailWebV.loadUrl(url, headerParams);
        }
        h5detailWebV.setWebViewClient(new MyWebViewClient());
    }


    private void loadWebSetting() {
        WebSettings webSettings = h5detailWebV.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//在页面加载的时候，保存文档的对象到dom中。
        webSettings.setDatabaseEnabled(true);//数据库存储API是否可用
        // Database storage and the app cache each get their own private directory under the app's
        // data; getDir creates the directory if it is absent.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setAppCacheEnabled(true);
        String appCaceDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCaceDir);
        // LOAD_NO_CACHE makes the WebView fetch from the network rather than use cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);//缓存大小
        webSettings.setAllowFileAccess(true);//文件访问权限
        webSettings.setLoadWithOverviewMode(true);//适配屏幕
        webSettings.setSupportMultipleWindows(true);//支持多窗口一起打开
        // setMediaPlaybackRequiresUserGesture exists from API 17, so only those devices allow
        // autoplay through this setting. API 16 and below rely on the script injected in
        // onPageFinished.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, stopped, has JavaScript turned off and is
        // destroyed. Any Throwable is ignored so that super.onDestroy still runs.
        if (h5detailWebV != null) {
            try {

                ViewParent parent = h5detailWebV.getParent();
                if (parent != null) {
                    ViewGroup rootViewGroup = (ViewGroup) parent;
                    rootViewGroup.removeView(h5detailWebV);
                }

                h5detailWebV.stopLoading();
                h5detailWebV.getSettings().setJavaScriptEnabled(false);
                h5detailWebV.clearHistory();
                h5detailWebV.clearView();
                h5detailWebV.removeAllViews();
                h5detailWebV.destroy();
            } catch (Throwable ex) {
            }
        }
        super.onDestroy();
    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * A URL that SchemeUtil.parseScheme handles is consumed and not loaded in the WebView;
         * others get the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (SchemeUtil.parseScheme(H5Activity.this, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(H5Activity.this);
            builder.setMessage("当前证书存在问题，是否继续?");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Page start and finish toggle the pull-to-refresh spinner, so it also shows for loads
            // the user did not pull for.
            super.onPageStarted(view, url, favicon);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // The action bar title follows the page's own title whenever the page has one.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
            // On API 16 and below, calls the page's audioAutoPlay function. The script's try/catch
            // ignores pages that do not define it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                //进行自动播放的操作
                view.loadUrl("javascript:try{audioAutoPlay();}catch(e){}");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the spinner, shows a failure toast and hides the WebView until a
            // pull-to-refresh makes it visible again.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastUtil.toast(H5Activity.this, "加载失败");//显示错误信息
            h5detailWebV.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a URL-mode intent. The right title and URL are put only when non-null, and the menu
     * needs both before it shows the action.
     */
    public static void open(Context context, String url, String rightTitle, String rightUrl, boolean needLogin) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(PARAM_H5_URL, url);
        if (rightTitle != null) {
            intent.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        }
        if (rightUrl != null) {
            intent.putExtra(PARAM_RIGHT_URL, rightUrl);
        }
        intent.putExtra(PARAM_NEED_LOGIN, needLogin);
        context.startActivity(intent);
    }

    public static void open(Context context, String url) {
        // Opens a plain URL page with no right action and no login header.
        open(context, url, null, null, false);
    }

    public static void openFeedback(Context context) {
        // If no URL is registered under the feedback key, the empty URL makes initView finish the
        // screen.
        String url = UrlManager.get().getUrlByKey("feedback_feedback");
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(PARAM_H5_URL, url);
        context.startActivity(intent);
    }

    public static void openPrivacy(Context context) {
        // Reads the privacy terms HTML from assets and opens it in raw mode, so no network check
        // or URL is needed.
        String html = AssetUtil.getStringContent(context, "privacyterm.html");
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(PARAM_HTML_CONTENT, html);
        intent.putExtra(PARAM_IS_RAW_DATA, true);
        context.startActivity(intent);
    }

    public static void openService(Context context) {
        // Follows the same raw-mode path as openPrivacy, using the service terms asset.
        String html = AssetUtil.getStringContent(context, "serviceterm.html");
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(PARAM_HTML_CONTENT, html);
        intent.putExtra(PARAM_IS_RAW_DATA, true);
        context.startActivity(intent);
    }
}
