/*
 * Resolves a @ConfigProperty injection point by looking up its key in a subclass-supplied
 * PropertyFileResolver and falling back to the annotation's default.
 */
package com.e2e.stingray.common.configuration;

import javax.enterprise.inject.spi.InjectionPoint;

public abstract class ConfigPropertyFactory {
    public String getPropertyAsString(InjectionPoint injectionPoint) {
        // get key
        ConfigProperty annotation = injectionPoint.getAnnotated().getAnnotation(ConfigProperty.class);
        String property = annotation.value();
        String value = getPropertyFileResolver().getPropertyAsString(property);
        String defaultValue = annotation.defaultValue();
        // Missing and empty values both fall back to the default, but a missing key with no
        // default gives null. With the key absent and defaultValue "8080", the result is "8080".
        if (value == null) {
            if (defaultValue.equals("")) {
                return null;
            } else {
                value = defaultValue;
            }
        } else if (value.equals("")) {
            value = defaultValue;
        }

        return value;
    }

    protected abstract PropertyFileResolver getPropertyFileResolver();
}
