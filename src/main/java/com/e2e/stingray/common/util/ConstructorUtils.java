/*
 * Instantiates a class by name through commons-lang3, which picks a constructor compatible with
 * the argument types; any failure is logged and returns null, so callers must check for null.
 */
package com.e2e.stingray.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstructorUtils {
	
	private static final Logger logger = LoggerFactory.getLogger(ConstructorUtils.class);

    public static Object newInstance(String className, Object ... args) {
    		try {
	        Class<?> clazz = Class.forName(className);
	        
	        return org.apache.commons.lang3.reflect.ConstructorUtils.invokeConstructor(clazz, args);
    		} catch (Exception e) {
    	       logger.error("Error instantiating " + className, e);
    	       return null;
    		}
    }
}
