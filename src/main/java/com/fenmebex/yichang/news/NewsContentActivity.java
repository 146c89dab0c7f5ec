/*
 * Shows one news article opened from a NewsListActivity row. The intent carries the news id and
 * category name, and onCreate sets up the views before a GetNewsContent request runs behind a
 * progress dialog. On success the title and HTML body are filled in, and the view count and source
 * get display labels. The HTML body goes both to a TextView as styled text and to a WebView.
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

public class NewsContentActivity extends BaseActivity {

    private static final String EXTRA_DATA_NEWS_ID = "extra_data_news_id";
    private TextView mTitleText;
    private TextView mContentText;
    private TextView mFromText;
    private TextView mLooknumText;
    private TextView mCreattimeText;
    private WebView mContentWeb;

    /**
     * Sets both extras; the category name uses NewsListActivity's public key so the title carries
     * over from the list.
     */
    public static void startActivity(Activity activity, String newsId, String categoryName) {
        Intent intent = new Intent(activity, NewsContentActivity.class);
        intent.putExtra(EXTRA_DATA_NEWS_ID, newsId);
        intent.putExtra(NewsListActivity.EXTRA_DATA_CATEGORY_NAME, categoryName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout and view ids as NewsContent2Activity.
        setContentView(R.layout.activity_news_content2);
        String newsId = getIntent().getStringExtra(EXTRA_DATA_NEWS_ID);
        initView();
        // Views are looked up first because the request callback writes into them.
        initData(newsId);
    }

    private void initView() {
        setTitle(getIntent().getStringExtra(NewsListActivity.EXTRA_DATA_CATEGORY_NAME));
        mTitleText = (TextView) findViewById(R.id.tv_news_content_title);
        mContentText = (TextView) findViewById(R.id.tv_news_content_content);
        mFromText = (TextView) findViewById(R.id.tv_from);
        mCreattimeText = (TextView) findViewById(R.id.tv_creattime);
        mLooknumText = (TextView) findViewById(R.id.tv_looknum);
        mContentWeb = (WebView) findViewById(R.id.wv_news_content_content);
        WebSettings webSettings = mContentWeb.getSettings();
        // SINGLE_COLUMN narrows the HTML layout to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void initData(String newsId) {
        GetNewsContent.ReqBody reqBody = new GetNewsContent.ReqBody();
        reqBody.newsId = newsId;

        new HttpTask<GetNewsContent.ResBody>(this, new GetNewsContent(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetNewsContent.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetNewsContent.ResBody> response = successContent.getResponse();
                mTitleText.setText(response.getBody().news.newsTitle);
                mContentText.setText(Html.fromHtml(response.getBody().news.newsContent));
                // A null base URL makes the page load as about:blank, with the body given as UTF-8
                // HTML.
                mContentWeb.loadDataWithBaseURL(null, response.getBody().news.newsContent, "text/html", "utf-8", null);
                // A suffix label is appended, so a lookNum of "12" shows as "12 查看".
                mLooknumText.setText(response.getBody().news.lookNum + " 查看");
                mCreattimeText.setText(response.getBody().news.newsCreateTime);
                // A prefix label is added in front of the source type.
                mFromText.setText("来源：" + response.getBody().news.sourceType);
            }
        }.appendUIConfig(DialogConfig.build())
                .startRequest();
    }
}
