/*
 * Shared base for the app's Robolectric tests. Before each test it clears the static self-typed
 * fields of the Firebase classes and of the app's Database and NetworkConnectivity, so instances
 * held there do not carry over between tests. Helpers write and read database paths, seed tasks
 * and a registered user, start activities and follow the intents they fire, and simulate typing,
 * clicks, dialog buttons, page loads and row taps. Helpers that trigger posted work run the main
 * looper before returning, so the next assertion sees the effects.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametor.fastearn.Activities.NetworkConnectivity;
import com.brametor.fastearn.Database.Database;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Fresh stand-in services for each test, and the steps a user or the Firebase console takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseAppCase {
    /**
     * Root reference of this test's database, rebuilt in freshServices; every path helper resolves
     * against it.
     */
    protected DatabaseReference db;
    /**
     * Null until signedInUser runs or a test sets it after registration; user() and the path
     * strings built in tests depend on it.
     */
    protected String uid;

    @Before
    public void freshServices() throws Exception {
        for (Class<?> type : new Class<?>[] {FirebaseDatabase.class, FirebaseAuth.class, FirebaseStorage.class,
                Database.class, NetworkConnectivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields whose declared type is exactly the class itself are cleared,
                // e.g. a static FirebaseAuth field inside FirebaseAuth; other static state is left
                // alone.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Taken after the reset, so the reference belongs to the new instance and not to one from
        // an earlier test.
        db = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException. Example: map("a", 1, "b", 2) gives {a=1, b=2} in
     * that order.
     */
    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Writes as the Firebase console would. */
    protected void put(String path, Object value) {
        db.child(path).setValue(value);
        // Idling lets the write and any listeners it triggers run before the test continues.
        idle();
    }

    protected Object read(String path) {
        // A one-element array lets the anonymous listener hand back the value, since a captured
        // local must be effectively final.
        Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Object.class yields a Map for a node with children, the plain value for a leaf,
                // and null for a missing path.
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Still null if the listener did not run within the idle window or the read was cancelled.
        return value[0];
    }

    /** Tasks t01..tNN named "Task N" with link https://example.com/N, as the admin adds them. */
    protected void addTasks(int count) {
        for (int n = 1; n <= count; n++) {
            // %02d pads the key so keys up to t99 sort in number order; e.g. n = 3 writes
            // Tasks/t03 named "Task 3" with a link ending in 3.
            put(String.format("Tasks/t%02d", n), map("taskname", "Task " + n, "link", "https://example.com/" + n));
        }
    }

    /** A signed-in user as registration leaves one, with the given tasks pending. */
    protected void signedInUser(String... pendingTasks) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        // The current user is read right after the call without waiting on its result, so account
        // creation must already have signed in.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        put("Users/" + uid + "/Profile", map("email", "ann@example.com", "uid", uid, "name", "Ann", "block", "false"));
        put("Users/" + uid + "/MyTasks/earning", map("initialEarning", "0", "otherEarning", "0"));
        for (String task : pendingTasks) {
            // substring(5) drops the "Task " prefix, so "Task 2" gets a link ending in 2; a name
            // shorter than five characters throws StringIndexOutOfBoundsException.
            put("Users/" + uid + "/MyTasks/InitialTasks/Pending/" + task, map("taskname", task, "link", "https://example.com/" + task.substring(5)));
        }
    }

    protected String user(String path) {
        // Casts to String, so it suits leaves such as earnings; a node with children throws
        // ClassCastException.
        return (String) read("Users/" + uid + "/" + path);
    }

    protected static void idle() {
        // Advances the main looper's clock by 100 ms and runs work due in that window; longer
        // delays need their own idleFor, as finishPageAndWait does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and makes the activity visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Starts the screen the given one asked for, after checking which it is. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next intent the activity fired off its queue, so each started screen is
        // followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        // Comparing class names makes a wrong target fail with both names shown.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent is passed on so its extras reach the new screen.
        return start(expected, intent);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** As the page would on load: tells the web view's client the page has finished, then waits 31 s. */
    protected static void finishPage(WebView webView) {
        // Calls the registered client's onPageFinished with the URL last given to the web view;
        // the looper is not advanced here.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    protected static void finishPageAndWait(WebView webView) {
        finishPage(webView);
        // Runs main-looper work due within the next 31 seconds, such as a countdown started by the
        // page-finished callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        // android.R.id.message is the message view of an AlertDialog; a dialog without it throws
        // NullPointerException.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void confirmDialog() {
        // button1 is the positive button of an AlertDialog.
        latestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** A finger tap on a row: the list's touch listener sees it, as on the phone. */
    protected static void tapRow(RecyclerView list, int position) {
        // Only laid-out rows have a view; an off-screen row fails the assert instead of being
        // scrolled to.
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " not laid out", row);
        // The touch lands at the row centre in list coordinates; e.g. a row with top 100 and
        // height 60 is tapped at y 130.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after down, a short tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        // A row that is not laid out throws NullPointerException here.
        return text(list.getLayoutManager().findViewByPosition(position), id);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first pre-order: the root is checked before its children, the first match in child
        // order wins, and null means no match.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
