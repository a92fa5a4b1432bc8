/*
 * Renames five fixed indexes on the event table of each root metaclass. Each old name, "idx_"
 * followed by the class id, becomes "idx_" followed by the hex hash of that id. migrate must set
 * the static ddlTool before renameIndexes runs, because the static Block reads it. The field is
 * cleared afterwards.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_1_11_2__EvtTableIndexRename2
    extends JavaMigrationScript
{
    private static final Logger logger = LoggerFactory.getLogger(V4_0_1_11_2__EvtTableIndexRename2.class);
    /**
     * Keeps only non-null metaclasses whose fqn reports isClass.
     */
    private static final Predicate<MetainfoClass> ROOT_METACLASS = new Predicate<MetainfoClass>()
    {
        @Override
        public boolean apply(@Nullable MetainfoClass input)
        {
            if(null == input) return false;
            return input.getClazz().getFqn().isClass();
        }
    };
    private static final Block<MetainfoClass> MAKE_METACLASS_INDEXES_PROCESSOR = new Block<MetainfoClass>()
    {
        @Override
        public void apply(@Nullable MetainfoClass input)
        {
            if(null == input) return;

            ClassFqn clsFqn = input.getClazz().getFqn();
            String clsId = clsFqn.getId();
            // The index names are built from the id of the fqn parsed from the class id plus
            // "__Evt". The first value assigned to clsId is replaced here.
            ClassFqn eventFqn = ClassFqn.parse(clsFqn.getId() + "__Evt");
            clsId = eventFqn.getId();

            // All five renames share one try block. The first SQLException skips the rest for that
            // class, is logged only at debug level, and processing moves on to the next class.
            try
            {
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_nremp_id", getNewIndexPrefix(clsId) + "_nremp_id");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_parent", getNewIndexPrefix(clsId) + "_parent");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_nrteam_id", getNewIndexPrefix(clsId) + "_nrteam_id");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_rteam_id", getNewIndexPrefix(clsId) + "_rteam_id");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_remp_id", getNewIndexPrefix(clsId) + "_remp_id");
            }
            catch (SQLException e)
            {
                logger.debug(e.getMessage(), e);
            }
        }
    };

    /**
     * For id "ab": hashCode is 97*31+98 = 3105 = 0xc21, giving the prefix "idx_c21".
     */
    private static String getNewIndexPrefix(String clsId)
    {
        return "idx_" + Integer.toHexString(clsId.hashCode());
    }
    private static String getOldIndexPrefix(String clsId)
    {
        return "idx_" + clsId;
    }

    @Inject
    MetaStorageService metaStorageService;
    private static DDLTool ddlTool;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // The DDLTool wraps the migration's own connection. Setting it to null afterwards drops
        // the static reference.
        ddlTool = new DDLTool(connection);
        renameIndexes();
        ddlTool = null;
    }

    private void renameIndexes() throws SQLException
    {
        // переименовываем индексы таблиц событий всех корневых классов
        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        FunctionalIterable<MetainfoClass> iterator = FunctionalIterables.make(metaClasses);
        iterator.filter(ROOT_METACLASS).each(MAKE_METACLASS_INDEXES_PROCESSOR);
    }
}
