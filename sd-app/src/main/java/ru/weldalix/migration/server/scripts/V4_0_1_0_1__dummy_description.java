/*
 * Renames indexes on object-reference attributes of Hibernate-mapped metaclasses from the old
 * naming scheme to the name the object attribute builder now produces. migrate delegates to
 * updateObjectAttributeIndexes, which walks every Hibernate metaclass and its Hibernate attributes
 * and keeps those whose strategy is an ObjectAttributeHbmBuilder. For each kept attribute it pairs
 * the locally rebuilt old name with the builder's new name.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.core.server.flex.attr.AttrStrategyFactory;
import ru.weldalix.core.server.flex.hbmbuilder.ObjectAttributeHbmBuilder;
import ru.weldalix.core.server.flex.spi.FlexSessionFactoryHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.dispatch.UniqueAttributeIndexUpdater;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименовывает индексы на гибернейтовых объектных атрибутах из старого формата имени в новый.
 */
public class V4_0_1_0_1__dummy_description extends JavaMigrationScript
{
    @Inject
    FlexSessionFactoryHelper factoryHelper;
    @Inject
    AttrStrategyFactory attrStrategyFactory;
    @Inject
    UniqueAttributeIndexUpdater uniqueIndexUpdater;
    @Inject
    ObjectAttributeHbmBuilder objectHbmBuilder;
    @Inject
    MetainfoService metainfoService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        updateObjectAttributeIndexes(connection);
    }

    protected void updateObjectAttributeIndexes(Connection connection) throws Exception
    {
        DDLTool ddlTool = new DDLTool(connection);

        for(MetaClass metaClass : factoryHelper.listHbmMetaClasses())
        {
            for(Attribute attribute : factoryHelper.listHbmAttributes(metaClass))
            {
                // Attributes whose strategy is not an ObjectAttributeHbmBuilder are skipped, so
                // the rename touches only object-reference indexes.
                if(!(attrStrategyFactory.getStrategy(attribute) instanceof ObjectAttributeHbmBuilder))
                {
                    continue;
                }

                String oldName = getOldObjectAttributeIndexName(attribute);
                String newName = objectHbmBuilder.getIndexName(attribute);
                // Renaming happens only while the new name is absent, so an index already carrying
                // the new name is not renamed again on a rerun.
                if(!ddlTool.indexExists(newName))
                {
                    ddlTool.renameIndex(oldName, newName);
                }
            }
        }
    }

    /**
     * функция генерации имени индекса для атрибутов объектых ссылок на гибернейтовых метаклассах в старом формате
     *
     * @param attribute атрибут - объектная ссылка
     * @return имя индекса как оно генерировалось раньше
     */
    private String getOldObjectAttributeIndexName(Attribute attribute)
    {
        // A null case falls back to the whole fqn string; for case incident and attribute code
        // author the old name is idx_incident_author.
        String indexEntity = attribute.getMetaClass().getFqn().getCase() == null
                ? attribute.getMetaClass().getFqn().toString()
                : attribute.getMetaClass().getFqn().getCase();

        return "idx_" + indexEntity + "_" + attribute.getCode();
    }
}
