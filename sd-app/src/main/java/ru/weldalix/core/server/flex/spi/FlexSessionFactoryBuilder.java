/*
 * Builds the Hibernate session factory from the metainfo model. Before the factory is built, it
 * registers an entity class for each plain user class, generates one hbm XML document with a
 * subclass element for each concrete UUID-identifiable metaclass, and adds the state-responsible
 * event classes. After building, if hibernate.hbm2ddl.auto_int is "update", it updates the schema
 * over one connection that caches metadata: it runs Hibernate's update script plus unique indexes,
 * then the injected SchemaUpdater list, then drops unmapped columns and, when the flag allows,
 * unmapped tbl_ tables. Results of package scanning can be kept in two sets and replayed instead
 * of scanning again.
 */
package ru.weldalix.core.server.flex.spi;

import com.google.common.base.Predicates;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Queues;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.apache.commons.dbcp.DelegatingConnection;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Table;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;
import org.hibernate.tool.hbm2ddl.SchemaUpdateScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ResourceLoader;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ConnectionWrapper;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyFactory;
import ru.weldalix.core.server.flex.hbmbuilder.AttributeHbmBuilder;
import ru.weldalix.core.server.hibernate.ComplexInterceptor;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.hbm2ddl.CachedMetaDataConnection;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderRegistryImpl;
import ru.weldalix.core.server.objectloader.SystemCaseObjectLoader;
import ru.weldalix.core.server.util.StopWatch;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.annotations.SystemCase;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.migration.server.jdbclogger.DataSourceWrapper;

public class FlexSessionFactoryBuilder extends SessionFactoryBuilder
{
    private static final long serialVersionUID = -1668059042938961244L;

    /**
     * Sends each statement reported by the wrapped data source to this class's logger at debug
     * level.
     */
    public static class FlexLoggerImpl extends DataSourceWrapper.MigrationLoggerImpl
    {
        @Override
        public void migrationLogging(final String sql)
        {
            LOG.debug(sql);
        }
    }
    /**
     * Used with FlexLoggerImpl in the constructor, so schema-update statements run through this
     * builder's data source are logged.
     */
    public static class FlexSqlLogger extends DataSourceWrapper.SqlLogger
    {
        /**
        * Конструктор
        *
        * @param migrationLogger класс для логирования запросов
        */
        public FlexSqlLogger(DataSourceWrapper.MigrationLoggerImpl migrationLogger)
        {
            super(migrationLogger);
        }

        /*
         * (non-Javadoc)
         * @see
         * ru.weldalix.migration.server.jdbclogger.DataSourceWrapper.SqlLogger#isQueryIgnored(java.lang.String)
         */
        @Override
        public boolean isQueryIgnored(String sql)
        {
           // Returning false here means no statement is filtered out before it reaches the
           // migration logger.
           return false;  //игнорировать запрос нельзя
        }
    }

    /**
     * Соединение для обновления схемы: для Oracle - нетранзакционное
     */
    public static Connection getConnectionForSchemaUpdate(DataSource dataSource) throws SQLException
    {
        // On Oracle the data source must be a WrapperedDataSource or a TransactionalDataSource;
        // any other type fails the cast with ClassCastException. On other databases the ordinary
        // getConnection is used.
        if (DDLTool.isOracle())
        {
            if (dataSource instanceof DataSourceWrapper.WrapperedDataSource)
                return ((DataSourceWrapper.WrapperedDataSource)dataSource).getNonTransactionalConnection();
            return ((TransactionalDataSource)dataSource).getNonTransactionalConnection();
        }
        return dataSource.getConnection();
    }

    private static final Logger LOG = LoggerFactory.getLogger(FlexSessionFactoryBuilder.class);

    @Inject
    protected transient MetainfoService metainfoService;

    @Inject
    protected transient MetainfoUtils metainfoUtils;

    @Inject
    protected transient MetaInfoHelper metainfoHelper;

    @Inject
    protected transient AttrStrategyFactory attrStrategyFactory;

