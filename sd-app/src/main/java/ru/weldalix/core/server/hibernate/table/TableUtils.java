/*
 * Builds and runs a CREATE TABLE statement from a TableDescription through DDLTool and its
 * dialect. createTable skips the work when the table exists, otherwise validates the table, column
 * and constraint names before any SQL runs. The statement is assembled from three pieces in order:
 * column definitions with their inline constraints, a composite primary key gathered from the
 * primary-key constraints of all columns, and the remaining out-of-line constraints. The last two
 * pieces each start with their own comma, so an empty piece leaves the SQL well formed.
 */
package ru.weldalix.core.server.hibernate.table;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.InjectorUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.server.hibernate.DDLDialect;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.constraint.ComplexPrimaryKey;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.ConstraintUtils;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;

/**
 * Утилиты для работы с таблицами
 * 
 */
public class TableUtils
{
	private static final Logger LOG = LoggerFactory.getLogger(TableUtils.class);

	/**
	 * Only a missing table is created; an existing one is just logged. The Statement is closed by
	 * try-with-resources, while the connection obtained from ddlTool is not closed here.
	 */
	public static void createTable(DDLTool ddlTool, TableDescription tableDescription)
			throws SQLException
	{
		if (!ddlTool.tableExists(tableDescription.getName()))
		{
			checkNames(ddlTool, tableDescription);
			Connection connection = ddlTool.getConnection();

			try (Statement stmt = connection.createStatement())
			{
				String createTableQuery = getCreateTableSQL(ddlTool, tableDescription);
				LOG.info(createTableQuery);
				stmt.execute(createTableQuery);
			}
		}
		else
		{
			LOG.info(String.format("Table already exists with name: %s", tableDescription.getName()));
		}
	}

	/** проверка имён таблицы и её полей. а также ограничений (constraint) */
	private static void checkNames(DDLTool ddlTool, TableDescription tableDescription)
			throws SQLException
	{
		// Table and column names are checked in the dialect's canonical form, as they will appear
		// in the SQL; constraint names are checked as given.
		DDLDialect dialect = DDLTool.getDialect();
		// таблица
		DDLTool.checkIdentifierName(dialect.getCanonicalIdentifier(tableDescription.getName()));

		for (ColumnDescription columnDescription : tableDescription.getColumns())
		{
			// поле
			DDLTool.checkIdentifierName(dialect.getCanonicalIdentifier(columnDescription.getName()));
			// constraint'ы
			for (Constraint constraint : columnDescription.getConstraints())
			{
				DDLTool.checkIdentifierName(constraint.getName());
			}
		}
	}

	/**
	 * Находит имена всех полей, входящих в составной первичный ключ
	 * 
	 * @param tableDescription таблица, для которой создают составной первичный ключ
	 */
	private static ComplexPrimaryKey findComplexPrimaryKey(TableDescription tableDescription)
	{
		// Flattens every column's constraints into one sequence, keeps only PrimaryKeyConstraint
		// and maps each to its column name; toSet drops duplicates. Example: columns a and b that
		// both carry a primary-key constraint give {a, b}.
		Collection<String> keys = FunctionalIterables.make(tableDescription.getColumns())
			.transform(ColumnDescription.toConstraints)
			.inject(FunctionalIterables.make(Lists.<Constraint> newArrayList()), InjectorUtils.concat())
			.filter(Predicates.instanceOf(PrimaryKeyConstraint.class))
			.transform(FunctionUtils.newType(PrimaryKeyConstraint.class))
			.transform(PrimaryKeyConstraint.toColumnName)
			.toSet();

		// The names are copied into a HashSet, which does not keep column order.
		return new ComplexPrimaryKey(Sets.newHashSet(keys));
	}

