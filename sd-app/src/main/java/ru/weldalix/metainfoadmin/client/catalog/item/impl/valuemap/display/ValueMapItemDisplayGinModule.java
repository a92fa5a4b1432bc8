/*
 * Binds the display side of the value-map item for context C: an assisted factory that produces
 * columns providers, and the content cell type. By default the factory builds
 * VMapItemContentColumnsProviderImpl and the cell is bound to VMapItemContentCell itself. The
 * fluent setters replace either choice and must be called before configure runs.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * @param <C> - контекст вкладки
 */
public class ValueMapItemDisplayGinModule<C extends ValueMapItemContext> extends ParameterizedGinModule<C>
{
    private Class<? extends VMapItemContentCell<C>> contentCell;

    /**
     * Defaults to the standard implementation parameterized by C; the initializer runs after
     * super(clazz) returns.
     */
    private TypeLiteral<? extends VMapItemContentColumnsProvider<C>> contentColumnsProvider = Gin.typeLiteral(
        VMapItemContentColumnsProviderImpl.class, clazz);

    public static <C extends ValueMapItemContext> ValueMapItemDisplayGinModule<C> create(Class<C> clazz)
    {
        return new ValueMapItemDisplayGinModule<C>(clazz);
    }

    private ValueMapItemDisplayGinModule(Class<C> clazz)
    {
        super(clazz);
    }

    public ValueMapItemDisplayGinModule<C> setContentCell(Class<? extends VMapItemContentCell<C>> contentCell)
    {
        this.contentCell = contentCell;
        return this;
    }

    public ValueMapItemDisplayGinModule<C> setContentColumnsProvider(
            Class<? extends VMapItemContentColumnsProvider<C>> contentColumnsProvider)
    {
        // Replaces the default, wrapping the raw class as a TypeLiteral.
        this.contentColumnsProvider = TypeLiteral.get(contentColumnsProvider);
        return this;
    }

    @Override
    protected void configure()
    {
        // The factory's create method returns the provider implementation selected above, taking
        // the context and table as assisted arguments.
        install(new GinFactoryModuleBuilder()
                        .implement(
                            Gin.typeLiteral(VMapItemContentColumnsProvider.class, clazz),
                            contentColumnsProvider)
                        .build(Gin.typeLiteral(VMapItemContentColumnsProviderFactory.class, clazz)));

        if (contentCell == null)
        {
            // Without a custom cell, VMapItemContentCell for C is bound to itself without a scope,
            // so each provider call yields a new instance.
            bind(Gin.typeLiteral(VMapItemContentCell.class, clazz));
        }
        else
        {
            bind(Gin.typeLiteral(VMapItemContentCell.class, clazz)).to(contentCell);
        }
    }
}
