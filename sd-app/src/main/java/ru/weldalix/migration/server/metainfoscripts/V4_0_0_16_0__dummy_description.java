/*
 * Runs the shared metainfo migration steps, then turns off the system-editable flag on user
 * attributes that must never be editable. An attribute is forced to non-editable when it is
 * computable or when its type code is in the not-editable list. Only classes with at least one
 * changed attribute are saved back, so classes that already comply are not rewritten.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Нельзя делать системно редактируемыми:
 * 1. Вычисляемые аттрибуты
 * 2. Аттрибуты с типами из {@link Constants#NOT_EDITABLE_ATTRIBUTE_TYPES}
 */
public class V4_0_0_16_0__dummy_description extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        for (MetainfoClass metaClass : metaClasses)
        {
            MetaClass clazz = metaClass.getClazz();
            // This flag is set per class, so a class is saved only if one of its attributes was
            // actually changed.
            boolean save = false;
            for (Attribute attribute : clazz.getAttribute())
            {
                if (!(attribute instanceof UserAttribute))
                {
                    continue;
                }
                UserAttribute userAttr = (UserAttribute)attribute;
                // Checking isSystemEditable first skips attributes that are already non-editable,
                // so they do not mark the class for saving.
                if (userAttr.isSystemEditable() && isNotEditable(userAttr))
                {
                    userAttr.setSystemEditable(false);
                    save = true;
                }

            }
            if (save)
            {
                metaStorageService.save(metaClass, "metaClass", clazz.getFqn().toString());
            }
        }
    }

    /**
     * Returns true when the attribute is computable or its type code is listed as not editable;
     * for example, a computable attribute of an editable type still yields true.
     */
    private boolean isNotEditable(UserAttribute userAttr)
    {
        return userAttr.isComputable() || Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(userAttr.getType().getCode());
    }
}