    @Inject
    protected transient PrefixObjectLoaderRegistryImpl prefixObjectLoaderRegistry;

    @Inject
    protected transient FlexHelper flexHelper;

    @Inject
    FlexSessionFactoryHelper sessionFactoryHelper;

    /**
     * Unboxed in updateDatabaseSchema to decide whether dropUnnecessaryTables runs, so the
     * property must resolve to true or false.
     */
    @Value("${db.startup.drop_unnecessary_tables}")
    protected Boolean deleteTable;

    /**
     * Run in list order after Hibernate's own update script; updateDatabaseSchema iterates this
     * list directly, so setUpdaters must be called first.
     */
    private List<SchemaUpdater> updaters;

    /**
     * Wraps the data source passed to the constructor, so connections for the schema update go
     * through FlexSqlLogger.
     */
    private DataSource dataSource;
    /**
     * Кэш, который заполняется всеми добавляемыми классами и используется для
     * распиания работы, инициализированной scanPackages
     */
    private Set<Class<?>> scanAnnotatedClassesCache = Sets.<Class<?>> newHashSet();
    /**
     * Receives package names only while scanPackagesActive is true. scanPackages replays it
     * together with the class cache.
     */
    private Set<String> scanPackageNamesCache = Sets.<String> newHashSet();
    /**
     * флаг включения режима кэширования. Включается во время выполнения метода
     * scanPackages
     */
    private boolean scanPackagesActive = false;

    /**
     * Timing helper. buildSessionFactory opens and closes the outer task, and each step marks its
     * own work inside it.
     */
    @Inject
    private StopWatch sw;

    /**
    * Конструктор
    *
    * @param dataSource источник соединения
    * @param resourceLoader объект получения ресурсов
    */
    public FlexSessionFactoryBuilder(TransactionalDataSource dataSource, ResourceLoader resourceLoader)
    {
        super(dataSource, resourceLoader);
        // The superclass keeps the raw data source. Only the schema-update path uses this logging
        // wrapper.
        this.dataSource = new DataSourceWrapper.WrapperedDataSource(dataSource,
                new FlexSqlLogger(new FlexLoggerImpl()));
        // Looks up the interceptor through SpringContext, so the Spring context must already be
        // available when the builder is created.
        this.setInterceptor(SpringContext.getInstance().getBean(ComplexInterceptor.class));
    }

    @Override
    public Configuration addAnnotatedClass(Class annotatedClass)
    {
        // Recording only while scanning keeps classes added elsewhere, such as the generated
        // entity classes from initSidObjects, out of the cache.
        if (scanPackagesActive)
        {
            scanAnnotatedClassesCache.add(annotatedClass);
        }
        return super.addAnnotatedClass(annotatedClass);
    }

    @Override
    public LocalSessionFactoryBuilder addAnnotatedClasses(Class<?>... annotatedClasses)
    {
        // Unlike the single-class override, this adds to the cache whether or not a scan is in
        // progress.
        scanAnnotatedClassesCache.addAll(Arrays.asList(annotatedClasses));
        return super.addAnnotatedClasses(annotatedClasses);
    }

    @Override
    public Configuration addPackage(String packageName) throws MappingException
    {
        if (scanPackagesActive)
        {
            scanPackageNamesCache.add(packageName);
        }
        return super.addPackage(packageName);
    }

    @Override
    public SessionFactory buildSessionFactory() throws HibernateException
    {
        // Every step of the build reads metaclasses and Java classes from the metainfo service, so
        // building early is refused with IllegalStateException.
        if (!metainfoService.isInitialized()) throw new IllegalStateException("Metainfoservice is not initialized");
        return super.buildSessionFactory();
    }

