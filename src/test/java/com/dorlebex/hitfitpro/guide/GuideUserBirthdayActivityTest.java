/*
 * Walks the guided set-up from the birthday step through gender, unit, height, weight and goal.
 * Each screen is reached by following the activity the previous one started. A signed-in user at
 * progress 1 is the starting point, and setUp grants external-storage write permission before any
 * screen opens. The flow must end at e-mail verification, with every choice on the server account
 * and the local user at progress 7.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.boston.fit.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import android.content.Intent;

import app.data.DataManager;
import app.db.entity.UserInfo;
import server.CloudServer;
import server.Req;
import testing.AppRig;
import testing.Cloud;

/**
 * The step-by-step set-up after the name step: birthday, gender, unit, height, weight and goals, each sent to
 * the server, ending at e-mail verification for an unverified account.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideUserBirthdayActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the given screen starts another activity, then follows to it and lays it out, so
     * picker drags and clicks can act on it at once.
     */
    private static Activity next(Activity from) throws Exception {
        AppRig.passUntil(() -> AppRig.startedAny(from));
        Activity step = AppRig.follow(from);
        AppRig.layout(step);
        return step;
    }

    @Test
    public void eachStepReachesTheServerAndTheLastOneAsksForVerification() throws Exception {
        UserInfo user = AppRig.signIn("ann@example.com");
        // Progress 1 is where the name step leaves a user, so the flow starts as it would after
        // that step.
        user.setProgress(1);
        DataManager.getInstance().saveUser(user);
        Activity birthday = AppRig.open(GuideUserBirthdayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideUserBirthdayActivity.class));
        AppRig.layout(birthday);
        // Two steps on the month picker; the birth check below expects 1 March 1990 as the
        // outcome.
        AppRig.dragPicker(birthday.findViewById(R.id.picker_view_month), 2);
        birthday.findViewById(R.id.tv_action).performClick();

        Activity gender = next(birthday);
        // Female, and metric on the next screen, are each sent as "2", as asserted below.
        gender.findViewById(R.id.ly_female).performClick();
        gender.findViewById(R.id.tv_proceed).performClick();

        Activity unit = next(gender);
        unit.findViewById(R.id.ly_metric).performClick();
        unit.findViewById(R.id.tv_proceed).performClick();

        Activity height = next(unit);
        // One step up gives height 171, and one step down on the weight screen gives 69.
        AppRig.dragPicker(height.findViewById(R.id.picker_view), 1);
        height.findViewById(R.id.tv_action).performClick();

        Activity weight = next(height);
        AppRig.dragPicker(weight.findViewById(R.id.picker_view), -1);
        weight.findViewById(R.id.tv_action).performClick();

        Activity goal = next(weight);
        // The goal screen is submitted untouched, so the last user/set request must carry the
        // targetStep 8000.
        goal.findViewById(R.id.tv_proceed).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(goal));
        assertEquals(GuideVerifyEmail.class.getName(), AppRig.started(goal));

        JsonObject account = server.account("ann@example.com");
        // The expected value is local midnight of that date in the system time zone, as epoch
        // milliseconds, so the check follows the machine's zone.
        assertEquals(LocalDate.of(1990, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                account.get("birth").getAsLong());
        assertEquals("2", account.get("gender").getAsString());
        assertEquals("2", account.get("metric").getAsString());
        assertEquals("171", account.get("height").getAsString());
        assertEquals("69", account.get("weight").getAsString());
        List<Req> sets = server.received("user/set");
        assertEquals("8000", sets.get(sets.size() - 1).obj().get("targetStep").getAsString());
        UserInfo saved = DataManager.getInstance().getMainUser();
        // Starting at 1 and passing six screens, the user ends at progress 7.
        assertEquals(7, saved.getProgress());
        assertEquals(171f, saved.getHeight(), 0.01f);
        assertNotNull(DataManager.getInstance().getCurrentGoal());
    }
}
