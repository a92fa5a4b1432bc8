/*
 * Looks up the Spring bean matching a configuration's class and initialises it before returning
 * it.
 */
package ru.weldalix.advimport.server.engine.customizer;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;
import ru.weldalix.core.server.SpringContext;

@Component
public class CustomizerFactoryBean implements CustomizerFactory
{
    @Inject
    SpringContext springContext;
    
    @Override
    public <T extends CustomizerConfig> Customizer<T> get(ImportContext ctx, T config)
    {
        // The name is derived from the config class. For example, RemoveCustomizer resolves to the
        // bean registered as RemoveCustomizerBean.
        String beanName = config.getClass().getSimpleName() + "Bean";

        @SuppressWarnings("unchecked")
        Customizer<T> customizr = springContext.getBean(beanName, Customizer.class);
        // Every returned customizer has had init called with this context and config.
        customizr.init(ctx, config);
        return customizr;
    }
}
