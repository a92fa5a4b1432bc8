/*
 * Caches database metadata for one connection so that schema tools can query it without repeated
 * database round trips. On the first request of each kind (columns, tables, indexes, check rows,
 * imported keys), one pass loads every row for the given schema into a HashMap keyed by CacheKey.
 * On Oracle, and always for checks, imported keys and indexes, the rows come through DDLTool;
 * otherwise they come from the delegate metadata. Each map is filled only while it is null, so the
 * first call's catalog, schema and table types decide its contents. Later calls filter a map with
 * CacheKey.match plus a row predicate, and logTime times each public query under the shared
 * StopWatch task.
 */
package ru.weldalix.core.server.hibernate.hbm2ddl;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.DelegatingDatabaseMetaData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.DDLTool.Function;
import ru.weldalix.core.server.util.StopWatch;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Кэширующая обертка над DatabaseMetadata, позволяющая собрать разом информацию о колонках и таблицах
 */
public class CachedDatabaseMetaData extends DelegatingDatabaseMetaData
{
	/**
	 * Сборка результатов из кэша по шаблону CacheKey
	 */
	static FakeResultSet getFromCache(CacheKey pattern, Predicate<IProperties> additionalPredicate, Map<CacheKey, IProperties> cache)
	{
		// Scans every entry linearly, so the cost grows with the cache size. Result order follows
		// HashMap iteration and is not defined.
		List<IProperties> result = Lists.newArrayList();
		for(Map.Entry<CacheKey, IProperties> entry : cache.entrySet())
		{
			// The pattern is the receiver, so wildcards are honoured only in the requested key,
			// never in stored keys.
			if(pattern.match(entry.getKey()) && additionalPredicate.apply(entry.getValue()))
			{
				result.add(entry.getValue());
			}
		}
		return new FakeResultSet(result);
	}

	/**
	 * Uses the JDBC pattern character. CacheKey.of also substitutes it for empty parts, so an
	 * omitted catalog or schema matches anything.
	 */
	static final String WILDCARD = "%";
	static final Logger LOG = LoggerFactory.getLogger(CachedDatabaseMetaData.class);

	/** Кеш информации о колонках */
	Map<CacheKey, IProperties> columns = null;
	/** Кеш информации о перекрестных ссылках(как внешних, так и внутренних) */
	Map<CacheKey, IProperties> importedKeys = null;
	/** Кеш информации об ограничениях CHECK */
	Map<CacheKey, IProperties> exportedKeys = null;
	/** Кэш информации по индексам */
	Map<CacheKey, IProperties> indexes = null;
	/** Кэш информации о таблицах */
	Map<CacheKey, IProperties> tables = null;
	/** Используется для логирования времени, потраченного на обращение к данным о БД */
    StopWatch sw = SpringContext.getInstance().getBean(StopWatch.class);
    /** Глобальная задача по вычислению общего времени, потраченного на логгирование времени */
    StopWatch.TaskBean task = sw.startTask();

