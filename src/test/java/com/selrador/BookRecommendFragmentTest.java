/*
 * Starts MainActivity against a local bookshop server and checks the recommend tab: paged card
 * loading, pull-to-refresh, retry after an empty or failed load, card taps, theme changes and card
 * images. Each test seeds the server's cards JSON, builds the activity and then polls with
 * waitFor, because pages load off the main thread. Between steps, server.data() is edited to
 * change what the next request returns. The list is reached as the content view of the
 * pull-to-refresh frame, and card counts leave out header and footer rows.
 */
package com.selrador;

import static com.pelverix.TestSupport.collectTexts;
import static com.pelverix.TestSupport.startServer;
import static com.pelverix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.pelverix.R;
import com.pelverix.activity.BarHasSharedWebActivity;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.service.SettingService;
import com.pelverix.util.ThemeColorUtil;
import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.selrador.fragment.BookRecommendFragment;
import com.selrador.model.NewMediaCardItem;

import adapter.BaseMultiTypeAdapter;

import config.AppConfig;

import bookshop.BookshopServer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookRecommendFragmentTest {

    private BookshopServer server;

    @Before
    public void touchMode() {
        // As on a phone: the list has no selection, so new rows show from the top.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds count cards titled Card 1 to Card count, each with 25000 downloads; withLand adds a
     * land page whose url is the server-relative path /pages/i.
     */
    private static String cards(int count, boolean withLand) {
        StringBuilder json = new StringBuilder("{\"cards\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"title\":\"Card ").append(i)
                    .append("\",\"introduction\":\"Intro ").append(i).append("\",\"downloadCount\":25000");
            if (withLand) {
                json.append(",\"land\":{\"title\":\"Page ").append(i).append("\",\"url\":\"/pages/").append(i).append("\"}");
            }
            json.append("}");
        }
        return json.append("]}").toString();
    }

    private static ListView list(MainActivity activity) {
        return (ListView) ((PtrFrameLayout) activity.findViewById(R.id.fg_book_recommend_frame_layout)).getContentView();
    }

    @Test
    public void startShowsTheFirstPageOfCardsThenLoadsMoreAtTheEnd() throws Exception {
        server = startServer(cards(13, true));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity);
        // A page holds 10 cards, so only 10 of the 13 show at first.
        waitFor(() -> countCards(list) == 10);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("推荐"));
        assertTrue(texts.toString(), texts.contains("Card 1"));
        // A downloadCount of 25000 is shown as 3 in units of ten thousand, so 2.5 rounds up.
        assertTrue(texts.toString(), texts.contains("3万人已读"));

        // Idle at the list's end asks for page 2, which is the last one.
        list.setSelection(list.getCount() - 1);
        // The test waits for the selection so that the last row is on screen when idle state 0 is
        // reported to the list's scroll listener.
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        waitFor(() -> countCards(list) == 13);
        // Once the last page has loaded, the container of the go-jx footer becomes visible.
        View jx = activity.findViewById(R.id.footer_recommend_go_jx);
        waitFor(() -> ((View) jx.getParent()).getVisibility() == View.VISIBLE);

        // Pull-to-refresh reloads page 1, which replaces the list.
        server.data().getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("title", "Card 1 again");
        pullToRefresh(activity);
        waitFor(() -> countCards(list) == 10);
        // Page 1 replaces the list rather than adding to it, so the count falls back to 10 and row
        // 0 shows the edited title.
        assertEquals("Card 1 again", ((NewMediaCardItem) ((BaseMultiTypeAdapter.ItemInfo) list.getItemAtPosition(0)).getData()).getTitle());
    }

    /**
     * Reads the frame's private handler through reflection and starts a refresh directly, without
     * simulating a pull gesture.
     */
    private static void pullToRefresh(MainActivity activity) throws Exception {
        PtrFrameLayout frame = activity.findViewById(R.id.fg_book_recommend_frame_layout);
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    /**
     * Zero until an adapter is set; after that, header and footer rows are subtracted so that only
     * cards are counted.
     */
    private static int countCards(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    @Test
    public void tappingACardOpensItsPageOrSaysItHasNone() throws Exception {
        server = startServer(cards(2, true));
        // The second card keeps its land page but loses that page's url.
        server.data().getAsJsonArray("cards").get(1).getAsJsonObject().getAsJsonObject("land").remove("url");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity);
        waitFor(() -> countCards(list) == 2);

        // The right tab-bar button opens the search screen.
        activity.findViewById(R.id.main_tab_bar_layout_right).performClick();
        assertEquals(BookSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Card 1's relative url is joined to the server's base url and passed to the web activity.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarHasSharedWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.getUrl() + "/pages/1", started.getStringExtra(BarHasSharedWebActivity.EXTRA_URL));

        // A land page without a url shows a toast and starts nothing.
        list.performItemClick(null, 1, 1);
        assertEquals("暂不支持该内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyFirstPageShowsRetryWhichReloads() throws Exception {
        server = startServer("{\"cards\":[]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity);
        // An empty first page puts a retry Button directly under the root layout.
        waitFor(() -> findRetry(activity) != null);

        // Retry reloads page 1; once a card arrives, the button is gone.
        server.data().add("cards", JsonParser.parseString(cards(1, false)).getAsJsonObject().get("cards"));
        findRetry(activity).performClick();
        waitFor(() -> countCards(list) == 1);
        assertNull(findRetry(activity));
    }

    @Test
    public void aServerThatCannotBeReachedShowsRetry() throws Exception {
        server = startServer(cards(1, false));
        // Stopping the server before the activity exists makes the first request fail; clearing
        // the field keeps the After hook from stopping it again.
        server.stop();
        server = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> findRetry(activity) != null);
        assertEquals(0, countCards(list(activity)));
    }

    @Test
    public void aThemeEventRecoloursTheBarAndOnlyARealTabIsSwitchedTo() throws Exception {
        server = startServer(cards(1, false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = activity.findViewById(R.id.main_tab_bar_rlayout);
        // The wb theme is stored first; a theme-changed event addressed to the fragment's location
        // then makes it recolour the bar, which for wb is opaque white.
        activity.getSharedPreferences(AppConfig.PREFS, 0).edit().putString(AppConfig.KEY_THEME_STYLE, "wb").commit();
        BaseApplication.getDefaultMessageSender().sendEvent(new BaseEvent(SettingService.EVENT_THEME_CHANGED,
                null, new Location(BookRecommendFragment.class.getName()), null));
        waitFor(() -> ((ColorDrawable) bar.getBackground()).getColor() == ThemeColorUtil.getBarBackgroundColor());
        assertEquals(0xffffffff, ThemeColorUtil.getBarBackgroundColor());

        List<Integer> heard = new ArrayList<>();
        // A listener targeting index 0 hears nothing when the activity switches to index 1, and
        // the recommend fragment is reported at index 0.
        MainActivity.TabPageListener listener = new MainActivity.TabPageListener() {
            public void onChanged(int newTabIndex) {
                heard.add(newTabIndex);
            }

            public int getTargetIndex() {
                return 0;
            }
        };
        MainActivity.addTabPageListener(listener);
        activity.switchTab(1);
        assertTrue(heard.isEmpty());
        assertEquals(0, activity.getTabIndex(BookRecommendFragment.class));
        // The listener is registered through a static method, so it is removed before the test
        // ends.
        MainActivity.removeTabPageListener(listener);
    }

    @Test
    public void cardImagesLoadFromTheServerOrShowTheErrorPicture() throws Exception {
        server = startServer(cards(2, false));
        // Card 2's image points at port 1 on the local host, so its load is expected to fail.
        server.data().getAsJsonArray("cards").get(1).getAsJsonObject().addProperty("image", "http://127.0.0.1:1/none.png");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity);
        waitFor(() -> countCards(list) == 2 && list.getChildCount() >= 2);
        ImageView failed = list.getChildAt(1).findViewById(R.id.item_fr_br_iv);
        waitFor(() -> failed.getDrawable() != null);
        // A failed image shows the err_request picture, while a card with no image keeps a tinted
        // placeholder.
        assertEquals(R.drawable.err_request, shadowOf(failed.getDrawable()).getCreatedFromResId());
        ImageView placeholder = list.getChildAt(0).findViewById(R.id.item_fr_br_iv);
        assertNotNull(placeholder.getColorFilter());

        // Refreshed with an image, the reused row is untinted.
        server.data().getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("image", "/images/3a7bd5.png");
        pullToRefresh(activity);
        // The wait ends once the row no longer shows the ic_advert_default placeholder; the new
        // drawable must be a bitmap with its tint cleared.
        waitFor(() -> shadowOf(placeholder.getDrawable()).getCreatedFromResId() != R.drawable.ic_advert_default);
        assertTrue(placeholder.getDrawable() instanceof BitmapDrawable);
        assertNull(placeholder.getColorFilter());
    }

    /**
     * Scans only the root's direct children and returns the first Button, or null when no retry is
     * shown.
     */
    private static Button findRetry(MainActivity activity) {
        ViewGroup root = activity.findViewById(R.id.fg_book_recommend_frame_root_layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                return (Button) root.getChildAt(i);
            }
        }
        return null;
    }
}
