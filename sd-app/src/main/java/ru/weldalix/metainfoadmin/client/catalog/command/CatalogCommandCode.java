/*
 * String codes under which catalog and catalog item commands are registered with the command
 * factory.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import java.util.Arrays;
import java.util.List;

public interface CatalogCommandCode
{
    String ADD_CATALOG = "addCatalog";//$NON-NLS$
    String EDIT_CATALOG = "editCatalog";//$NON-NLS$

    String ADD_CATALOG_ITEM = "addCatalogItem";//$NON-NLS$
    String EDIT_CATALOG_ITEM = "editCatalogItem";//$NON-NLS$
    String COPY_CATALOG_ITEM = "copyCatalogItem";//$NON-NLS$

    String DELETE_CATALOG = "deleteCatalog";//$NON-NLS$
    String REMOVE_CATALOG = "removeCatalog";//$NON-NLS$
    String RESTORE_CATALOG = "restoreCatalog";//$NON-NLS$

    /**
     * Groups the three item-level codes; Arrays.asList gives a fixed-size list, so it cannot grow
     * or shrink.
     */
    List<String> CATALOG_ITEM_COMMANDS = Arrays.asList(ADD_CATALOG_ITEM, EDIT_CATALOG_ITEM, COPY_CATALOG_ITEM);
}
