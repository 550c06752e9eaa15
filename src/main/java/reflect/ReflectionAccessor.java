/*
 * Single entry point for making reflected members accessible; its strategy is picked once at class
 * load and shared through getInstance.
 */
package reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * 描述：反射访问器
 */
public abstract class ReflectionAccessor {

    // 按Java主版本选择实现
    private static final ReflectionAccessor instance;

    static {
        // Java 8 and earlier use plain setAccessible; 9 and later the modern variant.
        if (JavaVersion.getMajorJavaVersion() < 9) {
            instance = new LegacyReflectionAccessor();
        } else {
            instance = new ModernReflectionAccessor();
        }
    }

    public static ReflectionAccessor getInstance() {
        return instance;
    }

    public abstract void makeAccessible(AccessibleObject object);
}
