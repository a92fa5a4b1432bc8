/*
 * Copies permitted-type relations from tbl_sys_permittedrelation into the permitted-types tables
 * of metaclass attributes and saves the metainfo. migrate returns at once if the table is absent,
 * then reads each attrcode, slave, master row, parses slave and master as class fqns and adds the
 * pair to the matching attribute. Afterwards it calls recalc on each attribute of the metaclasses
 * visited by travels from the AbstractBO root, and persists the root metaclass so the changes are
 * stored.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_1_18_0__permittedTypes extends JavaMigrationScript
{
    private final Logger LOG = LoggerFactory.getLogger(V4_0_1_18_0__permittedTypes.class);
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetainfoServicePersister persister;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        if(!tool.tableExists("tbl_sys_permittedrelation"))
        {
            return;
        }
        //@formatter:off
        PreparedStatement stmt = connection.prepareStatement("select attrcode, slave, master from tbl_sys_permittedrelation");
        try(ResultSet result = stmt.executeQuery())
        {
            while(result.next())
            {
                String attr = result.getString(1);
                String slave = result.getString(2);
                String master = result.getString(3);

                ClassFqn slaveFqn = ClassFqn.parse(slave);
                ClassFqn masterFqn = ClassFqn.parse(master);
                // A row is skipped when the slave metaclass does not exist, or when the master is
                // neither Constants.NOONE nor an existing metaclass; NOONE is accepted as a master
                // without a metaclass.
                if(!metainfoService.isMetaclassExists(slaveFqn) || (!Constants.NOONE.equals(masterFqn) && !metainfoService.isMetaclassExists(masterFqn)))
                {
                    continue;
                }
                MetaClass metaClass = metainfoService.getMetaClass(slaveFqn);
                // Abstract slave metaclasses and those without the attribute code are skipped too,
                // so the cast below only sees an existing attribute.
                if(metaClass.isAbstract() || !metaClass.hasAttribute(attr))
                {
                    continue;
                }
                AttributeImpl attribute = (AttributeImpl) metaClass.getAttribute(attr);
                // изменяем копию набора и затем устанавливаем её в атрибут
                HashSet<Pair<ClassFqn, ClassFqn>> table = Sets.newHashSet(attribute.getPermittedTypesTable());
                // The table is a set, so a duplicate row adds the same pair only once.
                table.add(Pair.create(slaveFqn, masterFqn));
                LOG.info("Migrated {}:{}=>{}", slaveFqn, attr, masterFqn);
                attribute.setPermittedTypesTable(table);
            }
        }
        //@formatter:on

        MetaClassImpl rootMetaClass = (MetaClassImpl)metainfoService.getMetaClass(Constants.AbstractBO.FQN);
        //@formatter:off
        rootMetaClass.travels(
                new Block<MetaClassImpl>()
                {
                    @Override
                    public void apply(@Nullable MetaClassImpl input)
                    {
                        // recalc runs after all rows are applied, so each attribute is
                        // recalculated against its final permitted-types table.
                        for(Attribute attribute : input.getAttributes())
                        {
                            ((AttributeImpl)attribute).recalc();
                        }
                    }
                }
        );
        //@formatter:on
        // сохраняем изменения метаинформации
        persister.persist(rootMetaClass);
    }
}
