/*
 * Writes configuration log records for catalogs, their items, the business-process folder
 * classifier and the escalation value-map table. The item add, delete and edit entry points choose
 * a path by catalog code: "rulesSettings" goes to the value-map methods, "folder" to the
 * folder-classifier methods and any other code to the plain catalog-item methods. Edits fill two
 * MapProperties with the same keys, compare them with getChanges and pass the resulting text as
 * the last description argument. Each method ends in createAndSave, which builds the record and
 * saves it in its own transaction.
 */
package ru.weldalix.admin.server.log.impl;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.util.log.ChangeRecord;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Сервис для работы с журналами справочников и настроек
 *
 *
 */
@Component
public class CatalogLogServiceImpl extends AdminLogServiceBase implements CatalogLogService
{
    /**
     * Message keys for the record's action type label; getActionTypeCode picks one of them by
     * category.
     */
    private static final String CATALOG_ACTION_TYPE_CODE = "catalogLog.actionType";
    private static final String BUSINESS_PROCESS_ACTION_TYPE_CODE = "businessProcessLog.actionType";
    private static final String ESCALATION_ACTION_TYPE_CODE = "escalationLog.actionType";

    /**
     * Used to look up the metaclass of folder classifier items; escalation schemes are looked up
     * through the inherited metaInfoService instead.
     */
    @Inject
    private MetainfoService metainfoService;

    public CatalogLogServiceImpl()
    {
        // In the categories listed here the first description argument is an action code, so
        // createAndSave("catalogItemEdit", "add", title, code, itemTitle, itemCode) reads the
        // message adminLog.categories.catalogItemEdit.add.description and formats it with the
        // remaining four arguments.
        categoriesWithActions.add("catalogItemEdit");
        categoriesWithActions.add("escalationTableSettings");
        categoriesWithActions.add("directorySettings");
    }

    /**
     * Создаение справочника
     * 
     * @param catalog
     */
    @Override
    public void catalogCreate(Catalog catalog)
    {
        // Creation is not an action category, so the message key is
        // adminLog.categories.catalogCreate.description, with the catalog title and code as
        // arguments.
        createAndSave("catalogCreate", catalog.getTitle(), catalog.getCode());
    }

    /**
     * Удаление справочника
     * 
     * @param catalog
     */
    @Override
    public void catalogDelete(Catalog catalog)
    {
        createAndSave("catalogDelete", catalog.getTitle(), catalog.getCode());
    }

    /**
     * Редактирование справочника
     * 
     * @param catalog
     */
    @Override
    public void catalogEdit(Catalog catalog, MapProperties oldProperties)
    {
        // oldProperties is compared key by key with this fresh snapshot, so it needs the keys
        // getCatalogInfo uses; a key found on only one side shows up as a change from or to an
        // empty value.
        MapProperties newProperties = getCatalogInfo(catalog);
        String changes = getChanges(oldProperties, newProperties);
        createAndSave("catalogEdit", catalog.getTitle(), catalog.getCode(), changes);
    }

    @Override
    public void catalogItemAdd(Catalog catalog, CatalogItem<?> item)
    {
        // The literal is on the left of equals, so a null catalog code fails both checks and takes
        // the plain catalog-item path.
        if ("rulesSettings".equals(catalog.getCode()))
        {
            // Таблица соответствий эскалации
            valueMapItemAdd(catalog, item);
        }
        else if ("folder".equals(catalog.getCode()))
        {
            // Классификатор БП
            folderCatalogItemAdd(catalog, item);
        }
        else
        {
            simpleCatalogItemAdd(catalog, item);
        }
    }

    @Override
    public void catalogItemDelete(Catalog catalog, CatalogItem<?> item)
    {
        if ("rulesSettings".equals(catalog.getCode()))
        {
            // Журнал таблицы соответствий эскалации
            valueMapItemDelete(catalog, item);
        }
        else if ("folder".equals(catalog.getCode()))
        {
            // Журнал классификатора БП
            folderCatalogItemDelete(catalog, item);
        }
        else
        {
            // Справочник
            simpleCatalogItemDelete(catalog, item);
        }
    }

    @Override
    public void catalogItemEdit(Catalog catalog, CatalogItem<?> item, IChangeLog changeLog)
    {
        // Edits are routed the same way as adds and deletes. The value-map branch passes only the
        // item and the change log, and the plain branch records no field changes.
        if ("folder".equals(catalog.getCode()))
        {
            // Классификатор БП
            folderCatalogItemEdit(catalog, item, changeLog);
        }
        else if ("rulesSettings".equals(catalog.getCode()))
        {
            // Журнал таблицы соответствий эскалации
            valueMapItemEdit(item, changeLog);
        }
        else
        {
            // Справочник
            simpleCatalogItemEdit(catalog, item);
        }
    }

    @Override
    public void catalogReindex(Catalog catalog)
    {
        createAndSave("catalogReindex", catalog.getTitle(), catalog.getCode());
    }

    @Override
    public void folderCatalogItemAdd(Catalog catalog, CatalogItem<?> item)
    {
        MetaClass metaClass = metainfoService.getMetaClass(item.getMetaClass());
        // The item's metaclass title and fqn string come before the item title and code.
        // getDescription removes the action code "add" and uses it to pick the message key.
        createAndSave("directorySettings", "add",
                metaClass.getTitle(), metaClass.getFqn().toString(), item.getTitle(), item.getCode());
    }

