/*
 * Runtime-visible annotation on types or fields holding a required Class and a nullSafe flag that
 * defaults to true.
 */
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：绑定class的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ClassBinding {

    Class<?> value();

    boolean nullSafe() default true;
}
