/*
 * Mirrors metaclass titles and workflow state titles from MetainfoService into two SQL tables,
 * tbl_sys_metainfo_titles and tbl_sys_metainfo_states. At startup, init goes through cluster
 * synchronization, and init0 runs only when no node has initialized the service yet; init0 creates
 * each missing table and fills it from the current metaclasses. The public add, edit and delete
 * methods change rows for single changes, and state changes are also carried to descendant
 * metaclasses. onMetainfoReload empties both tables and refills them. Apart from init0, which
 * opens its own transaction, every method uses the session factory's current session, so the
 * caller must provide one.
 */
package ru.weldalix.metainfo.server.spi;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.ComplexPrimaryKey;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.core.server.hibernate.table.TableDescription;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Сервис представления данных из MetainfoService в виде SQL-таблиц
 */
@DependsOn("metainfoService")
@Component
public class ExtMetainfoDataProvider implements ClusterInitializationService
{
    @Inject
    private ClusterServiceSynchronization serviceSynchronization;
    @Inject
    private BeanFactory beanFactory;
    @Inject
    private SessionFactory sessionFactory;
    @Inject
    private MetainfoService service;
    /**
     * Metaclasses whose parent equals this fqn are treated as catalog items: their title row comes
     * from the catalog, and addMetaClass skips them.
     */
    private ClassFqn catalogRootFqn = ClassFqn.parse("catalogItem");

    public static final String TITLES_TABLE_NAME = "tbl_sys_metainfo_titles";
    public static final String STATES_TABLE_NAME = "tbl_sys_metainfo_states";

    /**
     * The clazz column receives the fqn id and the kase column receives the fqn case; init0
     * creates this table with fqn as its primary key.
     */
    private static final String INSERT_TITLE_SQL = "INSERT INTO " + TITLES_TABLE_NAME
            + " (fqn, clazz, kase, title) VALUES(?, ?, ?, ?)";
    private static final String UPDATE_TITLE_SQL = "UPDATE " + TITLES_TABLE_NAME + " SET title = ? WHERE fqn = ?";
    private static final String DELETE_TITLE_SQL = "DELETE FROM " + TITLES_TABLE_NAME + " WHERE fqn = ?";
    private static final String DELETE_ALL_TITLES_SQL = "DELETE FROM " + TITLES_TABLE_NAME;

    /**
     * init0 creates this table with the pair (fqn, code) as its primary key, so each metaclass has
     * at most one row per state code.
     */
    private static final String INSERT_STATE_SQL = "INSERT INTO " + STATES_TABLE_NAME
            + " (fqn, clazz, kase, code, title) VALUES(?, ?, ?, ?, ?)";
    private static final String UPDATE_STATE_SQL = "UPDATE " + STATES_TABLE_NAME
            + " SET title = ? WHERE fqn = ? AND code = ?";
    private static final String DELETE_STATE_SQL = "DELETE FROM " + STATES_TABLE_NAME
            + " WHERE fqn = ? AND code = ?";
    private static final String DELETE_STATES_BY_METACLASS_SQL = "DELETE FROM " + STATES_TABLE_NAME
            + " WHERE fqn = ?";
    private static final String DELETE_ALL_STATES_SQL = "DELETE FROM " + STATES_TABLE_NAME;

    /** Добавить каталог. */
    public void addCatalog(String code, String title)
    {
        // A catalog row stores the code as both fqn and kase, with an empty clazz. Example: code
        // "regions" gives fqn "regions", clazz "" and kase "regions".
        String fqn = code;
        String _case = code;
        String _id = "";

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(INSERT_TITLE_SQL);
        query.setString(0, fqn);
        query.setString(1, _id);
        query.setString(2, _case);
        query.setString(3, title);

        query.executeUpdate();
    }

    /** Добавить метакласс. */
    public void addMetaClass(MetaClassImpl mc)
    {
        // A catalog-item metaclass gets no title row and no state rows from this method.
        if(mc.getParent() != null && mc.getParent().equals(catalogRootFqn))
            return;
        
        addMetaClassTitle(mc);

        // Every state of the class's workflow goes through addMetaClassState, so each state is
        // also added to inheriting descendants.
        for(State state : mc.getWorkflow().getStates())
        {
            addMetaClassState(mc, state);
        }
    }

    /** Добавить состояние в метакласс. */
    public void addMetaClassState(MetaClassImpl mc, State state)
    {
        // The row for mc is written first; the same state is then inserted for each descendant
        // whose workflow is inherited, and descendants with their own workflow are skipped.
        addMetaClassStateInt(mc, state);

        for(ClassFqn cfqn : mc.getDescendants(false))
        {
            // Each descendant is fetched from the service only to read its workflow's inherit
            // flag.
            MetaClass child = service.getMetaClass(cfqn);

            if(child.getWorkflow().isInherit())
            {
                addMetaClassStateInt(child, state);
            }
        }
    }

