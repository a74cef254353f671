/*
 * Runtime class annotation whose value Logger uses as the tag instead of the simple class name;
 * subclasses do not inherit it.
 */
package com.github.prirodor.logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoggerTag {
    String value();
}
