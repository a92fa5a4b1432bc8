/*
 * Tells folder objects apart from other tree items by their metaclass.
 */
package ru.weldalix.core.client.tree.dto.impl.bo.withfolders;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Предикат для выделения папок из DtObject
 * 
 */
@Singleton
public class DtoFolderPredicate implements IsFolderPredicate<DtObject>
{
    @Override
    public boolean apply(DtObject input)
    {
        // A null input counts as a non-folder, so it is never reported as a folder.
        return input != null && Constants.FolderCatalog.FQN.isSomeClass(input.getMetaClass());
    }
}
