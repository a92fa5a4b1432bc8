/*
 * Answers hierarchy questions about organizational units stored in tbl_ou, whose employees sit in
 * tbl_employee and are linked by parent_id. It finds all descendant units or their employees, and
 * all ancestor units with their employees or heads. It also tests whether a unit or an employee
 * stands above a given unit. Every public method reaches ensureInitialized, directly or through an
 * overload, which caches a database-specific SqlStrategy in OUstrategy. The list methods pass that
 * strategy's SQL and a unit UUID to recursiveGet, which binds :id to the numeric id and returns
 * strings made of 'ou$' or 'employee$' followed by an id.
 */
package ru.weldalix.core.server.bo.ou;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import org.hibernate.SQLQuery;
import org.hibernate.jdbc.Work;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.utils.UuidHelper;

@Component
@Scope("prototype")
public class OUDaoImpl extends DefaultDao<OU> implements OUDao
{
    /**
     * SQL Server variant: recursive common table expressions without the RECURSIVE keyword, and
     * '+' for concatenation, so every numeric id is cast to varchar first; without the cast '+'
     * would try to turn the text prefix into a number.
     */
    static class MSSQLStrategy implements SqlStrategy
    {

        /**
         * Возвращает все дочерние элементы организации (включая и организации и сотрудников)<br>
         * Аналог:
         *
         * <pre>
         * SELECT 'ou$' + id, 'employee$' + id FROM tbl_ou  START WITH id = :id  CONNECT BY PRIOR id = parent_id
         * </pre>
         */
        private static final String OU_H = "WITH sub_ous (id, parent_id) AS ("
                + "   SELECT tbl_ou.id, tbl_ou.parent_id FROM tbl_ou WHERE tbl_ou.id = :id UNION ALL"
                + "   SELECT tbl_ou.id, tbl_ou.parent_id FROM tbl_ou JOIN sub_ous ON sub_ous.id = tbl_ou.parent_id ) ";
        /**
         * Аналог:
         *
         * <pre>
         * SELECT 'ou$' + id, head_id
         *  FROM tbl_ou
         *  START WITH id = :id
         *  CONNECT BY id = PRIOR parent_id
         * </pre>
         */
        private static final String OU_U = "WITH sub_ous (id, parent_id, head_id) AS ("
                + "   SELECT tbl_ou.id, tbl_ou.parent_id, tbl_ou.head_id FROM tbl_ou WHERE tbl_ou.id = :id UNION ALL"
                + "   SELECT tbl_ou.id, tbl_ou.parent_id, tbl_ou.head_id FROM tbl_ou JOIN sub_ous ON sub_ous.parent_id = tbl_ou.id ) ";
        /**
         * Joins each unit collected in sub_ous to the employees whose parent_id points at it, so a
         * unit with no employees adds no rows.
         */
        private static final String FROM_EMPL = " FROM sub_ous "
                + "JOIN tbl_employee ON tbl_employee.parent_id = sub_ous.id ";
        
        /**
         * Downward walk: the anchor row is the start unit itself, so its own employees are
         * included along with those of every descendant unit.
         */
        @Override
        public String getChildEmployeesQuery()
        {
            return OU_H + "SELECT 'employee$' + cast(tbl_employee.id as varchar(64)) " + FROM_EMPL;
        }

        /**
         * Returns the start unit plus all its descendants, e.g. units 1 → 2 → 3 started at 1 give
         * 'ou$1', 'ou$2', 'ou$3'.
         */
        @Override
        public String getChildOusQuery()
        {
            return OU_H + "SELECT 'ou$' + cast(sub_ous.id as varchar(64))" + " FROM sub_ous ";
        }

        /**
         * Upward walk with the start unit filtered out. For unit 3 under 2 under 1, sub_ous holds
         * 3, 2 and 1, and the filter leaves only the employees of 2 and 1; the recursion stops at
         * 1 because its null parent_id joins nothing.
         */
        @Override
        public String getUpperEmployeesQuery()
        {
            return OU_U + "SELECT 'employee$' + cast(tbl_employee.id as varchar(64)) " + FROM_EMPL
                    + " WHERE sub_ous.id != :id";
        }

        /**
         * Skips units without a head, and skips the start unit's own head.
         */
        @Override
        public String getUpperOuHeadsQuery()
        {
            return OU_U + "SELECT 'employee$' + cast(sub_ous.head_id as varchar(64))"
                    + " FROM sub_ous WHERE sub_ous.id != :id AND sub_ous.head_id IS NOT NULL";
        }

