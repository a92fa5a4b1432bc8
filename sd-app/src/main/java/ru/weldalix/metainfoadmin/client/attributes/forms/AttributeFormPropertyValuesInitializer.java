package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.elements.Attribute;

/** 
 * Инициализация свойств формы создания/редактирования атрибута
 */
public interface AttributeFormPropertyValuesInitializer<F extends ObjectForm>
{
    /**
     * Выполнить инициализацию
     * @param contextProps Свойства контекста
     * @param propertyValues Значения свойств
     * @param attr Атрибут, по которому создается форма
     */
    void init(IProperties contextProps, IProperties propertyValues, Attribute attr);
}
