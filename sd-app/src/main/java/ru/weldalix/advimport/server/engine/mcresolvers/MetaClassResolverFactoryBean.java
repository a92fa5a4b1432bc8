/*
 * Builds resolvers by fetching the Spring bean named after the config object's simple class name
 * and initializing it with the given context and config.
 */
package ru.weldalix.advimport.server.engine.mcresolvers;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.mcresolver.AbstractMetaClassResolver;
import ru.weldalix.core.server.SpringContext;

/**
 * Бин фабрики резолверов метаклассов
 */
@Component
public class MetaClassResolverFactoryBean implements MetaClassResolverFactory
{
    @Inject
    SpringContext springContext;

    @Override
    public <T extends AbstractMetaClassResolver> MetaClassResolver<T> get(ImportContext ctx, T config)
    {
        // For example, a ScriptMetaClassResolver config maps to the bean registered under the name
        // "ScriptMetaClassResolver".
        String beanName = config.getClass().getSimpleName();

        @SuppressWarnings("unchecked")
        MetaClassResolver<T> bean = springContext.getBean(beanName, MetaClassResolver.class);
        // The resolver beans in this package are declared prototype-scoped, so each call
        // initializes its own instance instead of reconfiguring a shared one.
        bean.init(ctx, config);

        return bean;
    }
}
