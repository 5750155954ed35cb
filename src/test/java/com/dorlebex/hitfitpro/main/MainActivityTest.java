/*
 * Opens MainActivity under Robolectric after AppRig signs a user in and Cloud starts a server. It
 * then checks what the home shows: the dashboard and bottom bar of each saved style, the fragments
 * the tabs switch to, the cards and the screens they open, and syncs started by pulling the list
 * down. Each activity made through open is kept in opened and destroyed in the @After method
 * before state is reset and the server stops. The helpers walk the view tree: cards collects views
 * with app.home.holder listeners, shown counts exact texts, and shownIn demands one visible
 * fragment per container.
 */
package com.dorlebex.hitfitpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.female.FemaleCareActivity;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.garmetor.wristband2.FakeWatch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.UserInfo;
import app.dial.CardFragment;
import app.dial.ui.DialListFragment;
import app.dial.ui.PersonalFragment;
import app.home.dashboard.WatchLayoutCache;
import app.home.main.BottomOneFragment;
import app.home.main.BottomThreeFragment;
import app.home.main.HomeBottomFragment;
import app.home.main.HomeFragment;
import app.home.main.HomeFragment2;
import app.home.main.MainBottomFiveFragment;
import app.home.main.MainBottomFourFragment;
import app.home.main.MainBottomFragment;
import app.home.main.MainOneFragment;
import app.home.main.MainThreeFragment;
import app.home.main.MainThreeFragment2;
import app.home.main.MainTwoFragment;
import app.theme.style.StyleListFragment;
import app.util.DateUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The main screen as the start opens it: the dashboard of the saved style, its tabs and the pull to sync. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String USER = "ann@example.com";
    /**
     * Static so that open can register controllers; stop empties it after each test, so no
     * activity outlives its test.
     */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private CloudServer server;

    @Before
    public void savedUser() throws Exception {
        AppRig.reset();
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn(USER);
    }

    @After
    public void stop() {
        for (ActivityController<MainActivity> main : opened) {
            main.pause().stop().destroy(); // so that its pages stop hearing the app's events
        }
        opened.clear();
        AppRig.reset();
        AppRig.reset();
        server.stop();
    }

    @Test
    public void opensTheDashboardAndBottomBarOfTheSavedStyle() {
        // Each row is the saved style id, the fragment expected in content_main, and the one
        // expected in content_main_bottom. For example, style 7 gives MainThreeFragment2 over
        // BottomThreeFragment.
        Object[][] styles = {
                {0, HomeFragment2.class, MainBottomFragment.class},
                {5, MainOneFragment.class, BottomOneFragment.class},
                {6, MainTwoFragment.class, HomeBottomFragment.class},
                {7, MainThreeFragment2.class, BottomThreeFragment.class},
                {8, HomeFragment.class, MainBottomFourFragment.class},
                {9, MainThreeFragment.class, MainBottomFiveFragment.class}};
        // A new MainActivity is opened for each style within this one test; the earlier ones stay
        // in opened until the @After method.
        for (Object[] style : styles) {
            AppRig.saveStyle((Integer) style[0]);
            AppRig.loadStyles();
            ActivityController<MainActivity> main = open();

            assertEquals("style " + style[0], style[1], shownIn(main.get(), R.id.content_main).getClass());
            assertEquals("style " + style[0], style[2], shownIn(main.get(), R.id.content_main_bottom).getClass());
        }
    }

    @Test
    public void bottomTabsOpenTheStyleListGameCardsAndWatchFaces() {
        AppRig.connectWatch();
        AppRig.loadStyles();
        MainActivity main = open().get();

        // tap passes 500 ms of looper time after each tap, so the fragment swap has run before the
        // check.
        tap(main, R.id.theme_page);
        assertTrue(shownIn(main, R.id.content_main) instanceof StyleListFragment);
        tap(main, R.id.game_page);
        assertTrue(shownIn(main, R.id.content_main) instanceof CardFragment);
        tap(main, R.id.watch_page);
        assertTrue(shownIn(main, R.id.content_main) instanceof DialListFragment);
        tap(main, R.id.data_page);
        assertTrue(shownIn(main, R.id.content_main) instanceof HomeFragment2);
    }

    @Test
    public void theFiveTabBarOpensTheWatchFacesAndTheDeviceTab() {
        AppRig.connectWatch();
        AppRig.saveStyle(9);
        AppRig.loadStyles();
        MainActivity main = open().get();

        // Style 9's five-tab bar has its own ids, dial_page and my_page, for the watch faces and
        // the device tab.
        tap(main, R.id.dial_page);
        assertTrue(shownIn(main, R.id.content_main) instanceof DialListFragment);
        tap(main, R.id.my_page);
        assertTrue(shownIn(main, R.id.content_main) instanceof PersonalFragment);
    }

    @Test
    public void withoutABoundWatchTheWatchTabOpensTheScan() {
        AppRig.loadStyles();
        MainActivity main = open().get();
        // Drains the activities the screen started on its own, so the next one read after the tap
        // is the tap's own.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (the first-run guide, notification access)
        }

        tap(main, R.id.watch_page);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        // Without a bound watch the content stays on the home instead of switching to the watch
        // faces.
        assertTrue(shownIn(main, R.id.content_main) instanceof HomeFragment2);
    }

    @Test
    public void aPullOnTheHomeSyncsTheWatchAndTheCardsShowTheDay() {
        AppRig.connectWatch();
        String today = DateUtils.getTodayDate();
        // The first sync must have stored today's steps before the screen opens, so the later pull
        // is a second sync.
        AppRig.syncWatch(() -> DataManager.getInstance().getDailyStepsByDate(USER, today) != null);
        AppRig.loadStyles();
        MainActivity main = open().get();
        // ten minutes ago (not before midnight), so that its five-minute segment has ended and is stored too
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // Math.max keeps the record on today. At 00:04, ten minutes back would be 23:54 yesterday,
        // so midnight is used instead.
        FakeWatch.addSteps(Math.max(midnight.getTimeInMillis(), System.currentTimeMillis() - 600_000), 4321, 3.2f, 150f);
        // Before the pull the new 4321 steps are not shown, so their later appearance comes from
        // this sync.
        assertFalse(AppRig.showsText(main.findViewById(R.id.content_main), "4321"));
        AppRig.pass(2000); // the app takes a sync's end only 2 s (wall clock) after the last one

        pull(main);
        // the app refreshes the cards 2 s after the sync's end; the main looper's clock keeps to the wall clock here
        // so that the parse of the records (on MainService's threads) is over by then, as on a phone
        AppRig.passUntil(() -> AppRig.showsText(main.findViewById(R.id.content_main), "4321"));

        // The stored day total matches the number the cards came to show.
        assertEquals(4321, DataManager.getInstance().getDailyStepsByDate(USER, today).getTotalSteps());
    }

    @Test
    public void thePullShowsTheConnectFailureWhenTheWatchIsOutOfReach() {
        AppRig.connectWatch();
        AppRig.loadStyles();
        MainActivity main = open().get();
        // The watch is put out of range before its link drops, so the pull's attempt to reach it
        // fails.
        FakeWatch.setInRange(false);
        FakeWatch.dropConnection();
        AppRig.pass(1000);
        TextView syncState = main.findViewById(R.id.tv_sync_state);
        String failed = main.getString(R.string.home_stateConnectedFailed);
        // The failure text must not already be showing; otherwise the wait after the pull would
        // prove nothing.
        assertFalse(syncState.isShown() && failed.contentEquals(syncState.getText()));

        pull(main);
        AppRig.passUntil(() -> syncState.isShown() && failed.contentEquals(syncState.getText()));
    }

    @Test
    public void theStyleThreeBannerPagesThroughTodaysSteps() {
        Calendar today = Calendar.getInstance();
        // 5678 steps are saved for today under the user and the FakeWatch's default address, for
        // style 7's banner to show.
        DataManager.getInstance().saveDailySteps(new DailySummary(USER, FakeWatch.DEFAULT_ADDRESS, DateUtils.getTodayDate(),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 5678, 210f, 4100, 0));
        AppRig.saveStyle(7);
        AppRig.loadStyles();
        MainActivity main = open().get();
        View banner = main.findViewById(R.id.banner_view);

        assertTrue(AppRig.showsText(banner, "5678"));
        assertTrue(AppRig.showsText(banner, main.getString(R.string.home_steps)));
        // 10.5 s of looper time is enough for the banner to move on from the steps page to the
        // calorie page.
        AppRig.pass(10_500);
        assertTrue(AppRig.showsText(banner, main.getString(R.string.home_calorie)));
    }

    @Test
    public void aTappedCardOpensItsScreenOnTheDayShown() {
        AppRig.loadStyles();
        MainActivity main = open().get();
        // The date HomeFragment2 shows; each card's screen must receive it as its DATE extra.
        String shown = ((HomeFragment2) shownIn(main, R.id.content_main)).date;
        Map<String, Intent> started = tapEveryCard(main);
        // Keys are String.valueOf of a ComponentName, the same form tapEveryCard stores, so the
        // lookup matches a started screen.
        assertEquals(shown, started.get(String.valueOf(new ComponentName(main, SleepActivity.class))).getStringExtra("DATE"));
        assertEquals(shown, started.get(String.valueOf(new ComponentName(main, StressActivity.class))).getStringExtra("DATE"));
    }

    @Test
    public void theDefaultStyleHasACardForEachModuleThatOpensItsScreen() {
        UserInfo user = DataManager.getInstance().getCurrentUser();
        user.setGender(false); // female care is shown to women
        DataManager.getInstance().saveUser(user);
        AppRig.connectWatch(); // the alarm list needs the watch
        AppRig.loadStyles();
        MainActivity main = open().get();

        Map<String, Intent> started = tapEveryCard(main);
        for (Class<?> screen : new Class<?>[] {HeartRateActivity.class, BloodOxygenActivity.class,
                BloodPressureActivity.class, WatchScheduleListActivity.class, SportListActivity.class, FemaleCareActivity.class}) {
            // Only presence is checked here, not which card opened which screen.
            assertTrue(screen.getSimpleName(), started.containsKey(String.valueOf(new ComponentName(main, screen))));
        }
    }

    @Test
    public void styleEightShowsNoSleepAsTheEmptyValueOnce() {
        AppRig.saveStyle(8);
        AppRig.loadStyles();
        MainActivity main = open().get();
        AppRig.layout(main);
        View home = main.findViewById(R.id.content_main);

        assertTrue(AppRig.showsText(home, "-- : --"));
        // The upper-case sleep name must appear in exactly one shown text view, counted from 0
        // through the whole home.
        assertEquals(1, shown(home, main.getString(R.string.home_moduleSleep).toUpperCase(), 0));
    }

    @Test
    public void aLayoutGroupWithoutModulesStillShowsTheOtherCards() {
        AppRig.loadStyles();
        Context app = RuntimeEnvironment.getApplication();
        // Reads the cached base layout as JSON. Its first entry under layouts holds the card rows
        // in its layout array.
        JsonObject base = JsonParser.parseString(WatchLayoutCache.getInstance().getBaseLayout(app)).getAsJsonObject();
        JsonArray groups = base.getAsJsonArray("layouts").get(0).getAsJsonObject().getAsJsonArray("layout");
        JsonObject noModules = new JsonObject(); // a card row the layout lists without its "module"
        // A layoutType 2 row with no module array, appended after the existing rows.
        noModules.addProperty("layoutType", 2);
        groups.add(noModules);
        // Saved back before open, so the home is built from the edited layout.
        WatchLayoutCache.getInstance().saveBaseLayout(app, base.toString());
        MainActivity main = open().get();

        Map<String, Intent> started = tapEveryCard(main);
        // Reaching the sleep screen shows that the other rows were still built and clickable.
        assertTrue(started.containsKey(String.valueOf(new ComponentName(main, SleepActivity.class))));
    }

    @Test
    public void aThreeCardRowNamesItsTopRightCardInTheTitleAndDataStyle() {
        AppRig.loadStyles();
        Context app = RuntimeEnvironment.getApplication();
        JsonObject base = JsonParser.parseString(WatchLayoutCache.getInstance().getBaseLayout(app)).getAsJsonObject();
        JsonObject layout = base.getAsJsonArray("layouts").get(0).getAsJsonObject();
        JsonObject row = new JsonObject(); // temperature, then SpO2 in the title-icon-data style (4), then blood pressure
        row.addProperty("layoutType", 3);
        JsonArray modules = new JsonArray();
        // The second card, dataType 4 with showType 4, is the one the test expects in the
        // top-right place.
        for (int[] card : new int[][] {{3, 3}, {4, 4}, {5, 3}}) {
            JsonObject module = new JsonObject();
            module.addProperty("dataType", card[0]);
            module.addProperty("showType", card[1]);
            modules.add(module);
        }
        row.add("module", modules);
        // A fresh array puts the new row first, ahead of the existing rows, so it becomes the
        // home's first row.
        JsonArray groups = new JsonArray();
        groups.add(row);
        groups.addAll(layout.getAsJsonArray("layout"));
        layout.add("layout", groups);
        WatchLayoutCache.getInstance().saveBaseLayout(app, base.toString());
        MainActivity main = open().get();
        AppRig.layout(main);

        TextView name = main.findViewById(R.id.right_top_tv_name);
        // isShown also needs every parent to be visible, so a hidden top-right slot fails here.
        assertTrue(name.isShown());
        assertEquals(main.getString(R.string.home_moduleSpO2), String.valueOf(name.getText()));
    }

    /** Taps each of the home's cards, laid out in a window tall enough for every row; the screens they started. */
    private static Map<String, Intent> tapEveryCard(MainActivity main) {
        View window = main.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080 by 8000 px, so the list lays out
        // every row and each card has a view to click.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 8000);
        Map<String, Intent> started = new HashMap<>();
        for (View card : cards(main.findViewById(R.id.content_main), new ArrayList<>())) {
            AppRig.pass(900); // taps closer than 800 ms are dropped
            card.performClick();
            // Drains every start a click caused. Entries are keyed by component string, so a
            // screen started twice keeps its last intent.
            for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
                started.put(String.valueOf(next.getComponent()), next);
            }
        }
        return started;
    }

    /** How many text views on screen under view show exactly this text. */
    private static int shown(View view, String text, int count) {
        // A hidden view is not counted and its children are skipped; the count comes back
        // unchanged.
        if (!view.isShown()) {
            return count;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            count++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The running count is threaded through each child and returned; two matches in
                // one child and one in the next give 3.
                count = shown(((ViewGroup) view).getChildAt(i), text, count);
            }
        }
        return count;
    }

    /** The views of the home's cards that their holders listen to. */
    private static List<View> cards(View view, List<View> found) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        // Only listeners whose class lives in app.home.holder mark a card; other clickable views
        // are left out.
        if (listener != null && listener.getClass().getName().startsWith("app.home.holder.")) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses into every child, even after a match, so nested cards are found too.
                cards(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** MainActivity as the start opens it, with its first replies and timers run. */
    private static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Recorded so that the @After method destroys it.
        opened.add(main);
        AppRig.pass(1000);
        return main;
    }

    private static void tap(MainActivity main, int id) {
        AppRig.tap(main.findViewById(id));
        // Half a second after each tap lets the switch it posts run.
        AppRig.pass(500);
    }

    /** The one fragment shown in the container. */
    private static Fragment shownIn(MainActivity main, int container) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts when it is visible and its view's parent has the container's id;
            // fragments in other containers are skipped.
            if (fragment.isVisible() && ((View) fragment.getView().getParent()).getId() == container) {
                shown.add(fragment);
            }
        }
        // The list is the failure message, so a failure names every fragment found when there are
        // none or several.
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }

    /** A finger on the home's list pulls it down by 200 px and lets go. */
    private static void pull(MainActivity main) {
        View list = shownIn(main, R.id.content_main).getView().findViewById(R.id.recycler_view);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Starts at the list's horizontal centre, 10 px below its top, in window coordinates.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 10;
        View window = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px each, dy 20 to 200, each 20 ms after the last by event time; the
        // finger then lifts at t + 220, still 200 px down.
        for (int dy = 20; dy <= 200; dy += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 200, 0));
    }
}
