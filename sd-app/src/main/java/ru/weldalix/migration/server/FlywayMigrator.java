/*
 * Extends Flyway so that schema migration runs once across cluster nodes and tolerates older or
 * inconsistent history tables. migrate() gives each call a numbered phase name and hands the work
 * to ClusterServiceSynchronization. On the node that does the work, the data source is wrapped and
 * the history table name is made canonical. Next, an old-format history table is patched, an empty
 * schema gets a baseline at the newest resolved migration, and duplicate versions are removed.
 * Only then does Flyway's own migrate run. On a Flyway failure the history is repaired and the
 * exception is rethrown.
 */
package ru.weldalix.migration.server;

import com.googlecode.flyway.core.Flyway;
import com.googlecode.flyway.core.api.FlywayException;
import com.googlecode.flyway.core.dbsupport.DbSupport;
import com.googlecode.flyway.core.dbsupport.DbSupportFactory;
import com.googlecode.flyway.core.dbsupport.Schema;
import com.googlecode.flyway.core.resolver.CompositeMigrationResolver;
import com.googlecode.flyway.core.resolver.MigrationResolver;
import com.googlecode.flyway.core.resolver.ResolvedMigration;
import com.googlecode.flyway.core.util.Locations;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.apache.commons.lang.mutable.MutableInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.jdbclogger.DataSourceWrapper;

/**
 * модификатор схемы БМД, используемой при старте приложения. модерирует мигратор FlyWay, добавляет обеспечение
 * отсутствия дубликатов по версии мигратора, и работу с версией 1 на версию 2, немного изменена
 */
