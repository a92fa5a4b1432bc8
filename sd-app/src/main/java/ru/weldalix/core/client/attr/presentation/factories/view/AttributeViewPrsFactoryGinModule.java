/*
 * Registers two GIN assisted-inject factories for view widgets that take a GWT Cell and return a
 * widget holding a value. GinFactoryModuleBuilder generates each factory interface's create
 * method. The caller supplies the Cell as the assisted argument, and GIN injects the other
 * constructor dependencies.
 */
package ru.weldalix.core.client.attr.presentation.factories.view;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.factories.def.CellWidgetWithValueOrThrow;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AttributeViewPrsFactoryGinModule extends AbstractGinModule
{

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        // The case-list factory declares HasValueOrThrow as its return type. implement maps that
        // interface to the concrete CellWidgetWithValueOrThrow that GIN constructs.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<HasValueOrThrow<Collection<ClassFqn>>>()
                           {
                           },
                        new TypeLiteral<CellWidgetWithValueOrThrow<Collection<ClassFqn>>>()
                        {
                        })
                .build(AttributeViewPrsFactoryGinModule.AttributeCaseListWidgetFactory.class));

        // Here the declared return type and the implementation are the same type. The mapping
        // simply names the concrete class to build for BackTimerDto values.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<CellWidgetWithValueOrThrow<BackTimerDto>>()
                           {
                           },
                        new TypeLiteral<CellWidgetWithValueOrThrow<BackTimerDto>>()
                        {
                        })
                .build(AttributeViewPrsFactoryGinModule.AttributeTimerDeadLineWidgetFactory.class));
    }

    /**
     * Фабрика виджета для отображения списка типов
     *
     */
    public interface AttributeCaseListWidgetFactory
    {
        /**
         * Создать виджет для отображения списка типов
         *
         * @return виджет для отображения списка типов
         */
        HasValueOrThrow<Collection<ClassFqn>>  create(Cell<Collection<ClassFqn>> cell);
    }

    public interface AttributeTimerDeadLineWidgetFactory
    {
        CellWidgetWithValueOrThrow<BackTimerDto> create(Cell<BackTimerDto> cell);
    }
}