    /**
     * Добавить состояние в метакласс. 
     * Внутренний метод.
     */
    public void addMetaClassStateInt(MetaClass mc, State state)
    {
        String title = state.getTitle();
        String code = state.getCode();
        // The full fqn string is stored together with its id and case parts in separate columns.
        String fqn = mc.getFqn().toString();
        String _case = mc.getFqn().getCase();
        String _id = mc.getFqn().getId();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(INSERT_STATE_SQL);
        query.setString(0, fqn);
        query.setString(1, _id);
        query.setString(2, _case);
        query.setString(3, code);
        query.setString(4, title);

        // Inserting an (fqn, code) pair that already exists violates the table's primary key.
        query.executeUpdate();
    }

    /** Удалить метакласс. */
    public void deleteMetaClass(MetaClass mc)
    {
        // Removes the title row and then every state row with this fqn; rows of descendant
        // metaclasses are left alone.
        deleteMetaClassTitle(mc);

        String fqn = mc.getFqn().toString();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(DELETE_STATES_BY_METACLASS_SQL);
        query.setString(0, fqn);

        query.executeUpdate();
    }

    /** Удалить состояние в метаклассе. */
    public void deleteMetaClassState(MetaClassImpl mc, State state)
    {
        // Mirrors addMetaClassState: the row for mc is deleted, then the same code is deleted from
        // every descendant with an inherited workflow.
        deleteMetaClassStateInt(mc, state);

        for(ClassFqn cfqn : mc.getDescendants(false))
        {
            MetaClass child = service.getMetaClass(cfqn);

            if(child.getWorkflow().isInherit())
            {
                deleteMetaClassStateInt(child, state);
            }
        }
    }

    /** 
     * Удалить состояние в метаклассе.
     * Внутрений метод.
     */
    public void deleteMetaClassStateInt(MetaClass mc, State state)
    {
        String fqn = mc.getFqn().toString();
        String code = state.getCode();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(DELETE_STATE_SQL);
        query.setString(0, fqn);
        query.setString(1, code);

        query.executeUpdate();
    }

    /** Редактировать каталог. */
    public void editCatalog(String code, String title)
    {
        // Matches the row by fqn equal to the code, which is how addCatalog stored it.
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(UPDATE_TITLE_SQL);
        query.setString(0, title);
        query.setString(1, code);

        query.executeUpdate();
    }

    /** Редактировать состояние в метаклассе. */
    public void editMetaClassState(MetaClassImpl mc, State state)
    {
        // Unlike add and delete, each descendant is updated whenever its workflow has a state with
        // this code, whatever its inherit flag. The descendant's own state object supplies the
        // title.
        editMetaClassStateInt(mc, state);

        for(ClassFqn cfqn : mc.getDescendants(false))
        {
            MetaClass child = service.getMetaClass(cfqn);

            State childState = child.getWorkflow().getState(state.getCode());
            if(childState != null)
            {
                editMetaClassStateInt(child, childState);
            }
        }
    }

    /** Редактировать title медаласса. */
    public void editMetaClassTitle(MetaClass mc)
    {
        // Uses mc.getTitle() directly, without the catalog lookup of getMetaClassTitle; the UPDATE
        // changes nothing if no row has this fqn.
        String title = mc.getTitle();
        String fqn = mc.getFqn().toString();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(UPDATE_TITLE_SQL);
        query.setString(0, title);
        query.setString(1, fqn);

        query.executeUpdate();
    }

