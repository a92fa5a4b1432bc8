package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Глобальный обработчик загрузки для формы, позволяющий установить дополнительные значения для полей формы.
 */
public interface ObjectFormPropertiesInitializer<T extends ObjectForm, V>
{
    /**
     * Called from ObjectFormPresenter.setValue; this is where propertyValues are filled from the
     * loaded object.
     */
    void setPropertyValues(V value, IProperties propertyValues, IProperties contextProps);
}
