package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dto.DtObject;

/** 
 * Презентер формы создания/редактирования элементов справочников
 */
public interface CatalogItemFormPresenter<C extends CatalogItemFormContext,
        F extends ObjectForm>
        extends
            CallbackPresenter<DtObject, IProperties>
{
}
