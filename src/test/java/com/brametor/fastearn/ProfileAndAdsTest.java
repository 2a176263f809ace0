/*
 * Checks profile updates through UserAccountViewModel and ad loading through AdViewModel against
 * the Firebase classes these tests run with. Each profile test builds an Account with edit,
 * submits it and calls idle. It then reads the stored profile and tries signing in; FirebaseAuth
 * here finishes its tasks at once, so isSuccessful can be read straight after the call. The
 * storage folder comes from a system property that a test sets for itself and that is cleared
 * after every test.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.brametor.fastearn.Models.Account;
import com.brametor.fastearn.Models.Ad;
import com.brametor.fastearn.ViewModel.AdViewModel;
import com.brametor.fastearn.ViewModel.UserAccountViewModel;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ProfileAndAdsTest extends BaseAppCase {
    /**
     * TemporaryFolder gives every test a fresh directory for the storage folder and the image, and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void defaultStorageFolder() {
        System.clearProperty("firebase.storage.dir");
    }

    /**
     * The current e-mail and password match the signed-in account so that reauthentication can
     * pass; only the e-mail, name and image are meant to change.
     */
    private Account edit(String image) {
        Account account = new Account();
        account.setCurrentemail("ann@example.com");
        account.setCurrentpassword("secret1");
        account.setEmail("ann.lee@example.com");
        account.setName("Ann Lee");
        account.setUid(uid);
        account.setImage(image);
        return account;
    }

    @Test
    public void aProfileUpdateUploadsTheImageStoresItsUrlAndChangesTheLoginEmail() throws Exception {
        System.setProperty("firebase.storage.dir", folder.newFolder("storage").getPath());
        signedInUser();
        File image = folder.newFile("me.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        new UserAccountViewModel().SendUpdatedProfileDataUser(edit(image.getPath()));
        idle();

        // The stored image URL is a file URI into the storage folder, named by the uid and the
        // source file's extension: me.png becomes uid + ".png".
        File stored = new File(Uri.parse(user("Profile/image")).getPath());
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, Files.readAllBytes(stored.toPath())));
        assertEquals(uid + ".png", stored.getName());
        assertEquals("ann.lee@example.com", user("Profile/email"));
        // Signing out first makes the check depend only on the new e-mail and the unchanged
        // password.
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("ann.lee@example.com", "secret1").isSuccessful());
    }

    @Test
    public void aProfileUpdateWithAWrongPasswordChangesNeitherTheProfileNorTheLogin() throws Exception {
        System.setProperty("firebase.storage.dir", folder.newFolder("storage").getPath());
        signedInUser();
        Account account = edit(folder.newFile("me.png").getPath());
        // With the wrong current password, reauthentication fails, so the view model must stop
        // before it touches the profile or the login.
        account.setCurrentpassword("wrong");
        new UserAccountViewModel().SendUpdatedProfileDataUser(account);
        idle();
        assertEquals("ann@example.com", user("Profile/email"));
        assertEquals("Ann", user("Profile/name"));
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").isSuccessful());
    }

    @Test
    public void aProfileUpdateWithAMissingImageChangesNothing() {
        signedInUser();
        // The image file is never created, and this test sets no storage folder.
        new UserAccountViewModel().SendUpdatedProfileDataUser(edit(new File(folder.getRoot(), "gone.png").getPath()));
        idle();
        assertEquals("ann@example.com", user("Profile/email"));
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("ann.lee@example.com", "secret1").isSuccessful());
    }

    @Test
    public void fetchAdsPublishesTheAdUnitsFromTheDatabase() {
        put("Ads", map("bannerad", "banner-1", "interstitialad", "interstitial-1"));
        AdViewModel ads = new AdViewModel();
        ads.FetchAds();
        idle();
        Ad ad = ads.getmGetAdLiveData().getValue();
        assertEquals("banner-1", ad.getBannerad());
        assertEquals("interstitial-1", ad.getInterstitialad());
    }
}
