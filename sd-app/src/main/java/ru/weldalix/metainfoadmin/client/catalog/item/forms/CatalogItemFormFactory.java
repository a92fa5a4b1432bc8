package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;

/** 
 * Фабрика презентеров представления создания/редактирования элемента справочника
 */
public interface CatalogItemFormFactory<C extends CatalogItemFormContext>
{

    /**
     * Фабричный метод создания контекста
     * @param catalog справочник
     * @param folder добавление папки
     * @param catalogItem элемент справочника
     * @return контекст
     */
    C createContext(Catalog catalog, boolean folder, DtObject catalogItem);

    /**
     * Фабричный метод создания презентера представления для добавления элемента
     * @param context контекст
     * @return презентер представления для добавления элемента
     */
    CatalogItemFormPresenter<C, ObjectFormAdd> createAddForm(C context);

    /**
     * Фабричный метод создания презентера представления для копирования элемента справочника
     * @param context контекст
     * @return презентер представления для копирования элемента справочника
     */
    CatalogItemFormPresenter<C, ObjectFormCopy> createCopyForm(C context);

    /**
     * Фабричный метод создания презентера представления для редактирования элемента справочника
     * @param context контекст
     * @return презентер представления для редактирования элемента справочника
     */
    CatalogItemFormPresenter<C, ObjectFormEdit> createEditForm(C context);
}