    @Override
    public SessionFactory buildSessionFactory(ServiceRegistry serviceRegistry) throws HibernateException
    {
        sw.startTask();
        try
        {
            // The order matters. Entity classes and their prefix loaders are registered first,
            // then the case mapping XML that refers to those entities, then the event classes, and
            // only then is the factory built.
            initSidObjects();
            initCases();
            initStateResponsibleEvents();
            SessionFactory sessionFactory = buildSessionFactorySuper(serviceRegistry);
            // The schema update runs only after the factory exists, because it reads the table
            // mappings that the build has produced.
            if ("update".equals(getProperty("hibernate.hbm2ddl.auto_int")))
            {
                updateDatabaseSchema();
            }
            return sessionFactory;
        }
        finally
        {
            sw.prettyPrint(sw.stopTask());
        }
    }

    @Override
    public LocalSessionFactoryBuilder scanPackages(String... packagesToScan) throws HibernateException
    {
        // если в кэше уже что-нибудь есть, просто ничего не вызываем, а сами
        // скормим все объекты
        if (!scanAnnotatedClassesCache.isEmpty() && !scanPackageNamesCache.isEmpty())
        {
            for (Class<?> clazz : scanAnnotatedClassesCache)
            {
                // scanPackagesActive is false here, so replaying does not write back into the set
                // being iterated.
                addAnnotatedClass(clazz);
            }
            for (String packageName : scanPackageNamesCache)
            {
                addPackage(packageName);
            }
            return this;
        }
        try
        {
            scanPackagesActive = true;
            return super.scanPackages(packagesToScan);
        }
        finally
        {
            // Reset in finally so a failed scan does not leave later addAnnotatedClass calls
            // recording into the cache.
            scanPackagesActive = false;
        }
    }

    /**
     * Устанавливает кэш поиска аннотированных классов
     */
    public void setAnnotatedClassesCache(Set<Class<?>> annotatedClassesCache)
    {
        // Replaces the set rather than copying it, so classes recorded later go into the caller's
        // set. Builders given the same set share one cache.
        scanAnnotatedClassesCache = annotatedClassesCache;
    }

    /**
     * Устанавливает кэш поиска пакетов для аннотированных классов
     */
    public void setPackageNamesCache(Set<String> packageNamesCache)
    {
        scanPackageNamesCache = packageNamesCache;
    }

    /**
     * Устанавливает список обработчиков, которые будут выполнены после
     * стандартной проверки и генерации таблиц хибернейта
     */
    public void setUpdaters(List<SchemaUpdater> updaters)
    {
        this.updaters = updaters;
    }

    /**
     * Обновление схемы базы с последующим выполнением обработчиков
     */
    public void updateDatabaseSchema() throws DataAccessException
    {
        sw.startWork();
        LOG.info("Updating database schema for Hibernate SessionFactory");

        // One connection is used for the whole update, and try-with-resources closes it even when
        // a step throws.
        try (Connection connection = getConnectionForSchemaUpdate())
        {
            Connection currentConnection = connection;
            if (connection instanceof ConnectionWrapper)
            {
                // The raw connection underneath ConnectionWrapper is used, so the metadata cache
                // sits directly on the driver connection.
                currentConnection = ((ConnectionWrapper)currentConnection).getWrappedConnection();
            }

            // кэширование всех вызовов к метаданным БД
            CachedMetaDataConnection con = new CachedMetaDataConnection(new DelegatingConnection(currentConnection));

            sw.startTask("updateDatabaseSchema");
            // The dialect comes from the builder's Hibernate properties. Both the generated script
            // and DatabaseMetadata depend on it.
            Dialect dialect = Dialect.getDialect(getProperties());

            DatabaseMetadata metadata = new DatabaseMetadata(con, dialect);
            LOG.info("Generating schema update script");
            List<SchemaUpdateScript> scripts = generateUpdateSql(con, dialect, metadata);

            LOG.info("Executing schema update script");
            // executeSchemaScript clears the metadata cache when it finishes, so the updaters and
            // column checks below see the tables it created or altered.
            executeSchemaScript(con, scripts);
            LOG.info("Finished executing schema update script");

            // Each updater gets this builder, so it can read the same mappings and properties used
            // to generate the script.
            for (SchemaUpdater updater : updaters)
            {
                LOG.info("Process " + updater.getClass().getSimpleName());
                updater.update(con, this);
            }
            // Columns are dropped after the updaters, so a column an updater still reads or
            // migrates exists while it runs.
            dropUnnecessaryColumns(con);

            if (deleteTable)
                dropUnnecessaryTables(con);

            LOG.info("Schema update execution time - " + sw.getTaskTimeMillis() + "ms");
            sw.stopTask();

            // сбросить кэш перед закрытием соединения
            con.clearCache();
        }
        catch (SQLException e)
        {
            // Any SQLException from the steps above is rethrown as the unchecked FxException,
            // which ends the session factory build.
            throw new FxException(e);
        }
    }

