package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;

/**
 * Контроллер свойства для выбора метакласса, значения которого используются в 
 * определении карты значений 
 */
public interface LinkedMetaClassesPropertyController<F extends ObjectForm>
extends PropertyController
{
}
