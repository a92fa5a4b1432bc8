/*
 * Finds the filter implementation for a filter configuration by bean name. It then either
 * initialises that filter over a source iterator or has it validate the configuration. The bean
 * name is the config class's simple name plus "Bean", so ColumnNotEmptyFilter maps to the bean
 * named ColumnNotEmptyFilterBean.
 */
package ru.weldalix.advimport.server.engine.filters;

import java.util.Iterator;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;
import ru.weldalix.core.server.SpringContext;

/**
 * Сервис, локирующий фильтры по имени бина.
 */
@Component
public class DataSourceFilterRegistryBean implements DataSourceFilterRegistry
{
    @Inject
    SpringContext springContext;
    
    @Override
    @SuppressWarnings({"unchecked"})
    public Iterator<Item> get(ImportContext ctx, AbstractFilter filter, Iterator<Item> in)
    {
        DataSourceFilter<AbstractFilter> bean = getBean(filter);
        // The initialised filter is itself the iterator that is returned.
        bean.init(ctx, filter, in);
        return bean;
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, AbstractFilter filter)
    {
        // validate is called on a bean that has not been through init, so validation cannot rely
        // on state that init sets.
        getBean(filter).validate(vctx, ctx, filter);
    }
    
    @SuppressWarnings({"unchecked"})
    protected DataSourceFilter<AbstractFilter> getBean(AbstractFilter filter)
    {
        String beanName = filter.getClass().getSimpleName() + "Bean";
        return springContext.getBean(beanName, DataSourceFilter.class);
    }
}
