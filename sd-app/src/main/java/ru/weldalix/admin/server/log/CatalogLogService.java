package ru.weldalix.admin.server.log;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Интерфейс построителя лог-сообщений для справочников
 */
public interface CatalogLogService
{
    /**
     * Построить cтроки информации о каталоге
     * @param catalog - каталог, для которого строится информация
     * @return {@link MapProperties}
     */
    MapProperties getCatalogInfo(Catalog catalog);

    /**
     * Создание каталога
     * @param catalog - объект, над которым произошло событие
     */
    void catalogCreate(Catalog catalog);

    /**
     * Редактирование каталога
     * @param catalog - объект, над которым произошло событие
     */
    void catalogEdit(Catalog catalog, MapProperties changedAttr);

    /**
     * Удаление каталога
     * @param catalog - объект, над которым произошло событие
     */
    void catalogDelete(Catalog catalog);

    void catalogItemAdd(Catalog catalog, CatalogItem<?> item);

    void catalogItemDelete(Catalog catalog, CatalogItem<?> item);

    void catalogItemEdit(Catalog catalog, CatalogItem<?> item, IChangeLog changeLog);

    /**
     * Добавление элемента в иерархический (с папками) справочник
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит элемент
     */
    void folderCatalogItemAdd(Catalog catalog, CatalogItem<?> item);

    /**
     * Удаление элемента из иерархического (с папками) справочника
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит элемент
     */
    void folderCatalogItemDelete(Catalog catalog, CatalogItem<?> item);

    /**
     * Редактирование элемента иерархического (c папками) справочника
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит элемент
     * @param changeLog - строка изменений
     */
    void folderCatalogItemEdit(Catalog catalog, CatalogItem<?> item, IChangeLog changeLog);

    /**
     * Добавление элемента в простой справочник
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит элемент
     */
    void simpleCatalogItemAdd(Catalog catalog, CatalogItem<?> item);

    /**
     * Удаление элемента из простого справочника
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит элемент
     */
    void simpleCatalogItemDelete(Catalog catalog, CatalogItem<?> item);

    /**
     * Редактирование элемента простого справочника
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит элемент
     */
    void simpleCatalogItemEdit(Catalog catalog, CatalogItem<?> item);

    /**
     * Добавление значения в справочник-ассоциацию
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит значение
     */
    void valueMapItemAdd(Catalog catalog, CatalogItem<?> item);

    /**
     * Удаление значения из справочника-ассоциации
     * 
     * @param item - объект, над которым произошло событие
     * @param catalog - меташнформация для справочника к которому принадлежит значение
     */
    void valueMapItemDelete(Catalog catalog, CatalogItem<?> item);

    /**
     * Редактирование значения справочника-ассоциации
     * 
     * @param item - объект, над которым произошло событие
     * @param changeLog - строка изменений
     */
    void valueMapItemEdit(CatalogItem<?> item, IChangeLog changeLog);

    /**
     * Перестроение индекса
     * @param catalog - объект, над которым произошло событие
     */
    void catalogReindex(Catalog catalog);

}
