/*
 * Builds Commons Digester parsers from XML rule files on the system class path and parses files
 * with them. The overloads that take converters first register them in the static BeanUtils
 * ConvertUtils registry. Those converters therefore also apply to conversions outside the returned
 * digester.
 */
package com.e2e.stingray.common.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class DigesterUtils {
    private static final Logger logger = LoggerFactory.getLogger(DigesterUtils.class);

    public static Digester loadRulesFromFileInClassPath(String xmlRuleFile, List<Converter> converters, List<Class<?>> converterClasses) {
        // Checked before anything is registered, so mismatched lists register no converters; pairs
        // are matched by index.
        if (converters.size() != converterClasses.size()) {
            throw new IllegalArgumentException("Number of converters and classes to convert do not match");
        }
        for (int i = 0; i < converterClasses.size(); i++) {
            ConvertUtils.register(converters.get(i), converterClasses.get(i));
        }
        return loadRulesFromFileInClassPath(xmlRuleFile);
    }

    public static Digester loadRulesFromFileInClassPath(String xmlRuleFile, Converter converter, Class<?> converterClass) {
        ConvertUtils.register(converter, converterClass);
        return loadRulesFromFileInClassPath(xmlRuleFile);
    }

    public static Digester loadRulesFromFileInClassPath(String xmlRuleFile) {
        // Resolved only through the system class loader, so a rules file visible only to another
        // loader is not found.
        URL rulesURL = ClassLoader.getSystemResource(xmlRuleFile);
        if (rulesURL == null) throw new IllegalStateException("Unable to find rules file: " + xmlRuleFile);

        return DigesterLoader.createDigester(rulesURL);
    }

    public static Object parseFile(Digester d, String filename) {
        return parseFile(d, new File(filename));
    }

    public static Object parseFile(Digester d, File srcfile) {
        Object o = null;
        try {
            o = d.parse(srcfile);
        } catch (IOException | SAXException e) {
            logger.error("Error reading input file", e);
        }
        return o;
    }
}
