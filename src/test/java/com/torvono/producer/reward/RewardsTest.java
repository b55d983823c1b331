/*
 * Drives the rewards and history screens end to end under Robolectric against AppTest's stub
 * server. Each test signs in, builds server state through direct API calls (a collection point,
 * collected orders, redemptions), then starts the app at the splash and walks the UI by clicking
 * views and polling until the expected activity or fragment is on top. The helpers chain: earn
 * seeds points, startMyRewards reaches My rewards, openRewards and confirm go one screen deeper
 * each. pointId and nextDay carry state between earn calls within one test.
 */
package com.torvono.producer.reward;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.recapp.producer.R;
import com.torvono.producer.AppTest;
import com.torvono.producer.history.GiftDetailFragment;
import com.torvono.producer.history.HistoryActivity;
import com.torvono.producer.history.HistoryContainerFragment;
import com.torvono.producer.history.HistoryFragment;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.home.MyRewardsFragment;
import com.torvono.producer.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import historyui.GiftHistoryItem;
import historyui.PointHistoryItem;
import items.RewardItem;
import menu.MenuType;
import prefs.Prefs;
import session.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rewards and history, from the app's start (a stored login: SplashActivity opens
 * MainActivity, the drawer opens My rewards) against the stub server: the points summary, the
 * rewards list and its confirmation, redeeming to the success or the fail screen, the history tabs
 * with their paged lists and the gift detail, and the rules the code checks.
 */
public class RewardsTest extends AppTest {
    /**
     * Id of the collection point made by the first earn call; zero means none yet. JUnit 4 builds
     * a fresh instance for each test, so every test starts at zero.
     */
    private int pointId;
    /**
     * Day offset of the next order, pre-incremented so the first order books tomorrow and each
     * later one a day after, giving every order its own booking date.
     */
    private int nextDay;

    /**
     * Only HOUR_OF_DAY is set, so the server sees today at 8 with the current minutes and seconds.
     */
    @Before
    public void morning() {
        Calendar clock = Calendar.getInstance();
        clock.set(Calendar.HOUR_OF_DAY, 8);
        server.clock = clock;
    }

    @After
    public void realClock() {
        // Clears the pinned clock so it does not carry into the next test.
        server.clock = null;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A collected order of this many bags: the server credits 10 points a bag. */
    private void earn(int bags) throws Exception {
        // The point is created lazily once per test and reused by every order after it.
        if (pointId == 0) {
            pointId = call("POST", "collection_points/add", "{\"collection_point_name\":\"Home\",\"address\":\"Home street\","
                    + "\"building_name\":\"B\",\"flat_no\":\"1\",\"latitude\":25.198518,\"longitude\":55.279619,\"UserID\":"
                    + SessionStore.getUserId() + "}").getAsJsonObject("result").get("id").getAsInt();
        }
        Calendar day = Calendar.getInstance();
        // For example, the first earn books today plus one day and the second today plus two.
        day.add(Calendar.DAY_OF_MONTH, ++nextDay);
        // The English locale keeps the yyyy-MM-dd digits ASCII whatever the default locale is.
        JsonObject made = call("POST", "requests/create", "{\"booking_time\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()) + "\",\"collection_point_id\":" + pointId
                + ",\"number_of_units\":" + bags + ",\"preffered_time\":\"7 AM - 1 PM\",\"request_type\":\"NORMAL\",\"UserID\":"
                + SessionStore.getUserId() + "}");
        int id = made.getAsJsonObject("result").getAsJsonObject("request_details").get("id").getAsInt();
        // Crediting follows the status change: earn(5) then earn(3) gives 50 + 30 = 80 points.
        server.setStatus(server.order(id), "COLLECTED");
    }

    /** Lays a list out tall enough to bind every row (which is also what asks for the next page). */
    private static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs force an 800 by 40000 pixel size, so the list binds every row it holds
        // rather than only a screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 40000);
        return list;
    }

