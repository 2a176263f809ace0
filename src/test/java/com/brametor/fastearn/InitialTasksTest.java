/*
 * Covers the initial-tasks part of the main screen: the Tasks item of the bottom bar, the
 * initial-task button and a tab are opened, then the pending and completed lists are checked
 * against the user's InitialTasks node. The longest test follows a pending row through the
 * instruction screen into the task's web page, finishes the page and waits past the countdown,
 * then checks the earning paid, the new Completed entry and the shrunk Pending node. Other tests
 * check that pending means all tasks less completed names, that repeated fetches keep one
 * listener, and the completed total and empty view.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Activities.SingleInitialTaskActivity;
import com.brametor.fastearn.Activities.SingleInstructionActivity;
import com.brametor.fastearn.Models.Completed;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitialTasksTest extends BaseAppCase {

    /** Main screen, Tasks, Initial Tasks: the tab of the given position. */
    private static BottomNavigationActivity openInitialTab(int tab) {
        // A fresh activity on each call; tab 0 holds the pending list and tab 1 the completed
        // list, as the tests below use them.
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tasks);
        idle();
        click(main, R.id.InitialTaskButton);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return main;
    }

    @Test
    public void aPendingTaskOpensThroughItsInstructionsAndPaysAfterThirtySeconds() {
        addTasks(2);
        // The root earning node holds the amount paid per initial task, so one finished task
        // should raise initialEarning from 0 to 0.75.
        put("earning", map("earning", "0.75"));
        signedInUser("Task 1", "Task 2");
        BottomNavigationActivity main = openInitialTab(0);
        RecyclerView list = main.findViewById(R.id.PendingDetailRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows follow task order, so position 1 is Task 2.
        assertEquals("Task 2", rowText(list, 1, R.id.PendingTaskName));

        // The tap reaches the list's touch listener first; the click on PendingDetailTask then
        // starts the instruction screen that follow checks.
        tapRow(list, 1);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.PendingDetailTask).performClick();
        SingleInstructionActivity instructions = follow(main, SingleInstructionActivity.class);
        click(instructions, R.id.StartTaskButton);
        SingleInitialTaskActivity task = follow(instructions, SingleInitialTaskActivity.class);
        // The task screen receives the chosen Pending object as the serializable "pending" extra.
        assertEquals("Task 2", ((Pending) task.getIntent().getSerializableExtra("pending")).getTaskname());
        // Finishing the page starts the countdown; the 31-second wait lets it expire and the
        // payout run.
        finishPageAndWait(task.findViewById(R.id.TaskOneWebView));

        assertEquals("Task Time Finished", dialogMessage());
        assertEquals("0.75", user("MyTasks/earning/initialEarning"));
        // The completed record copies name and link and adds the per-task earning read from the
        // root node.
        assertEquals(map("earning", "0.75", "link", "https://example.com/2", "taskname", "Task 2"),
                read("Users/" + uid + "/MyTasks/InitialTasks/Completed/Task 2"));
        // Of two pending entries one remains, since the finished task moves out of Pending.
        assertEquals(1, ((Map<?, ?>) read("Users/" + uid + "/MyTasks/InitialTasks/Pending")).size());
        confirmDialog();
        // Confirming the dialog closes the task screen.
        assertTrue(task.isFinishing());
    }

    @Test
    public void pendingTasksAreAllTasksLessTheCompletedNames() {
        addTasks(3);
        signedInUser("Task 1");
        // Pending is rebuilt from all three root tasks less the completed Task 2: {1, 2, 3} minus
        // {2} gives rows Task 1 and Task 3, although the stored Pending node holds only Task 1.
        put("Users/" + uid + "/MyTasks/InitialTasks/Completed/Task 2", map("taskname", "Task 2", "earning", "1", "link", "https://example.com/2"));
        BottomNavigationActivity main = openInitialTab(0);
        RecyclerView list = main.findViewById(R.id.PendingDetailRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Task 1", rowText(list, 0, R.id.PendingTaskName));
        assertEquals("Task 3", rowText(list, 1, R.id.PendingTaskName));
    }

    @Test
    public void withNothingCompletedEveryTaskBecomesPending() {
        addTasks(2);
        signedInUser();
        BottomNavigationActivity main = openInitialTab(0);
        RecyclerView list = main.findViewById(R.id.PendingDetailRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Opening the tab writes the computed list back, so the stored Pending node goes from
        // empty to both tasks.
        assertEquals(2, ((Map<?, ?>) read("Users/" + uid + "/MyTasks/InitialTasks/Pending")).size());
    }

    @Test
    public void fetchingAListAgainKeepsOneDatabaseListener() {
        signedInUser();
        UserTaskViewModel tasks = new UserTaskViewModel();
        List<List<Completed>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every emission into seen.
        tasks.getmGetCurrentUserCompletedTaskLiveData().observeForever(seen::add);
        for (int i = 0; i < 3; i++) {
            // Three fetches in a row; were each to add its own listener, one later write would
            // emit three times.
            tasks.FetchCurrentUserCompletedTasks();
        }
        idle();
        // Emissions from the first loads are dropped, so only the reaction to the next write is
        // counted.
        seen.clear();
        put("Users/" + uid + "/MyTasks/InitialTasks/Completed/Task 1", map("taskname", "Task 1", "earning", "1", "link", "https://example.com/1"));
        // Exactly one emission means the repeated fetches share a single database listener.
        assertEquals(1, seen.size());
    }

    @Test
    public void completedTasksShowWithTheirEarningsTotal() {
        signedInUser();
        put("Users/" + uid + "/MyTasks/InitialTasks/Completed/Task 1", map("taskname", "Task 1", "earning", "0.5", "link", "https://example.com/1"));
        put("Users/" + uid + "/MyTasks/InitialTasks/Completed/Task 2", map("taskname", "Task 2", "earning", "1.25", "link", "https://example.com/2"));
        Activity main = openInitialTab(1);
        RecyclerView list = main.findViewById(R.id.CompletedDetailRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The stored earning is shown with a dollar sign: "1.25" becomes "$1.25".
        assertEquals("$1.25", rowText(list, 1, R.id.CompletedTaskEarning));
        // The total sums the completed earnings: 0.5 + 1.25 = 1.75.
        assertEquals("$1.75", text(main.getWindow().getDecorView(), R.id.TotalEarning));
    }

    @Test
    public void withNothingCompletedTheCompletedTabShowsItsEmptyView() {
        signedInUser("Task 1");
        Activity main = openInitialTab(1);
        // isShown needs the view and all its ancestors visible, so this also checks that the
        // completed tab is the one on screen.
        assertTrue(main.findViewById(R.id.empty_layout).isShown());
    }
}
