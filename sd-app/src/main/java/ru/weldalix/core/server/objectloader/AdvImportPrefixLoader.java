/*
 * Resolves advimport configuration containers from metadata storage. The uuid is converted with
 * UuidHelper.toIdStr and looked up under the "advimport" key, and load simply repeats get.
 */
package ru.weldalix.core.server.objectloader;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Загрузчик объектов типа {@link ImportConfigContainer}.
 */
public class AdvImportPrefixLoader implements
    IObjectLoader<ImportConfigContainer>
{
    @Inject
    MetaStorageService metaStorageService;

    @Override
    public ImportConfigContainer get(String uuid)
    {
        // The cast is checked against the stored value, so anything else stored under that key
        // fails here with ClassCastException.
        return (ImportConfigContainer)metaStorageService.get("advimport", UuidHelper.toIdStr(uuid));
    }

    @Override
    public ImportConfigContainer load(String uuid)
    {
        return get(uuid);
    }

}