        /**
         * Unlike the employee and head queries, this keeps the start unit in the result.
         */
        @Override
        public String getUpperOusQuery()
        {
            return OU_U + "SELECT 'ou$' + cast(sub_ous.id as varchar(64)) FROM sub_ous ";
        }

        /**
         * Yields a row only when :up is the head of some unit strictly above :id; the caller must
         * bind both :id and :up.
         */
        @Override
        public String isUpperOuHeadQuery()
        {
            return OU_U + "SELECT 0 FROM sub_ous WHERE sub_ous.id != :id AND sub_ous.head_id = :up";

        }

        /**
         * The start unit is part of sub_ous, so a row also comes back when :up equals :id.
         */
        @Override
        public String isUpperOuQuery()
        {
            return OU_U + "SELECT 0 FROM sub_ous WHERE sub_ous.id = :up";
        }

    }

    /**
     * Oracle variant using START WITH / CONNECT BY; a WHERE clause in these queries filters rows
     * after the hierarchy is built, so the walk itself still passes through the excluded start
     * unit.
     */
    static class OracleStrategy implements SqlStrategy
    {
        /**
         *	Возвращает все дочерние элементы организации (включая и организации и сотрудников).
         */
        private static final String OU_H  = "SELECT 'ou$' || id " +
                                            " FROM tbl_ou " + 
                                            " START WITH id = :id " + 
                                            " CONNECT BY PRIOR id = parent_id";
        /**
         * Walks the joined employee/unit rows downward from the start unit.
         */
        private static final String EMPL_H = "SELECT 'employee$' || tbl_employee.id " + 
                                             " FROM tbl_employee JOIN tbl_ou ON tbl_employee.parent_id = tbl_ou.id " + 
                                             " START WITH tbl_ou.id = :id " + 
                                             " CONNECT BY PRIOR tbl_ou.id = tbl_ou.parent_id";
        /**
         *	Возвращает все организации выше по иерархии.
         */
        private static final String OU_U  = "SELECT 'ou$' || id " +
                                            " FROM tbl_ou " +
                                            " START WITH id = :id " + 
                                            " CONNECT BY id = PRIOR parent_id";

        /**
         * Returns a row when :up lies on the upward path from :id, including the case :up = :id,
         * because the WHERE clause does not exclude the start row.
         */
        private static final String OU_IS_U = "SELECT 0 " +
                                              " FROM tbl_ou " +
                                              " WHERE id = :up " +
                                              " START WITH id = :id " + 
                                              " CONNECT BY id = PRIOR parent_id";
        /**
         *	Возвращает всех сотрудников, находящихся выше по иерархии.
         */
        private static final String EMPL_U = "SELECT 'employee$' || tbl_employee.id " +
                                             " FROM tbl_employee JOIN tbl_ou ON tbl_employee.parent_id = tbl_ou.id " + 
                                             " WHERE tbl_ou.id <> :id " +
                                             " START WITH tbl_ou.id = :id " +
                                             " CONNECT BY tbl_ou.id = PRIOR tbl_ou.parent_id ";
        /**
         *	Возвращает всех начальников вышестоящих подразделений по иерархии.
         */
        private static final String EMPL_UH = "SELECT 'employee$' || head_id " +
                                              " FROM tbl_ou " +
                                              " WHERE head_id IS NOT NULL AND id <> :id " +
                                              " START WITH id = :id " +
                                              " CONNECT BY id = PRIOR parent_id";
        
        /**
         * Like EMPL_UH, but it only tests whether :up heads a strictly higher unit instead of
         * listing heads.
         */
        private static final String EMPL_IS_UH = "SELECT 0 " +
                                                 " FROM tbl_ou " + 
                                                 " WHERE head_id = :up AND id <> :id " +
                                                 " START WITH id = :id " +
                                                 " CONNECT BY id = PRIOR parent_id"; 

        /**
         * Each Oracle getter returns a fixed constant with no per-call assembly.
         */
        @Override
        public String getChildEmployeesQuery()
        {
            return EMPL_H;
        }

        @Override
        public String getChildOusQuery()
        {
            return OU_H;
        }

        @Override
        public String getUpperEmployeesQuery()
        {
            return EMPL_U;
        }

        @Override
        public String getUpperOuHeadsQuery()
        {
            return EMPL_UH;
        }

        @Override
        public String getUpperOusQuery()
        {
            return OU_U;
        }