public class FlywayMigrator
    extends Flyway
{
    /**
     * Prefix for sync names; together with the counter, successive calls give
     * FlyWayMigratorPhase#1, FlyWayMigratorPhase#2 and so on.
     */
    private static final String MIGRATOR_PREFIX = "FlyWayMigratorPhase#";

    /**
     * In these templates, %1$s is the quoted history table and %2$s the quoted temporary table.
     */
    private static final String INSERT_VALUES_INTO_TABLE_SQL = "insert into %1$s select * from %2$s";
    private static final String TRUNCATE_TABLE_SQL = "truncate table %1$s";
    /**
     * Returns every row whose version occurs more than once. Only whether the result is empty is
     * used.
     */
    private static final String GET_DUPLICATES_SQL =
            "select * from %1$s where \"version\" in (select \"version\" from %1$s group by \"version\" having count(*) > 1)";
    // непонятно, нужно ли здесь выбирать кавычки в зависимости от типа БД (MySQL - "`" PostgreSQL - '"').
    private static final String REGENERATE_TABLE_WITH_NO_DUPES_SQL =
            "create table %2$s as select distinct * from %1$s t where t.\"installed_on\" = (select min(d.\"installed_on\") from %1$s d where d.\"version\" = t.\"version\")";
    /**
     * SQL Server form, which builds a table from a query with SELECT INTO instead of CREATE TABLE
     * AS. Both forms keep, for each version, only rows with the earliest installed_on, then
     * collapse rows that are identical in every column.
     */
    private static final String REGENERATE_TABLE_WITH_NO_DUPES_MSSQL =
            "select distinct * into %2$s from %1$s t where t.\"installed_on\" = (select min(d.\"installed_on\") from %1$s d where d.\"version\" = t.\"version\")";
    private static final String DROP_TABLE_SQL = "drop table %1$s";

    private final static Logger LOG = LoggerFactory.getLogger(FlywayMigrator.class);
    /**
     * The counter is static, so it is shared by every FlywayMigrator instance in the JVM. For
     * example, two beans each calling migrate once get phases 1 and 2.
     */
    private static final AtomicInteger MIGRATION_PHASE = new AtomicInteger();
    @Inject
    MigrationUtils migrationUtils;

    /**
     * Синхронизация запуска миграций между узлами кластера.
     */
    @Inject
    ClusterServiceSynchronization clusterServiceSynchronization;
    /**
     * Wraps the Flyway data source; JavaMigrationScript sets the current migration name on it.
     */
    @Inject
    DataSourceWrapper dataSourceWrapper;

    public DataSourceWrapper getDataSourceWrapper()
    {
        return dataSourceWrapper;
    }

    @Override
    public int migrate() throws FlywayException
    {
        // incrementAndGet gives every call in this JVM a distinct name, as the overload requires.
        return migrate(MIGRATOR_PREFIX + MIGRATION_PHASE.incrementAndGet());
    }

    /**
     * Требует уникального имени синхронизации.
     */
    public int migrate(String migrationName)
    {
        // The anonymous callback cannot assign a local variable, so the count goes in this holder.
        // It stays 0 when this node skips the work.
        final MutableInt result = new MutableInt();

        clusterServiceSynchronization.sync(migrationName, new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {

                // When any node has already initialized this phase, nothing runs here and migrate
                // returns 0.
                if (isServiceInitializedOnAnyNode)
                {
                    return;
                }

                // The data source is replaced with the wrapped one before any connection is
                // opened, so every later statement goes through the wrapper.
                FlywayMigrator.this.setDataSource(dataSourceWrapper.wrap(FlywayMigrator.this.getDataSource()));
                // Normalizes the history table name through DDLTool so that the existence checks
                // and queries below all use the same form.
                FlywayMigrator.this.setTable(DDLTool.getCanonicalIdentifier(FlywayMigrator.this.getTable()));

                Schema currentSchema;
                DbSupport dbSupport;
                try (Connection connection = FlywayMigrator.this.getDataSource().getConnection())
                {
                    dbSupport = DbSupportFactory.createDbSupport(connection);
                    currentSchema = dbSupport.getCurrentSchema();
                    // Runs before the baseline and duplicate steps, so both of them read the
                    // patched table.
                    FlywayMigrator.this.migrateFlyway1to2(dbSupport, currentSchema);
                    // The 0 set here is overwritten by migrateInt below, so an empty schema still
                    // goes on to Flyway's migrate. That migrate starts from the baseline written
                    // by initializeSchema.
                    if (skipMigrations(dbSupport, currentSchema))
                    {
                        // В случае если текущая схема пустая, то создаем ее, не вызывая миграций
                        result.setValue(0);
                    }
                    // Errors in the duplicate cleanup are logged inside this method and do not
                    // stop migration.
                    reslolveSchemaVersionDuplicates(dbSupport, connection);
                }
                catch (SQLException e)
                {
                    // SQL errors in the preparation steps abort before any migration. They are
                    // wrapped in FlywayException so they can leave the sync callback unchecked.
                    throw new FlywayException(e.getMessage(), e);
                }
                try
                {
                    // Runs after the preparation connection is closed. migrateInt calls Flyway's
                    // migrate directly; calling this class's override would start a new phase and
                    // sync again.
                    result.setValue(FlywayMigrator.this.migrateInt());
                }
                catch (FlywayException fe)
                {
                    LOG.error("Migration exception: ", fe);
                    // repair runs before the rethrow so that the failed entry in the history table
                    // is cleared for the next attempt.
                    FlywayMigrator.this.repair();
                    throw fe;
                }
            }
        });

        // Number of migrations Flyway applied on this node, or 0 when the phase was skipped.
        return result.intValue();
    }

    protected boolean isEmptySchema(Schema currentSchema)
            throws SQLException
    {
        return migrationUtils.isEmptySchema(currentSchema);
    }

    /**
     * Удаляет дубликаты версий из таблицы миграций, если они есть.
     *
     * @throws SQLException
     */
    private void checkForDuplicates(DbSupport dbSupport, Connection connection, String table)
            throws SQLException
    {
        // The cleanup returns quietly when the history table does not exist yet.
        DDLTool tool = new DDLTool(connection);
        if (!tool.tableExists(table))
        {
            return;
        }

        // The empty String[] means the query has no bind parameters.
        List<String> duplicates = dbSupport.getJdbcTemplate().queryForStringList(
                String.format(GET_DUPLICATES_SQL, dbSupport.quote(table)),
                new String[] {});

        if (!duplicates.isEmpty())
        {
            LOG.error("Found duplicates in table " + table + ". Cleaning up.");

            // The original table keeps its structure and receives only the unique rows; for
            // example, versions 1, 2, 2 become 1, 2. If a table named <table>_tmp already exists,
            // the create step throws SQLException, and the caller only logs it.
            String originalTable = dbSupport.quote(table);
            String tempTable = dbSupport.quote(table + "_tmp");
            String createNoDupesTableSQL = String.format(DDLTool.isMSSQL() ? REGENERATE_TABLE_WITH_NO_DUPES_MSSQL
                    : REGENERATE_TABLE_WITH_NO_DUPES_SQL,
                    originalTable,
                    tempTable);

            // сначала генерируем новую таблицу с уникальными записями
            tool.execute(createNoDupesTableSQL);

            // очищаем текущую таблицу
            tool.execute(String.format(TRUNCATE_TABLE_SQL, originalTable));

            // кладем туда данные из временной таблицы
            tool.execute(String.format(INSERT_VALUES_INTO_TABLE_SQL, originalTable, tempTable));

            // удаляем временную таблицу
            tool.execute(String.format(DROP_TABLE_SQL, tempTable));
        }
    }

    /**
     * Writes a baseline row instead of running migrations. The last entry of the resolved list
     * becomes the init version, so Flyway treats every known migration as already applied.
     */
    private void initializeSchema(DbSupport dbSupport)
            throws SQLException
    {
        MigrationResolver migrationResolver = new CompositeMigrationResolver(dbSupport,
                new Locations(getLocations()),
                getEncoding(),
                getSqlMigrationPrefix(),
                getSqlMigrationSuffix(),
                getPlaceholders(),
                getPlaceholderPrefix(),
                getPlaceholderSuffix());
        List<ResolvedMigration> migrations = migrationResolver.resolveMigrations();
        // With no migrations resolved, the init version keeps its previous setting.
        if (!migrations.isEmpty())
        {
            ResolvedMigration newestMigration = migrations.get(migrations.size() - 1);
            setInitVersion(newestMigration.getVersion());
        }
        setInitDescription("initial version set automatically. migration done by hibernate schema-create.");
        // init writes the baseline row into the history table using the version and description
        // set above.
        init();
    }

    /**
     * Fills null descriptions in the history table with a placeholder. It acts only when the table
     * exists without a version_rank column.
     */
    private void migrateFlyway1to2(DbSupport dbSupport, Schema currentSchema)
            throws SQLException
    {
        if (!needsUpgradeFrom1To2(currentSchema))
        {
            return;
        }
        try
        {
            // The first attempt uses the configured table name and a lower-case description
            // column. If it fails, the catch retries with both names in upper case.
            dbSupport.getJdbcTemplate()
                    .update(
                            "update "
                                    + dbSupport.quote(currentSchema.getName()) + '.' + dbSupport.quote(getTable()) + " set "
                                    + dbSupport.quote("description") + "='dummy description' where "
                                    + dbSupport.quote("description")
                                    + " is null");
        }
        catch (SQLException e)
        {
            // повтор с именами таблицы и колонки в верхнем регистре
            dbSupport.getJdbcTemplate()
                    .update(
                            "update "
                                    + dbSupport.quote(currentSchema.getName()) + '.' + dbSupport.quote(getTable().toUpperCase()) + " set "
                                    + dbSupport.quote("DESCRIPTION") + "='dummy description' where "
                                    + dbSupport.quote("DESCRIPTION")
                                    + " is null");
        }
    }

    private int migrateInt()
    {
        return super.migrate();
    }

    /**
     * The old format is recognized by a missing version_rank column. With no history table at all,
     * there is nothing to upgrade.
     */
    private boolean needsUpgradeFrom1To2(Schema currentSchema)
            throws SQLException
    {
        if (!currentSchema.getTable(getTable()).existsNoQuotes())
        {
            return false;
        }
        else
        {
            return !currentSchema.getTable(getTable()).hasColumn("version_rank");
        }
    }

    /**
     * An SQLException from the cleanup is logged and swallowed, so migration goes on with whatever
     * the table holds.
     */
    private void reslolveSchemaVersionDuplicates(DbSupport dbSupport, Connection connection)
    {
        try
        {
            checkForDuplicates(dbSupport, connection, getTable());
        }
        catch (SQLException e)
        {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Возвращает, что дальнейшие миграции нужно пропустить
     */
    private boolean skipMigrations(DbSupport dbSupport, Schema currentSchema)
            throws SQLException
    {
        boolean isEmptySchema = isEmptySchema(currentSchema);
        // The baseline is written only when the schema is empty and the history table is missing.
        // An empty schema that already has a history table gets no new baseline but is still
        // reported as skipped.
        if (isEmptySchema && !currentSchema.getTable(getTable()).exists())
        {
            initializeSchema(dbSupport);
        }
        // The result reflects only whether the schema is empty, whether or not initializeSchema
        // ran.
        return isEmptySchema;
    }
}