    /**
     * Выполнение скриптов обновления базы
     *
     */
    protected void executeSchemaScript(CachedMetaDataConnection con, List<SchemaUpdateScript> scripts)
            throws SQLException
    {
        sw.startWork();
        // An empty or null script list returns without opening a DDLTool or running the finally
        // block.
        if (scripts == null || scripts.isEmpty()) return;
        try
        {
            DDLTool tool = new DDLTool(con);

            for (SchemaUpdateScript script : scripts)
            {
                if (LOG.isInfoEnabled())
                    LOG.info("Executing schema statement: " + script.getScript());
                try
                {
                    tool.executeUpdate(script.getScript());
                }
                catch (SQLException e)
                {
                    // Besides the two listed error codes, scripts marked quiet are also only
                    // logged as warnings, and execution moves on to the next statement. Any other
                    // error aborts the remaining scripts.
                    if (1408 == e.getErrorCode() // duplicate index
                    || 2275 == e.getErrorCode() // duplicate FK
                    || script.isQuiet())
                    {
                        LOG.warn("Error executing '" + script.getScript() + "': " + e.getMessage());
                    }
                    else
                    {
                        throw e;
                    }
                }
            }
        }
        catch (SQLException ex)
        {
            LOG.warn("Unsuccessful schema batch update: ", ex);
            // SQLException is iterable over its chained causes and next exceptions, so each one is
            // logged at debug level before the first is rethrown.
            for (Throwable nextException : ex)
            {
                LOG.debug(nextException.getMessage(), nextException);
            }
            throw ex;
        }
        finally
        {
            // сбрасываем кэш всегда
            con.clearCache();
        }
    }

    protected AttributeHbmBuilder getStrategy(Attribute attr)
    {
        // Chooses how an attribute is written as an hbm property. initCases calls appendProperty
        // on the result for each mapped attribute.
        return attrStrategyFactory.getStrategy(attr);
    }

    protected void initSidObjects()
    {
        sw.startWork();
        for (MetaClass cls : metainfoService.getMetaClasses())
        {
            ClassFqn fqn = cls.getFqn();
            // Не инициализируем системные классы и типы
            if (Boolean.TRUE.equals(cls.isHardcoded()) || !StringUtilities.isEmptyTrim(fqn.getCase()))
            {
                continue;
            }

            Class<? extends IUUIDIdentifiable> userEntityClass = (Class<? extends IUUIDIdentifiable>)metainfoService
                    .getJavaClass(fqn);
            if (null == userEntityClass)
            {
                // If the metainfo has no Java class for this fqn yet, one is created from the
                // metaclass; initCases later asks the service for the same class.
                userEntityClass = metainfoHelper.initJavaClass(cls);
            }
            LOG.debug("Register Entity " + userEntityClass);
            addAnnotatedClass(userEntityClass);
            // Registers a default object loader for the entity under its fqn. The loop below
            // prunes registrations whose metaclass no longer exists.
            prefixObjectLoaderRegistry.addDefaultLoader(userEntityClass, fqn);
        }

        for (Map.Entry<String, ClassFqn> entry : prefixObjectLoaderRegistry.getDefaultLoaderPrefixes().entrySet())
        {
            String prefix = entry.getKey();
            ClassFqn fqn = entry.getValue();
            // Entries with a null fqn are kept, as are those whose metaclass still exists. Only
            // registrations pointing at a deleted metaclass are removed.
            if (fqn != null && !metainfoService.isMetaclassExists(fqn))
            {
                prefixObjectLoaderRegistry.remove(prefix);
            }
        }
    }

