/*
 * Robolectric tests drive two consent screens: a first screen that accepts, refuses on Back or
 * hands off to settings, and a settings screen whose rows toggle a consent before Save stores it.
 * Each test starts a bare host activity registered with QuickGameManager. It then calls a screen's
 * static launch and builds the activity from the intent the host recorded as started. The stored
 * result is read back from AgreementPrefs under "SDK_DMA_OPTION" and key "firebase".
 */
package com.misavo.game.dma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.game.QuickGameManager;
import com.misavo.game.R;
import com.misavo.game.SDKImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.AgreementPrefs;

@RunWith(RobolectricTestRunner.class)
public class SdkConsentUi2Test {

    /**
     * setup() takes the activity through create, start and resume before QuickGameManager.onCreate
     * gets it with a null bundle. Each test calls this before launching any screen.
     */
    private static Activity game() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QuickGameManager.getInstance().onCreate(game, null);
        return game;
    }

    /**
     * The tests expect 1 after accepting or after saving a checked Firebase row, and 0 after
     * refusing. The value -1 is passed as the fallback for getOption.
     */
    private static int firebaseConsent() {
        return AgreementPrefs.INSTANCE.getOption(SDKImpl.getInstance().getContext(), "SDK_DMA_OPTION", "firebase", -1);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each launch must be matched by one
     * open. Building from that same intent keeps whatever extras the launch put in it.
     */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the activity started nothing, intent is null and the test fails here with a
        // NullPointerException rather than an assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Accept grants Firebase consent; Back refuses it; "config" opens the settings screen instead. */
    @Test
    public void firstScreenAcceptsRefusesOrOpensSettings() {
        Activity game = game();
        DMAOptionUI2Activity.launch(game);
        DMAOptionUI2Activity screen = open(DMAOptionUI2Activity.class, game);
        // On the first screen btn_1 is the accept path: it must store 1 and close the screen.
        screen.findViewById(R.id.btn_1).performClick();
        assertEquals(1, firebaseConsent());
        assertTrue(screen.isFinishing());

        DMAOptionUI2Activity.launch(game);
        screen = open(DMAOptionUI2Activity.class, game);
        // Back goes through the OnBackPressedDispatcher, so the screen's registered back callback
        // handles it; refusal must store 0 and close.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, firebaseConsent());
        assertTrue(screen.isFinishing());

        DMAOptionUI2Activity.launch(game);
        screen = open(DMAOptionUI2Activity.class, game);
        // The settings screen is started by the first screen, not by the host, so open is given
        // screen here. The first screen must also finish.
        screen.findViewById(R.id.btn_2).performClick();
        open(DMAOptionUI2ConfigActivity.class, screen);
        assertTrue(screen.isFinishing());
    }

    /**
     * Idling the main looper first lets pending fragment transactions commit. If several fragments
     * are visible, the last one's list wins. measure(0, 0) is unspecified in both directions, and
     * the layout into 1000 by 2000 makes the ListView create its row views; otherwise
     * getChildAt(0) would be null.
     */
    private static android.view.View firstRow(DMAOptionUI2ConfigActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) list = f.requireView().findViewById(R.id.lv_option);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    private static boolean checked(android.view.View row) {
        return ((CheckBox) row.findViewById(R.id.cb_option)).isChecked();
    }

    /** The settings screen: the off button redraws the rows, a row toggles the one consent, Save stores it. */
    @Test
    public void settingsScreenTogglesAndSavesConsent() {
        Activity game = game();
        DMAOptionUI2ConfigActivity.launch(game);
        DMAOptionUI2ConfigActivity screen = open(DMAOptionUI2ConfigActivity.class, game);
        // On opening, the settings screen shows its first row already checked.
        assertTrue(checked(firstRow(screen)));

        // btn_1 on this screen clears the rows, and a fresh layout then shows the first row
        // unchecked.
        screen.findViewById(R.id.btn_1).performClick();
        assertFalse(checked(firstRow(screen)));

        // tv_services switches to the per-service list, whose first row must be Firebase and still
        // off after the previous step.
        screen.findViewById(R.id.tv_services).performClick();
        android.view.View row = firstRow(screen);
        assertEquals("Firebase", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(checked(row));
        // Clicking the row's checkbox turns it on, and btn_3 then saves, so the stored value
        // becomes 1 and the screen closes.
        row.findViewById(R.id.cb_option).performClick();
        screen.findViewById(R.id.btn_3).performClick();
        assertEquals(1, firebaseConsent());
        assertTrue(screen.isFinishing());
    }
}
