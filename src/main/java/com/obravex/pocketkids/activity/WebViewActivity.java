/*
 * Shows a web page in an X5WebView, choosing one of two layouts from the type extra and showing
 * the page's title in the header. When a user is logged in, the user id and token are appended to
 * the URL as query parameters before loading. WebView timers follow the activity's pause and
 * resume, and the view is blanked and destroyed before the activity itself is torn down.
 */
package com.obravex.pocketkids.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.classroomsdk.viewUi.X5WebView;
import com.obravex.pocketkids.AndroidBug5497Workaround;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.common.SoundPoolManager;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    X5WebView webView;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * TYPE_OTHER is also the default when the type extra is missing.
     */
    public static final short TYPE_TASK = 0x0;
    public static final short TYPE_OTHER = 0x1;

    /**
     * Passes the URL and type as extras; getLayoutId and onViewCreated read them back.
     */
    public static void startMe(Context context, String url, short type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
    }

    @Override
    protected void onViewCreated() {
        AndroidBug5497Workaround.assistActivity(this);
        String url = getIntent().getStringExtra("url");
        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled, and from API 17 media may start without a user
        // gesture.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        // Each title reported by the page replaces the header text; concatenating with an empty
        // string turns a null title into the text "null".
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title + "");
            }
        });
        // The separator depends on whether the URL already has a query: page?a=1 becomes
        // page?a=1&userId=7&token=t, while page becomes page?userId=7&token=t. The url extra must
        // be non-null when a user is logged in, because contains is called on it.
        if (AccountCommonData.isLogin()) {
            if (url.contains("?"))
                webView.loadUrl(url + "&userId=" + AccountCommonData.getUserInfo().getUserId() + "&token=" + AccountCommonData.getUserInfo().getToken());
            else
                webView.loadUrl(url + "?userId=" + AccountCommonData.getUserInfo().getUserId() + "&token=" + AccountCommonData.getUserInfo().getToken());
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    protected int getLayoutId() {
        // The type extra decides the layout and so which views the binding finds; any value other
        // than TYPE_OTHER, such as TYPE_TASK, selects act_webview.
        short type = getIntent().getShortExtra("type", TYPE_OTHER);
        if (type == TYPE_OTHER) {
            return R.layout.act_webview_other;
        } else {
            return R.layout.act_webview;
        }
    }

    @OnClick({R.id.img_back, R.id.img_back_white})
    public void onBack() {
        // Plays a sound through SoundPoolManager before closing.
        SoundPoolManager.getInstance().play(2, false);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view's timers stop while the activity is paused and restart in onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        if (null != webView) {
            // Loading about:blank first stops the current page before destroy releases the view;
            // both happen before super.onDestroy.
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        super.onDestroy();
    }
}