	/**
	 * Field initializers run after super() returns, so the task field's startTask has already
	 * happened here. The stopTask call pairs with it, and logTime later pushes that same task
	 * back.
	 */
	public CachedDatabaseMetaData(DelegatingConnection connection) throws SQLException
	{
		super(connection, connection.getMetaData());
		sw.stopTask();
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!super.equals(obj))
		{
			return false;
		}
		// Exact class check: a subclass instance is never equal, even with equal caches.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		CachedDatabaseMetaData other = (CachedDatabaseMetaData) obj;
		// All five caches take part in equality, while hashCode uses only columns and tables. That
		// stays consistent, because equal objects also have equal columns and tables.
		return ObjectUtils.equals(columns, other.columns)
				&& ObjectUtils.equals(tables, other.tables)
				&& ObjectUtils.equals(indexes, other.indexes)
				&& ObjectUtils.equals(exportedKeys, other.exportedKeys)
				&& ObjectUtils.equals(importedKeys, other.importedKeys);
	}

	/**
	 * {@inheritDoc}
	 * Сперва собирается все информация о таблицах(если это еще не было сделано),
	 * потом при обращениях данные отдаются из кэша.
	 */
	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// Each public lookup builds an unlogged Function for the query, and logTime wraps it. The
		// string passed to apply names the StopWatch work entry.
		return logTime(getColumnsFunction(catalog, schemaPattern, tableNamePattern, columnNamePattern)).apply("getColumns");
	}

	/** {@inheritDoc} */
	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		return logTime(getExportedKeysFunction(catalog, schema, table)).apply("getExportedKeys");
	}

	/** {@inheritDoc} */
	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
	    return logTime(getImportedKeysFunction(catalog, schema, table)).apply("getImportedKeys");
	}

	/** {@inheritDoc} */
	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException
	{
	    return logTime(getIndexInfoFunction(catalog, schema, table, unique, approximate)).apply("getIndexInfo");
	}

	/** Определяет таблицу, в которой находится индекс(может быть передан schemaPattern) */
	public String getIndexTable(@Nullable String catalog, String schema, String indexName) throws SQLException
	{
		// The first index lookup fixes which schema is cached, because later calls skip loading
		// once indexes is non-null.
		ensureIndexInfoInitialized(catalog, schema);
		// The table part is a wildcard, so any table holding an index of this name matches. If
		// several match, HashMap order picks the row, and null is returned when none does.
		FakeResultSet resultSet = getFromCache(CacheKey.of(catalog, schema, WILDCARD, indexName), Predicates.<IProperties>alwaysTrue(), indexes);
		return resultSet.next() ? resultSet.getString("TABLE_NAME") : null;
	}

	/** {@inheritDoc} */
	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException
	{
	    return logTime(getTablesFunction(catalog, schemaPattern, tableNamePattern, types)).apply("getTables");
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		return ObjectUtils.hashCode(columns, tables);
	}

	/**
	 * Uses the same wildcard-table pattern as getIndexTable, so true means some cached row for
	 * this schema has a matching index name in any table.
	 */
	public boolean indexExists(String catalog, String schema, String indexName) throws SQLException
	{
		ensureIndexInfoInitialized(catalog, schema);
		CacheKey pattern = CacheKey.of(catalog, schema, WILDCARD, indexName);
		FakeResultSet rs = getFromCache(pattern, Predicates.<IProperties>alwaysTrue(), indexes);
		return rs.next();
	}

	Function<Void, ResultSet> getColumnsFunction(final String catalog, final String schemaPattern, final String tableNamePattern,
			final String columnNamePattern)
	{
	    return new Function<Void, ResultSet>() {

	        @Override
	        public ResultSet apply(Void input) throws SQLException {
	            // For example, getColumns(null, "APP", "EMP%", null) loads once, then matches the
	            // key ["%", "APP", "EMP%", "%"]: every column of every APP table whose name starts
	            // with EMP.
	            ensureColumnsInitialized(catalog, schemaPattern);
	            return getFromCache(CacheKey.of(catalog, schemaPattern, tableNamePattern, columnNamePattern), onlyPatternMatch(), columns);
	        }
	    };
	}

	Function<Void, ResultSet> getExportedKeysFunction(final String catalog, final String schema, final String table)
	{
	    return new Function<Void, ResultSet>() {

	        @Override
	        public ResultSet apply(Void input) throws SQLException {
	            ensureExportedKeysInitialized(catalog, schema);
	            // The cached rows hold CHK_NAME, CHK_TABLE_NAME and CONDITION, so callers read
	            // those columns from the returned set.
	            return getFromCache(CacheKey.of(catalog, schema, table, WILDCARD), onlyPatternMatch(), exportedKeys);
	        }
	    };
	}

	Function<Void, ResultSet> getImportedKeysFunction(final String catalog, final String schema, final String table)
	{
	    return new Function<Void, ResultSet>() {

	        @Override
	        public ResultSet apply(Void input) throws SQLException {
	            ensureImportedKeysInitialized(catalog, schema);
	            return getFromCache(CacheKey.of(catalog, schema, table, WILDCARD), onlyPatternMatch(), importedKeys);
	        }
	    };
	}

	Function<Void, ResultSet> getIndexInfoFunction(final String catalog, final String schema, final String table, final boolean unique,
	        final boolean approximate)
	{
	    return new Function<Void, ResultSet>() {

	        @Override
	        public ResultSet apply(Void input) throws SQLException {
	            ensureIndexInfoInitialized(catalog, schema);
	            // Only the unique flag affects the result; filtering happens after the whole
	            // schema's index rows are cached.
	            return getFromCache(CacheKey.of(catalog, schema, table, WILDCARD), indexPredicate(unique), indexes);
	        }
	    };
	}

	Function<Void, ResultSet> getTablesFunction(final String catalog, final String schemaPattern, final String tableNamePattern,
	        final String[] types)
	{
	    return new Function<Void, ResultSet>() {

	        @Override
	        public ResultSet apply(Void input) throws SQLException {
	            ensureTablesInitialized(catalog, schemaPattern, types);
	            // Table keys have three parts, unlike the four-part keys of the other caches.
	            // CacheKey.match rejects parts of different lengths, so the pattern must also have
	            // three.
	            return getFromCache(CacheKey.of(catalog, schemaPattern, tableNamePattern), onlyPatternMatch(), tables);
	        }
	    };
	}

	/**
	 * The wrapped function ignores its input, so it receives null. Each call pushes the shared
	 * task, opens a work entry named by the input string, and stops the task in finally, even when
	 * the lookup throws.
	 */
	Function<String, ResultSet> logTime(final Function<Void, ResultSet> inner)
	{
	    return new Function<String, ResultSet>() {

	        @Override
	        public ResultSet apply(String input) throws SQLException {
                    sw.pushTask(task);
                    try {
                        sw.startWork(input);
                        return inner.apply(null);
                    } finally {
                        sw.stopTask();
                    }
                }
	    };
	}

    private void ensureColumnsInitialized(String catalog, String schemaPattern) throws SQLException
	{
		// The null check is the only guard: once loaded, the map is reused for all later catalog
		// and schema arguments.
		if(columns != null)
		{
			return;
		}
		// On Oracle, DDLTool drives loading and receives the same init function that the generic
		// path applies to the delegate's result set.
		if(DDLTool.isOracle())
		{
			getDDLTool().allColumnsInfo(schemaPattern, getColumnsInfoInitFunction(catalog));
			return;
		}
        // Loads every table and column of the schema in one delegate call. Try-with-resources
        // closes that result set once its rows have been copied into the map.
        try (ResultSet rs = super.getColumns(catalog, schemaPattern, WILDCARD, WILDCARD))
        {
            getColumnsInfoInitFunction(catalog).apply(rs);
        }
	}

	private void ensureExportedKeysInitialized(String catalog, String schema) throws SQLException
	{
		if (exportedKeys != null)
		{
			return;
		}
		// Check rows always come through DDLTool, whatever the database. The init function fills
		// exportedKeys.
		getDDLTool().allCheckInfo(schema, getCheckInfoInitFunction(catalog, schema));
	}

	private void ensureImportedKeysInitialized(String catalog, String schema) throws SQLException
	{
		if (importedKeys != null)
		{
			return;
		}
		getDDLTool().allImportedKeysInfo(schema, getImportedKeysInitFunction(catalog, schema));
	}

	private void ensureIndexInfoInitialized(@Nullable String catalog, String schema) throws SQLException
	{
		if (indexes != null)
		{
			return;
		}
		getDDLTool().allIndexInfo(schema, getIndexInfoInitFunction(catalog, schema));
	}

	private void ensureTablesInitialized(String catalog, String schemaPattern, String[] types) throws SQLException
	{
		if (tables != null)
		{
			return;
		}
		if(DDLTool.isOracle())
		{
			getDDLTool().allTablesInfo(schemaPattern, getTablesInfoInitFunction(catalog, schemaPattern));
			return;
		}
		// The types filter applies only at load time, so later getTables calls with other types
		// still get the first call's rows.
		try (ResultSet rs = super.getTables(catalog, schemaPattern, WILDCARD, types))
        {
			getTablesInfoInitFunction(catalog, schemaPattern).apply(rs);
        }
	}

	private Function<ResultSet, Void> getCheckInfoInitFunction(final String catalog, final String schema){
		return new Function<ResultSet, Void>(){

            @Override
            public Void apply (ResultSet rs) throws SQLException
            {
                // Creates a fresh map before reading. Rows with the same table and check name
                // share a key, so the last row read wins.
                exportedKeys = Maps.newHashMap();
                while (rs.next())
                {
                        String tableName = rs.getString("CHK_TABLE_NAME");
                        String chkName = rs.getString("CHK_NAME");
                        CacheKey key = CacheKey.of(catalog, schema, tableName, chkName);
                        IProperties properties = new MetaDataProperties((
                                CollectionUtils.<String, Object> map("CHK_NAME", rs.getString("CHK_NAME"),
                                        "CHK_TABLE_NAME", rs.getString("CHK_TABLE_NAME"),
                                        "CONDITION", rs.getString("CONDITION"))));
                        exportedKeys.put(key, properties);

                }
                return null;
            }
        };
	}

	private Function<ResultSet, Void> getColumnsInfoInitFunction(final String catalog)
	{
		return new Function<ResultSet, Void>() {

	            @Override
	            public Void apply(ResultSet input) throws SQLException {
	        // Rebuilds the whole map on each application, discarding any earlier contents.
	        columns = Maps.newHashMap();
	        while(input.next())
	        {
	            String tableName = input.getString("TABLE_NAME");
	            // Unlike the other caches, the key's schema comes from each row rather than from
	            // the requested pattern, so one pattern-wide load keeps rows of different schemas
	            // apart.
	            String schemaName = input.getString("table_schem");
	            // Numeric columns use getInt, so a SQL NULL size or scale is stored as 0,
	            // following JDBC getInt semantics.
	            IProperties properties = new MetaDataProperties(
	                    CollectionUtils.<String, Object>map(
	                            "COLUMN_NAME", input.getString("COLUMN_NAME"),
	                            "COLUMN_SIZE", input.getInt("COLUMN_SIZE"),
	                            "DECIMAL_DIGITS", input.getInt("DECIMAL_DIGITS"),
	                            "IS_NULLABLE", input.getString("IS_NULLABLE"),
	                            "DATA_TYPE", input.getInt("DATA_TYPE"),
	                            "TYPE_NAME", input.getString("TYPE_NAME")));
	            String columnName = input.getString("COLUMN_NAME");
	            CacheKey key = CacheKey.of(catalog, schemaName, tableName, columnName);
	            columns.put(key, properties);
	        }
                    return null;
	    }};
	}

    private DDLTool getDDLTool() throws SQLException
	{
		// Builds a new DDLTool over the delegate's connection on each call, so no DDLTool state is
		// shared between loads.
		return new DDLTool(getConnection());
	}

	private Function<ResultSet, Void> getImportedKeysInitFunction(final String catalog, final String schema)
	{
		return new Function<ResultSet, Void>() {

	            @Override
	            public Void apply(ResultSet rs) throws SQLException {
	        importedKeys = Maps.newHashMap();
	        while(rs.next())
	        {
                String tableName = rs.getString("FKTABLE_NAME");
                String fkName = rs.getString("FK_NAME");
                // The key uses the table and FK names only. A foreign key with several columns
                // yields several rows with the same key, and put keeps the last one read.
                CacheKey key = CacheKey.of(catalog, schema, tableName, fkName);

                IProperties properties = new MetaDataProperties(
                        CollectionUtils.<String, Object>map(
                                "FK_NAME", rs.getString("FK_NAME"),
                                "FKTABLE_NAME", rs.getString("FKTABLE_NAME"),
                                "FKCOLUMN_NAME", rs.getString("FKCOLUMN_NAME"),
                                "PKTABLE_NAME", rs.getString("PKTABLE_NAME"),
                                "PKCOLUMN_NAME", rs.getString("PKCOLUMN_NAME")));
                importedKeys.put(key, properties);
	        }
                   return null;
            }};
	}

	private Function<ResultSet, Void> getIndexInfoInitFunction(@Nullable final String catalog, final String schema)
	{
		return new Function<ResultSet, Void>() {

		    @Override
	            public Void apply(ResultSet rs) throws SQLException {
                  indexes = Maps.newHashMap();
                  while (rs.next())
                  {
                          String tableName = rs.getString("TABLE_NAME");
                          String indexName = rs.getString("INDEX_NAME");
                          // As with foreign keys, each column row of a multi-column index has the
                          // same key, so only the last column read stays cached for that index.
                          CacheKey key = CacheKey.of(catalog, schema, tableName, indexName);
                          // NON_UNIQUE is stored via getBoolean, which is the Boolean type that
                          // indexPredicate casts to. TYPE is stored as a Short.
                          IProperties properties = new MetaDataProperties(
                                  CollectionUtils.<String, Object>map("INDEX_NAME", rs.getString("INDEX_NAME"),
                                                                      "COLUMN_NAME", rs.getString("COLUMN_NAME"),
                                                                      "TABLE_NAME", rs.getString("TABLE_NAME"),
                                                                      "TYPE", rs.getShort("TYPE"),
                                                                      "NON_UNIQUE", rs.getBoolean("NON_UNIQUE")));
                          indexes.put(key, properties);
                  }
                  return null;
	    	    }};
	}

	private Function<ResultSet, Void> getTablesInfoInitFunction(final String catalog, final String schemaPattern){
		return new Function<ResultSet, Void>() {

		    @Override
	            public Void apply(ResultSet input) throws SQLException {
		    tables = Maps.newHashMap();
        	   while(input.next())
               {
                   String tableName = input.getString("TABLE_NAME");
                   // The key uses the requested schemaPattern, not the row's TABLE_SCHEM, so
                   // lookups must pass the same schema form that was used at load time.
                   CacheKey key = CacheKey.of(catalog, schemaPattern, tableName);
                   IProperties properties = new MetaDataProperties(
                           CollectionUtils.<String, Object>map(
                                                               "TABLE_CAT", input.getString("TABLE_CAT"),
                                                               "TABLE_SCHEM", input.getString("TABLE_SCHEM"),
                                                               "TABLE_NAME", input.getString("TABLE_NAME"),
                                                               "TABLE_TYPE", input.getString("TABLE_TYPE")));

                   tables.put(key, properties);
               }
                return null;
    	   }};
	}

	/**
	 * Builds a new predicate per getIndexInfo call. Every cached index row sets NON_UNIQUE, so the
	 * strict getProperty never throws here.
	 */
	private Predicate<IProperties> indexPredicate(final boolean unique)
	{
		return new Predicate<IProperties>()
		{
			@Override
			public boolean apply(IProperties input)
			{
				// NON_UNIQUE is stored as a Boolean; unique=true keeps only rows where it is
				// false, unique=false keeps all rows.
				return !unique || !(Boolean) input.getProperty("NON_UNIQUE");
			}
		};
	}

	/**
	 * Every cache except indexes is filtered by key only; this predicate keeps all rows that the
	 * key matches.
	 */
	private Predicate<IProperties> onlyPatternMatch()
	{
		return Predicates.alwaysTrue();
	}

	/**
	 * Stores catalog, schema, table and optional member name as an array. Equality and hashing use
	 * the exact text, while match compares prefixes without regard to case.
	 */
	static class CacheKey
	{
		String[] names;

		/**
		 * Clones the varargs array so the caller's array is left unchanged, then replaces each
		 * part that StringUtilities.isEmpty reports empty with the wildcard. For example, of(null,
		 * "APP", "T") gives ["%", "APP", "T"].
		 */
		static CacheKey of(String... names)
		{
			String[] copy = names.clone();
			for (int i = 0; i < copy.length; i++)
			{
				copy[i] = StringUtilities.isEmpty(copy[i]) ? WILDCARD : copy[i];
			}
			return new CacheKey(copy);
		}

		CacheKey(String... names)
		{
			this.names = names;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			CacheKey other = (CacheKey) obj;
			// Compares by array content, so two keys built from equal parts are the same HashMap
			// key; case differences make keys distinct here.
			return Arrays.equals(names, other.names);
		}

		@Override
		public int hashCode()
		{
			return Arrays.hashCode(names);
		}

		public boolean match(CacheKey check)
		{
			// Keys of different lengths never match, which keeps three-part table patterns from
			// matching four-part keys.
			if (names.length != check.names.length)
			{
				return false;
			}

			for (int i = 0; i < check.names.length; i++)
			{
				// With a wildcard in the pattern part, only text before its first occurrence is
				// compared, and anything after it is ignored. For example, "EMP%X" against
				// "EMPLOYEE" compares "EMP" with "EMP" and matches. Without a wildcard, the longer
				// length is used, so the whole strings are compared, as with "emp" against "EMP".
				int index = StringUtilities.contains(names[i], WILDCARD) ? StringUtilities.indexOf(names[i], WILDCARD) : Math.max(names[i].length(), check.names[i].length());
				String namesLeft = ru.weldalix.commons.server.utils.StringUtilities.stringBegin(names[i], index);
				String checkLeft = ru.weldalix.commons.server.utils.StringUtilities.stringBegin(check.names[i], index);
				// Compares without regard to case, so the pattern "app" matches the cached schema
				// "APP".
				if (!StringUtilities.equalsIgnoreCase(checkLeft, namesLeft))
				{
					return false;
				}
			}
			return true;
		}

		@Override
		public String toString()
		{
			return "CacheKey [names=" + Arrays.toString(names) + "]";
		}
	}

	/**
	 * Holds one cached metadata row. Property names are the JDBC column labels that FakeResultSet
	 * callers read.
	 */
	static class MetaDataProperties extends MapProperties
	{
		public MetaDataProperties(Map<String, ? extends Object> map)
		{
			// The raw cast lets a map with a wildcard value type reach the MapProperties
			// constructor.
			super((Map) map);
		}

		@Override
		public <T> T getProperty(String name)
		{
			// An unknown property name fails with FxException, naming the missing property, rather
			// than returning a value.
			if(!hasProperty(name))
			{
				throw new FxException(String.format("Can't find property [%s]", name));
			}
			return super.getProperty(name);
		}
	}

}
