/*
 * Checks navigation on the main screen: the home entries either start another activity or swap the
 * fragment in Main_Container, and each bottom-bar item puts its own fragment there. shown reads
 * whatever fragment currently occupies that container, which the test checks after every step.
 */
package com.brametor.fastearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Activities.InstructionActivity;
import com.brametor.fastearn.Activities.SimpleInstructionsActivity;
import com.brametor.fastearn.Fragments.HomeFragment;
import com.brametor.fastearn.Fragments.InitialAndOtherFragment;
import com.brametor.fastearn.Fragments.PaymentFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class MainScreenTest extends BaseAppCase {

    private static Fragment shown(BottomNavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.Main_Container);
    }

    @Test
    public void homeEntriesAndTheBottomBarOpenTheirScreens() {
        signedInUser();
        BottomNavigationActivity main = start(BottomNavigationActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);

        click(main, R.id.HomeStartEarning);
        follow(main, InstructionActivity.class);
        // The main activity stays usable after follow, because the followed screen is built as a
        // separate activity.
        click(main, R.id.HomeInstruction);
        follow(main, SimpleInstructionsActivity.class);
        click(main, R.id.HomePayments);
        assertTrue(shown(main) instanceof PaymentFragment);

        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.nav_tasks);
        idle();
        assertTrue(shown(main) instanceof InitialAndOtherFragment);
        bar.setSelectedItemId(R.id.nav_payments);
        idle();
        assertTrue(shown(main) instanceof PaymentFragment);
        bar.setSelectedItemId(R.id.nav_home);
        idle();
        // An exact class check rather than instanceof, so a subclass of HomeFragment would not
        // pass.
        assertEquals(HomeFragment.class, shown(main).getClass());
    }
}
