package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class TaskRunTest extends BaseAppCase {
    private static final Class<?>[] RUN = {TaskOneInitialActivity.class, TaskTwoInitialActivity.class,
            TaskThreeInitialActivity.class, TaskFourInitialActivity.class, TaskFiveInitialActivity.class,
            TaskSixInitialActivity.class, TaskSevenInitialActivity.class, TaskEightInitialActivity.class,
            TaskNineInitialActivity.class, TaskTenInitialActivity.class, BottomNavigationActivity.class};

    private static WebView webView(Activity task) {
        return find(task.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void theRunShowsEachTaskForThirtySecondsAndPaysEverySecondOne() {
        addTasks(10);
        put("earning", map("earning", "0.5"));
        signedInUser("Task 1", "Task 2", "Task 3", "Task 4", "Task 5", "Task 6", "Task 7", "Task 8", "Task 9", "Task 10");
        InstructionActivity instructions = start(InstructionActivity.class);
        click(instructions, R.id.StartTaskButton);

        Activity step = instructions;
        for (int n = 1; n <= 10; n++) {
            step = follow(step, RUN[n - 1].asSubclass(Activity.class));
            WebView page = webView(step);
            assertEquals("https://example.com/" + n, shadowOf(page).getLastLoadedUrl());
            View proceed = step.findViewById(R.id.td_proceed);
            assertFalse(proceed.isShown());

            finishPageAndWait(page);
            assertTrue("step " + n, proceed.isShown());
            boolean paid = n % 2 == 0;
            assertEquals(paid ? null : "Task " + n, user("MyTasks/InitialTasks/Pending/Task " + n + "/taskname"));
            assertEquals(paid ? "0.5" : null, user("MyTasks/InitialTasks/Completed/Task " + n + "/earning"));
            proceed.performClick();
        }
        follow(step, BottomNavigationActivity.class);
        assertEquals("2.5", user("MyTasks/earning/initialEarning"));
        assertEquals(5, ((Map<?, ?>) read("Users/" + uid + "/MyTasks/InitialTasks/Completed")).size());
    }

    @Test
    public void aPaidStepAddsTheEarningRoundedToCents() {
        addTasks(4);
        put("earning", map("earning", "0.126"));
        signedInUser("Task 4");
        put("Users/" + uid + "/MyTasks/earning/initialEarning", "1");
        TaskFourInitialActivity task = start(TaskFourInitialActivity.class);
        finishPageAndWait(webView(task));
        assertEquals("1.13", user("MyTasks/earning/initialEarning"));
        assertEquals("0.126", user("MyTasks/InitialTasks/Completed/Task 4/earning"));
    }

    @Test
    public void withTooFewTasksAStepShowsTheEmptyViewAndLeadsOn() {
        addTasks(2);
        signedInUser();
        TaskThreeInitialActivity task = start(TaskThreeInitialActivity.class);
        assertNull(shadowOf(webView(task)).getLastLoadedUrl());
        assertTrue(task.findViewById(R.id.EmptyView).isShown());
        click(task, R.id.NewTaskButton);
        follow(task, TaskFourInitialActivity.class);
    }

    @Test
    public void losingTheConnectionOnATaskScreenSaysSo() {
        addTasks(1);
        signedInUser();
        start(TaskOneInitialActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        idle();
        assertEquals("Connection lost.", ShadowToast.getTextOfLatestToast());
    }
}
