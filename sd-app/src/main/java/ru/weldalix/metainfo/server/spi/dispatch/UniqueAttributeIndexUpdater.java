/*
 * Keeps a unique database index in step with each attribute's unique flag: it creates the index
 * when the attribute is unique and the index is missing, and drops it when the flag is off and the
 * index is present. The full update walks every metaclass's declared attributes. The single-object
 * update first checks that the attribute still exists and is not overridden, then turns
 * duplicate-value database errors into a ConstraintViolationException with a localized message.
 * Index columns come from the Hibernate mapping for hardcoded attributes and from the attribute
 * strategy otherwise. Soft-deleted rows are excluded either by a filtered index condition or by
 * adding the removal date column.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

import org.hibernate.cfg.Configuration;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyFactory;
import ru.weldalix.core.server.flex.spi.SchemaUpdater;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.MSDDLDialect;
import ru.weldalix.core.server.hibernate.hbm2ddl.CachedDatabaseMetaData;
import ru.weldalix.core.server.hibernate.index.IndexCondition;
import ru.weldalix.core.server.hibernate.index.IndexLogicCondition;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.StopWatch;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик обновления схемы БД для {@link Attribute} с значением isUnique = "true".
 * Если при выполнении {@link UniqueAttributeIndexUpdater#update(Object, Connection, Configuration)}
 * уникальный индекс создать не удаётся, в лог выводится сообщение и выбрасывается
 * {@link ConstraintViolationException}.
 *
 */
@Component
public class UniqueAttributeIndexUpdater implements SchemaUpdater
{
    private static final Logger LOG = LoggerFactory.getLogger(UniqueAttributeIndexUpdater.class);

    @Inject
    AttrStrategyFactory attrStrategyFactory;
    @Inject
    MetainfoService metainfoService;

    @Inject
    FlexHelper flexHelper;

    @Inject
    SpringContext springContext;

    @Inject
    MessageFacade messages;

    /**
     * A null message yields false rather than a NullPointerException.
     */
    private static boolean isORA_01452(SQLException sqlException) {
        return sqlException.getMessage() != null && sqlException.getMessage().contains("ORA-01452:");
    }

    /**
     * The object-based update casts to Attribute without a check, so callers must filter with this
     * method first.
     */
    @Override
    public boolean canProcess(Object obj)
    {
        return obj instanceof Attribute;
    }

    /**
     * The existence check, creation and dropping all use this name, so they always refer to the
     * same index.
     */
    public String getIndexName(Attribute attribute)
    {
        return flexHelper.getIndexName(attribute, 'u');
    }

    @Override
    public void update(Connection connection, Configuration configuration) throws SQLException
    {
        // The stopwatch bean is looked up on each call; the task is closed in the finally block
        // even when an attribute fails.
        StopWatch sw = springContext.getBean(StopWatch.class);

        sw.startTask();
        try
        {
            DDLTool ddlTool = new DDLTool(connection);
            for(MetaClass metaClass: metainfoService.getMetaClasses())
            {
                sw.startWork(metaClass.getFqn().toString());

                MetaClassImpl metaClassImpl = (MetaClassImpl)metaClass;
                for(DeclaredAttributeImpl declaredAttribute: metaClassImpl.getDeclaredAttributes())
                {
                    // The attribute is resolved by code on the metaclass instead of using the
                    // declared object directly. Unlike the single-object update, this pass applies
                    // no override filter and no error translation, so SQL errors propagate as
                    // thrown.
                    Attribute attribute = metaClass.getAttribute(declaredAttribute.getCode());
                    execute(ddlTool, configuration, attribute);
                }

                sw.stopWork();
            }
        }
        finally
        {
            sw.stopTask();
        }
    }

