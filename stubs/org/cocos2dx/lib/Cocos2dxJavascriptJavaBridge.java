// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (Java -> JS engine).
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script handed to the engine, in order; this is how the game side hears the SDK. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The script is never run here and 0 is always returned, unlike Cocos2d-x, which evaluates it
     * in the engine.
     */
    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("evalString: " + value);
        return 0;
    }
}