	/** Возвращает выражение для создания полей и ограничений внутри, если есть, т.е. где можно. */
	private static String getColumnsAndInlineConstraintsSql(DDLDialect dialect, TableDescription tableDescription)
			throws SQLException
	{

		StringBuilder sqlBuilder = new StringBuilder();
		// An explicit iterator lets hasNext decide whether a separator is needed: columns a INT
		// and b VARCHAR give "a INT, b VARCHAR" with no trailing comma.
		Iterator<ColumnDescription> iterator = tableDescription.getColumns().iterator();
		while (iterator.hasNext())
		{
			ColumnDescription columnDescription = iterator.next();

			// создаем поле
			sqlBuilder
				.append(dialect.getCanonicalIdentifier(columnDescription.getName()))
				.append(' ')
				.append(columnDescription.getTypeName(dialect.getHibernateDialect()));

			// создаем внутренние ограничения, которые можно указывать сразу после описания поля
			for (Constraint constraint : columnDescription.getConstraints(true))
			{
				// Only inline constraints, selected by getConstraints(true), are written right
				// after the column type, each preceded by a space.
				sqlBuilder.append(' ')
					.append(constraint.getConstraintSQL(dialect));
			}
			// если не последние колонки, то добавляем запятую для разделения между ними
			if (iterator.hasNext())
			{
				sqlBuilder.append(", ");
			}
		}

		return sqlBuilder.toString();
	}

	private static String getComplexPrimaryKeySql(DDLDialect dialect, TableDescription tableDescription) 
	        throws SQLException
    {
        StringBuilder sqlBuilder = new StringBuilder();
            
            // создаем составной первичный ключ
        ComplexPrimaryKey complexKey = findComplexPrimaryKey(tableDescription);
        // The comma is added only when primary-key columns exist, because this text follows the
        // last column definition; with none the result is empty.
        if (complexKey.hasItems())
        {
            sqlBuilder.append(", ");
            sqlBuilder.append(complexKey.getConstraintSQL(dialect));
        }
        return sqlBuilder.toString();
    }

    private static String getCreateTableSQL(DDLTool ddlTool, TableDescription tableDescription) 
	        throws SQLException
    {
        // The pieces are joined in a fixed order, since the key and out-of-line parts each open
        // with a comma that separates them from the column list.
        DDLDialect dialect = DDLTool.getDialect();
        
        // CREATE TABLE tableName ( columnsAndInlineConstraints[, complexPK][, outlineConstraints] )
        String sql =
            "CREATE TABLE " + dialect.getCanonicalIdentifier(tableDescription.getName()) + " ( "
                + getColumnsAndInlineConstraintsSql(dialect, tableDescription)
                + getComplexPrimaryKeySql(dialect, tableDescription)
                + getOutlineConstraintsSql(dialect, tableDescription)
                + " ) ";
        return sql;
    }

	/** Возвращает выражение для задания отложенных ограничений. Т.е. ограничений вне создания полей */
	private static String getOutlineConstraintsSql(DDLDialect dialect, TableDescription tableDescription)
			throws SQLException
	{
		// дополнительные ограничения. если не удалось задать в DDL при создании полей таблицы
		Collection<Constraint> pkConstraints = FunctionalIterables.make(tableDescription.getColumns())
															.transform(ColumnDescription.toConstraints)
															.inject(FunctionalIterables.make(Lists.<Constraint> newArrayList()),
																	InjectorUtils.concat())
															.filter(ConstraintUtils.isInlineConstraint(false))
															.filter(Predicates.not(Predicates.instanceOf(PrimaryKeyConstraint.class)))
															.toCollection();

		// The collection holds the non-inline constraints other than primary keys; primary keys
		// are left out because the composite key part already emits them.
		StringBuilder sqlBuilder = new StringBuilder();
		for (Constraint constraint : pkConstraints)
		{
			// Each constraint gets a leading ", "; an empty collection yields an empty string.
			sqlBuilder.append(", ").append(constraint.getConstraintSQL(dialect));
		}

		return sqlBuilder.toString();
	}
}