    @Override
    public void update(Object obj, Connection connection, Configuration configuration) throws SQLException
    {
        Attribute attribute = (Attribute)obj;
        DDLTool ddlTool = new DDLTool(connection);

        ClassFqn metaClass = attribute.getDeclaredMetaClass();
        // The method returns silently when the declared metaclass is null, no longer exists, or no
        // longer has the attribute, so stale attributes cause no DDL.
        if(metaClass == null || !metainfoService.isMetaclassExists(metaClass) || !metainfoService.getMetaClass(metaClass).hasAttribute(attribute.getCode()))
        {
            return;
        }
        // создадим индекс только если атрибут не был переопределен
        if(attribute.isHardcoded() || attribute.getMetaClass().getFqn().equals(attribute.getDeclaredMetaClass()))
        {
            try
            {
                execute(ddlTool, configuration, attribute);
            }
            catch(ConstraintViolationException e)
            {
            	// A constraint violation raised inside execute is rewrapped with its own
            	// constraint name and the localized message.
            	logAndThrowUpdateException(attribute, e, e.getSQLException(), e.getConstraintName());
            }
            catch(SQLException e)
            {
                // Ошибка формирования индекса
                // 1505 - ошибка создания индекса.
                // "23505" - возникает, когда создается уникальный индекс для колонки, в которой есть дубли записей
                // ORA-01452: не могу сгенерировать уникальный индекс для атрибутов со значениями с кодом не уникальными.
            	if(e.getErrorCode() == 1505 || "23505".equals(e.getSQLState()) || isORA_01452(e)){
            		// logAndThrowUpdateException always throws, so the rethrow below is reached
            		// only for other error codes; no constraint name is known here, hence the
            		// empty string.
            		logAndThrowUpdateException(attribute, e, e, "");
            	}
            	// другую ошибку выбрасываем дальше
            	throw e;
            }
        }
    }

    /**
     * Types outside UNIQUE_ATTRIBUTE_TYPES, system-unique attributes and unmapped entities are
     * skipped. Otherwise the four cases are: unique and missing creates the index, not unique and
     * present drops it, and the other two do nothing. isIndexExists can also throw if a non-unique
     * index already holds the name.
     */
    void execute(DDLTool ddlTool, Configuration configuration, Attribute attr) throws SQLException
    {
        // только для определенных типов
        if(attr.isSystemUnique() || !Constants.UNIQUE_ATTRIBUTE_TYPES.contains(attr.getType().getCode()))
        {
            return;
        }

        MetaClass metaClass = attr.getMetaClass();

        PersistentClass classMetaData = configuration.getClassMapping(flexHelper.getFullEntityName(metaClass));
        if(classMetaData == null)
        {
            return;
        }

        String table = classMetaData.getTable().getName();
        String indexName = getIndexName(attr);
        boolean exists = isIndexExists(ddlTool, table, indexName);

        if(attr.isUnique() && !exists)
        {
            createIndex(metaClass, classMetaData, attr, ddlTool, table);
        }
        else if(!attr.isUnique() && exists)
        {
            ddlTool.dropIndex(table, indexName);
        }
    }

    /**
     * Fails with an unchecked exception on the first column the Hibernate table does not contain,
     * before any DDL is sent.
     */
    private void checkColumnsExists(PersistentClass classMetaData, String[] columnNames)
            throws SQLException
    {
        for(String columnName : columnNames)
        {
            if(!classMetaData.getTable().containsColumn(new Column(columnName)))
            {
                throw new UnsupportedOperationException("Attempt to create an index on a not exists column " +
                        columnName);
            }
        }
    }

    /**
     * Computes the columns, checks that they exist in the mapping, then builds the optional
     * condition; the true argument makes the created index unique.
     */
    private void createIndex(MetaClass metaClass, PersistentClass classMetaData, Attribute attr, DDLTool tool,
            String table) throws SQLException
    {
        String indexName = getIndexName(attr);
        String[] columnNames = Iterables.toArray(
                getColumnNames(metaClass, classMetaData, attr.getCode(), tool), String.class);
        checkColumnsExists(classMetaData, columnNames);
        IndexCondition indexCondition = getIndexCondition(metaClass, tool, columnNames);
        // создание индекса
        tool.createIndex(indexName, true, table, indexCondition, columnNames);
    }

    /**
     * Hardcoded attributes take their columns from the Hibernate property; all others get them
     * from the strategy chosen for the attribute.
     */
    private List<String> getAttrColumnNames(MetaClass metaClass, PersistentClass classMetaData, String attrCode)
    {
        Attribute attribute = metaClass.getAttribute(attrCode);
        if(attribute.isHardcoded())
        {
            return getColumnNames(classMetaData, attrCode);
        }
        else
        {
            return attrStrategyFactory.getStrategy(attribute).getColumnNames(attribute);
        }
    }

