/*
 * Runs as a Java migration step: it loads the stored metainfo class records under the key
 * metaClass, turns each into a MetaClass through the hierarchy extractor, and walks its attribute
 * overrides. A matching override is changed in place on that MetaClass object, which the persister
 * then writes back under the class FQN; the JDBC connection passed to migrate is not used.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Меняет представление для редактирования переопределенного атрибута metaClass с metaClassEdit на
 * metaClassEditPlane.
 */
public class V4_3_2_0_0__add_tree_case_presentation extends JavaMigrationScript
{
    private final static String METACLASS_EDIT = "metaClassEdit";

    private final static String METACLASS_EDIT_PLANE = "metaClassEditPlane";

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    MetaStorageService metaStorageService;

    @Override
    public void migrate(Connection connection)
            throws Exception
    {
        // Collections2.transform gives a lazy view, so the extractor runs as the loop below
        // iterates it.
        Collection<MetaClass> metaclasses =
                Collections2.transform(this.metaStorageService.<MetainfoClass> get("metaClass"),
                    MetaClassHierarchy.META_CLASS_EXTRACTOR);

        // Every metaclass is examined, not just the AbstractBO branch.
        for (MetaClass metaClass : metaclasses)
        {
            Collection<AttributeOverride> attributes = metaClass.getAttributeOverride();
            for (AttributeOverride attrOver : attributes)
            {
                // With &&, the edit presentation is read only for overrides whose code is
                // metaClass.
                if (StringUtilities.equals(attrOver.getCode(), "metaClass")
                        && StringUtilities.equals(attrOver.getEditPresentation().getCode(), METACLASS_EDIT))
                {
                    // An override already set to metaClassEditPlane no longer matches, so running
                    // the step again writes nothing.
                    attrOver.getEditPresentation().setCode(METACLASS_EDIT_PLANE);
                    // The metaclass is persisted after each matching override, so several matches
                    // in one class cause several writes.
                    persister.persist(metaClass.getFqn(), metaClass);
                }
            }
        }
    }
}
