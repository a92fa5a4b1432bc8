/*
 * Gin module that, for one ValueMapItemContext subtype, registers two assisted-inject factories
 * for row property containers: one keyed by the source context type, the other by the target
 * context type. The source side always builds VMapItemRowSourcePropertyContainerImpl. The target
 * side builds whatever targetPropertyContainer holds when configure runs, so any replacement must
 * be set before the module is installed.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.source.VMapItemRowSourcePropertyContainerImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.source.VMapItemRowSourcePropertyContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.target.VMapItemRowTargetPropertyContainerImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.target.VMapItemRowTargetPropertyContext;

public class VMapItemRowPropertyGinModule<C extends ValueMapItemContext> extends ParameterizedGinModule<C>
{
    /**
     * Default target implementation, parameterised with the module's context class.
     */
    private TypeLiteral<? extends VMapItemRowPropertyContainer> targetPropertyContainer = Gin.typeLiteral(VMapItemRowTargetPropertyContainerImpl.class,
            clazz);

    public static <C extends ValueMapItemContext> VMapItemRowPropertyGinModule<C> create(final Class<C> clazz)
    {
        return new VMapItemRowPropertyGinModule<C>(clazz);
    }

    private VMapItemRowPropertyGinModule(Class<C> clazz)
    {
        super(clazz);
    }

    /**
     * Fluent setter that returns this, so it can be chained after create.
     */
    public VMapItemRowPropertyGinModule<C> setTargetPropertyContainer(
            final Class<? extends VMapItemRowPropertyContainer> targetPropertyContainer)
    {
        this.targetPropertyContainer = TypeLiteral.get(targetPropertyContainer);
        return this;
    }

    @Override
    protected void configure()
    {
        // Binds VMapItemRowPropertyContainerFactory of VMapItemRowSourcePropertyContext and C:
        // createContext yields the source context and create yields the source container.
        install(new GinFactoryModuleBuilder()
                .implement(VMapItemRowPropertyContainer.class,
                        Gin.typeLiteral(VMapItemRowSourcePropertyContainerImpl.class, clazz))
                .implement(VMapItemRowSourcePropertyContext.class, VMapItemRowSourcePropertyContext.class)
                .build(Gin.typeLiteral(VMapItemRowPropertyContainerFactory.class,
                        Gin.type(VMapItemRowSourcePropertyContext.class),
                        clazz)));
        // Same wiring for the target side. The two factory bindings differ in their first type
        // argument, so both can coexist in one injector.
        install(new GinFactoryModuleBuilder()
                .implement(VMapItemRowPropertyContainer.class, targetPropertyContainer)
                .implement(VMapItemRowTargetPropertyContext.class, VMapItemRowTargetPropertyContext.class)
                .build(Gin.typeLiteral(VMapItemRowPropertyContainerFactory.class,
                        Gin.type(VMapItemRowTargetPropertyContext.class),
                        clazz)));
    }
}
