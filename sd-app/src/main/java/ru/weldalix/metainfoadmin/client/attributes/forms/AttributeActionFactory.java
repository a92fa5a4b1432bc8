package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.dispatch2.AttributeModificationAction;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Фабрика для создания Action по модификации атрибута
 */
public interface AttributeActionFactory<F extends ObjectForm>
{

    /**
     * Создать действие
     *
     * @param contextProps - контекстные атрибуты
     * @param propertyValues - значения свойств
     * @param attrType - тип атрибута
     * @return действие - DispatchAction
     */
    AttributeModificationAction createAction(@Assisted("contextProps") IProperties contextProps,
            @Assisted("propertyValues") IProperties propertyValues, AttributeType attrType);

}
