/*
 * Queues the records of business-object classes for full-text reindexing through JMS. migrate
 * filters the metaclass implementations to business-object classes and calls reindex on each.
 * reindex resolves the table, reads all ids, turns each into a UUID string and collects
 * UUID-to-UPDATE entries in one map, which send posts to Queue.DocumentIndexer and then empties.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.jms.core.JmsTemplate;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.fts.server.lucene.ReindexUtils;
import ru.weldalix.fts.server.lucene.SearchCommand;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;

public class V4_0_1_16_1__runReindexAll_NSDPRD1982 extends JavaMigrationScript
{
    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    ReindexUtils reindexUtils;
    @Inject
    MetainfoMigrationUtils migrationUtils;
    @Inject
    JmsTemplate jmsTemplate;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        //@formatter:off
        LOG.info("Start execution of reindexing");
        for(MetaClassImpl mc : Collections2.filter(metainfoService.getMetaClassImpls(), MetaClassFilters.isBoClass()))
        {
            reindex(mc.getFqn(), connection);
        }
        //@formatter:on
    }

    public void reindex(ClassFqn fqn, Connection connection) throws SQLException
    {
        DDLTool tool = new DDLTool(connection);
        String tableName = migrationUtils.getTableName(fqn);

        // A metaclass whose table is missing from the database is skipped without queuing
        // anything.
        if(!tool.tableExists(tableName))
        {
            // нет такой таблицы
            return;
        }

        String sql = "select id from " + tableName;
        // Each numeric id is converted to its UUID string by a function built from the class id.
        Function<Number, String> toUuid = new UuidHelper.ToUuidFunction(fqn.getId());

        // The debug flag is read once per class and passed to every send call.
        boolean debugEnabled = LOG.isDebugEnabled();
        try(Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            Map<String, String> forReindex = Maps.newHashMap();
            // i counts rows since the last send: 1203 rows produce batches of 500 and 500, and a
            // final 203 is sent after the loop. A repeated UUID overwrites its map entry, so a
            // batch can hold fewer entries than rows counted.
            for(int i = 0; rs.next();)
            {
                long id = rs.getLong(1);
                //@formatter:off
                forReindex.put(
                        toUuid.apply(id),
                        SearchCommand.UPDATE.name()
                );
                //@formatter:on

                // отправляем пачками по 500 объектов
                if(++i >= 500)
                {
                    send(forReindex, fqn, debugEnabled);
                    i = 0;
                }
            }
            if(!forReindex.isEmpty())
            {
                send(forReindex, fqn, debugEnabled);
            }
        }
    }

    /**
     * Logs the batch size, posts the map to Queue.DocumentIndexer through the JMS template and
     * then clears it. The clear lets reindex reuse the same map; without it each send would repeat
     * all earlier entries.
     */
    @SuppressWarnings("boxing")
    private void send(Map<String, String> forReindex, ClassFqn fqn, boolean debugEnabled)
    {
        LOG.info("Queued for reindex {} {} objects", fqn, forReindex.size());
        if(debugEnabled)
        {
            LOG.debug("Sending " + forReindex);
        }
        //@formatter:off
        jmsTemplate.convertAndSend(
                "Queue.DocumentIndexer",
                forReindex
        );
        //@formatter:on
        forReindex.clear();
    }
}
