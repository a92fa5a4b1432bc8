/*
 * Supplies the license for export, read from meta storage under namespace "license" and key
 * "license". A MetaStorageException makes exportObject return an empty License, while
 * hasExportObject returns false.
 */
package ru.weldalix.core.server.systeminfo;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.server.license.conf.License;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

@Component("license")
public class LicenseExportSource implements ExportSource<License>
{
    @Inject
    MetaStorageService metaStorageService;

    @Override
    public License exportObject(@Nullable String exportOption)
    {
        try
        {
            // The export option is ignored; the stored license is always returned.
            return (License)metaStorageService.get("license", "license");
        }
        catch(MetaStorageException e)
        {
            return new License();
        }
    }

    @Override
    public boolean hasExportObject()
    {
        try
        {
            // The value read is discarded; only whether the read throws decides the result.
            metaStorageService.getSerialized("license", "license");
            return true;
        }
        catch(MetaStorageException e)
        {
            return false;
        }
    }
}
