/*
 * Runtime-retained, documented field annotation with two boolean flags, deserialize and serialize,
 * both true unless explicitly set to false.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：对外公开的注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Exposed {

    boolean deserialize() default true;

    boolean serialize() default true;
}