    protected void initStateResponsibleEvents()
    {
        sw.startWork();
        MetaClass abstractEventMetaClass = metainfoService
                                                          .getMetaClass(Constants.AbstractStateResponsibleEvent.FQN);
        // Every child of the abstract state-responsible event metaclass is registered as an
        // annotated class. The parent metaclass must exist, or getChildren is called on null.
        for (ClassFqn fqn : abstractEventMetaClass.getChildren())
            addAnnotatedClass(metainfoService.getJavaClass(fqn));
    }

    /**
     * Used as the per-element action in createMappingForHierarchy: each mapping is appended in
     * traversal order to the shared document builder.
     */
    Block<StringBuilder> appendValues(final StringBuilder sb)
    {
        return new Block<StringBuilder>()
        {

            @Override
            public void apply(StringBuilder input)
            {
                sb.append(input);
            }
        };
    }

    void dropUnnecessaryColumns(Connection connection)
    {
        sw.startWork();
        boolean debug = LOG.isDebugEnabled();
        LOG.debug("Droping unnecessary columns");
        String defaultSchema = getProperty("hibernate.default_schema");
        try
        {
            DDLTool tool = new DDLTool(connection);
            // Only tables mapped in this configuration are examined. Tables Hibernate does not map
            // are left to dropUnnecessaryTables.
            for (Iterator<Table> it = getTableMappings(); it
                                                      .hasNext();)
            {
                Table table = it.next();
                if (debug)
                    LOG.debug("Process table " + table.getName().toLowerCase());

                String catalog = null == table.getCatalog() ? null : table.getCatalog().toLowerCase();
                // A table with no schema of its own falls back to hibernate.default_schema.
                // Catalog, schema and names are lower-cased so they compare with the lower-case
                // names collected from the mappings.
                String schema = null == table.getSchema() ? defaultSchema : table.getSchema().toLowerCase();
                String tableName = table.getName().toLowerCase();

                SortedSet<String> registeredColumns = Sets.<String> newTreeSet();
                for (Iterator<Column> columnIterator = table.getColumnIterator(); columnIterator.hasNext();)
                {
                    final String columnName = columnIterator.next().getName().toLowerCase();
                    registeredColumns.add(columnName);
                }
                if (debug)
                    LOG.debug("Discovery registered columns: " + registeredColumns);

                final SortedSet<String> existsColumns = tool.getColumns(catalog, schema, tableName);
                if (debug)
                    LOG.debug("Discovery existed columns: " + existsColumns);

                // Columns in the database but absent from the mapping are dropped. For example, if
                // the mapping has id and title and the table has id, title and old_x, only old_x
                // is dropped; mapped columns missing from the table are not touched here.
                final Set<String> columnsToDelete = Sets.difference(existsColumns, registeredColumns);
                for (final String columnName : columnsToDelete)
                    tool.dropColumn(schema, tableName, columnName, true);
            }
        }
        catch (SQLException e)
        {
            throw new FxException(e);
        }
    }

