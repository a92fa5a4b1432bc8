package ru.weldalix.core.server.hquery.impl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.cache.spi.access.EntityRegionAccessStrategy;
import org.hibernate.cache.spi.access.NaturalIdRegionAccessStrategy;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.internal.DynamicFilterAliasGenerator;
import org.hibernate.internal.FilterAliasGenerator;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.metamodel.binding.EntityBinding;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.type.Type;

/**
 * Persister fake-сущности, все свойства которой лежат в одной таблице sub_objects.
 */
public class SpecialSubObjectPersister extends AbstractEntityPersister
{

    /**
     * Имя таблицы с fake-данными
     */
    public static final String tableName = "sub_objects";

    /**
     * tableName в массиве перечисления имен таблиц
     */
    public static final String[] tableNames = {tableName};

    /**
     * Отсутствие джоинов от свойств к другим таблицам
     */
    private final int[] propertyTableNumbers = new int[getPropertySpan()];

    /**
     * Конструктор с такой сигнатурой
     */
    public SpecialSubObjectPersister(EntityBinding entityBinding, EntityRegionAccessStrategy cacheAccessStrategy,
            NaturalIdRegionAccessStrategy naturalIdRegionAccessStrategy, SessionFactoryImplementor factory,
            Mapping mapping) throws HibernateException
    {
        // The field initializer for propertyTableNumbers has already run by the time this line
        // executes, and it sized the array with getPropertySpan(). Java runs field initializers
        // after super() returns, so the size comes from the metamodel the superclass has just
        // built.
        super(entityBinding, cacheAccessStrategy, naturalIdRegionAccessStrategy, factory);

        // Every property maps to table number 0, the only table. A new int array is already all
        // zeros, so this fill only states that rule explicitly.
        Arrays.fill(propertyTableNumbers, 0);

        // The custom SQL arrays hold one entry per table, and this entity has one table. A null
        // entry means no custom statement is set for that table.
        this.customSQLInsert = new String[] {null};
        this.customSQLUpdate = new String[] {null};
        this.customSQLDelete = new String[] {null};
        // postConstruct must run last, after the table numbers and custom SQL arrays are set,
        // because it reads them.
        postConstruct(mapping);
    }

    /**
     * Конструктор с такой сигнатурой
     */
    public SpecialSubObjectPersister(PersistentClass persistentClass,
            EntityRegionAccessStrategy cacheAccessStrategy,
            NaturalIdRegionAccessStrategy naturalIdRegionAccessStrategy, SessionFactoryImplementor factory,
            Mapping mapping) throws HibernateException
    {
        // Same steps as the EntityBinding constructor, for the PersistentClass mapping path.
        super(persistentClass, cacheAccessStrategy, naturalIdRegionAccessStrategy, factory);

        Arrays.fill(propertyTableNumbers, 0);

        this.customSQLInsert = new String[] {null};
        this.customSQLUpdate = new String[] {null};
        this.customSQLDelete = new String[] {null};
        postConstruct(mapping);

    }

    /**
     * fake таблица
     */
    @Override
    public String fromTableFragment(String name)
    {
        // Produces "sub_objects <alias>". The name is used without qualification, so it resolves
        // to the CTE of the same name rather than to a physical table.
        return getTableName() + ' ' + name;
    }

    /**
     * Единственная таблица сущности
     */
    @Override
    public String[] getConstraintOrderedTableNameClosure()
    {
        return tableNames;
    }

    /**
     * Возвращает двухмерный массив столбцов первичных ключей в таблицах
     */
    @Override
    public String[][] getContraintOrderedTableKeyColumnClosure()
    {
        // One row per table. With a single table, that row is just the identifier columns.
        return new String[][] {getIdentifierColumnNames()};
    }

    /**
     * Дискриминатор не используется
     */
    @Override
    public String getDiscriminatorSQLValue()
    {
        return null;
    }

    /**
     * Обсуждаемый класс не использует
     */
    @Override
    public Type getDiscriminatorType()
    {
        return null;
    }

