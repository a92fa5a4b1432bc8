package ru.weldalix.metainfoadmin.client.catalog;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Localisation of catalog messages
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface CatalogMessages extends Messages
{
    /**
     * Group definable attribute
     */
    String definableAttributes();

    /**
     * Adding a folder
     */
    String addFolder();

    /**
     * Folder title
     */
    String addFolderTitle();

    /**
     * reference to the create item
     */
    String addItem();

    /**
     * Create new item in catalog
     */
    String addItemTitle();

    /**
     * Add row
     */
    String addRow();

    /**
     * Adding Catalog
     */
    String catalogAdding();

    /**
     * attributes catalog
     */
    String catalogAttributes();

    /**
     * Catalog card
     */
    String catalogCard();

    /**
     * Catalog Code duplicate
     */
    String catalogCodeDuplication();

    /**
     * Catalog Editing
     */
    String catalogEditing();

    /**
     * Card Item Catalog
     */
    String catalogItemCard();

    /**
     * Dupe Catalog item code
     */
    String catalogItemCodeDuplication();

    /**
     * Catalog items
     */
    String catalogItems();

    /**
     * Catalog not exists
     * 
     * @param type catalog type
     */
    String catalogNotExists(String type);

    /**
     * Folder title
     */
    String copyFolderTitle();

    /**
     * Copy catalog item
     */
    String copyItemTitle();

    /**
     * Edit folder title
     */
    String editFolderTitle();

    /**
     * Edit catalog item title
     */
    String editItemTitle();

    /**
     * Adding a folder
     */
    String folderAdding();

    /**
     * Folder editing
     */
    String folderEditing();

    /**
     * The title of the editing folder
     */
    String folderTitleEdit();

    /**
     * Folder Title
     */
    String folderTitleAdd();

    /**
     * The title of the copying folder
     */
    String folderTitleCopy();

    /**
     * Adding a catalog item
     */
    String itemAdding();

    /**
     * The copying catalog item
     */
    String itemCopying();

    /**
     * The editing of the catalog item
     */
    String itemEditing();

    /**
     * Title Catalog record
     */
    String itemTitleAdd();

    /**
     * Title of the copied catalog item
     */
    String itemTitleCopy();

    /**
     * Title Catalog item editing
     */
    String itemTitleEdit();

    /**
     * Group Dependent attribute
     */
    String dependentAttributes();

    /**
     * Group of system catalogs
     */
    String systemCatalogs();

    /**
     * Group time zone
     */
    String timezone();

    /**
     * Duplicate time zones
     */
    String timeZoneDuplication();

    /**
     * Server time zone
     */
    String timezoneServer();

    /**
     * Reference Catalog
     */
    String toCatalog();

    /**
     * Transfer to the table escalation
     */
    String toEscalationVMaps();

    /**
     * Group transition state
     */
    String transitional();

    /**
     * Group of user catalogs
     */
    String userCatalogs();

    /**
     * The current server time
     */
    String currentServerTime();

    /**
     * value map table
     */
    String valueMapTable();

    
    /**
     * value map tables
     */
    String valueMapTables();

    /**
     * Flat list of elements
     */
    String flat();

    /**
     * Display elements with catalogs
     */
    String withFolders();
}
