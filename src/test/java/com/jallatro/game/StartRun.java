package com.jallatro.game;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the server stand-in and AppActivity, then plays the game
 * script's part. -Dcalls lists PlatformHandler methods separated by ';', each with its arguments
 * after '=' separated by '|', e.g. -Dcalls='initSDK;setRoleData={"nType":1}'. Not a test: surefire
 * runs it only when named with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        AppActivity activity = GameHarness.startGame();
        System.out.println("start: AppActivity created, SDK activity = "
                + com.misavo.game.SDKImpl.getInstance().getActivity());
        report(activity);
        String calls = System.getProperty("calls", "initSDK");
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) continue;
            String[] parts = call.trim().split("=", 2);
            Object[] args = parts.length > 1 ? parts[1].split("\\|") : new Object[0];
            Method method = find(parts[0], args.length);
            System.out.println("call: PlatformHandler." + parts[0] + (parts.length > 1 ? "(" + parts[1] + ")" : "()"));
            Object result = method.invoke(null, convert(method, args));
            GameHarness.settle();
            if (method.getReturnType() != void.class) System.out.println("returned: " + result);
            report(activity);
        }
    }

    private static Method find(String name, int argc) {
        for (Method m : PlatformHandler.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argc) return m;
        }
        throw new IllegalArgumentException("no PlatformHandler." + name + " with " + argc + " arguments");
    }

    private static Object[] convert(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) args[i] = Integer.parseInt((String) args[i]);
        }
        return args;
    }

    private static int seen;

    private static void report(AppActivity activity) {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated;
        for (; seen < scripts.size(); seen++) System.out.println("evaluated into the game: " + scripts.get(seen));
        for (Intent i = GameHarness.nextStarted(activity); i != null; i = GameHarness.nextStarted(activity)) {
            System.out.println("screen opened: " + (i.getComponent() != null ? i.getComponent().getClassName() : i));
        }
    }
}
