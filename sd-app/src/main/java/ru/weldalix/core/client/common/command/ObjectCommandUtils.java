/*
 * Sorts property-bearing objects into folder, catalog item or plain object, and picks the matching
 * localized label from the injected messages.
 */
package ru.weldalix.core.client.common.command;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.IClassFqn;

@Singleton
public class ObjectCommandUtils
{
    @Inject
    CommonMessages messages;

    public <T extends IProperties> String getObjectTypeTitle(T obj)
    {
        String objectName = messages.object();
        // Folder is checked first. An object whose folder flag is false but whose metaClass is a
        // folder-catalog class is therefore labelled a folder, not a catalog item.
        if(isFolder(obj))
        {
            objectName = messages.folder();
        }
        else if(isCatalogItem(obj))
        {
            objectName = messages.itemOfCatalog();
        }
        return objectName;
    }

    @SuppressWarnings("WeakerAccess")
    public <T extends IProperties> boolean isFolder(T obj)
    {
        return obj.getProperty("folder", false) || isFolderCatalogItem(obj);
    }

    @SuppressWarnings("WeakerAccess")
    public <T extends IProperties> boolean isFolderCatalogItem(T obj)
    {
        // When metaClass is missing, the catalog item class is used as the default value that the
        // folder-catalog check tests.
        return Constants.FolderCatalog.FQN.isSomeClass(obj.<IClassFqn>getProperty("metaClass",
            Constants.CatalogItem.FQN));
    }

    private <T extends IProperties> boolean isCatalogItem(T obj)
    {
        return obj.hasProperty("folder") && !obj.<Boolean>getProperty("folder");
    }
}