        @Override
        public String isUpperOuHeadQuery()
        {
        	//вернет непустой результат, если up указан в качестве руководителя в какой-либо из вышестоящих организаций
            return EMPL_IS_UH;
        }

        @Override
        public String isUpperOuQuery()
        {
            return OU_IS_U;
        }

    }

    /**
     * PostgreSQL variant: the same CTE shape as the SQL Server one, but PostgreSQL requires WITH
     * RECURSIVE and concatenates text and numbers with '||' without a cast.
     */
    static class PostgreSQLStrategy implements SqlStrategy
    {

        /**
         * Возвращает все дочерние элементы организации (включая и организации и сотрудников)<br>
         * Аналог:
         *
         * <pre>
         * SELECT 'ou$' + id, 'employee$' + id FROM tbl_ou  START WITH id = :id  CONNECT BY PRIOR id = parent_id
         * </pre>
         */
        private static final String OU_H = "WITH RECURSIVE sub_ous (id, parent_id) AS ("
                + "   SELECT tbl_ou.id, tbl_ou.parent_id FROM tbl_ou WHERE tbl_ou.id = :id UNION"
                + "   SELECT tbl_ou.id, tbl_ou.parent_id FROM tbl_ou JOIN sub_ous ON sub_ous.id = tbl_ou.parent_id ) ";
        /**
         * Аналог:
         *
         * <pre>
         * SELECT 'ou$' + id, head_id
         *  FROM tbl_ou
         *  START WITH id = :id
         *  CONNECT BY id = PRIOR parent_id
         * </pre>
         */
        private static final String OU_U = "WITH RECURSIVE sub_ous (id, parent_id, head_id) AS ("
                + "   SELECT tbl_ou.id, tbl_ou.parent_id, tbl_ou.head_id FROM tbl_ou WHERE tbl_ou.id = :id UNION"
                + "   SELECT tbl_ou.id, tbl_ou.parent_id, tbl_ou.head_id FROM tbl_ou JOIN sub_ous ON sub_ous.parent_id = tbl_ou.id ) ";
        /**
         * Same employee join as in the SQL Server variant: units without employees contribute no
         * rows.
         */
        private static final String FROM_EMPL = " FROM sub_ous "
                + "JOIN tbl_employee ON tbl_employee.parent_id = sub_ous.id ";
        
        @Override
        public String getChildEmployeesQuery()
        {
            // Includes the employees of the start unit itself, since the anchor row is in sub_ous.
            return OU_H + "SELECT 'employee$' || tbl_employee.id " + FROM_EMPL;
        }

        @Override
        public String getChildOusQuery()
        {
            return OU_H + "SELECT 'ou$' || sub_ous.id" + " FROM sub_ous ";
        }

        @Override
        public String getUpperEmployeesQuery()
        {
            // The != :id filter drops the start unit's own employees and keeps only those of
            // ancestor units.
            return OU_U + "SELECT 'employee$' || tbl_employee.id " + FROM_EMPL
                    + " WHERE sub_ous.id != :id";
        }

        @Override
        public String getUpperOuHeadsQuery()
        {
            return OU_U + "SELECT 'employee$' || sub_ous.head_id"
                    + " FROM sub_ous WHERE sub_ous.id != :id AND sub_ous.head_id IS NOT NULL";
        }

        @Override
        public String getUpperOusQuery()
        {
            return OU_U + "SELECT 'ou$' || sub_ous.id FROM sub_ous ";
        }

        @Override
        public String isUpperOuHeadQuery()
        {
            // Binds both :id and :up; a returned row means :up heads some unit above :id.
            return OU_U + "SELECT 0 FROM sub_ous WHERE sub_ous.id != :id AND sub_ous.head_id = :up";

        }

        @Override
        public String isUpperOuQuery()
        {
            // The start row matches too, so :up = :id produces a row.
            return OU_U + "SELECT 0 FROM sub_ous WHERE sub_ous.id = :up";
        }

    }

    private static final Logger LOG = LoggerFactory.getLogger(OUDaoImpl.class);

    /**
     * Стратегия доступа к данным, специфическая для БД
     */
    protected SqlStrategy OUstrategy;

    /**
     * Passes "ou" to DefaultDao's constructor.
     */
    public OUDaoImpl()
    {
        super("ou");
    }

    @Override
    public Collection<String> getChildEmployees(OU obj)
    {
        // Must run before OUstrategy is dereferenced; on first use OUstrategy is still null.
        ensureInitialized();
        return recursiveGet(OUstrategy.getChildEmployeesQuery(), obj.getUUID());
    }
    
