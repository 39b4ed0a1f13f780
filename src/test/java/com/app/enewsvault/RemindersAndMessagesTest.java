/*
 * Robolectric tests for the app's background entry points: daily alarms, the reminder broadcast,
 * push messages, token refresh, deep links and the analytics command list. Results are read from
 * Robolectric's shadow alarm and notification managers, from toasts, and from PAgent.getCalls. The
 * tests compare the size of that call log before and after each step to isolate new calls.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.adgyde.android.PAgent;
import com.app.enewsvault.BroadcastReceivers.NotificationReceiver;
import com.app.enewsvault.Services.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Daily reminder, push message, token refresh, deep link and analytics commands. */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndMessagesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so these fields are set up again for each one.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void firstLaunchSchedulesTheTwoDailyRemindersOnce() {
        Robolectric.setupActivity(SplashScreenActivity.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long now = System.currentTimeMillis();
        List<String> times = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // the next one still to come: within the coming day
            assertTrue(alarm.getTriggerAtMs() > now - 1000 && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Local hour and minute of each alarm, sorted below because the order of the alarms is
            // not checked.
            times.add(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        java.util.Collections.sort(times);
        assertEquals(List.of("07:15", "19:15"), times);
        // A second splash launch leaves the count at two.
        Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // the alarm's broadcast posts the reminder
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());
        new NotificationReceiver().onReceive(app, fired);
        // The reminder is posted with notification id 0.
        Notification reminder = shadowOf(notifications).getNotification(0);
        assertEquals("News Reminder", shadowOf(reminder).getContentTitle().toString());
        assertEquals("10001", reminder.getChannelId());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheSplashWithItsTitle() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A RemoteMessage built only from a data map of title, body and news_category.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Budget passed", "body", "Details inside", "news_category", "politics")));
        Notification message = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Budget passed", shadowOf(message).getContentTitle().toString());
        assertEquals("Details inside", shadowOf(message).getBigText().toString());
        assertEquals("NewsVault_Notification_Channel", message.getChannelId());
        Intent opens = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        // The title travels to the splash screen as an extra.
        assertEquals("Budget passed", opens.getStringExtra("title"));

        // A message with an empty data map still posts a second notification.
        service.onMessageReceived(new RemoteMessage(Map.of()));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void tokenRefreshAndDeepLinkReachTheAgent() {
        Robolectric.setupService(MyFIIDService.class).onTokenRefresh();
        assertTrue(PAgent.getCalls().contains("onTokenRefresh(" + FirebaseInstanceId.getInstance().getToken() + ")"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("enewsvault://open/story/42")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's intent filter resolves a browsable view link to DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setPackage(app.getPackageName());
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        assertTrue(PAgent.getCalls().contains("onDeepLink(enewsvault://open/story/42)"));

        int calls = PAgent.getCalls().size();
        // An intent without data adds no agent call.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals(calls, PAgent.getCalls().size());
    }

    @Test
    public void eachAnalyticsCommandFiresItsCallsAndToast() {
        MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
        ListView commands = activity.findViewById(R.id.commands);
        assertEquals(9, commands.getAdapter().getCount());
        // For each row, the first entry is the expected toast and the rest are the agent calls it
        // should add, in order. Row 6 is empty and is tested last, because tapping it finishes the
        // activity.
        String[][] expected = {
                {"onEvent(\"se1\")", "onEvent(se1)"},
                {"onEvent(\"ce1\", [p1=item1], [p1=item2])", "onEvent(ce1, {p1=item1})", "onEvent(ce1, {p1=item2})"},
                {"onEvent(\"ce2\", [p1=item1, item1=10], [p1=item2, item2=50])", "onEvent(ce2, {item1=10, p1=item1})", "onEvent(ce2, {item1=10, item2=50, p1=item2})"},
                {"onEvent(\"se2\", \"se3\", \"se4\")", "onEvent(se2)", "onEvent(se3)", "onEvent(se4)"},
                {"onRevenue([amount=20])", "onRevenue(20)"},
                {"cache flushed", "flush()"},
                {},
                {"onEventUnique(\"ue1\", [up1=item1])", "onEvent(ue1, {up1=item1}, true)"},
                {"onEventUnique(\"uee1\", [up1=item2])", "onEvent(uee1, {up1=item2}, true)"}};
        for (int row = 0; row < 9; row++) {
            if (row == 6) {
                continue;
            }
            int before = PAgent.getCalls().size();
            // No row view is passed; the row index serves as both position and id.
            commands.performItemClick(null, row, row);
            List<String> calls = PAgent.getCalls();
            // The sub-list starting at before holds only the calls made by this tap.
            assertEquals(List.of(expected[row]).subList(1, expected[row].length), calls.subList(before, calls.size()));
            assertEquals(expected[row][0], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        // Only row 6 finishes the activity.
        commands.performItemClick(null, 6, 6);
        assertTrue(activity.isFinishing());
    }
}
