/*
 * Exercises the local store through DataManager under Robolectric. Before each test a fresh
 * singleton is made and a user is saved and marked current, as a login would do. Each test then
 * writes one kind of record (devices, daily steps, sleep, sport, heart rate, blood, stress, games,
 * notices or GPS points) and reads it back. The assertions pin down the store's rules: repeated
 * syncs update or are ignored rather than adding rows, hourly step values come from the minute
 * spans of segments, and deleting the current user empties the user-scoped queries.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.data.model.GameScoreSummary;
import app.db.entity.BloodRecord;
import app.db.entity.DailyStepsSegment;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.db.entity.GameRecord;
import app.db.entity.HealthGpsRecord;
import app.db.entity.HeartRateRecord;
import app.db.entity.NoticeRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.db.entity.StressRecord;
import app.db.entity.UserInfo;
import app.util.DateUtils;
import app.util2.PrefsUtils;

/** The local store, through the DataManager calls that the sync, login and screens make. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * These identifiers are shared by every record, so queries filtered by user, device or day
     * match what was saved; DAY is the yyyy-MM-dd text that the date queries receive.
     */
    private static final String USER = "ann@example.com";
    private static final String WATCH = "C0:FF:EE:00:00:01";
    private static final String DAY = "2024-05-10";

    private final Context context = RuntimeEnvironment.getApplication();
    private DataManager data;

    @Before
    public void signIn() {
        DataManager.instance = null; // each test has a new application and database folder
        // With the field cleared, this call has to build a new manager rather than reuse the one
        // from the previous test.
        data = DataManager.getInstance();
        // as LoginCallback does after a login
        UserInfo user = new UserInfo();
        user.setUserId(USER);
        user.setAccount(USER);
        user.setEmail(USER);
        user.setWebId("7");
        user.setGender(true);
        data.saveUser(user);
        // Besides the stored row, the account is also written to preferences as the current user
        // id.
        PrefsUtils.putString2(context, "CURRENT_USER_ID", USER);
    }

    /**
     * Covers the user row and the bound device; unbinding must clear the binding without deleting
     * the device record.
     */
    @Test
    public void userAndBoundDeviceAreReadBackAndUnbound() {
        UserInfo user = data.getCurrentUser();
        assertEquals("7", user.getWebId());
        assertTrue(user.getGender());
        assertEquals(USER, data.getUserByAccount(USER).getUserId());

        // as ScanActivity binds a watch
        data.saveDevice(new DeviceInfo(WATCH, USER, "Band 5", "SampleWatch", "", true, null, null, "", 0L, 0L, 0L));
        // The saved device must come back as the bound one, and its address as the current device
        // id.
        assertEquals("Band 5", data.getBoundDevice().getDeviceName());
        assertEquals(WATCH, data.getCurrentDeviceId());

        // After unbinding, getBoundDevice is null but listDevicesByUser still finds the one
        // device, so the row is kept.
        data.unbindDevices(USER);
        assertNull(data.getBoundDevice());
        assertEquals(1, data.listDevicesByUser(USER).size());
    }

    @Test
    public void daySummaryAndItsSegmentsGiveTotalsAndHours() {
        // A new summary with zero totals; the returned row id is what links the segments to this
        // day.
        long id = data.saveDailySteps(new DailySummary(USER, WATCH, DAY, 2024, 5, 10, 0, 0f, 0, 0));
        // 60 steps from minute 50 to 70 spread over hours 0 and 1
        data.saveDailyStepsSegment(new DailyStepsSegment((int) id, 60, 3.5f, 40, 50, 70, 1));
        // Minutes 600 to 610 lie wholly in hour 10 (600 / 60 = 10), so all 500 steps land there.
        data.saveDailyStepsSegment(new DailyStepsSegment((int) id, 500, 20f, 350, 600, 610, 1));
        DailySummary day = data.getDailyStepsByDate(USER, DAY);
        // These totals match the sums of the two segments: 60 + 500 = 560 steps, 3.5 + 20 = 23.5
        // calories and 40 + 350 = 390 distance.
        day.setTotalSteps(560);
        day.setTotalCalorie(23.5f);
        day.setTotalDistance(390);
        assertEquals(id, data.saveDailySteps(day)); // the same day is updated, not added

        DailySummary stored = data.getDailyStepsByDate(USER, DAY);
        assertEquals(560, stored.getTotalSteps());
        assertEquals(23.5f, stored.getTotalCalorie(), 0.001f);
        assertEquals(Arrays.asList(DAY), data.getStepDates());
        // The first segment's 60 steps over minutes 50 to 70 split evenly, 10 minutes in each
        // hour, so hours 0 and 1 get 30 each.
        List<Float> hours = data.getHourlyValues(id, 0);
        assertEquals(30f, hours.get(0), 0.01f);
        assertEquals(30f, hours.get(1), 0.01f);
        assertEquals(500f, hours.get(10), 0.01f);
        // getDailyTotals takes the row id as text and reports the saved 560 under TOTAL_STEPS.
        assertEquals(560, data.getDailyTotals(String.valueOf(id)).get("TOTAL_STEPS"));
    }

    @Test
    public void sleepWithSegmentsKeepsTheLongerNight() {
        // The night is saved with a total of 480 and deep sleep of 200; these are the figures that
        // must survive the shorter resync below.
        long id = data.saveSleep(new SleepRecord(USER, WATCH, 1380, 420, 480, 200, 250, 30, DAY, 2024, 5, 10));
        data.saveSleepSegment(new SleepSegment(id, 1380, 1500, 2));
        data.saveSleepSegment(new SleepSegment(id, 1500, 1860, 1));
        data.saveSleepSegment(new SleepSegment(id, 1500, 1860, 1)); // a resync adds nothing

        // a shorter resync of the same night does not replace it
        assertEquals(id, data.saveSleep(new SleepRecord(USER, WATCH, 1380, 60, 120, 0, 120, 0, DAY, 2024, 5, 10)));
        // The stored night keeps 480 and 200 rather than the resync's 120 and 0, and the repeated
        // segment leaves only two segments.
        SleepRecord night = data.getSleepByDate(DAY);
        assertEquals(480, night.getTotalTime());
        assertEquals(200, night.getDeepSleepTime());
        assertEquals(2, data.getSleepSegmentsBySleepId(id).size());
        assertEquals(Arrays.asList(DAY), data.getSleepDates());
    }

    @Test
    public void sportWithSegmentsIsStoredOnce() {
        long start = 1715328000L;
        SportRecord run = new SportRecord(USER, WATCH, 3200, 180f, 2500f, 0f, 300, 130, 0, 1200,
                start, start + 1200, 2024, 5, 10, DAY, 4);
        // Two segments are attached to the returned sport id; the second has heart rate 134 and
        // non-zero values in its last two fields.
        long id = data.saveSport(run);
        data.saveSportSegment(new SportSegment(id, 60, 150, 8f, 120f, 300f, 128, 0f, 0f, 0f));
        data.saveSportSegment(new SportSegment(id, 120, 160, 9f, 130f, 290f, 134, 0f, 22.54f, 114.06f));
        // Saving an identical sport again must return the existing id, so the day's list below
        // still holds one sport.
        assertEquals(id, (long) data.saveSport(new SportRecord(USER, WATCH, 3200, 180f, 2500f, 0f, 300, 130, 0, 1200,
                start, start + 1200, 2024, 5, 10, DAY, 4)));

        // getLatestSport(0) must return this sport with its 3200 steps.
        SportRecord latest = data.getLatestSport(0);
        assertEquals(id, (long) latest.getId());
        assertEquals(3200, latest.getTotalSteps());
        assertEquals(1, data.getSportsByDate(USER, null, DAY).size());
        List<SportSegment> segments = data.listSportSegments(id);
        assertEquals(2, segments.size());
        // getSportSegment finds the segment by sport id and the 120 passed as its second
        // constructor value, and that segment has heart rate 134.
        assertEquals(134, data.getSportSegment(id, 120).getHeartRate());
        assertTrue(data.hasValidSportSegment(id));
    }

    @Test
    public void sportSyncedWithoutAWatchAddressIsNotStored() {
        long start = 1715328000L;
        // With an empty device id, saveSport returns 0 and nothing is stored, so the day's sport
        // list stays empty.
        assertEquals(0L, (long) data.saveSport(new SportRecord(USER, "", 3200, 180f, 2500f, 0f, 300, 130, 0, 1200,
                start, start + 1200, 2024, 5, 10, DAY, 4)));
        assertTrue(data.getSportsByDate(USER, null, DAY).isEmpty());
    }

    @Test
    public void heartRateBloodAndStressAreReadByDay() {
        data.saveHeartRate(new HeartRateRecord(USER, WATCH, false, DAY + " 08:00:00", 8 * 3600, 60, null));
        data.saveHeartRate(new HeartRateRecord(USER, WATCH, false, DAY + " 09:00:00", 9 * 3600, 90, null));
        // This reading exactly repeats the 09:00 one, and the day's list still has two entries.
        data.saveHeartRate(new HeartRateRecord(USER, WATCH, false, DAY + " 09:00:00", 9 * 3600, 90, null));
        assertEquals(2, data.getHeartRateList(DAY, DAY + " 00:00:00", DAY + " 23:59:59").size());
        assertEquals(90, data.getHeartRateOfDay(USER, DAY).getHeartRate());
        // The first stat is 75, the mean of 60 and 90; counting the duplicate as well would give
        // 80.
        assertEquals(75, data.getHeartRateStats(DAY)[0]);
        assertEquals(Arrays.asList(DAY), data.getHeartRateDates());

        // The blood times are 8 hours after the time parseDateToMillis gives for DAY, so ranges of
        // at - 1 to at + 1 catch exactly these records.
        long at = DateUtils.parseDateToMillis(DAY) + 8 * 3600_000L;
        data.saveBlood(new BloodRecord(USER, WATCH, 1, "80,120", at, at, at));
        data.saveBlood(new BloodRecord(USER, WATCH, 2, "97", at, at, at));
        // The type 3 record is also given the day text, and listBloodOfType3OnDate finds it by
        // that.
        data.saveBlood(new BloodRecord(USER, WATCH, 3, "36.5,0.3", DAY, at, at, at));
        data.saveBlood(new BloodRecord(USER, WATCH, 2, "95", at, at, at)); // same time: kept once
        assertEquals("80,120", data.listBloodOfType1InRange(at - 1, at + 1).get(0).getValue());
        // Type 2 keeps the first reading, 97, and drops the 95 saved at the same time.
        assertEquals("97", data.getBloodOfType2InRange(at - 1, at + 1).getValue());
        assertEquals("36.5,0.3", data.listBloodOfType3OnDate(DAY).get(0).getValue());

        data.saveStress(new StressRecord(USER, WATCH, false, DAY + " 10:00:00", 10 * 3600, 42, null));
        assertEquals(42, data.getStressOfDay(USER, DAY).getStress());
        assertEquals(1, data.getStressList(DAY, DAY + " 00:00:00", DAY + " 23:59:59").size());
    }

    @Test
    public void gameScoresAndNotices() {
        // Both games are dated yesterday, and their create times differ by their scores, so the
        // two rows are distinct.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        String date = DateUtils.formatDate(yesterday, "yyyy-MM-dd");
        for (int score : new int[]{120, 340}) {
            GameRecord game = new GameRecord();
            game.setType(2);
            game.setScore(score);
            game.setUserId(USER);
            game.setDeviceId(WATCH);
            game.setCreateTime(yesterday + score);
            game.setDate(date);
            data.saveGameScore(game);
        }
        assertEquals(340, data.getMaxScore(2));
        // The two games give one unsent summary, carrying the top score 340 and the web id 7 set
        // at sign-in.
        List<GameScoreSummary> unsent = data.listGameScores();
        assertEquals(1, unsent.size());
        assertEquals(340, unsent.get(0).getScore());
        assertEquals("7", unsent.get(0).getWebId());

        // as SurveyLoader stores a survey notice
        NoticeRecord notice = new NoticeRecord();
        notice.setUserId(USER);
        notice.setCreateTime(System.currentTimeMillis());
        notice.setType(1);
        notice.setTitle("Survey");
        notice.setUrl("https://example.test/survey?id=3");
        data.saveNotice(notice);
        assertEquals("https://example.test/survey?id=3", data.getNotices(USER).get(0).getUrl());
        // After deleteNotices(0) the user has no notices left.
        data.deleteNotices(0);
        assertTrue(data.getNotices(USER).isEmpty());
    }

    @Test
    public void gpsPointsAreTakenOnlyInsideTheSportsTime() {
        for (int i = 1; i <= 3; i++) {
            HealthGpsRecord point = new HealthGpsRecord();
            point.setUserId(USER);
            point.setDeviceId(WATCH);
            point.setDate(DAY);
            point.setIndex(i);
            point.setTime(i * 100L);
            data.saveGpsData(point);
        }
        // The points lie at times 100, 200 and 300; only 200 falls between 150 and 250.
        List<HealthGpsRecord> inside = data.getGpsData(150L, 250L, WATCH);
        assertEquals(1, inside.size());
        assertEquals(200L, inside.get(0).getTime());
    }

    @Test
    public void deletingTheUserClearsEveryTable() {
        data.saveDevice(new DeviceInfo(WATCH, USER, "Band 5", "SampleWatch", "", true, null, null, "", 0L, 0L, 0L));
        data.saveDailySteps(new DailySummary(USER, WATCH, DAY, 2024, 5, 10, 100, 5f, 70, 0));
        data.saveSleep(new SleepRecord(USER, WATCH, 1380, 420, 480, 200, 250, 30, DAY, 2024, 5, 10));

        // The user, device, daily summary and sleep saved above must all be gone afterwards.
        data.deleteCurrentUserData();

        assertNull(data.getCurrentUser());
        assertNull(data.getBoundDevice());
        assertNull(data.getDailyStepsByDate(USER, DAY));
        assertTrue(data.listSleepsByUser(USER).isEmpty());
    }

    @Test
    public void calendarsOfASignedOutUserHaveNoMarkedDays() {
        // With the current user deleted, the date lists for sleep, heart rate and blood type 1 are
        // all empty.
        data.deleteCurrentUserData();

        assertTrue(data.getSleepDates().isEmpty());
        assertTrue(data.getHeartRateDates().isEmpty());
        assertTrue(data.getBloodDates(1).isEmpty());
    }
}
