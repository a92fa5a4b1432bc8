package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Делегат для биндинга свойства {@code parent}
 * 
 * 
 * @param <C> - контекст элемента
 * @param <F> - класс, реализовывающий {@link ObjectForm}
 */
public interface CatalogItemParentPropertyBindDelegate<C extends CatalogItemFormContext, F extends ObjectForm>
        extends PropertyDelegateBind<DtObject, CatalogItemParentProperty>
{
}