    @Override
    public Collection<String> getChildEmployees(String OU_UUID)
    {
        ensureInitialized();
        return recursiveGet(OUstrategy.getChildEmployeesQuery(), OU_UUID);
    }
    
    @Override
    public Collection<String> getChildOus(OU obj)
    {
        ensureInitialized();
        return recursiveGet(OUstrategy.getChildOusQuery(), obj.getUUID());
    }
    
    /**
     * No ensureInitialized here: the String overload it delegates to performs it.
     */
    @Override
    public Collection<String> getUpperEmployees(OU obj)
    {
        return getUpperEmployees(obj.getUUID());
    }

    @Override
    public Collection<String> getUpperEmployees(String uuid)
    {
        ensureInitialized();
        return recursiveGet(OUstrategy.getUpperEmployeesQuery(), uuid);
    }
    
    /**
     * Initialization also happens in the delegated String overload.
     */
    @Override
    public Collection<String> getUpperOuHeads(OU obj)
    {
        return getUpperOuHeads(obj.getUUID());
    }
    
    @Override
    public Collection<String> getUpperOuHeads(String uuid)
    {
        ensureInitialized();
        return recursiveGet(OUstrategy.getUpperOuHeadsQuery(), uuid);
    }
    
    @Override
    public Collection<String> getUpperOus(OU obj)
    {
        ensureInitialized();
        return recursiveGet(OUstrategy.getUpperOusQuery(), obj.getUUID());
    }
    
    /**
     * Uses the query that also matches when upper is obj itself.
     */
    @Override
    public boolean isUpperOu(OU obj, OU upper)
    {
        ensureInitialized();
        return recursiveIs(OUstrategy.isUpperOuQuery(), obj, upper);
    }

    /**
     * Uses the strategy query that excludes obj's own head, so only heads of strictly higher units
     * count.
     */
    @Override
    public boolean isUpperOuHeads(OU obj, Employee upper)
    {
        ensureInitialized();
        return recursiveIs(OUstrategy.isUpperOuHeadQuery(), obj, upper);
    }


    /**
     * Runs native SQL that names a single parameter :id and returns the raw result list; each
     * strategy's list query selects one string column.
     */
    protected Collection<String> recursiveGet(String sqlQuery, String UUID)
    {
        long startTime = System.currentTimeMillis();
        try
        {
            SQLQuery query = getSession().createSQLQuery(sqlQuery);
            // UuidHelper.toId turns the UUID string into the numeric key that the tbl_ou id column
            // is compared with.
            query.setLong("id", UuidHelper.toId(UUID));
            return query.list();
        }
        finally
        {
            // Sits in finally, so the elapsed time is logged even when the query throws; the
            // isDebugEnabled check skips building the message otherwise.
            if (LOG.isDebugEnabled())
                LOG.debug("Recursive query executed " + (System.currentTimeMillis() - startTime) + " ms. : "
                        + sqlQuery);
        }
    }

    /**
     * Picks the strategy from the JDBC product name of the session's connection and keeps it in
     * the field, so later calls on this instance skip detection.
     */
    private void ensureInitialized()
    {
        if (null == OUstrategy)
        {
            getSession().doWork(new Work()
            {
                public void execute(Connection connection) throws SQLException
                {
                    // Matching is on the exact product-name string; any other name, including a
                    // different spelling, falls through to the exception.
                    final String dbName = connection.getMetaData().getDatabaseProductName();
                    if ("PostgreSQL".equals(dbName))
                    {
                        OUstrategy = new PostgreSQLStrategy();
                    }
                    else if ("Oracle".equals(dbName))
                    {
                        OUstrategy = new OracleStrategy();
                    }
                    else if ("Microsoft SQL Server".equals(dbName))
                    {
                        OUstrategy = new MSSQLStrategy();
                    }
                    else
                    {
                        // Thrown inside the Work callback, so it surfaces from doWork and
                        // OUstrategy stays null, which means the next call tries detection again.
                        throw new FxException("Unsupported db: " + dbName);
                    }
                }
            });
        }
    }

    /**
     * Each method returns complete SQL with the named parameter :id; the two is* queries also use
     * :up and select the constant 0, so only whether any row comes back carries meaning.
     */
    interface SqlStrategy
    {
        String getChildEmployeesQuery();

        String getChildOusQuery();

        String getUpperEmployeesQuery();

        String getUpperOuHeadsQuery();

        String getUpperOusQuery();

        String isUpperOuHeadQuery();

        String isUpperOuQuery();
    }
}
