/*
 * CDI extension that eagerly creates application-scoped beans marked @Initializer or @Startup.
 * collect() records matching beans while the container processes them. After deployment
 * validation, every recorded initializer is instantiated, and startup beans only when the static
 * START flag is true. A failure is logged with the deepest cause's message and rethrown.
 */
package com.e2e.stingray.common.cdi;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterDeploymentValidation;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupExtension implements Extension {
    private static final Logger logger = LoggerFactory.getLogger(StartupExtension.class);

    /**
     * Static and package-visible, so it must be set before the container boots to change which
     * startup beans are created.
     */
    static boolean START = true;

    private final List<Bean<?>> initializerBeansList = new ArrayList<>();
    private final List<Bean<?>> startupBeansList = new ArrayList<>();

    public <T> void collect(@Observes ProcessBean<T> event) {
        // Both annotations are required, so an @Initializer bean without @ApplicationScoped is
        // ignored; a bean with both @Initializer and @Startup goes into both lists.
        if (event.getAnnotated().isAnnotationPresent(Initializer.class)
                && event.getAnnotated().isAnnotationPresent(ApplicationScoped.class)) {
            initializerBeansList.add(event.getBean());
        }
        if (event.getAnnotated().isAnnotationPresent(Startup.class)
                && event.getAnnotated().isAnnotationPresent(ApplicationScoped.class)) {
            startupBeansList.add(event.getBean());
        }
    }

    void afterBeanDiscovery(@Observes AfterDeploymentValidation afterDeploymentValidation,
                            BeanManager beanManager) {

        //initializers are always initialized
        for (Bean<?> bean : initializerBeansList) {
            instantiate(beanManager, bean);
        }

        if(START){
            //start up beans are only instantiated when START is set
            for (Bean<?> bean : startupBeansList) {
                instantiate(beanManager, bean);
            }
        }

    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT")
    void instantiate(BeanManager beanManager, Bean<?> bean) {

        try {
            // For an application-scoped bean getReference returns a client proxy, and calling
            // toString on it forces the real instance to be created.
            beanManager.getReference(bean,
                    bean.getBeanClass(),
                    beanManager.createCreationalContext(bean)).toString();
        } catch (Throwable t) {
            logger.error("Error initializing application: " + getMessage(t));
            throw t;
        }
    }

    /**
     * Follows getCause() to the innermost throwable and returns its message: a wrapper around an
     * IOException yields the IOException's message, which may be null.
     */
    public static String getMessage(Throwable t) {
        if (t.getCause() != null) {
            return getMessage(t.getCause());
        } else {
            return t.getMessage();
        }
    }
}
