/*
 * Shows one news article. The intent carries a news id and a category name, and onCreate sets up
 * the views before it starts a GetNewsContent request behind a progress dialog. On success the
 * article fields fill the text views. The same HTML body is shown twice: once as styled text in a
 * TextView and once rendered in a WebView.
 */
package com.fenmebex.yichang.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.webservice.newshandler.GetNewsContent;

public class NewsContent2Activity extends BaseActivity {

    private static final String EXTRA_DATA_NEWS_ID = "extra_data_news_id";
    private TextView mTitleText;
    private TextView mContentText;
    private TextView mFromText;
    private TextView mLooknumText;
    private TextView mCreattimeText;
    private WebView mContentWeb;

    /**
     * Puts both extras on the intent; the category name key is shared with NewsListActivity.
     */
    public static void startActivity(Activity activity, String newsId, String categoryName) {
        Intent intent = new Intent(activity, NewsContent2Activity.class);
        intent.putExtra(EXTRA_DATA_NEWS_ID, newsId);
        intent.putExtra(NewsListActivity.EXTRA_DATA_CATEGORY_NAME, categoryName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content2);
        String newsId = getIntent().getStringExtra(EXTRA_DATA_NEWS_ID);
        // initView must run before initData because the success callback writes into the views it
        // looks up.
        initView();
        initData(newsId);
    }

    private void initView() {
        // The screen title is the category name passed in, not the article title.
        setTitle(getIntent().getStringExtra(NewsListActivity.EXTRA_DATA_CATEGORY_NAME));
        mTitleText = (TextView) findViewById(R.id.tv_news_content_title);
        mContentText = (TextView) findViewById(R.id.tv_news_content_content);
        mFromText = (TextView) findViewById(R.id.tv_from);
        mCreattimeText = (TextView) findViewById(R.id.tv_creattime);
        mLooknumText = (TextView) findViewById(R.id.tv_looknum);
        mContentWeb = (WebView) findViewById(R.id.wv_news_content_content);
        WebSettings webSettings = mContentWeb.getSettings();
        // SINGLE_COLUMN lays the HTML out in one column so it fits the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void initData(String newsId) {
        GetNewsContent.ReqBody reqBody = new GetNewsContent.ReqBody();
        reqBody.newsId = newsId;

        new HttpTask<GetNewsContent.ResBody>(this, new GetNewsContent(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetNewsContent.ResBody> successContent) {
                // The base handler runs first, and then each field is read straight from the
                // response body.
                super.onSuccess(successContent);
                Response<GetNewsContent.ResBody> response = successContent.getResponse();
                mTitleText.setText(response.getBody().news.newsTitle);
                mLooknumText.setText(response.getBody().news.lookNum);
                mCreattimeText.setText(response.getBody().news.newsCreateTime);
                mFromText.setText(response.getBody().news.sourceType);
                // Html.fromHtml turns the markup into styled text for the TextView.
                mContentText.setText(Html.fromHtml(response.getBody().news.newsContent));
                // With a null base URL the content loads as about:blank, and the body is handed
                // over as UTF-8 HTML.
                mContentWeb.loadDataWithBaseURL(null, response.getBody().news.newsContent, "text/html", "utf-8", null);
            }
        }.appendUIConfig(DialogConfig.build())
                .startRequest();
    }
}
