/*
 * Exercises the ten initial task screens. Each loads one page in a WebView, counts down once the
 * page has finished, moves its task from Pending to Completed with the configured earning, and
 * then shows the proceed button. RUN holds those screens in the order the app opens them and ends
 * back on BottomNavigationActivity. Tests seed the tasks and the per-task earning, then trigger
 * page loads and the passing of time through base-class helpers; one test also feeds network-loss
 * callbacks through ConnectivityManager's shadow.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Activities.InstructionActivity;
import com.brametor.fastearn.Activities.TaskEightInitialActivity;
import com.brametor.fastearn.Activities.TaskFiveInitialActivity;
import com.brametor.fastearn.Activities.TaskFourInitialActivity;
import com.brametor.fastearn.Activities.TaskNineInitialActivity;
import com.brametor.fastearn.Activities.TaskOneInitialActivity;
import com.brametor.fastearn.Activities.TaskSevenInitialActivity;
import com.brametor.fastearn.Activities.TaskSixInitialActivity;
import com.brametor.fastearn.Activities.TaskTenInitialActivity;
import com.brametor.fastearn.Activities.TaskThreeInitialActivity;
import com.brametor.fastearn.Activities.TaskTwoInitialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class TaskRunTest extends BaseAppCase {
    /**
     * Step n follows into RUN[n - 1], and the last entry is where proceeding from the tenth task
     * leads.
     */
    private static final Class<?>[] RUN = {TaskOneInitialActivity.class, TaskTwoInitialActivity.class,
            TaskThreeInitialActivity.class, TaskFourInitialActivity.class, TaskFiveInitialActivity.class,
            TaskSixInitialActivity.class, TaskSevenInitialActivity.class, TaskEightInitialActivity.class,
            TaskNineInitialActivity.class, TaskTenInitialActivity.class, BottomNavigationActivity.class};

    private static WebView webView(Activity task) {
        return find(task.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void theRunShowsEachTaskForThirtySecondsAndPaysForIt() {
        addTasks(10);
        put("earning", map("earning", "0.5"));
        signedInUser("Task 1", "Task 2", "Task 3", "Task 4", "Task 5", "Task 6", "Task 7", "Task 8", "Task 9", "Task 10");
        InstructionActivity instructions = start(InstructionActivity.class);
        click(instructions, R.id.StartTaskButton);

        Activity step = instructions;
        for (int n = 1; n <= 10; n++) {
            step = follow(step, RUN[n - 1].asSubclass(Activity.class));
            WebView page = webView(step);
            // Each step loads its own task's page, so step n shows the page ending in n.
            assertEquals("https://example.com/" + n, shadowOf(page).getLastLoadedUrl());
            View proceed = step.findViewById(R.id.td_proceed);
            // Proceed stays hidden until the countdown that follows the page load has ended.
            assertFalse(proceed.isShown());

            finishPageAndWait(page);
            assertTrue("step " + n, proceed.isShown());
            assertNull(user("MyTasks/InitialTasks/Pending/Task " + n + "/taskname"));
            assertEquals("0.5", user("MyTasks/InitialTasks/Completed/Task " + n + "/earning"));
            // A dialog shows only after steps 5 and 10; step 5's dialog is confirmed before
            // proceeding, while step 10's is left open.
            assertEquals("step " + n, n == 5 || n == 10, latestDialog() != null && latestDialog().isShowing());
            if (n == 5) {
                confirmDialog();
            }
            proceed.performClick();
        }
        follow(step, BottomNavigationActivity.class);
        // Ten paid steps of 0.5 each sum to 5.0, and all ten tasks end up under Completed.
        assertEquals("5.0", user("MyTasks/earning/initialEarning"));
        assertEquals(10, ((Map<?, ?>) read("Users/" + uid + "/MyTasks/InitialTasks/Completed")).size());
    }

    @Test
    public void aTaskCountsDownOnceHoweverOftenItsPageLoads() {
        addTasks(10);
        put("earning", map("earning", "0.5"));
        signedInUser();
        WebView page = webView(start(TaskTenInitialActivity.class));
        // Two load-finished calls but a single wait: one dialog and a single 0.5 credit show that
        // the second load starts no second countdown.
        finishPage(page);
        finishPageAndWait(page);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("0.5", user("MyTasks/earning/initialEarning"));
    }

    @Test
    public void withNoEarningSetATaskEndsWithoutRecordingAnything() {
        addTasks(2);
        signedInUser("Task 2");
        TaskTwoInitialActivity task = start(TaskTwoInitialActivity.class);
        finishPageAndWait(webView(task));
        assertTrue(task.findViewById(R.id.td_proceed).isShown());
        assertEquals("Task 2", user("MyTasks/InitialTasks/Pending/Task 2/taskname"));
        assertEquals("0", user("MyTasks/earning/initialEarning"));
    }

    @Test
    public void aPaidStepAddsTheEarningRoundedToCents() {
        addTasks(4);
        put("earning", map("earning", "0.126"));
        signedInUser("Task 4");
        // 1 plus 0.126 is 1.126, which is stored rounded as "1.13", while the completed entry
        // keeps the unrounded "0.126".
        put("Users/" + uid + "/MyTasks/earning/initialEarning", "1");
        TaskFourInitialActivity task = start(TaskFourInitialActivity.class);
        finishPageAndWait(webView(task));
        assertEquals("1.13", user("MyTasks/earning/initialEarning"));
        assertEquals("0.126", user("MyTasks/InitialTasks/Completed/Task 4/earning"));
    }

    @Test
    public void withTooFewTasksAStepShowsTheEmptyViewAndLeadsOn() {
        // Only two tasks exist, so step three has no page to load and shows EmptyView, and its
        // NewTaskButton leads on to step four.
        addTasks(2);
        signedInUser();
        TaskThreeInitialActivity task = start(TaskThreeInitialActivity.class);
        assertNull(shadowOf(webView(task)).getLastLoadedUrl());
        assertTrue(task.findViewById(R.id.EmptyView).isShown());
        click(task, R.id.NewTaskButton);
        follow(task, TaskFourInitialActivity.class);
    }

    /**
     * Reports the loss to every network callback the app registered, then idles so that anything
     * the callbacks posted, such as a toast, runs.
     */
    private static void loseConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        idle();
    }

    @Test
    public void anOpenTaskScreenReportsALostConnectionAndAClosedOneStopsCountingAndReporting() {
        addTasks(1);
        put("earning", map("earning", "0.5"));
        signedInUser("Task 1");
        // An ActivityController is used so the test can later pause, stop and destroy the screen
        // itself.
        ActivityController<TaskOneInitialActivity> screen = Robolectric.buildActivity(TaskOneInitialActivity.class).setup();
        idle();
        WebView page = webView(screen.get());
        // The page has loaded, so a countdown is running when the connection drops.
        finishPage(page);
        loseConnection();
        assertEquals("Connection lost.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        screen.pause().stop().destroy();
        // Idling past thirty seconds after destroy lets any countdown still running fire;
        // unchanged task and earning data, and no second toast, show that it stopped with the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        loseConnection();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Task 1", user("MyTasks/InitialTasks/Pending/Task 1/taskname"));
        assertEquals("0", user("MyTasks/earning/initialEarning"));
    }
}
