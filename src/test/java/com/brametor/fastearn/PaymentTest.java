/*
 * Drives the payment screens with Robolectric. Every test starts from a signed-in user and checks
 * what the screens write to the test database and what the payments tab of
 * BottomNavigationActivity shows. The three method tests share saveDetails, which walks from that
 * tab through the method chooser into one form, checks that an empty field blocks saving, and then
 * completes it. The earnings tests check the $100 threshold that gates PaymentRequestActivity, and
 * what a valid request stores and resets. Each screen is reached by following the intent the
 * previous one started, so steps must run in the app's own navigation order.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brametor.fastearn.Activities.BankActivity;
import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Activities.EasyPaisaActivity;
import com.brametor.fastearn.Activities.PayPalActivity;
import com.brametor.fastearn.Activities.PaymentRequestActivity;
import com.brametor.fastearn.Activities.PaymentSelectionActivity;
import com.brametor.fastearn.Models.TotalEarning;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.example.flatdialoglibrary.dialog.FlatDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PaymentTest extends BaseAppCase {

    /**
     * Starts a fresh main screen and opens its payments tab, so the panel shows whatever the
     * database holds at that moment; the earnings test calls it again after changing a value for
     * that reason.
     */
    private static BottomNavigationActivity openPayments() {
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        click(main, R.id.HomePayments);
        return main;
    }

    /** From the payment screen: change the method, fill the form leaving the last field empty, then complete it. */
    private <T extends Activity> void saveDetails(int choice, Class<T> screen, int button, Object... idsAndValues) {
        BottomNavigationActivity main = openPayments();
        click(main, R.id.ChangePaymentButton);
        PaymentSelectionActivity selection = follow(main, PaymentSelectionActivity.class);
        click(selection, choice);
        T form = follow(selection, screen);
        // The chooser passes the profile name on as the "user" extra, and the PayPal test later
        // finds the same name stored as Profile/name.
        assertEquals("Ann", form.getIntent().getStringExtra("user"));
        // idsAndValues alternates a view id and its text, and last indexes the final pair, which
        // the loop skips so that field stays empty for the first save; with PayPal's four values
        // last is 2, so only AccountHolderText is typed before the first click.
        int last = idsAndValues.length - 2;
        for (int i = 0; i < last; i += 2) {
            type(form, (int) idsAndValues[i], (String) idsAndValues[i + 1]);
        }
        // Saving with the last field empty must put the error on that field and start no screen.
        click(form, button);
        TextView empty = form.findViewById((int) idsAndValues[last]);
        assertEquals("Please Enter details", empty.getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Once the field is filled, saving shows a confirmation dialog, and confirming it returns
        // to the main screen.
        type(form, (int) idsAndValues[last], (String) idsAndValues[last + 1]);
        click(form, button);
        confirmDialog();
        follow(form, BottomNavigationActivity.class);
    }

    private static String details(Activity main) {
        return text(main.getWindow().getDecorView(), R.id.PaymentDetails);
    }

    @Test
    public void payPalDetailsAreCheckedSavedAndShown() {
        signedInUser();
        saveDetails(R.id.PayPalNext, PayPalActivity.class, R.id.SetPayPalButton,
                R.id.AccountHolderText, "Ann Lee", R.id.AccountTitleText, "ann@pay.example");
        // Saving stores the chosen method as the profile type next to the user's name.
        assertEquals("PayPal", user("Profile/type"));
        assertEquals("Ann", user("Profile/name"));
        BottomNavigationActivity main = openPayments();
        // The PayPal summary ends with a newline while the bank and EasyPaisa summaries do not, so
        // each expected string must match exactly.
        assertEquals("Account Holder : Ann Lee\nAccount Title : ann@pay.example\n", details(main));
        assertTrue(main.findViewById(R.id.PayPalImage).isShown());
    }

    @Test
    public void bankDetailsAreCheckedSavedAndShown() {
        signedInUser();
        saveDetails(R.id.BankNext, BankActivity.class, R.id.SetBankButton, R.id.AccountHolderText, "Ann Lee",
                R.id.BankNameText, "First Bank", R.id.IbanText, "PK36SCBL0000001123456702");
        BottomNavigationActivity main = openPayments();
        // The summary lists IBAN before the bank name, unlike the order in which the fields were
        // typed.
        assertEquals("Account Holder : Ann Lee\nIBAN : PK36SCBL0000001123456702\nBank Name : First Bank", details(main));
        assertTrue(main.findViewById(R.id.BankImage).isShown());
    }

    @Test
    public void easyPaisaDetailsAreCheckedSavedAndShown() {
        signedInUser();
        saveDetails(R.id.EasyPaisaNext, EasyPaisaActivity.class, R.id.SetEasyPaisaButton, R.id.AccountHolderText, "Ann Lee",
                R.id.CnicText, "35202-1234567-1", R.id.IbanText, "PK36", R.id.MobileNumberText, "03001234567");
        BottomNavigationActivity main = openPayments();
        assertEquals("Account Holder : Ann Lee\nCNIC : 35202-1234567-1\nIBAN : PK36\nMobile Number : 03001234567", details(main));
        assertTrue(main.findViewById(R.id.EasyPaisaImage).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.PayPalImage).getVisibility());
    }

    @Test
    public void earningsShowAndOnlyAHundredDollarsOpenThePaymentRequest() {
        signedInUser();
        // Earnings are stored as strings; 60 plus 39.5 gives a total of 99.5, just under the
        // threshold.
        put("Users/" + uid + "/MyTasks/earning", map("initialEarning", "60", "otherEarning", "39.5"));
        BottomNavigationActivity main = openPayments();
        assertEquals("$60", text(main.getWindow().getDecorView(), R.id.InitialTaskEarningText));
        assertEquals("$39.5", text(main.getWindow().getDecorView(), R.id.OtherTaskEarningText));
        assertEquals("$99.5", text(main.getWindow().getDecorView(), R.id.TotalEarningText));
        // Below $100 the request button only shows the threshold message and starts nothing.
        click(main, R.id.td_req);
        assertEquals("We'll send you payment once your payment threshold  is reached $100", dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Raising otherEarning to 40 makes exactly 100, which does open the request screen, so
        // reaching the threshold is enough; the total arrives as the extra "$100.0".
        put("Users/" + uid + "/MyTasks/earning/otherEarning", "40");
        main = openPayments();
        click(main, R.id.td_req);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("$100.0", request.getStringExtra("str_totalEarning"));
    }

    @Test
    public void aValidPaymentRequestIsStoredOnceBesideOthersAndResetsTheInitialEarnings() {
        signedInUser();
        // An earlier request is stored under the key "Ann", the same name the new request uses, to
        // show that the new request is added beside it rather than written over it.
        Map<String, Object> otherAnn = map("name", "Ann", "paymentdetails", "PayPal", "phonenumber", "03007654321",
                "surname", "Khan", "totalearning", "$100.0");
        put("Payment Request/Ann", otherAnn);
        put("Users/" + uid + "/MyTasks/earning", map("initialEarning", "120", "otherEarning", "0"));
        // The request screen is started directly with its two extras, so the threshold check is
        // skipped.
        Intent intent = new Intent().putExtra("str_totalEarning", "$120.0").putExtra("str_paymentdetails", "IBAN : PK36");
        PaymentRequestActivity request = start(PaymentRequestActivity.class, intent);
        assertEquals("$120.0", text(request.getWindow().getDecorView(), R.id.user_earning));
        // The payments tab is opened before submitting so the last assertion can see it update
        // without a restart.
        BottomNavigationActivity main = openPayments();

        type(request, R.id.user_surname, "Lee");
        type(request, R.id.userphone_number, "03001234567");
        click(request, R.id.btn_upload_data);
        assertEquals("Please enter your name", ((TextView) request.findViewById(R.id.user_name)).getError().toString());
        type(request, R.id.user_name, "Ann");
        // A nine-digit number is refused while the eleven-digit one below is accepted, and the
        // failed attempts leave only the earlier request in the database.
        type(request, R.id.userphone_number, "030012345");
        click(request, R.id.btn_upload_data);
        assertEquals("Please enter valid number", ((TextView) request.findViewById(R.id.userphone_number)).getError().toString());
        assertEquals(map("Ann", otherAnn), read("Payment Request"));

        type(request, R.id.userphone_number, "03001234567");
        click(request, R.id.btn_upload_data);
        // The new request's key is not checked, only that exactly one new entry with these values
        // sits beside the old one.
        Map<?, ?> requests = (Map<?, ?>) read("Payment Request");
        assertEquals(2, requests.size());
        assertEquals(otherAnn, requests.get("Ann"));
        assertTrue(requests.containsValue(map("name", "Ann", "paymentdetails", "IBAN : PK36", "phonenumber", "03001234567",
                "surname", "Lee", "totalearning", "$120.0")));
        // Only one dialog appeared over the three submit clicks, so the refused attempts showed
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A fresh view model reads the earnings back from the database and finds the stored
        // initial earning reset to "0.00".
        UserTaskViewModel earnings = new UserTaskViewModel();
        earnings.FetchAllTasksEarnings();
        idle();
        TotalEarning stored = earnings.getmGetAllTasksEarningLiveData().getValue();
        assertEquals("0.00", stored.getInitialEarning());

        // The success dialog's only button reads "Thankyou", and clicking it returns to the main
        // screen.
        FlatDialog dialog = (FlatDialog) latestDialog();
        assertTrue(dialog.isShowing());
        View thankYou = find(dialog.getWindow().getDecorView(), android.widget.Button.class);
        assertEquals("Thankyou", ((TextView) thankYou).getText().toString());
        thankYou.performClick();
        follow(request, BottomNavigationActivity.class);
        assertEquals("0.0", RuntimeEnvironment.getApplication().getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE)
                .getString("SNOW_DENSITY", null));
        assertEquals("$0.00.0", text(main.getWindow().getDecorView(), R.id.TotalEarningText));
    }
}
