/*
 * CDI qualifier marking an injection point that takes a configuration value. Both members are
 * @Nonbinding, so they play no part in bean matching; ConfigPropertyFactory reads them from the
 * injection point to find the key and the fallback.
 */
package com.e2e.stingray.common.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR })
public @interface ConfigProperty {
    /**
     * This is the property key
     *
     * @return
     */
    @Nonbinding
    String value() default "";

    /**
     * This is a default value
     *
     * @return
     */
    @Nonbinding
    String defaultValue() default "";
}
