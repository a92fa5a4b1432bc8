/*
 * Keeps a database CHECK constraint on the state column of each workflow class table in line with
 * the workflow states defined in metainfo. For each class, updateMetaClass builds one ALTER TABLE
 * ... ADD CONSTRAINT statement. Its condition ORs the class's own states with the extra states of
 * each descendant, and generateCaseCheck builds each fragment. The generated text is stored per
 * constraint name in meta storage. The constraint is dropped and re-added only when the new text
 * differs from the stored text.
 */
package ru.weldalix.core.server.flex.spi;

import com.google.common.base.Objects;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.hibernate.MappingException;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.StopWatch;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

@Component
public class StateConstarintSchemaUpdater implements SchemaUpdater
{
    /**
     * Key under which the map from constraint name to generated ALTER statement is kept in the
     * flexSessionFactoryIndexInfo storage.
     */
    private static final String STATE_CONSTARINTS_KEY = "stateConstarints";

    private static final Logger LOG = LoggerFactory.getLogger(StateConstarintSchemaUpdater.class);

    /**
     * Name of the property looked up in the mapping. It is also the column name checked in the
     * database as a fallback.
     */
    private static final String STATE_COLUMN = "state";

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
        return param instanceof ClassFqn;
    }

    /**
     * Full pass. The stored statements are read once, and every class with a workflow feeds the
     * same batch. The batch runs and storage is rewritten only if at least one constraint changed.
     */
    @Override
    public void update(Connection connection, Configuration configuration) throws SQLException
    {
        StopWatch sw = springContext.getBean(StopWatch.class);
        sw.startTask();
        sw.startWork("readIndexInfo");

        Properties existed = metaStorageService.get("flexSessionFactoryIndexInfo", STATE_CONSTARINTS_KEY,
                new Properties());
        // Starts empty and collects only this pass's statements. When saved, it replaces the
        // stored map, so entries for classes not processed in this pass are dropped.
        Properties processed = new Properties();
        sw.startWork("collectClasses");
        Collection<MetaClass> classes = Collections2.filter(metainfoService.getMetaClasses(),
                MetaClassFilters.isClass());
        sw.stopWork();
        try
        {
            DDLTool ddlTool = new DDLTool(connection).enableBatch();
            boolean needToExecute = false;
            for (MetaClass metaClass : classes)
            {
                if (!metaClass.isHasWorkflow())
                {
                    continue;
                }
                sw.startWork(metaClass.getFqn().toString());
                LOG.debug("Generation state constraint for " + metaClass.getFqn());
                needToExecute |= updateMetaClass(metaClass, ddlTool, configuration, existed, processed);
                sw.stopWork();
            }
            sw.startWork("executeBatch");
            if (needToExecute)
            {
                ddlTool.executeBatch();
                metaStorageService.save(processed, "flexSessionFactoryIndexInfo", STATE_CONSTARINTS_KEY);
            }
        }
        finally
        {
            sw.stopTask();
        }
    }

    /**
     * Single-class pass. The parameter is reduced to its class fqn, and the method returns without
     * doing anything if that metaclass is not defined.
     */
    @Override
    public void update(Object param, Connection connection, Configuration configuration) throws SQLException
    {
        Properties existed = metaStorageService.get("flexSessionFactoryIndexInfo", STATE_CONSTARINTS_KEY,
                new Properties());
        ClassFqn classFqn = ((ClassFqn)param).fqnOfClass();
        if (!metainfoService.isMetaclassExists(classFqn))
        {
            return;
        }
        MetaClass metaClass = metainfoService.getMetaClass(classFqn);
        DDLTool ddlTool = new DDLTool(connection).enableBatch();
        boolean needToExecute = false;
        // The stored map is passed as both the old and the updated map. Only this class's entry is
        // replaced, and all other entries are saved back unchanged.
        needToExecute |= updateMetaClass(metaClass, ddlTool, configuration, existed, existed);
        if (needToExecute)
        {
            ddlTool.executeBatch();
            metaStorageService.save(existed, "flexSessionFactoryIndexInfo", STATE_CONSTARINTS_KEY);
        }
    }

    /**
     * Appends one fragment of the form (column IN ('s1','s2') AND case_id = 'c') OR for the states
     * of metaClass that are not in classStates. The case_id part appears only for case fqns.
     * Nothing is appended when no such states exist. Every fragment ends in OR and leaves closing
     * the chain to the caller.
     */
    protected void generateCaseCheck(StringBuilder sb, MetaClass metaClass, Collection<String> classStates,
            PersistentClass mapping, DDLTool ddlTool, String tableName, String schema, Table table,
            Configuration configuration)
    {
        // collect new states for class
        Collection<String> newStates = Sets.newTreeSet();
        // The TreeSet keeps the codes sorted and unique, so the same states always give the same
        // text. The comparison with the stored statement relies on this.
        for (State state : metaClass.getWorkflow().getStates())
        {
            if (classStates.contains(state.getCode()))
            {
                continue;
            }
            newStates.add(state.getCode());
        }
        if (newStates.isEmpty())
        {
            return;
        }
        sb.append('(');
        String stateColumnName = null;
        // The column name comes from the first column mapped to the state property. If the mapping
        // has no such property, the method checks the table for a column named state and throws
        // FxException when it is absent.
        try
        {
            stateColumnName = (((Column)mapping.getProperty(STATE_COLUMN).getColumnIterator().next()).getName());
        }
        catch (MappingException e)
        {
            try
            {
                LOG.debug(e.getMessage(), e);
                if (ddlTool.columnExists(schema, tableName, STATE_COLUMN))
                {
                    stateColumnName = STATE_COLUMN;
                }
                else
                {
                    throw new FxException("Column 'state' not found in table " + tableName);
                }
            }
            catch (SQLException s)
            {
                throw new FxException(s);
            }
        }
        sb.append(stateColumnName).append(" IN (");
        boolean hasStates = false;
        for (String state : newStates)
        {
            if (hasStates)
            {
                sb.append(',');
            }
            sb.append('\'').append(state).append('\'');
            hasStates = true;
        }
        sb.append(')');
        if (metaClass.getFqn().isCase())
        {
            sb.append(" AND case_id = '").append(metaClass.getFqn().getCase()).append('\'');
        }
        sb.append(") OR ");
    }

    /**
     * Builds the CHECK statement for the table of metaClass and records it in updated. When the
     * text differs from the entry in existed, it hands a constraint drop and the new statement to
     * ddlTool and returns true. Example with column state, class states registered and closed, and
     * a child case c1 that adds resolved: CHECK ((state IN ('closed','registered')) OR (state IN
     * ('resolved') AND case_id = 'c1') OR  (1 = 0)).
     */
    boolean updateMetaClass(MetaClass metaClass, DDLTool ddlTool, Configuration configuration, Properties existed,
            Properties updated) throws SQLException
    {
        String entityName = flexHelper.getFullEntityName(metainfoService.getMetaClass(metaClass.getFqn()));
        PersistentClass mapping = configuration.getClassMapping(entityName);
        Table table = mapping.getTable();
        final String tableName = table.getName();
        String checkName = "CHK_" + tableName + "_state";
        String defaultSchema = configuration.getProperty("hibernate.default_schema");
        // The table's own schema takes precedence, with hibernate.default_schema as the fallback.
        // The table name is qualified only when the resulting schema is non-empty.
        String schema = table.getSchema() == null ? defaultSchema : table.getSchema();
        final boolean hasSchema = !StringUtilities.isEmpty(schema);

        StringBuilder checkCondition = new StringBuilder();
        Set<String> classStates = Sets.newHashSet();
        for (State state : metaClass.getWorkflow().getStates())
        {
            classStates.add(state.getCode());
        }
        LOG.debug("Class states " + classStates);
        // An empty exclusion set makes the first fragment list every state of the class itself.
        generateCaseCheck(checkCondition, metaClass, Collections.<String>emptySet(), mapping, ddlTool, tableName,
                schema, table, configuration);
        
        // Breadth-first walk over all descendants. classStates is never extended, so each
        // descendant adds only the states missing from the root class, and a state added by
        // several cases appears once per case.
        Queue<ClassFqn> queue = new ArrayDeque<ClassFqn>();
        queue.addAll(getSorted(metaClass));
        while (!queue.isEmpty())
        {
            MetaClass currentMetaClass = metainfoService.getMetaClass(queue.poll());
            generateCaseCheck(checkCondition, currentMetaClass, classStates, mapping, ddlTool, tableName, schema,
                    table, configuration);
            queue.addAll(getSorted(currentMetaClass));
        }
        // Closes the trailing OR with an always-false term. With no states anywhere, the whole
        // condition is just (1 = 0).
        checkCondition.append(" (1 = 0)");
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        if (hasSchema)
        {
            sql.append(schema);
            sql.append('.');
        }
        sql.append(tableName);
        sql.append(" ADD CONSTRAINT ");
        sql.append(checkName);
        sql.append(" CHECK (");
        sql.append(checkCondition);
        sql.append(')');
        String queryString = sql.toString();
        /* Skip the update if the stored constraint is the same as the generated one */
        Object existedQuery = existed.get(checkName);
        // Recorded before the comparison so that unchanged constraints also stay in the map that
        // gets saved.
        updated.put(checkName, queryString);
        if (Objects.equal(queryString, existedQuery))
        {
            return false;
        }
        // Drop constraint
        ddlTool.dropConstraint(schema, tableName, checkName);

        // Add new constraint
        ddlTool.executeUpdate(queryString);
        return true;
    }

    /**
     * Orders children by ClassFqn.SIMPLE_COMPARATOR, which keeps the fragment order, and therefore
     * the statement text, the same from run to run.
     */
    private Collection<ClassFqn> getSorted(MetaClass metaClass)
    {
        TreeSet<ClassFqn> set = Sets.newTreeSet(ClassFqn.SIMPLE_COMPARATOR);
        set.addAll(metaClass.getChildren());
        return set;
    }
}
