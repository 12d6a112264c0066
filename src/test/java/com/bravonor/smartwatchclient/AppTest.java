/*
 * Start-up smoke tests: the Application starts SmartwatchBackgroundService, which puts itself in
 * the foreground with a notification; MainActivity inflates its custom views; and each generated
 * view binding inflates its layout.
 */
package com.bravonor.smartwatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.LayoutInflater;

import com.bravonor.smartwatchclient.databinding.ActivityAcceptRequestBinding;
import com.bravonor.smartwatchclient.databinding.ActivityJoinRequestBinding;
import com.bravonor.smartwatchclient.databinding.ActivityMainBinding;
import com.bravonor.smartwatchclient.databinding.ActivitySettingsBinding;
import com.bravonor.smartwatchclient.databinding.SpinnerListBinding;
import com.bravonor.smartwatchclient.lib.GestureRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() throws Exception {
        Watch.reset();
    }

    @Test
    public void appStartsServiceWhichPostsOngoingNotification() {
        Application app = (Application) Watch.context();
        // Reads the service intent the Application sent when it was created, before this test ran
        // any code.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartwatchBackgroundService.class.getName(), started.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1; the service must call startForeground
        // during it, or no foreground notification is recorded.
        SmartwatchBackgroundService service = Robolectric.buildService(SmartwatchBackgroundService.class, started)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.drawable.ic_baseline_notifications_12, notification.getSmallIcon().getResId());
    }

    @Test
    public void mainActivityOpensWithItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checks that the layout inflates the custom classes and not plain views.
        assertTrue(activity.findViewById(R.id.main_view) instanceof GestureRelativeLayout);
        assertTrue(activity.findViewById(R.id.txt_date) instanceof MyCalendar);
    }

    @Test
    public void everyBindingInflatesItsLayout() {
        // A generated binding throws when a view it needs is missing, so inflating each one
        // without a parent checks that every required id exists in its layout.
        LayoutInflater inflater = LayoutInflater.from(Watch.context());
        assertNotNull(ActivityMainBinding.inflate(inflater).txtDate);
        assertNotNull(ActivityAcceptRequestBinding.inflate(inflater).layoutBg);
        assertNotNull(ActivityJoinRequestBinding.inflate(inflater).btnStart);
        assertNotNull(ActivitySettingsBinding.inflate(inflater).ddlPreset);
        assertNotNull(SpinnerListBinding.inflate(inflater).getRoot());
    }
}