    void dropUnnecessaryTables(Connection connection)
    {
        sw.startWork();
        boolean debug = LOG.isDebugEnabled();
        LOG.debug("Droping unnecessary tables");
        String defaultSchema = getProperty("hibernate.default_schema");
        try
        {
            DDLTool tools = new DDLTool(connection);

            // The five fixed names are kept even though they are not among the table mappings;
            // they are added first so the difference below never drops them.
            SortedSet<String> hbmTableNames = Sets.<String> newTreeSet();
            hbmTableNames.add("tbl_sys_metastorage");
            hbmTableNames.add("tbl_sys_task_date");
            hbmTableNames.add("tbl_sys_reportstorage");
            hbmTableNames.add("tbl_sys_metainfo_titles");
            hbmTableNames.add("tbl_sys_metainfo_states");
            for (Iterator<Table> it = getTableMappings(); it.hasNext();)
            {
                Table table = it.next();
                hbmTableNames.add(table.getName().toLowerCase());
            }
            if (debug)
                LOG.debug("Discovery registered tables: " + hbmTableNames);

            // Only tables in the default schema whose names match tbl_% are candidates, so tables
            // with other names are never dropped.
            final Set<String> existsTables = tools.getTables(defaultSchema, "tbl_%");
            if (debug)
                LOG.debug("Discovery existed tables: " + existsTables);

            // Tables that exist but are neither mapped nor in the fixed list are dropped, along
            // with their data.
            final Set<String> tablesToDelete = Sets.difference(existsTables, hbmTableNames);
            for (final String tableName : tablesToDelete)
                tools.dropTable(defaultSchema, tableName);
        }
        catch (SQLException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Walks up the parent chain to the root and collects attribute codes from each ancestor only.
     * The class's own attributes are included only if an ancestor also returns them.
     */
    Set<String> getParentAttrs(final MetaClass cls)
    {
        Set<String> result = new HashSet<String>();
        ClassFqn parentFqn = cls.getParent();
        // Loops until a metaclass has no parent. Each ancestor must resolve through getMetaClass,
        // or the next getParent call fails.
        while (null != parentFqn)
        {
            MetaClass parent = metainfoService.getMetaClass(parentFqn);
            parentFqn = parent.getParent();
            for (Attribute attr : parent.getAttributes())
            {
                result.add(attr.getCode());
            }
        }
        return result;
    }

    void initCases()
    {
        boolean debug = LOG.isDebugEnabled();
        sw.startWork();
        Multimap<String, String> tree = LinkedHashMultimap.<String, String> create();
        Map<String, StringBuilder> classMappings = Maps.<String, StringBuilder> newHashMap();
        // Abstract metaclasses and those whose Java class is not a UUIDIdentifiableBase are
        // filtered out; the helper's predicate logs a warning for each one skipped.
        for (final MetaClass cls : FunctionalIterables.make(sessionFactoryHelper.metainfoService.getMetaClasses())
                                                                                              .filter(Predicates.not(
                                                                                                      MetaClassLite.MetaClassLitePredicates.abstractClass()))
                                                                                              .filter(sessionFactoryHelper
                                                                                                      .isUUIDIdentifiableClass(
                                                                                                              LOG))
                                                                                              .toCollection())
        {
            ClassFqn fqn = cls.getFqn();
            StringBuilder mapping = new StringBuilder();
            Class<?> javaClass = metainfoService.getJavaClass(fqn);
            // A plain class gets "." as its discriminator value and a case gets its case code.
            // Subclass rows of one entity are told apart by this value.
            String discriminatorValue = fqn.isClass() ? "." : fqn.getCase();
            final String extendsEntity = getParentEntity(cls);
            mapping.append("\n<subclass entity-name=\"").append(flexHelper.getEntityName(cls));
            mapping.append("\" name=\"").append(javaClass.getName());
            mapping.append("\" discriminator-value=\"").append(discriminatorValue);
            mapping.append("\" extends=\"").append(extendsEntity).append("\" batch-size=\"").append(100)
                                                                                                     .append("\">\n");
            // Only the helper's filtered attributes become properties, so computable attributes
            // never get a column.
            for (Attribute attribute : sessionFactoryHelper.listHbmAttributes(cls))
                getStrategy(attribute).appendProperty(mapping, attribute);
            mapping.append("</subclass>");

            // The tree is keyed by parent fqn, and the insertion-ordered multimap keeps children
            // in metaclass order. The parent may itself have a mapping, as a case's class does, or
            // none, as for the parent of a plain class.
            tree.put(cls.getParent().toString(), cls.getFqn().toString());
            classMappings.put(cls.getFqn().toString(), mapping);
            if (debug)
                LOG.debug("Register mapping for " + fqn);
            // System cases are registered with a loader under the UUID prefix from their
            // SystemCase annotation. The Java class must carry that annotation or this throws
            // NullPointerException.
            if (cls.isSystemCase())
            {
                SystemCase systemCase = javaClass.getAnnotation(SystemCase.class);
                prefixObjectLoaderRegistry.add(systemCase.UUIDPrefix(),
                        new SystemCaseObjectLoader<IUUIDIdentifiable>(flexHelper.getEntityName(cls)));
            }
        }
        // Roots are parents that received no subclass element here. Traversal starts from them,
        // and their own entries contribute nothing because their mapping lookup is null.
        final Collection<String> roots = Sets.difference(tree.keySet(), classMappings.keySet());
        this.addXML(createMappingForHierarchy(roots, tree, classMappings));
    }

    List<StringBuilder> initialList()
    {
        return Lists.newArrayList();
    }

    /**
     * Called once per queue element. It appends the element's children to the same queue being
     * iterated, adds a "#" level marker after any non-empty group, and collects the element's
     * mapping, which is null for roots and markers.
     */
    Injector<List<StringBuilder>, String> injectValues(final Multimap<String, String> tree,
                                                                           final Map<String, StringBuilder> valuesMap,
                                                                           final Queue<String> q)
    {
        return new Injector<List<StringBuilder>, String>()
        {

            @Override
            public List<StringBuilder> apply(List<StringBuilder> memo, String input)
            {
                Collection<String> values = tree.get(input);
                q.addAll(values);
                if (!values.isEmpty())
                    q.add("#"); // Метка начала нового уровня
                // A marker or root has no entry in the map, so null is added here.
                // createMappingForHierarchy filters those nulls out.
                memo.add(valuesMap.get(input));
                return memo;
            }
        };
    }

    private SessionFactory buildSessionFactorySuper(ServiceRegistry serviceRegistry)
    {
        sw.startWork();
        return super.buildSessionFactory(serviceRegistry);
    }

    /**
     * Формирует hbm-маппинг всей иерархии, обходя дерево классов в ширину от корней
     */
    private String createMappingForHierarchy(Collection<String> roots, Multimap<String, String> tree,
            Map<String, StringBuilder> classMappings)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>");
        sb.append("<!DOCTYPE hibernate-mapping SYSTEM \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">");
        sb.append("<hibernate-mapping auto-import=\"false\">");
        // очередь пополняется дочерними узлами во время обхода
        Queue<String> q = Queues.newConcurrentLinkedQueue(roots);
        FunctionalIterables.make((Iterable)FunctionalIterables.make(q)
                .inject(initialList(), injectValues(tree, classMappings, q))).filter(Predicates.notNull())
                .each(appendValues(sb));
        sb.append("</hibernate-mapping>");
        String mapping = sb.toString();
        LOG.debug("Result mapping: " + mapping);
        return mapping;
    }

    private List<SchemaUpdateScript> generateUpdateSql(Connection connection, Dialect dialect,
            DatabaseMetadata metadata)
    {
        sw.startWork();
        // Hibernate's own update statements come first. Unique-index statements from DDLTool are
        // appended after them, so the indexes are created on tables that already exist.
        List<SchemaUpdateScript> scripts = generateSchemaUpdateScriptList(dialect, metadata);

        DDLTool ddlTool = new DDLTool(connection);

        try
        {
            scripts.addAll(ddlTool.generateIndexesForUnique(this, dialect, metadata));
            return scripts;
        }
        catch (SQLException e)
        {
            // Only SQLException from unique-index generation is wrapped here.
            throw new FxException(e);
        }
    }

    private Connection getConnectionForSchemaUpdate() throws SQLException
    {
        return getConnectionForSchemaUpdate(dataSource);
    }

    /**
     * Возвращает хибернейтовое имя для родительской сущности
     */
    private String getParentEntity(MetaClass cls)
    {
        ClassFqn fqn = cls.getFqn();
        // For a plain class, extends names the full entity name from flexHelper for the class
        // itself. For a case, it names the entity of the parent metaclass, so each case subclass
        // hangs under its class.
        return fqn.isClass() ? flexHelper.getFullEntityName(cls)
                : flexHelper.getEntityName(metainfoService.getMetaClass(cls.getParent()));
    }
}
