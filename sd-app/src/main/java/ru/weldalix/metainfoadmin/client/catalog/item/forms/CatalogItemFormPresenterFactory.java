package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Фабрика создания{@link Presenter} формы
 */
public interface CatalogItemFormPresenterFactory<C extends CatalogItemFormContext,
        F extends ObjectForm>
{

    /** Фабричный метод для создания {@link Presenter} */
    Presenter create(C context);
}