    @Override
    public void folderCatalogItemDelete(Catalog catalog, CatalogItem<?> item)
    {
        MetaClass metaClass = metainfoService.getMetaClass(item.getMetaClass());
        createAndSave("directorySettings", "delete",
                metaClass.getTitle(), metaClass.getFqn().toString(), item.getTitle(), item.getCode());
    }

    @Override
    public void folderCatalogItemEdit(Catalog catalog, CatalogItem<?> item, IChangeLog changeLog)
    {
        MetaClass metaClass = metainfoService.getMetaClass(item.getMetaClass());
        MapProperties oldProperties = new MapProperties();
        MapProperties newProperties = new MapProperties();
        // Each change record becomes a pair of entries under the key "catalog." plus the record
        // id. That key is also looked up as the parameter label in the change text.
        for (ChangeRecord record : changeLog.getRecords(false))
        {
            String key = "catalog." + record.getId();
            if (record.getId().equals("parent"))
            {
                // Parent values are folder items, so only their titles are compared and shown, and
                // a missing parent becomes an empty title. For example, a move from the root into
                // folder A gives "<label>: '' -> 'A'".
                FolderCatalogItem oldParent = (FolderCatalogItem)record.getOldVal();
                FolderCatalogItem newParent = (FolderCatalogItem)record.getNewVal();
                String oldTitle = oldParent != null ? oldParent.getTitle() : "";
                String newTitle = newParent != null ? newParent.getTitle() : "";
                oldProperties.put(key, oldTitle);
                newProperties.put(key, newTitle);
            }
            else
            {
                // Other values are stored as they are. getChanges shows dates as dd.MM.yyyy HH:mm
                // and skips a change that looks the same after formatting.
                oldProperties.put(key, record.getOldVal());
                newProperties.put(key, record.getNewVal());
            }
        }
        String changes = getChanges(oldProperties, newProperties);
        createAndSave("directorySettings", "edit",
                metaClass.getTitle(), metaClass.getFqn().toString(), item.getTitle(), item.getCode(), changes);
    }

    @Override
    public MapProperties getCatalogInfo(Catalog catalog)
    {
        MapProperties properties = new MapProperties();
        properties.put("catalog.title", catalog.getTitle());
        properties.put("catalog.description", catalog.getDescription());
        return properties;
    }

    @Override
    public void simpleCatalogItemAdd(Catalog catalog, CatalogItem<?> item)
    {
        // All plain catalog item actions share the catalogItemEdit category and differ only in the
        // action code. Edits carry no change details.
        createAndSave("catalogItemEdit", "add",
                catalog.getTitle(), catalog.getCode(), item.getTitle(), item.getCode());
    }

    @Override
    public void simpleCatalogItemDelete(Catalog catalog, CatalogItem<?> item)
    {
        createAndSave("catalogItemEdit", "delete",
                catalog.getTitle(), catalog.getCode(), item.getTitle(), item.getCode());
    }

    @Override
    public void simpleCatalogItemEdit(Catalog catalog, CatalogItem<?> item)
    {
        createAndSave("catalogItemEdit", "edit",
                catalog.getTitle(), catalog.getCode(), item.getTitle(), item.getCode());
    }

    @Override
    public void valueMapItemAdd(Catalog catalog, CatalogItem<?> item)
    {
        // A value-map entry is described by the item title alone, the only argument after the
        // action code.
        createAndSave("escalationTableSettings", "add",
                item.getTitle());
    }

    @Override
    public void valueMapItemDelete(Catalog catalog, CatalogItem<?> item)
    {
        createAndSave("escalationTableSettings", "delete",
                item.getTitle());
    }

    @Override
    public void valueMapItemEdit(CatalogItem<?> item, IChangeLog changeLog)
    {
        MapProperties oldProperties = new MapProperties();
        MapProperties newProperties = new MapProperties();
        for (ChangeRecord record : changeLog.getRecords(false))
        {
            String key = "valueMap." + record.getId();
            Object oldValue = record.getOldVal();
            Object newValue = record.getNewVal();
            // The default object is held as a scheme code. It is replaced by the escalation scheme
            // itself, so getChanges prints the scheme's localized title instead of the code; null
            // stays null and prints as empty.
            if ("defaultObject".equals(record.getId()))
            {
                oldValue = oldValue == null ? oldValue
                        : metaInfoService.getEscalationScheme(oldValue.toString());
                newValue = newValue == null ? newValue
                        : metaInfoService.getEscalationScheme(newValue.toString());
            }
            oldProperties.put(key, oldValue);
            newProperties.put(key, newValue);
        }
        String changes = getChanges(oldProperties, newProperties);
        createAndSave("escalationTableSettings", "edit",
                item.getTitle(), changes);
    }

    @Override
    protected String getActionTypeCode(String category)
    {
        // Categories without their own case, such as catalogCreate or catalogReindex, get the
        // catalog action type, the same key that catalogItemEdit gets.
        switch (category)
        {
        case "directorySettings":
            return BUSINESS_PROCESS_ACTION_TYPE_CODE;
        case "escalationTableSettings":
            return ESCALATION_ACTION_TYPE_CODE;
        case "catalogItemEdit":
            return CATALOG_ACTION_TYPE_CODE;
        default:
            return CATALOG_ACTION_TYPE_CODE;
        }
    }
}
