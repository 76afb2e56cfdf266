package com.e2e.stingray.common.cdi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Startup bean is only instantiated when StartupExtension.START is set.  This is in contrast to an
 * Initializer which is always instantiated
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Startup {
}
