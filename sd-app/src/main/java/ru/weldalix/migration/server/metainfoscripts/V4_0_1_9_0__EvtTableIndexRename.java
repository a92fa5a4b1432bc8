/*
 * Renames database indexes for each stored non-system, non-case metaclass, replacing the
 * "idx_<class id>" prefix with "idx_<hex hash of class id>". migrate puts a DDLTool on the
 * migration connection into the static ddlTool field and calls renameIndexes, which filters the
 * metaclasses and applies MAKE_METACLASS_INDEXES_PROCESSOR to each; it clears the field
 * afterwards. The processor renames three indexes of the class table and four of its __Evt table,
 * and rename failures are logged rather than rethrown.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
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
import ru.weldalix.metainfo.server.spi.store.SystemMetaClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграция переименовывает индексы основной таблицы класса и таблицы __Evt, заменяя в префиксе имени индекса
 * идентификатор класса на его хэш.
 */
public class V4_0_1_9_0__EvtTableIndexRename extends JavaMigrationScript
{
    /**
     * Rejects null, any SystemMetaClass and every case class.
     */
    private static final Predicate<MetainfoClass> NOT_SYSTEM_METACLASS = new Predicate<MetainfoClass>()
    {
        @Override
        public boolean apply(@Nullable MetainfoClass input)
        {
            if (null == input)
            {
                return false;
            }
            return !(input.getClazz() instanceof SystemMetaClass) && (!input.getClazz().getFqn().isCase());
        }
    };

    /**
     * A static block can only use static members, so it reads the static ddlTool and logger and
     * needs migrate to have set ddlTool first. Inside each try, a failing rename skips the rest of
     * that group, but the __Evt group still runs afterwards.
     */
    private static final Block<MetainfoClass> MAKE_METACLASS_INDEXES_PROCESSOR = new Block<MetainfoClass>()
    {
        @Override
        public void apply(@Nullable MetainfoClass input)
        {
            if (null == input)
            {
                return;
            }
            ClassFqn clsFqn = input.getClazz().getFqn();
            String clsId = clsFqn.getId();
            try
            {
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_author", getNewIndexPrefix(clsId) + "_author");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_parent", getNewIndexPrefix(clsId) + "_parent");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_case", getNewIndexPrefix(clsId) + "_case");
            }
            catch (SQLException e)
            {
                logger.error(e.getMessage(), e);
            }

            // The event-table prefix uses the id of the parsed "<class id>__Evt" fqn.
            ClassFqn eventFqn = ClassFqn.parse(clsFqn.getId() + "__Evt");
            clsId = eventFqn.getId();
            try
            {
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_parent", getNewIndexPrefix(clsId) + "_parent");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_nrteam_id", getNewIndexPrefix(clsId) + "_nrteam_id");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_rteam_id", getNewIndexPrefix(clsId) + "_rteam_id");
                ddlTool.renameIndex(getOldIndexPrefix(clsId) + "_remp_id", getNewIndexPrefix(clsId) + "_remp_id");
            }
            catch (SQLException e)
            {
                logger.error(e.getMessage(), e);
            }
        }
    };

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    /**
     * Hex form of String.hashCode, e.g. id "a" hashes to 97, giving "idx_61". toHexString treats
     * negative hashes as unsigned, so the hash part never exceeds eight hex digits whatever the id
     * length.
     */
    private static String getNewIndexPrefix(String clsId)
    {
        return "idx_" + Integer.toHexString(clsId.hashCode());
    }

    private static String getOldIndexPrefix(String clsId)
    {
        // The prefix is the raw id, e.g. "idx_a".
        return "idx_" + clsId;
    }

    private static final Logger logger = LoggerFactory.getLogger(V4_0_1_9_0__EvtTableIndexRename.class);

    /**
     * Holds the tool only while migrate runs, and is null otherwise.
     */
    private static DDLTool ddlTool;

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        // Must be set before renameIndexes, because the processor reads this field.
        ddlTool = new DDLTool(connection);
        renameIndexes();
        ddlTool = null;
    }

    private void renameIndexes() throws SQLException
    {
        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        // Collections2.filter returns a lazy view, so the predicate is evaluated during the
        // iteration below.
        metaClasses = Collections2.filter(metaClasses, NOT_SYSTEM_METACLASS);
        FunctionalIterable<MetainfoClass> iterator = FunctionalIterables.make(metaClasses);
        iterator.each(MAKE_METACLASS_INDEXES_PROCESSOR);
    }
}
