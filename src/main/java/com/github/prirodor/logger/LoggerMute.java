/*
 * Runtime marker that makes Logger drop Class- and instance-based calls for the annotated class;
 * subclasses do not inherit it.
 */
package com.github.prirodor.logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoggerMute {
}
