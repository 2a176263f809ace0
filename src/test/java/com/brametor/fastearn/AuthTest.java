/*
 * Drives the login and register screens end to end, typing into fields, clicking buttons and
 * following each started screen. The tests check what registration writes under the user's node:
 * the profile, every root task copied into InitialTasks and its Pending child, and zero earnings.
 * A taken address, a wrong password or a blocked profile must leave no signed-in user and start no
 * screen. An existing session skips login, and the password reset shows a toast that depends on
 * whether the address is registered.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Authentication.LoginActivity;
import com.brametor.fastearn.Authentication.RegisterActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AuthTest extends BaseAppCase {

    /**
     * Starts a fresh login screen on each call, so every attempt gets its own activity whose
     * started intents are checked separately.
     */
    private LoginActivity loginAs(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.EmailTextLogin, email);
        type(login, R.id.PasswordTextLogin, password);
        click(login, R.id.Loginbutton);
        return login;
    }

    @Test
    public void registrationStoresTheProfileCopiesEveryTaskAndOpensTheMainScreen() {
        // Two tasks in the root Tasks node; registration should copy both, so the Pending child
        // checked below holds exactly 2.
        addTasks(2);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.LoginToRegisterLink);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.UserNameTextRegister, "Ann");
        type(register, R.id.EmailTextRegister, "ann@example.com");
        type(register, R.id.PasswordTextRegister, "secret1");
        click(register, R.id.Registerbutton);

        follow(register, BottomNavigationActivity.class);
        // The uid is known only after registration signs the user in, so the field is set here
        // rather than by signedInUser.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Map equality ignores key order, so the LinkedHashMap from map() matches however the
        // database orders the profile keys.
        assertEquals(map("block", "false", "email", "ann@example.com", "name", "Ann", "uid", uid), read("Users/" + uid + "/Profile"));
        Map<?, ?> initial = (Map<?, ?>) read("Users/" + uid + "/MyTasks/InitialTasks");
        Map<String, Object> task2 = map("link", "https://example.com/2", "taskname", "Task 2");
        assertEquals(task2, initial.get("Task 2"));
        // Each task is stored twice, under InitialTasks and under its Pending child, both keyed by
        // task name rather than the t01/t02 key of the root node.
        assertEquals(task2, ((Map<?, ?>) initial.get("Pending")).get("Task 2"));
        assertEquals(2, ((Map<?, ?>) initial.get("Pending")).size());
        assertEquals(map("initialEarning", "0", "otherEarning", "0"), read("Users/" + uid + "/MyTasks/earning"));
    }

    @Test
    public void registrationWithAnAddressInUseSaysSoAndStoresNothing() {
        // Creating the account directly also signs it in, so signOut follows to start registration
        // from a signed-out state.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.UserNameTextRegister, "Other Ann");
        type(register, R.id.EmailTextRegister, "ann@example.com");
        type(register, R.id.PasswordTextRegister, "another");
        click(register, R.id.Registerbutton);

        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        // An absent Users node shows the failed registration wrote no profile.
        assertNull(read("Users"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void loginLetsInOnlyUnblockedUsersWithTheirPassword() {
        signedInUser();
        FirebaseAuth.getInstance().signOut();

        // The toast carries the auth error text, and no user remains signed in after the failed
        // attempt.
        LoginActivity wrongPassword = loginAs("ann@example.com", "wrong");
        assertEquals("The password is invalid or the user does not exist.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrongPassword).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        follow(loginAs("ann@example.com", "secret1"), BottomNavigationActivity.class);

        FirebaseAuth.getInstance().signOut();
        // Blocking is a string flag in the profile, written as an admin would; login must then
        // sign the user back out.
        put("Users/" + uid + "/Profile/block", "true");
        LoginActivity blocked = loginAs("ann@example.com", "secret1");
        assertEquals("You are blocked from admin", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(blocked).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserSkipsTheLoginScreen() {
        signedInUser();
        LoginActivity login = start(LoginActivity.class);
        follow(login, BottomNavigationActivity.class);
        // After forwarding to the main screen, the login screen finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheResetMailOnlyToARegisteredAddress() {
        signedInUser();
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = start(LoginActivity.class);
        // An unregistered address makes the reset request fail, reported with a generic toast.
        type(login, R.id.EmailTextLogin, "nobody@example.com");
        click(login, R.id.ForgotPassword);
        assertEquals("Some Error", ShadowToast.getTextOfLatestToast());

        type(login, R.id.EmailTextLogin, "ann@example.com");
        click(login, R.id.ForgotPassword);
        assertEquals("Reset Email has been send to ann@example.com", ShadowToast.getTextOfLatestToast());
    }
}
