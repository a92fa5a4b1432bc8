/*
 * Installs an assisted-inject factory keyed by ExtendedListAttributeColumnFactoryInj,
 * parameterised with ExtendedListAttributeColumnOutOfContext, which builds that same column class.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnFactoryInj;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnOutOfContext;

public class ListPresenterOutOfContextGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass keeps the generic argument, so this factory key stays
        // separate from the same factory interface parameterised with other column types.
        install(new GinFactoryModuleBuilder()
                .implement(
                        ExtendedListAttributeColumnOutOfContext.class,
                        ExtendedListAttributeColumnOutOfContext.class
                )
                .build(new TypeLiteral<ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnOutOfContext>>()
                {
                }));
    }
}
