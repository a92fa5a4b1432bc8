/*
 * Default initializer: setPropertyValues does nothing and leaves propertyValues unchanged.
 * ObjectFormsGinModule uses it for both the add and edit forms unless another initializer is set.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Дефолтная реализация {@link ObjectFormPropertiesInitializer}
 */
public class ObjectFormPropertiesInitializerImpl<T extends ObjectForm, V>
    implements ObjectFormPropertiesInitializer<T, V>
{
    @Override
    public void setPropertyValues(V value, IProperties propertyValues, IProperties contextProps)
    {
    }
}
