/*
 * Brings database check constraints on each flex table's case_id column in line with the metainfo.
 * update gathers the case codes of concrete, case-bearing, non-folder metaclasses and builds one
 * IN-constraint statement per class table. It compares each statement with the one saved from the
 * previous run in the meta storage. Only changed constraints are dropped and recreated through a
 * batch-enabled DDLTool, and the new statements are saved only when at least one changed. A
 * StopWatch from the Spring context times each phase.
 */
package ru.weldalix.core.server.flex.spi;

import com.google.common.base.Objects;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

import javax.inject.Inject;

import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.StopWatch;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class CaseConstarintSchemaUpdater implements SchemaUpdater
{
    /**
     * Key under the flexSessionFactoryIndexInfo type where the map from constraint name to its
     * creating SQL is kept.
     */
    private static final String CASE_CONSTRAINTS_KEY = "caseConstraints";

    private static final Logger LOG = LoggerFactory.getLogger(CaseConstarintSchemaUpdater.class);

    @Inject
    MetainfoService metainfoService;

    @Inject
    FlexHelper flexHelper;

    @Inject
    SpringContext springContext;

    @Inject
    MetaStorageService metaStorageService;

    @Override
    public boolean canProcess(Object param)
    {
        return false;
    }

    @Override
    public void update(Object param, Connection connection, Configuration configuration) throws SQLException
    {
    }

    @Override
    public void update(Connection connection, Configuration configuration) throws SQLException
    {
        StopWatch sw = springContext.getBean(StopWatch.class);
        sw.startTask();
        sw.startWork("readIndexInfo");
        // Statements applied on the previous run, keyed by constraint name; an empty Properties is
        // passed as the default.
        Properties existed = metaStorageService.get("flexSessionFactoryIndexInfo", CASE_CONSTRAINTS_KEY, new Properties());
        Properties processed = new Properties();
        sw.startWork("collectCases");
        // Used for tables whose mapping declares no schema.
        String defaultSchema = configuration.getProperty("hibernate.default_schema");
        // The linked multimap keeps classes in discovery order and drops a repeated id/case pair.
        @SuppressWarnings("unchecked")
        Multimap<String, String> cases = LinkedHashMultimap.create();
        for (MetaClass mc : metainfoService.getMetaClasses()) {
            ClassFqn fqn = mc.getFqn();
            // Abstract classes, classes without cases, entries with an empty case code and folder
            // classes get no constraint. Each remaining metaclass adds its case code under its
            // class id, so cases a and b of one class yield id -> {a, b}.
            if (!mc.isAbstract()
                    && mc.isHasCases()
                    && !StringUtilities.isEmpty(fqn.getCase())
                    && !isFolder(fqn))
            {
                cases.put(fqn.getId(), fqn.getCase());
            }
        }
        sw.stopWork();
        try {
            DDLTool tools = new DDLTool(connection).enableBatch();
            Set<String> tableNames = Sets.newHashSet();
            boolean needUpdate = false;
            boolean debugEnabled = LOG.isDebugEnabled();
            for (String fqnName : cases.keySet())
            {
                sw.startWork(fqnName);
                ClassFqn fqn = ClassFqn.parse(fqnName);
                if (debugEnabled)
                {
                    LOG.debug("Generation case constraint for {}", fqn);
                }
                // The class id resolves to a metaclass, whose Hibernate entity mapping gives the
                // table and schema.
                String entityName = flexHelper.getFullEntityName(metainfoService.getMetaClass(fqn));
                PersistentClass mapping = configuration.getClassMapping(entityName);
                Table table = mapping.getTable();
                String schema = table.getSchema() == null ? defaultSchema : table.getSchema();
                String tableName = table.getName();
                // Two class ids on the same table would yield clashing constraints with one name,
                // so the whole update aborts here before the batch runs.
                if (!tableNames.add(tableName))
                {
                    throw new ClassMetainfoServiceException("Metainfo is corrupted! Dublicate info for table" + tableName);
                }
                // For table tbl_x the name is CHK_tbl_x_case_id, which is also the key into the
                // stored statements.
                String constraintName = getConstraintName(table.getName());
                // Sorting the case codes into a TreeSet keeps the SQL text stable between runs, so
                // {b, a} and {a, b} match the stored statement.
                String sql = tools.getCreateInConstraintQuery(schema, tableName,
                        "case_id", Sets.newTreeSet(cases.get(fqnName)),
                        constraintName);

                String existedSql = existed.getProperty(constraintName);
                // A missing stored statement counts as changed. The old constraint is dropped
                // first so the recreated one with the same name does not clash.
                if (!Objects.equal(sql, existedSql)) {
                    tools.dropConstraint(schema, tableName, constraintName);
                    tools.executeUpdate(sql);
                    needUpdate = true;
                }
                // Unchanged statements are recorded too, so the saved set covers every current
                // constraint, while classes no longer present drop out of it.
                processed.put(constraintName, sql);
                sw.stopWork();
            }
            sw.startWork("executeBatch");
            // When nothing changed the batch is not executed and the stored statements are left as
            // they were.
            if (needUpdate) {
                tools.executeBatch();
                sw.startWork("saveConstarintInfo");
                metaStorageService.save(processed, "flexSessionFactoryIndexInfo", CASE_CONSTRAINTS_KEY);
            }
        } finally {
            // Closes the timing task even when a lookup or SQL step throws.
            sw.stopTask();
        }
    }

    public static String getConstraintName(String table) {
        return "CHK_" + table + "_case_id";
    }

    /**
     * Возвращает true, если fqn относится к классу папок.
     */
    private boolean isFolder(ClassFqn fqn)
    {
        return fqn.isSomeClass(Constants.FolderCatalog.FQN);
    }
}