    /**
     * The result is a fresh mutable copy so columns can be appended. Example: when
     * checkIndexCondition() is false and the metaclass has removalDate, an attribute with one
     * column yields that column followed by removalDate's columns, so uniqueness holds per removal
     * date.
     */
    private List<String> getColumnNames(MetaClass metaClass, PersistentClass classMetaData, String attrCode,
            DDLTool tool) throws SQLException
    {
        List<String> columnNames = Lists.newArrayList(getAttrColumnNames(metaClass, classMetaData, attrCode));
        if(!tool.checkIndexCondition() && metaClass.hasAttribute("removalDate"))
        {
            columnNames.addAll(getColumnNames(classMetaData, "removalDate"));
        }
        return columnNames;
    }

    /**
     * Copies the property's column iterator into a list, casts each element to Column and maps it
     * to its name, keeping mapping order.
     */
    private List<String> getColumnNames(PersistentClass classMetaData, String attrCode)
    {
        return FunctionalIterables.make(Lists.newArrayList(classMetaData.getProperty(attrCode).getColumnIterator()))
                .map(Functions.compose(toColumnName(), FunctionUtils.newType(Column.class))).toList();
    }

    private Function<Column, String> toColumnName()
    {
        return new Function<Column, String>()
        {
            @Override
            public String apply(Column input)
            {
                return input.getName();
            }
        };
    }

    /**
     * A null result means a plain index with no condition. The condition is built only when
     * checkIndexCondition() is true and the metaclass has "removed", and it limits the index to
     * rows where removed is false. On SQL Server it is also ANDed with not-null on the columns,
     * since a SQL Server unique index counts NULLs as equal keys.
     */
    private IndexCondition getIndexCondition(MetaClass metaClass, DDLTool tool, String[] columnNames)
            throws SQLException
    {
        IndexCondition indexCondition = null;

        if(tool.checkIndexCondition() && metaClass.hasAttribute("removed"))
        {
            indexCondition = DDLTool.getDialect().getIndexCondition(columnNames, "removed", Boolean.FALSE);
            if(DDLTool.isMSSQL())
            {
                indexCondition = IndexLogicCondition.and(indexCondition, MSDDLDialect.notNull(columnNames));
            }
        }
        return indexCondition;
    }

    /**
     * The connection's metadata must be a CachedDatabaseMetaData, or the cast fails. Only unique
     * indexes are listed, and names are compared ignoring case. If no unique index matches but any
     * index has that name, an SQLException is thrown so that no clashing index is created.
     */
    private boolean isIndexExists(DDLTool ddlTool, String table, final String indexName) throws SQLException
    {
        boolean exists = false;

        CachedDatabaseMetaData metaData = (CachedDatabaseMetaData)ddlTool.getConnection().getMetaData();
        // Try-with-resources closes the metadata result set even when the predicate throws.
        try(ResultSet indexInfo = metaData.getIndexInfo(null, null, table, true, true))
        {
            exists = FunctionalIterables.make(ddlTool.asIterable(indexInfo)).any(isIndexWithName(indexName));
        }
        if(!exists && metaData.indexExists(null, null, indexName))
        {
            throw new SQLException("Exists non unique index with name - " + indexName);
        }
        return exists;
    }

    /**
     * Predicate.apply cannot throw checked exceptions, so a failed column read is wrapped in the
     * unchecked FxException.
     */
    private Predicate<ResultSet> isIndexWithName(final String indexName)
    {
        return new Predicate<ResultSet>()
        {
            @Override
            public boolean apply(ResultSet input)
            {
                try
                {
                    return indexName.equalsIgnoreCase(input.getString("INDEX_NAME"));
                }
                catch(SQLException e)
                {
                	throw new FxException(e);
                }
             }
        };
    }

	/**
	 * Always throws. The message is logged at error level and the stack trace only at debug level.
	 * The SQL exception is wrapped in a BatchUpdateException with null update counts, which
	 * becomes the cause of the ConstraintViolationException.
	 */
	private void logAndThrowUpdateException(Attribute attribute, final Exception sourceException, SQLException sqle, String constraintName)
	{
		LOG.error(sourceException.getMessage());
		LOG.debug(sourceException.getMessage(), sourceException);
		
		String msg= messages.getMessage("UniqueAttributeIndexUpdater.cantCreateIndex", attribute.getCode(), attribute.getTitle(), sourceException.getMessage());
		throw new ConstraintViolationException(msg, new BatchUpdateException(msg, null, sqle), constraintName);
	}
}
