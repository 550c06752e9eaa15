package reflect;

import java.lang.reflect.AccessibleObject;

/**
 * 描述：Java 9 及以上的反射处理器
 */
final class ModernReflectionAccessor extends ReflectionAccessor {

    @Override
    public void makeAccessible(AccessibleObject object) {
        try {
            // The failure is swallowed, so a later reflective call on the object may still throw
            // IllegalAccessException.
            object.setAccessible(true);
        } catch (RuntimeException e) {
            // Module boundaries may refuse access (InaccessibleObjectException); the object is
            // then left as it was.
        }
    }
}
