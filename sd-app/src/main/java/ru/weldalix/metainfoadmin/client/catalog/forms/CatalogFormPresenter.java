package ru.weldalix.metainfoadmin.client.catalog.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Презентер диалога с формой создания(редактирования) справочника
 */
public interface CatalogFormPresenter<T extends ObjectForm> extends CallbackPresenter<Catalog, IProperties>
{
}
