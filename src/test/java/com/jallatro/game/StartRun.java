/*
 * Runs the game with no assertions. It signs a returning player into each sign-in SDK, starts
 * AppActivity through GameHarness, then executes the -Dcalls script one step at a time. A step is
 * either a tap on a shown label or a reflective call of a public PlatformHandler method, with int
 * arguments parsed. After each step the main looper settles and report prints new script
 * evaluations, opens the screens the game started, and prints the newest screen's tappable labels
 * when they change. screens, seen and shown are static state that the steps read and update in
 * order.
 */
package com.jallatro.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.tiktok.open.sdk.auth.AuthApi;
import com.vk.id.VKID;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: starts the server stand-in and AppActivity, then plays the game
 * script's part. -Dcalls lists PlatformHandler methods separated by ';', each with its arguments
 * after '=' separated by '|', e.g. -Dcalls='initSDK;setRoleData={"nType":1}'; 'tap=Label' is the
 * player's tap on what the newest screen shows. Not a test: surefire runs it only when named with
 * -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /** The open screens, the game's first: a tap goes to the newest that shows its label. */
    private static final List<Activity> screens = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // A returning player (terms agreed), whose sign-in apps each hold an account.
        prefs.AgreementPrefs.INSTANCE.setAgreed(RuntimeEnvironment.getApplication(), true);
        LoginManager.setSignedInAccount(new AccessToken("start-fb-token", "start-fb", new Date(System.currentTimeMillis() + 3600_000L)));
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("start-g", "start-g-token", "start-g-code", "Start Player", "player@example.com"));
        VKID.setSignedInAccount(new com.vk.id.AccessToken("start-vk-token", 4242L));
        AuthApi.setSignedInAccount("start-tt-code");
        QooAppOpenSDK.setSignedInAccount("start-qoo", "Start Player");
        // startGame also marks the consent screen as already shown and waits for the init answer.
        AppActivity activity = GameHarness.startGame();
        // The game's activity stays at index 0, and report reads started screens only from it.
        screens.add(activity);
        System.out.println("start: AppActivity created, SDK activity = "
                + com.misavo.game.SDKImpl.getInstance().getActivity());
        report();
        // With no -Dcalls property, the script is just initSDK.
        String calls = System.getProperty("calls", "initSDK");
        for (String call : calls.split(";")) {
            // Empty segments, such as one after a trailing ';', are skipped.
            if (call.trim().isEmpty()) continue;
            // The limit of 2 splits at the first '=' only, so any later '=' stays in the
            // arguments.
            String[] parts = call.trim().split("=", 2);
            // Tap steps are handled before the method lookup, so tap is never looked up on
            // PlatformHandler.
            if (parts[0].equals("tap")) {
                System.out.println("tap: " + parts[1]);
                tap(parts[1]);
                GameHarness.settle();
                report();
                continue;
            }
            // Arguments are split on '|' with no escaping. A step without '=' is looked up with
            // zero parameters.
            Object[] args = parts.length > 1 ? parts[1].split("\\|") : new Object[0];
            Method method = find(parts[0], args.length);
            System.out.println("call: PlatformHandler." + parts[0] + (parts.length > 1 ? "(" + parts[1] + ")" : "()"));
            // Invoked with no target, as PlatformHandler's methods are called statically.
            Object result = method.invoke(null, convert(method, args));
            GameHarness.settle();
            // Void methods print no returned line, while a null from another method prints
            // returned: null.
            if (method.getReturnType() != void.class) System.out.println("returned: " + result);
            report();
        }
    }

    /**
     * Matches by name and parameter count only. Overloads with the same count cannot be told
     * apart, and the first that getMethods yields wins.
     */
    private static Method find(String name, int argc) {
        for (Method m : PlatformHandler.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argc) return m;
        }
        throw new IllegalArgumentException("no PlatformHandler." + name + " with " + argc + " arguments");
    }

    /**
     * Converts in place: int parameters are parsed and every other argument stays a String. A
     * non-numeric value for an int throws NumberFormatException.
     */
    private static Object[] convert(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) args[i] = Integer.parseInt((String) args[i]);
        }
        return args;
    }

    /**
     * seen counts the evaluated scripts already printed, and shown holds the last screen line
     * printed.
     */
    private static int seen;
    private static String shown;

    /**
     * Prints the new scripts, opens each screen started (an outside one is only named) and prints
     * what the newest open screen shows, when that has changed.
     */
    private static void report() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated;
        // Loops until a round finds no newly started screen, since settling after opening one can
        // lead the game to start another.
        for (boolean opened = true; opened; ) {
            for (; seen < scripts.size(); seen++) System.out.println("evaluated into the game: " + scripts.get(seen));
            List<Intent> started = new ArrayList<>();
            // Drains every start-for-result the game activity recorded, inserting each at the
            // front, which reverses the drain order.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(screens.get(0)).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r.intent);
            }
            opened = !started.isEmpty();
            for (Intent i : started) {
                System.out.println("screen opened: " + (i.getComponent() != null ? i.getComponent().getClassName() : i));
                // GameHarness.open builds each screen of this app and answers the result that
                // screen asks for.
                if (i.getComponent() != null) screens.add(GameHarness.open(i));
            }
            GameHarness.settle();
        }
        // Walks from newest to oldest and reports only the first screen that is not finishing,
        // then returns.
        for (int s = screens.size() - 1; s >= 0; s--) {
            if (screens.get(s).isFinishing()) continue;
            List<String> labels = new ArrayList<>();
            for (TextView v : taps(screens.get(s).getWindow().getDecorView())) labels.add(v.getText().toString());
            String shows = "shows: " + screens.get(s).getClass().getSimpleName() + " " + labels;
            if (!shows.equals(shown)) System.out.println(shows);
            // Updated even when the line is unchanged, so the next report prints only on a change.
            shown = shows;
            return;
        }
    }

    private static void tap(String label) {
        // Newest screens are searched first, so a label shown on several screens taps the newest
        // one.
        for (int s = screens.size() - 1; s >= 0; s--) {
            if (screens.get(s).isFinishing()) continue;
            for (TextView v : taps(screens.get(s).getWindow().getDecorView())) {
                // A text that is not itself clickable is clicked through its parent, the clickable
                // row that made taps accept it.
                if (label.equals(v.getText().toString())) {
                    (v.isClickable() ? v : (View) v.getParent()).performClick();
                    return;
                }
            }
        }
        // A label on no open screen ends the run with an exception.
        throw new IllegalArgumentException("no screen shows " + label);
    }

    /** The texts a player can tap: shown, and clickable or in a clickable row. */
    private static List<TextView> taps(View view) {
        // Depth-first walk of the view tree. ViewGroups are only descended into and never added,
        // so a tappable row is reached through its text.
        List<TextView> found = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(taps(((ViewGroup) view).getChildAt(i)));
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && (view.isClickable() || ((View) view.getParent()).isClickable())) {
            // Empty texts are skipped, so a clickable view without text is never offered as a tap.
            found.add((TextView) view);
        }
        return found;
    }
}
