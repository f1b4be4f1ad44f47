/*
 * Runs the article list and info adapters inside a bare Robolectric activity and checks what each
 * row shows and what a tap starts. Every test parses the same two-article JSON through articles(),
 * fills an adapter, and attaches it with show(), which also runs a fixed-size layout pass so view
 * holders exist. The text and view helpers then read child views of the holder at an adapter
 * position. assertOpensArticle taps a row and checks the WebActivity intent and its extras.
 */
package com.example.module_article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_article.adapter.ArticleListAdapter;
import com.example.module_article.adapter.InfoItemAdapter;
import com.example.module_article.bean.ArticleInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleAdaptersTest {

    /**
     * Two articles in a fixed order: the first has an image and 57 clicks, the second an empty
     * image and 3 clicks. The tests rely on this order and on these values.
     */
    private static final String ARTICLES = "["
            + "{\"ArticleTitle\":\"全省干部教育培训工作会议召开\",\"ArticleImg\":\"http://img.learning.example/a1.png\","
            + "\"ArticleContent\":\"http://www.learning.example/article/1.html\",\"ArticleCreateDate\":\"2024-05-10 08:30:00\",\"ClickCount\":57},"
            + "{\"ArticleTitle\":\"新一期网络专题班开班\",\"ArticleImg\":\"\","
            + "\"ArticleContent\":\"http://www.learning.example/article/2.html\",\"ArticleCreateDate\":\"2024-06-01 17:05:09\",\"ClickCount\":3}]";

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Parses on every call, so each adapter gets its own list and subList in the second test never
     * shares elements with another call's result.
     */
    private List<ArticleInfo> articles() {
        return JsonUitl.stringToList(ARTICLES, ArticleInfo.class);
    }

    /**
     * Setting the RecyclerView as content attaches it to a window, and the layout that follows
     * creates the holders. Without that pass, findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        return layout(rv);
    }

    /**
     * An exact 1080 by 1920 pass gives both articles room, so every row here gets a holder.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Throws a NullPointerException if the row has not been laid out, because its holder is then
     * null.
     */
    private static View view(RecyclerView rv, int row, int id) {
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) view(rv, row, id)).getText().toString();
    }

    /**
     * Reads only the most recent started intent. ClickCount travels as a string, so 3 clicks is
     * checked as "3".
     */
    private void assertOpensArticle(RecyclerView rv, int row, String url, String clicks) {
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL"));
        assertEquals(clicks, intent.getStringExtra("ClickCount"));
    }

    @Test
    public void articleListShowsTitleCategoryDateAndImageAndOpensTheArticle() {
        ArticleListAdapter hot = new ArticleListAdapter(activity, Constants.NEWS_HOT);
        hot.addAll(articles());
        RecyclerView rv = show(hot);
        assertEquals("全省干部教育培训工作会议召开", text(rv, 0, R.id.articleNameTv));
        assertEquals("时政要闻", text(rv, 0, R.id.articleCategoryCodeTv));
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((TextView) view(rv, 0, R.id.articleCategoryCodeTv)).getCurrentTextColor());
        // Only the date part of the created-date timestamp is expected. The time of day is
        // dropped.
        assertEquals("2024-05-10", text(rv, 0, R.id.articleTimeTv));
        assertEquals(View.VISIBLE, view(rv, 0, R.id.articleImgIv).getVisibility());
        // The second article's empty image URL hides the image view, while the first article's URL
        // keeps it visible.
        assertEquals(View.GONE, view(rv, 1, R.id.articleImgIv).getVisibility());
        assertOpensArticle(rv, 1, "http://www.learning.example/article/2.html", "3");

        ArticleListAdapter cadre = new ArticleListAdapter(activity, Constants.CADRE_EDUCATION_NEWS);
        cadre.addAll(articles());
        rv = show(cadre);
        assertEquals("干教资讯", text(rv, 0, R.id.articleCategoryCodeTv));
        assertEquals(activity.getResources().getColor(R.color.hn_home_red), ((TextView) view(rv, 0, R.id.articleCategoryCodeTv)).getCurrentTextColor());

        // For the ORDINARY category the test expects no category label at all: the view is GONE.
        ArticleListAdapter ordinary = new ArticleListAdapter(activity, Constants.ORDINARY);
        ordinary.addAll(articles());
        rv = show(ordinary);
        assertEquals(View.GONE, view(rv, 0, R.id.articleCategoryCodeTv).getVisibility());
    }

    @Test
    public void infoItemsAreReplacedAppendedAndClearedAndShowDottedDates() {
        InfoItemAdapter adapter = new InfoItemAdapter(activity);
        RecyclerView rv = show(adapter);
        adapter.AddHeaderItem(articles());
        // A second header call replaces the list rather than adding to it, so the count is 1, not
        // 2 + 1.
        adapter.AddHeaderItem(articles().subList(1, 2));
        assertEquals(1, adapter.getItemCount());
        // A footer call appends: the 1 remaining item plus 2 articles gives 3.
        adapter.AddFooterItem(articles());
        assertEquals(3, adapter.getItemCount());
        // The items changed after the first layout, so another pass is needed to create holders
        // for the new rows.
        layout(rv);
        assertEquals("新一期网络专题班开班", text(rv, 0, R.id.infoNameTv));
        // The adapter shows dates with dots in place of dashes.
        assertEquals("2024.06.01", text(rv, 0, R.id.infoTimeTv));
        assertEquals("2024.05.10", text(rv, 1, R.id.infoTimeTv));
        // Row 1 is the first article of the appended list, so the tap carries its URL and its 57
        // clicks.
        assertOpensArticle(rv, 1, "http://www.learning.example/article/1.html", "57");

        adapter.clearItems();
        assertEquals(0, adapter.getItemCount());
    }
}
