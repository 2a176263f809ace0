/*
 * Covers other tasks, stored under the user's OtherTasks node, each with Pending and Completed
 * children keyed by push ids. Tests open the task list from the Tasks item, open an enabled task's
 * entry list and run one entry through instructions and the timed web page. They check that the
 * payout is credited once, that the entry moves from Pending to Completed, and the completed tab's
 * total. Other tests check that closing the page early records nothing and that a disabled task
 * opens a screen with its scheduled date and time.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Activities.OtherTaskActivity;
import com.brametor.fastearn.Activities.OtherTaskTimerActivity;
import com.brametor.fastearn.Activities.SingleInstructionOtherActivity;
import com.brametor.fastearn.Activities.SingleOtherTaskActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

public class OtherTasksTest extends BaseAppCase {

    /**
     * Seeds a disabled task with a date and time, and an enabled task whose Pending holds one real
     * entry plus a "completed" key; the entry list expects 1 row, so that key is not counted as an
     * entry.
     */
    private void addOtherTasks() {
        String tasks = "Users/" + uid + "/MyTasks/OtherTasks/";
        put(tasks + "Quiz", map("taskname", "Quiz", "link", "https://example.com/quiz", "status", "disabled",
                "date", "2026-12-20", "time", "10:00"));
        put(tasks + "Survey", map("taskname", "Survey", "link", "https://example.com/survey", "status", "enabled",
                "Pending", map("-k1", map("link", "https://example.com/s1"), "completed", map("link", "x"))));
        // A node named Pending beside the tasks; the list's 2 rows show it is not treated as a
        // task.
        put(tasks + "Pending", map("taskname", "not a task"));
    }

    private static RecyclerView openOtherTasks(BottomNavigationActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tasks);
        idle();
        click(main, R.id.OtherTaskButton);
        // The other-tasks list reuses the pending list's view id.
        return main.findViewById(R.id.PendingDetailRecyclerView);
    }

    private static void openRow(RecyclerView list, int position) {
        tapRow(list, position);
        // Tap then click, as in the initial-task flow.
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.PendingDetailTask).performClick();
        idle();
    }

    @Test
    public void anOtherTaskEntryIsDoneThroughItsTabsAndPaidOnce() {
        put("earning", map("earning", "0.2"));
        signedInUser();
        // Starting otherEarning at 2 shows the payout adds to it: 2 + 0.2 = 2.2.
        put("Users/" + uid + "/MyTasks/earning/otherEarning", "2");
        addOtherTasks();
        Map<String, Object> earlier = map("earning", "0.1", "link", "https://example.com/s0", "taskname", "Survey");
        // An earlier completed entry, so the count and total below include it.
        put("Users/" + uid + "/MyTasks/OtherTasks/Survey/Completed/-k0", earlier);
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        RecyclerView tasks = openOtherTasks(main);
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("Survey", rowText(tasks, 1, R.id.PendingTaskName));

        openRow(tasks, 1);
        OtherTaskActivity survey = follow(main, OtherTaskActivity.class);
        RecyclerView entries = survey.findViewById(R.id.PendingDetailRecyclerView);
        assertEquals(1, entries.getAdapter().getItemCount());
        // Each entry row shows its link in the name field.
        assertEquals("https://example.com/s1", rowText(entries, 0, R.id.PendingTaskName));

        openRow(entries, 0);
        SingleInstructionOtherActivity instructions = follow(survey, SingleInstructionOtherActivity.class);
        click(instructions, R.id.StartTaskButton);
        SingleOtherTaskActivity task = follow(instructions, SingleOtherTaskActivity.class);
        WebView page = task.findViewById(R.id.TaskOneWebView);
        // finishPage runs twice before the wait; a single payout shows a repeated page-finished
        // call does not pay again.
        finishPage(page);
        finishPageAndWait(page);
        assertEquals("Task Time Finished", dialogMessage());

        assertEquals("2.2", user("MyTasks/earning/otherEarning"));
        // The entry's link is gone from Pending after payment.
        assertNull(user("MyTasks/OtherTasks/Survey/Pending/-k1/link"));
        Map<?, ?> completed = (Map<?, ?>) read("Users/" + uid + "/MyTasks/OtherTasks/Survey/Completed");
        // Two entries: the earlier -k0 plus the new one under its own key.
        assertEquals(2, completed.size());
        assertTrue(completed.containsValue(map("earning", "0.2", "link", "https://example.com/s1", "taskname", "Survey")));

        ((TabLayout) survey.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        RecyclerView done = survey.findViewById(R.id.CompletedDetailRecyclerView);
        assertEquals(2, done.getAdapter().getItemCount());
        // Total over both completed entries: 0.1 + 0.2 = 0.3, shown as $0.3.
        assertEquals("$0.3", text(survey.getWindow().getDecorView(), R.id.TotalEarning));
    }

    @Test
    public void closingAnOtherTaskBeforeItsCountdownEndsRecordsNothing() {
        put("earning", map("earning", "0.5"));
        signedInUser();
        addOtherTasks();
        // Extras given directly: task name, entry link and the entry's push key.
        Intent intent = new Intent().putExtra("taskname", "Survey").putExtra("tasklink", "https://example.com/s1")
                .putExtra("pushlink", "-k1");
        ActivityController<SingleOtherTaskActivity> screen = Robolectric.buildActivity(SingleOtherTaskActivity.class, intent).setup();
        idle();
        WebView page = screen.get().findViewById(R.id.TaskOneWebView);
        finishPage(page);
        // The screen is paused, stopped and destroyed before the countdown ends; the 31-second
        // idle afterwards shows no late payout runs.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("https://example.com/s1", user("MyTasks/OtherTasks/Survey/Pending/-k1/link"));
        // otherEarning keeps the "0" that signedInUser wrote.
        assertEquals("0", user("MyTasks/earning/otherEarning"));
    }

    @Test
    public void aDisabledOtherTaskShowsWhenItOpens() {
        signedInUser();
        addOtherTasks();
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        // Row 0 is Quiz, the disabled task, and its row opens the timer screen instead of an entry
        // list.
        openRow(openOtherTasks(main), 0);
        OtherTaskTimerActivity timer = follow(main, OtherTaskTimerActivity.class);
        assertEquals("Quiz", text(timer.getWindow().getDecorView(), R.id.UserTaskName));
        // The date and time are joined with three spaces.
        assertEquals("2026-12-20   10:00", text(timer.getWindow().getDecorView(), R.id.TimerTask));
    }
}