    @Override
    public Object getDiscriminatorValue()
    {
        return null;
    }

    @Override
    public FilterAliasGenerator getFilterAliasGenerator(String rootAlias)
    {
        // A single table name is enough here, because every filter condition applies to the root
        // alias.
        return new DynamicFilterAliasGenerator(tableNames, rootAlias);
    }

    /**
     * Пространства запроса - единственная таблица
     */
    @Override
    public Serializable[] getPropertySpaces()
    {
        return tableNames;
    }

    /**
     * Таблица свойства; null, если у сущности нет такого свойства
     */
    @Override
    public String getPropertyTableName(String propertyName)
    {
        // Returns null for a name that is not a property of this entity. Callers must check for
        // null before using the result.
        Integer index = getEntityMetamodel().getPropertyIndexOrNull(propertyName);
        if (index == null)
        {
            return null;
        }
        else
        {
            return tableName;
        }
    }

    @Override
    public String getSubclassForDiscriminatorValue(Object value)
    {
        return null;
    }

    /**
     * Все свойства лежат в одной таблице
     */
    @Override
    public String getSubclassPropertyTableName(int i)
    {
        // The index i is ignored. Every property belongs to the single table.
        return getTableName();
    }

    /**
     * Единственная таблица для любого номера
     */
    @Override
    public String getSubclassTableName(int j)
    {
        return tableName;
    }

    @Override
    public String getTableName()
    {
        return tableName;
    }

    /**
     * Фильтрация не применяется
     */
    @Override
    protected String filterFragment(String alias) throws MappingException
    {
        return "";
    }

    /**
     * Фильтрация не применяется
     */
    @Override
    protected String filterFragment(String alias, Set<String> treatAsDeclarations)
    {
        return "";
    }

    /**
     * Ключевые столбцы - столбцы идентификатора
     */
    @Override
    protected String[] getKeyColumns(int j)
    {
        return getIdentifierColumnNames();
    }

    /**
     * Все свойства лежат в таблице с номером 0
     */
    @Override
    protected int[] getPropertyTableNumbers()
    {
        return propertyTableNumbers;
    }

    @Override
    protected int[] getPropertyTableNumbersInSelect()
    {
        return propertyTableNumbers;
    }

    /**
     * getSubclassColumnTableNumberClosure() возращает номер таблицы для j-ого столбца
     */
    @Override
    protected int[] getSubclassColumnTableNumberClosure()
    {
        // Every column maps to table 0. This reuses the property array on the assumption that
        // there is one column per property.
        return propertyTableNumbers;
    }

    /**
     * Формул нет
     */
    @Override
    protected int[] getSubclassFormulaTableNumberClosure()
    {
        // The array is empty because the entity has no formula properties.
        return new int[0];
    }

    /**
     * Возвращает номер таблицы для свойства
     */
    @Override
    protected int getSubclassPropertyTableNumber(int i)
    {
        return 0;
    }

    /**
     * Возвращает первичные ключи таблицы subclass
     */
    @Override
    protected String[] getSubclassTableKeyColumns(int j)
    {
        return getIdentifierColumnNames();
    }

    /**
     * Количество таблиц с учётом подклассов
     */
    @Override
    protected int getSubclassTableSpan()
    {
        return 1;
    }

    /**
     * Имя таблицы по её номеру
     */
    @Override
    protected String getTableName(int j)
    {
        return tableName;
    }

    /**
     * getTableSpan() 1 Сколько таблиц
     */
    @Override
    protected int getTableSpan()
    {
        return 1;
    }

    /**
     * таблица ли это
     */
    @Override
    protected boolean isClassOrSuperclassTable(int j)
    {
        return true;
    }

    /**
     * property ли это
     */
    @Override
    protected boolean isPropertyOfTable(int property, int j)
    {
        // Only table 0 exists, so any property belongs to it and no other table number matches.
        return j == 0;
    }

    /**
     * Каскадное удаление не включено
     */
    @Override
    protected boolean isTableCascadeDeleteEnabled(int j)
    {
        return false;
    }
}
