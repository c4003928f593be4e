/*
 * Shows HTML markup passed in the card_verification_miodel extra inside a JavaScript-enabled
 * WebView and reports back through setResult with code 29. orderReference is always read from the
 * first form's inputs. For source from_3ds the toolbar is shown, and after each page load the page
 * reports its URL to a bridge object that records whether a payment/ URL was reached. A tap on a
 * link with the closing prefix finishes the screen, and back also sets the result before leaving.
 */
package com.calvivel.bistrozaim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.ApiClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class WebViewActivity extends BaseActivity {
    WebView webView;
    String orderReference;
    String source;
    /**
     * Written by the JavaScript bridge, which WebView calls on a background thread, and read when
     * the result is built.
     */
    boolean paymentPageReached;

    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Clears ApiClient's shared Retrofit instance. The result is set before
        // super.onBackPressed finishes the activity.
        ApiClient.setRetrofit(null);
        setResultData(true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.loan_payment));
        toolbar.setVisibility(View.GONE);

        webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        source = getIntent().getStringExtra("source");

        if("from_3ds".equals(source)) {

            WebViewClient pageUrlReporter = new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    // Runs script in the loaded page that calls the android bridge with its
                    // current URL, so the URL is reported after every load.
                    view.loadUrl("javascript:window.android.onUrlChange(window.location.href);");
                }
            };

            webView.setWebViewClient(pageUrlReporter);

            // The name android must match window.android in the injected script.
            webView.addJavascriptInterface(new PaymentUrlBridge(), "android");

            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationOnClickListener(v -> onBackPressed() );
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        String html = getIntent().getStringExtra("card_verification_miodel");

        webView.setOnTouchListener((view, event) -> {
            WebView.HitTestResult hitTestResult = ((WebView)view).getHitTestResult();
            // Only taps whose hit target starts with the closing prefix finish the screen.
            // Returning false in every case lets the WebView still handle the touch.
            if (hitTestResult == null || hitTestResult.getExtra() == null || !hitTestResult.getExtra().startsWith("https://secure.wayforpay.com/closing?vkh="))
                return false;

            // Marks the result as not caused by back before finishing.
            setResultData(false);
            finish();
            return false;
        });

        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        Element root = Jsoup.parse(html,"UTF-8");
        // The markup must contain at least one form, and only the inputs of the first form are
        // searched.
        extractOrderReference( root.getElementsByTag("form").get(0), "input");

    }

    /**
     * from_3ds results carry only the payment-page flag. Other results carry the order reference
     * and whether back closed the screen.
     */
    void setResultData(boolean backpressed) {
        Intent resultData = new Intent();

        if("from_3ds".equals(source)){
            resultData.putExtra("action_payment_page_reached", paymentPageReached);
        } else {
            resultData.putExtra("action", true);
            resultData.putExtra("orderReference", orderReference);
            resultData.putExtra("from_back_pressed", backpressed);
        }
        // Both result shapes use the same code, so the caller tells them apart by their extras.
        setResult(29, resultData);
    }

    class PaymentUrlBridge {
        @JavascriptInterface
        public void onUrlChange(String url) {
                // Any URL containing payment/ sets the flag, and no code shown here ever resets it
                // to false.
                if(url.contains("payment/")) {
                    paymentPageReached = true;
                }
        }
    }

    private void extractOrderReference(Element form, String tag){
        // Stops at the first input named orderReference; if there is none, the field stays null.
        for (Element e : form.getElementsByTag(tag)) {
            if(e.hasAttr("name") && e.attr("name").equals("orderReference")) {
                orderReference = e.attr("value");
                break;
            }
        }
    }
}
