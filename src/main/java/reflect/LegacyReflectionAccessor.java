/*
 * Used below Java 9; makes any given member accessible by disabling its access checks.
 */
package reflect;

import java.lang.reflect.AccessibleObject;

/**
 * 描述：反射处理器，直接设置为可访问
 */
final class LegacyReflectionAccessor extends ReflectionAccessor {

    @Override
    public void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }
}
