/*
 * Holds the state shared while an aggregate-attribute select widget is built: a set of permitted
 * classes filled by an initializer, and a ReadyState that the factory waits on before building.
 * setPermittedTypes replaces the whole set and returns this, so calls can be chained.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate;

import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст построения виджета выбора для агрегирующего атрибута.
 * 
 */
public class AggregateSelectWidgetContext
{
    ReadyState readyState = new ReadyState(this);

    /**
     * Starts as an empty mutable set so initializers can add to it; the getter returns this same
     * instance.
     */
    Set<ClassFqn> permittedTypes = Sets.newHashSet();

    public Set<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    public ReadyState getReadyState()
    {
        return readyState;
    }

    /**
     * Конструктор
     */
    public AggregateSelectWidgetContext()
    {
    }

    public AggregateSelectWidgetContext setPermittedTypes(Set<ClassFqn> permittedTypes)
    {
        this.permittedTypes = permittedTypes;
        return this;
    }

}
