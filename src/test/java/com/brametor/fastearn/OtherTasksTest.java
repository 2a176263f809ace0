package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Activities.OtherTaskActivity;
import com.brametor.fastearn.Activities.OtherTaskTimerActivity;
import com.brametor.fastearn.Activities.SingleInstructionOtherActivity;
import com.brametor.fastearn.Activities.SingleOtherTaskActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Map;

public class OtherTasksTest extends BaseAppCase {

    private void addOtherTasks() {
        String tasks = "Users/" + uid + "/MyTasks/OtherTasks/";
        put(tasks + "Quiz", map("taskname", "Quiz", "link", "https://example.com/quiz", "status", "disabled",
                "date", "2026-12-20", "time", "10:00"));
        put(tasks + "Survey", map("taskname", "Survey", "link", "https://example.com/survey", "status", "enabled",
                "Pending", map("-k1", map("link", "https://example.com/s1"), "completed", map("link", "x"))));
        put(tasks + "Pending", map("taskname", "not a task"));
    }

    private static RecyclerView openOtherTasks(BottomNavigationActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tasks);
        idle();
        click(main, R.id.OtherTaskButton);
        return main.findViewById(R.id.PendingDetailRecyclerView);
    }

    private static void openRow(RecyclerView list, int position) {
        tapRow(list, position);
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.PendingDetailTask).performClick();
        idle();
    }

    @Test
    public void anOtherTaskEntryIsDoneThroughItsTabsAndPaid() {
        put("earning", map("earning", "0.5"));
        signedInUser();
        put("Users/" + uid + "/MyTasks/earning/otherEarning", "2");
        addOtherTasks();
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        RecyclerView tasks = openOtherTasks(main);
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("Survey", rowText(tasks, 1, R.id.PendingTaskName));

        openRow(tasks, 1);
        OtherTaskActivity survey = follow(main, OtherTaskActivity.class);
        RecyclerView entries = survey.findViewById(R.id.PendingDetailRecyclerView);
        assertEquals(1, entries.getAdapter().getItemCount());
        assertEquals("https://example.com/s1", rowText(entries, 0, R.id.PendingTaskName));

        openRow(entries, 0);
        SingleInstructionOtherActivity instructions = follow(survey, SingleInstructionOtherActivity.class);
        click(instructions, R.id.StartTaskButton);
        SingleOtherTaskActivity task = follow(instructions, SingleOtherTaskActivity.class);
        finishPageAndWait(task.findViewById(R.id.TaskOneWebView));
        assertEquals("Task Time Finished", dialogMessage());

        assertEquals("2.5", user("MyTasks/earning/otherEarning"));
        assertNull(user("MyTasks/OtherTasks/Survey/Pending/-k1/link"));
        Map<?, ?> completed = (Map<?, ?>) read("Users/" + uid + "/MyTasks/OtherTasks/Survey/Completed");
        assertEquals(map("earning", "0.5", "link", "https://example.com/s1", "taskname", "Survey"), completed.values().iterator().next());

        ((TabLayout) survey.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        RecyclerView done = survey.findViewById(R.id.CompletedDetailRecyclerView);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("$0.5", text(survey.getWindow().getDecorView(), R.id.TotalEarning));
    }

    @Test
    public void aDisabledOtherTaskShowsWhenItOpens() {
        signedInUser();
        addOtherTasks();
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        openRow(openOtherTasks(main), 0);
        OtherTaskTimerActivity timer = follow(main, OtherTaskTimerActivity.class);
        assertEquals("Quiz", text(timer.getWindow().getDecorView(), R.id.UserTaskName));
        assertEquals("2026-12-20   10:00", text(timer.getWindow().getDecorView(), R.id.TimerTask));
    }
}
