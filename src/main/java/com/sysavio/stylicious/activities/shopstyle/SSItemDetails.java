/*
 * Shows the details of the product held in SharedProducts.selectedProduct: an image loaded with
 * Picasso and two WebViews filled with HTML built from the product's fields. The Buy button sends
 * an analytics event and opens the product's clickUrl in WebViewActivity. Every product text is
 * HTML-escaped by htmlText before it is put into the markup.
 */
package com.sysavio.stylicious.activities.shopstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.WebViewActivity;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.product.model.Product;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SSItemDetails extends Activity{

    Product product = null;

    /**
     * The product is read when the activity object is constructed, before onCreate.
     * SharedProducts.selectedProduct must therefore be set before this screen is launched.
     */
    public SSItemDetails() {
        product = SharedProducts.selectedProduct;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.shopstyle.SSItemDetails");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssitemdetails);
        View actionbarView = LayoutInflater.from(this).inflate(
                R.layout.ssitemdetails_actionbar, null);
        getActionBar().setCustomView(actionbarView);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView img = (ImageView) findViewById(R.id.ssItemDetailsImg);
        // Integer division: displayWidth 720 gives a width of 360 px, and displayHeight
        // 1280 gives a height of 320 px.
        img.setLayoutParams(new LinearLayout.LayoutParams(ItemCatalog.displayWidth / 2, ItemCatalog.displayHeight/4));
        loadImage(img, (ProgressBar) findViewById(R.id.progressImgDetails),
                 product.bestImageUrl);
        ImageButton buyBtn = ((ImageButton) findViewById(R.id.ssItemDetailsBuy));
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Application) getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Shopping").setAction("Buy click").build());
                openRetailer();
            }
        });
        WebView wv = (WebView) findViewById(R.id.ssItemDetailsTitlePrice);
        // Both WebViews get their full markup through loadData, with "ascii" given as the
        // encoding.
        wv.loadData(buildTitlePriceHtml(), "text/html", "ascii");
        wv = (WebView) findViewById(R.id.ssItemDetailsDescription);
        wv.loadData(buildDescriptionHtml(), "text/html", "ascii");
    }


    private void loadImage(final ImageView imageView, final ProgressBar progress, String url){
        // The wait drawable and the spinner are shown until Picasso reports success.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.wait));
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
        // fit() scales the image to the view's measured size, and centerCrop fills that size and
        // crops the overflow.
        Picasso.with(this)
          .load(url)
          .fit()
          .centerCrop()
          .into(imageView, new Callback() {
              @Override
              public void onSuccess() {
                  progress.setVisibility(View.INVISIBLE);
              }

              // On failure nothing changes, so the wait drawable and the spinner stay visible.
              @Override
              public void onError() {
              }
          });

    }
    private String buildTitlePriceHtml() {
        String html = "<html><body><head><style>body{background-color:transparent;font-family: Verdana, Arial, Helvetica, sans-serif;font-size: 12px;}</style></head>";
        html += "<span style='font-size: 12px; color:#333333'><b>" + getResources().getString(R.string.Retailer) + " " +  htmlText(product.getRetailerName()).replaceAll("%","&#37;") + "<b></span><br><br>";
        // loadData treats its input as URL-encoded, where % starts an escape sequence. A literal %
        // is therefore written as &#37;.
        html += "<span style='font-size: 14px; color:#222222'><b>" + htmlText(product.getProductName()).replaceAll("%","&#37;") + "<b></span><br><br>";
        // The on-sale line is added only when the original price and the sale price differ.
        if (product.originalPrice != product.salePrice)  {
            html += "<span style='font-size: 15px; color:#222222'><b>" + getResources().getString(R.string.onSale) + "<b></span><br>";
        }
        html += "<span style='font-size: 15px; color:#222222'><b>" + htmlText(product.getPriceText()) + "<b></span><br><br>";
        html += "</body></html>";
        return html;
    }

    private String buildDescriptionHtml() {
        String html = "<html><body><head><style>body{background-color:transparent;font-family: Verdana, Arial, Helvetica, sans-serif;font-size: 12px;}</style></head>";
        html += "<span style='font-size: 12px; color:#333333'><b>" + getResources().getString(R.string.sizes)+ " " + htmlText(product.getSizesText()) + "<b></span><br><br>";
        html += "<span style='font-size: 12px; color:#222222'>" + htmlText(product.getDescription()).replaceAll("%","&#37;") + "</span><br><br>";
        html += "</body></html>";
        System.out.println(product.getDescription());
        return html;
    }

    /**
     * String.valueOf turns a null field into the text "null", and htmlEncode escapes characters
     * such as <, >, & and quotes, so product text cannot inject markup.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens product.clickUrl as the retailer page in WebViewActivity, titled with the display
     * name.
     */
    private void openRetailer() {
        String retailURL = product.clickUrl;
        if (!(retailURL.startsWith("http://")) && !retailURL.startsWith("https://")) {
            retailURL = "http://" + retailURL;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("extra_webview_url", retailURL);
        intent.putExtra("extra_webview_title", product.getDisplayName());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.shopstyle.SSItemDetails");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.shopstyle.SSItemDetails");
        super.onStart();
    }


}
