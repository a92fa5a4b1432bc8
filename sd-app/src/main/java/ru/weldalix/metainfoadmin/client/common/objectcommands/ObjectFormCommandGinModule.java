/*
 * Binds ObjectFormCommand for one form type and one value type. The generic type literal is built
 * from the two classes passed to the constructor, so each pair of form and value types gets its
 * own binding.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public class ObjectFormCommandGinModule<T extends ObjectForm, V> extends AbstractGinModule
{
    private final Class<T> objectFormClass;
    private final Class<V> valueClass;

    public ObjectFormCommandGinModule(Class<T> objectFormClass, Class<V> valueClass)
    {
        this.objectFormClass = objectFormClass;
        this.valueClass = valueClass;
    }

    @Override
    protected void configure()
    {
        bind((Gin.<ObjectFormCommand<T, V>> parameterizedTypeLiteral(ObjectFormCommand.class, this.objectFormClass, this.valueClass)));
    }
}
