/*
 * Loads one properties file from the config directory under the stingray.home system property into
 * a map after construction, and answers key lookups from that map. Subclasses choose the file
 * name. getProperties can also be used on its own and throws a RuntimeException if stingray.home
 * is blank or the file can't be read.
 */
package com.e2e.stingray.common.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class PropertyFileResolver {
    private final Map<String, String> properties = new HashMap<>();

    @PostConstruct
    private void init() {
        // Runs once through @PostConstruct; a resolver that the container didn't create has an
        // empty map.
        properties.putAll((Map) getProperties(getPropertyFileName()));
    }

    public static Properties getProperties(String propertyFileName) {
        String home = System.getProperty("stingray.home");
        if (StringUtils.isBlank(home)) {
            throw new RuntimeException("The property stingray.home is not set");
        }

        Properties properties = new Properties();

        String propertyFile = home + File.separator + "config" + File.separator + propertyFileName;
        try (InputStream inputStream = new FileInputStream(propertyFile)) {
            // Every backslash is doubled before parsing so it stays literal: C:\data is read as
            // C:\data, not as escapes. The file is decoded as UTF-8 rather than the ISO-8859-1
            // that Properties.load(InputStream) assumes.
            properties.load(new StringReader(IOUtils.toString(inputStream, StandardCharsets.UTF_8).replace("\\", "\\\\")));
        } catch (Throwable e) {
            throw new RuntimeException("Could not load property file: " + propertyFile, e);
        }
        return properties;
    }

    protected abstract String getPropertyFileName();

    public String getPropertyAsString(String property) {
        // Returns null for an unknown key, which ConfigPropertyFactory treats as missing.
        return properties.get(property);
    }
}