    @Override
    @PostConstruct
    public void init()
    {
        // Synchronizes under the name "ExtMetainfoDataProvider".
        serviceSynchronization.sync("ExtMetainfoDataProvider", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                // If any node has already initialized the service, this node creates and fills
                // nothing.
                if (isServiceInitializedOnAnyNode) return;
                init0();
            }
        });
    }

    /** Инициализация сервиса. */
    public void init0()
    {
        // Opens its own transaction with the "txManager" bean; PROPAGATION_REQUIRED joins an
        // existing transaction if one is active.
        TransactionTemplate tt = new TransactionTemplate(
                beanFactory.getBean("txManager", PlatformTransactionManager.class));

        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.execute(new TransactionCallbackWithoutResult()
        {
            @Override
            public void doInTransactionWithoutResult(TransactionStatus status)
            {
                // Runs the DDL on the session's JDBC connection, inside the transaction opened
                // above.
                sessionFactory.getCurrentSession().doWork(new Work()
                {
                    @Override
                    public void execute(Connection connection) throws SQLException
                    {
                        try
                        {
                            DDLTool tool = new DDLTool(connection);
                            // The table is created and filled only when it is missing; an existing
                            // table keeps its rows and is not refreshed here.
                            if(!tool.tableExists(TITLES_TABLE_NAME))
                            {
                                tool.createTable(new TableDescription(TITLES_TABLE_NAME,
                                        ColumnDescriptions.string("fqn"), ColumnDescriptions.string("clazz"),
                                        ColumnDescriptions.string("kase"),
                                        ColumnDescriptions.string("title").addConstraint(
                                                new PrimaryKeyConstraint("fqn"))));

                                // All metaclasses get a title row, catalog items included; their
                                // title comes from the catalog when one is found.
                                Collection<MetaClass> classes = service.getMetaClasses();
                                for(MetaClass item : classes)
                                {
                                    addMetaClassTitle(item);
                                }
                            }
                        }
                        catch(SQLException e)
                        {
                            // SQLException from the DDL tool or the inserts is rethrown as an
                            // unchecked FxException.
                            throw new FxException(e);
                        }
                    }
                });

                sessionFactory.getCurrentSession().doWork(new Work()
                {
                    @Override
                    public void execute(Connection connection) throws SQLException
                    {
                        try
                        {
                            DDLTool tool = new DDLTool(connection);
                            if(!tool.tableExists(STATES_TABLE_NAME))
                            {
                                tool.createTable(new TableDescription(STATES_TABLE_NAME,
                                        ColumnDescriptions.string("fqn"), ColumnDescriptions.string("clazz"),
                                        ColumnDescriptions.string("kase"), ColumnDescriptions.string("code"),
                                        ColumnDescriptions.string("title").addConstraint(
                                                new ComplexPrimaryKey("fqn", "code"))));

                                Collection<MetaClass> classes = service.getMetaClasses();
                                for(MetaClass item : classes)
                                {
                                    // Each metaclass is visited directly, so states are inserted
                                    // per class without carrying them to descendants.
                                    for(State state : item.getWorkflow().getStates())
                                    {
                                        addMetaClassStateInt(item, state);
                                    }
                                }
                            }
                        }
                        catch(SQLException e)
                        {
                            throw new FxException(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds both tables from the service's current metaclasses within the caller's session.
     */
    public void onMetainfoReload()
    {
        recreateStatesAndTitles();
    }

    /** 
     * Добавить медакласс в таблицу заголовков.
     * Внутренний метод.
     */
    private void addMetaClassTitle(MetaClass mc)
    {
        // The title may come from a catalog; see getMetaClassTitle.
        String title = getMetaClassTitle(mc);
        String fqn = mc.getFqn().toString();
        String _case = mc.getFqn().getCase();
        String _id = mc.getFqn().getId();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(INSERT_TITLE_SQL);
        query.setString(0, fqn);
        query.setString(1, _id);
        query.setString(2, _case);
        query.setString(3, title);

        query.executeUpdate();
    }

    /** 
     * Удалить метакласс из таблицы заголовков.
     * Внутренний метод.
     */
    private void deleteMetaClassTitle(MetaClass mc)
    {
        String fqn = mc.getFqn().toString();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(DELETE_TITLE_SQL);
        query.setString(0, fqn);

        query.executeUpdate();
    }

    /** Внутренний метод. */
    private void editMetaClassStateInt(MetaClass mc, State state)
    {
        String title = state.getTitle();
        String fqn = mc.getFqn().toString();
        String code = state.getCode();

        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(UPDATE_STATE_SQL);
        query.setString(0, title);
        query.setString(1, fqn);
        query.setString(2, code);

        query.executeUpdate();
    }

    /** Получить title. */
    private String getMetaClassTitle(MetaClass mc)
    {
        String title = mc.getTitle();
        // Example: a metaclass whose parent is catalogItem and whose fqn id is "x" takes the title
        // of catalog "x" if the service returns one; otherwise it keeps its own title.
        if(mc.getParent() != null && mc.getParent().equals(catalogRootFqn))
        {
            Catalog catalog = service.getCatalog(mc.getFqn().getId());
            if(catalog != null)
                title = catalog.getTitle();
        }

        return title;
    }

    /** Очистить таблицы состояний и заголовков и заполнить их заново. */
    private void recreateStatesAndTitles()
    {
        // Both tables are emptied first, states and then titles, so the rows are rebuilt from
        // scratch.
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(DELETE_ALL_STATES_SQL);
        query.executeUpdate();

        query = sessionFactory.getCurrentSession().createSQLQuery(DELETE_ALL_TITLES_SQL);
        query.executeUpdate();

        Collection<MetaClass> classes = service.getMetaClasses();

        for(MetaClass item : classes)
        {
            try
            {
                // A catalog item adds one row through addCatalog, keyed by the catalog code, and
                // no state rows; it is skipped if the service has no such catalog.
                if(item.getParent() != null && item.getParent().equals(catalogRootFqn))
                {
                    Catalog cat = service.getCatalog(item.getFqn().getId());
                    if(cat != null)
                    {
                        addCatalog(cat.getCode(), cat.getTitle());
                    }
                }
                else
                {
                    addMetaClassTitle(item);

                    for(State state : item.getWorkflow().getStates())
                    {
                        addMetaClassStateInt(item, state);
                    }
                }
            }
            catch(Exception ex)
            {
                // Any failure while adding rows is wrapped in FxException, which stops the loop at
                // that metaclass.
                throw new FxException(ex);
            }
        }
    }
}
