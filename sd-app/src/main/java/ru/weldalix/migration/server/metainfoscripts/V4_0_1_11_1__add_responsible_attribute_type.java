/*
 * Renames the edit-presentation codes of the attributes stored in every metaclass, then saves each
 * metaclass whether or not anything changed. User attributes and attribute overrides both pass
 * through checkAndRenameEditPrs. An attribute coded "responsible" outside SlmService classes is
 * mapped through RESPONSIBLE_RENAMES. For any other attribute, only "responsibleEdit" is
 * rewritten, to "aggregateEdit".
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.Presentation;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_1_11_1__add_responsible_attribute_type extends JavaMigrationScript
{
    private static final String OLD_RESPONSIBLE_LIST_EDIT = "responsibleEdit";

    /**
     * Three old codes map to new ones: for example, "aggregateEdit" on a responsible attribute
     * becomes "responsibleTreeEdit".
     */
    private static final Map<String, String> RESPONSIBLE_RENAMES =
            ImmutableMap.of("aggregateEdit", "responsibleTreeEdit", "aggregateEditWithFolders", "responsibleTreeEditWithFolders",
                    OLD_RESPONSIBLE_LIST_EDIT, "responsibleListEdit");

    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        for (MetainfoClass metainfoClass : metaClasses)
        {
            MetaClass metaClass = metainfoClass.getClazz();

            // Only attributes of type UserAttribute are kept; other attribute kinds in the list
            // are skipped here.
            Collection<UserAttribute> attributes = FunctionalIterables.make(metaClass.getAttribute()).
                    filter(Predicates.instanceOf(UserAttribute.class)).transform(FunctionUtils.newType(UserAttribute.class)).
                    toList();

            for (UserAttribute attribute : attributes)
            {
                checkAndRenameEditPrs(metaClass, attribute, attribute.getEditPresentation());
            }

            for (AttributeOverride attribute : metaClass.getAttributeOverride())
                checkAndRenameEditPrs(metaClass, attribute, attribute.getEditPresentation());

            metaStorageService.save(metainfoClass, "metaClass", metaClass.getFqn().toString());
        }

    }

    /**
     * Each presentation is renamed at most once per run, so the two branches never chain. A
     * responsible attribute's "responsibleEdit" becomes "responsibleListEdit", not
     * "aggregateEdit".
     */
    private void checkAndRenameEditPrs(MetaClass metaClass, HasCode attribute, Presentation prs)
    {
        // Attributes without an edit presentation are left untouched.
        if (prs == null)
            return;
        // A "responsible" attribute in an SlmService class falls through to the else branch. There
        // its "responsibleEdit" still becomes "aggregateEdit".
        if ("responsible".equals(attribute.getCode()) && !Constants.SlmService.FQN.isSomeClass(metaClass.getFqn()))
        {
            if (RESPONSIBLE_RENAMES.containsKey(prs.getCode()))
                prs.setCode(RESPONSIBLE_RENAMES.get(prs.getCode()));
        }
        else if (OLD_RESPONSIBLE_LIST_EDIT.equals(prs.getCode()))
        {   // переименование responsibleEdit -> aggregateEdit
            prs.setCode("aggregateEdit");
        }
    }
}
