/*
 * Configures dependency injection for the row editing form of one value-map context type C. The
 * factory method builds a nested row property module for the same class, which callers can reach
 * through forRowProperties. configure installs that module and binds VMapItemRowForm parameterized
 * by the class.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyGinModule;

/**
 * DI модуль для строк справочника соответствий
 */
public class ValueMapItemRowsGinModule<C extends ValueMapItemContext> extends ParameterizedGinModule<C>
{
    VMapItemRowPropertyGinModule<C> rowPropertyModule;

    public static <C extends ValueMapItemContext> ValueMapItemRowsGinModule<C> create(Class<C> clazz)
    {
        return new ValueMapItemRowsGinModule<>(clazz);
    }

    private ValueMapItemRowsGinModule(Class<C> clazz)
    {
        super(clazz);
        // Created in the constructor, so forRowProperties returns the very instance that configure
        // installs.
        rowPropertyModule = VMapItemRowPropertyGinModule.create(clazz);
    }

    public VMapItemRowPropertyGinModule<C> forRowProperties()
    {
        return rowPropertyModule;
    }

    @Override
    protected void configure()
    {
        install(rowPropertyModule);
        bind(Gin.typeLiteral(VMapItemRowForm.class, clazz));
    }
}