    /**
     * A missing adapter counts as zero, so callers can poll this before the list is set up.
     */
    private static int count(RecyclerView list, Class<?> type) {
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) list.getAdapter();
        if (adapter == null) return 0;
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) n++;
        }
        return n;
    }

    /** Signed in, the app's start opens home; the drawer's My rewards shows the points. */
    private MyRewardsFragment startMyRewards() {
        // A returning user: the intro was seen on an earlier start.
        Prefs.putBoolean("TorvonoProducerSplash", true);
        app.launch(SplashActivity.class);
        // The splash gets up to 20 seconds to hand over, longer than the other waits.
        assertTrue("the splash opens MainActivity", app.runUntil(() -> app.top() instanceof MainActivity, 20000));
        MainActivity main = (MainActivity) app.top();
        RecyclerView menu = main.findViewById(R.id.menuActions);
        // Waits for the drawer menu to be filled before laying it out, or there would be no rows
        // to click.
        assertTrue(idleUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 5000));
        // Without a layout pass findViewHolderForAdapterPosition finds no holder, so the menu is
        // sized by hand.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 3000);
        // Relies on the menu rows being in MenuType ordinal order.
        menu.findViewHolderForAdapterPosition(MenuType.MY_REWARDS.ordinal()).itemView.performClick();
        assertTrue("My rewards shows", idleUntil(() -> top(main) instanceof MyRewardsFragment, 5000));
        return (MyRewardsFragment) top(main);
    }

    /**
     * Needs My rewards on top; waits first for RewardActivity and then for its RewardFragment, so
     * callers get a screen with the list attached.
     */
    private RewardActivity openRewards(MyRewardsFragment rewards) {
        view(rewards, R.id.buttonRedeem).performClick();
        assertTrue("Redeem opens the rewards", app.runUntil(() -> app.top() instanceof RewardActivity, 5000));
        RewardActivity activity = (RewardActivity) app.top();
        assertTrue(idleUntil(() -> top(activity) instanceof RewardFragment, 5000));
        return activity;
    }

    private static RecyclerView rewardList(RewardActivity activity) {
        return laidOut((RecyclerView) view(top(activity), R.id.rewardList));
    }

    /** Taps the reward with this name in the list: its confirmation opens. */
    private RewardConfirmationFragment confirm(RewardActivity activity, String name) {
        RecyclerView list = rewardList(activity);
        // The list is laid out again on each poll so rows that arrived since the last pass are
        // bound; the seed is expected to hold exactly three rewards.
        assertTrue("the rewards load", idleUntil(() -> count(laidOut(list), RewardItem.class) == 3, 5000));
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) list.getAdapter();
        // Every row whose name matches is clicked; with no match nothing is clicked and the
        // assertion below fails after five seconds.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RewardItem && name.equals(((RewardItem) item).reward.getRewardName())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        assertTrue("the confirmation opens", idleUntil(() -> top(activity) instanceof RewardConfirmationFragment, 5000));
        return (RewardConfirmationFragment) top(activity);
    }

    // ---- my rewards ----------------------------------------------------------------------------

    @Test
    public void myRewardsShowsTheServerPointsAndOpensRewardsAndHistory() throws Exception {
        signIn();
        // 5 and 3 bags at 10 points a bag make the 80 checked below.
        earn(5);
        earn(3);
        MyRewardsFragment rewards = startMyRewards();
        assertTrue("the points come from the server", idleUntil(() -> "80".equals(text(rewards, R.id.pointEarned)), 5000));
        assertEquals("0", text(rewards, R.id.pointRedeemed));
        // The message is the actual text, shown when the assertion fails.
        assertTrue(text(rewards, R.id.points), text(rewards, R.id.points).contains("80"));

        view(rewards, R.id.buttonViewHistory).performClick();
        assertTrue("View history opens the history", app.runUntil(() -> app.top() instanceof HistoryActivity, 5000));
        // Finishing the history and idling 300 ms brings MainActivity back on top before Redeem is
        // clicked.
        app.top().finish();
        app.runFor(300);
        assertNotNull(openRewards(rewards));
    }

    // ---- rewards -------------------------------------------------------------------------------

    @Test
    public void rewardListConfirmationAndRedeemIssueACoupon() throws Exception {
        signIn();
        // 10 bags give 100 points; the 50-point bag leaves the 50 checked at the end.
        earn(10);
        RewardActivity activity = openRewards(startMyRewards());
        // An alpha of 0 means the empty state is hidden even if it is laid out.
        assertTrue("with rewards the empty state stays hidden",
                idleUntil(() -> view(top(activity), R.id.emptyWarning).getAlpha() == 0f, 5000));
        RewardConfirmationFragment confirmation = confirm(activity, "Reusable shopping bag");
        // The list fragment is found again by its class simple name as tag, to check the empty
        // state stayed hidden under the confirmation.
        assertEquals(0f, view(top(activity).getParentFragmentManager().findFragmentByTag(RewardFragment.class.getSimpleName()), R.id.emptyWarning).getAlpha(), 0f);
        assertEquals("50", text(confirmation, R.id.point));
        assertEquals("Reusable shopping bag", text(confirmation, R.id.codeTitle));
        assertTrue(shadowOf((WebView) view(confirmation, R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Collect it at any Eco Store"));

        view(confirmation, R.id.confirmRequest).performClick();
        assertTrue("the success screen opens", idleUntil(() -> top(activity) instanceof RewardSuccessFragment, 5000));
        Fragment success = top(activity);
        // The issued coupon is read straight from the server's history so the screen can be
        // compared with it.
        JsonArray gifts = call("GET", "user/history?UserID=" + SessionStore.getUserId() + "&history_type=REDEEMED_GIFTS&page_size=20&page=1", null)
                .getAsJsonObject("result").getAsJsonArray("redeemed_gifts_details");
        assertEquals(1, gifts.size());
        JsonObject coupon = gifts.get(0).getAsJsonObject();
        assertEquals(coupon.get("coupon_code").getAsString(), text(success, R.id.couponCode));
        assertFalse(text(success, R.id.redeemDate).isEmpty());
        assertTrue(shadowOf((WebView) view(success, R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Collect it at any Eco Store"));
        // The balance is fetched again once the success screen is in.
        assertTrue(idleUntil(() -> SessionStore.pointInfo != null && SessionStore.pointInfo.getTotalPoint() == 50f, 5000));
    }

    @Test
    public void pointsTooLowShowTheFailScreenWithTheServerMessageAndRetryGoesBack() throws Exception {
        signIn();
        // 4 bags give 40 points, below the 120 the cinema ticket needs according to the server
        // message.
        earn(4);
        RewardActivity activity = openRewards(startMyRewards());
        RewardConfirmationFragment confirmation = confirm(activity, "Cinema ticket");
        view(confirmation, R.id.confirmRequest).performClick();
        assertTrue("the fail screen opens", idleUntil(() -> top(activity) instanceof RewardFailFragment, 5000));
        Fragment fail = top(activity);
        assertEquals("You need 120 points for this reward; you have 40", text(fail, R.id.warning));
        view(fail, R.id.buttonRequest).performClick();
        assertTrue("Try again goes back to the confirmation", idleUntil(() -> top(activity) instanceof RewardConfirmationFragment, 5000));
    }

    @Test
    public void anEmptyRewardListShowsTheEmptyState() throws Exception {
        signIn();
        // The server's private seed is reached by reflection and its rewards swapped for an empty
        // array.
        Field seedField = server.getClass().getDeclaredField("seed");
        seedField.setAccessible(true);
        JsonObject seed = (JsonObject) seedField.get(server);
        JsonArray rewards = seed.getAsJsonArray("rewards");
        seed.add("rewards", new JsonArray());
        try {
            RewardActivity activity = openRewards(startMyRewards());
            View empty = view(top(activity), R.id.emptyWarning);
            assertTrue("the empty state shows", idleUntil(() -> empty.getVisibility() == View.VISIBLE && empty.getAlpha() == 1f, 5000));
            assertEquals(0, count(rewardList(activity), RewardItem.class));
        } finally {
            // The original array goes back even when an assertion fails, so later tests see the
            // full seed.
            seed.add("rewards", rewards);
        }
    }

    // ---- history -------------------------------------------------------------------------------

    @Test
    public void historyTabsPageTheirListsAndAGiftOpensItsDetail() throws Exception {
        signIn();
        // 50 and 3 bags give 530 points, enough for the 21 redemptions below.
        earn(50);
        earn(3);
        // 21 redemptions are one more than the 20-row page size, so the second page holds a single
        // gift.
        for (int i = 0; i < 21; i++) {
            call("POST", "rewards/redeem", "{\"reward_id\":1,\"UserID\":" + SessionStore.getUserId() + "}");
        }
        MyRewardsFragment rewards = startMyRewards();
        view(rewards, R.id.buttonViewHistory).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof HistoryActivity, 5000));
        HistoryActivity history = (HistoryActivity) app.top();
        assertTrue(idleUntil(() -> top(history) instanceof HistoryContainerFragment, 5000));
        HistoryContainerFragment container = (HistoryContainerFragment) top(history);
        ViewPager pager = (ViewPager) view(container, R.id.tabs);

        // Points earned: the two collected orders.
        HistoryFragment points = (HistoryFragment) container.getChildFragmentManager().getFragments().get(0);
        RecyclerView pointList = (RecyclerView) view(points, R.id.historyList);
        // One point row is expected for each of the two collected orders.
        assertTrue("the points tab loads", idleUntil(() -> count(laidOut(pointList), PointHistoryItem.class) == 2, 5000));

        // Redeemed gifts: 20 a page; binding the end of the first asks for the second.
        view(container, R.id.redeemedGift).performClick();
        // Tapping the gifts tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // The condition never holds, so this just idles for 300 ms and its result is ignored.
        idleUntil(() -> false, 300);
        HistoryFragment gifts = null;
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            // The gifts page is picked by its type value 2 rather than by position.
            if (f instanceof HistoryFragment && ((HistoryFragment) f).type == 2) gifts = (HistoryFragment) f;
        }
        assertNotNull(gifts);
        RecyclerView giftList = (RecyclerView) view(gifts, R.id.historyList);
        // At least 20 first, then exactly 21 once binding the end of the first page has fetched
        // the second.
        assertTrue("the first page loads", idleUntil(() -> count(laidOut(giftList), GiftHistoryItem.class) >= 20, 5000));
        assertTrue("the next page loads", idleUntil(() -> count(laidOut(giftList), GiftHistoryItem.class) == 21, 5000));

        // Switching away and back checks that both tabs drive the pager.
        view(container, R.id.pointEarned).performClick();
        assertEquals(0, pager.getCurrentItem());
        view(container, R.id.redeemedGift).performClick();

        // A gift opens its detail.
        laidOut(giftList);
        // The first gift is kept before the click so its coupon can be compared with the detail.
        GiftHistoryItem gift = (GiftHistoryItem) ((eu.davidea.flexibleadapter.FlexibleAdapter<?>) giftList.getAdapter()).getItem(0);
        // Idles 600 ms after the tab switch before tapping a row.
        idleUntil(() -> false, 600);
        giftList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("the gift detail opens", idleUntil(() -> top(history) instanceof GiftDetailFragment, 5000));
        Fragment detail = top(history);
        assertEquals(gift.detail.getCouponCode(), text(detail, R.id.code));
        // Every gift here comes from reward 1, which the detail shows as 20 points.
        assertEquals("20", text(detail, R.id.point));
        assertTrue(shadowOf((WebView) view(detail, R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Show the coupon code"));

        // A rotation: the history starts again at its two pages.
        HistoryActivity rotated = app.recreate(history);
        // recreate returns a new activity, so the old references are no longer used.
        assertTrue(idleUntil(() -> top(rotated) instanceof HistoryContainerFragment, 5000));
        // Summing the type values checks the recreated pages: the total of 3 needs the gifts page
        // (type 2) and the points page.
        int types = 0;
        for (Fragment f : top(rotated).getChildFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) types += ((HistoryFragment) f).type;
        }
        assertEquals("the points and gifts pages", 3, types);
    }
}
