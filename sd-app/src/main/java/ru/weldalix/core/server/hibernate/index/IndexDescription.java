package ru.weldalix.core.server.hibernate.index;

/**
 * Класс, описывающий индекс на одно или несколько полей таблицы.
 */
public class IndexDescription
{
    private final String indexName;
    private final String tableName;
    private final String[] columnNames;

    /**
     * @see IndexDescription#IndexDescription(String, String[], String)
     * @param indexName имя индекса
     * @param tableName имя таблицы
     * @param columnNames имена полей таблицы, на которые будет создан индекс
     */
    public IndexDescription(String indexName, String tableName, String ... columnNames)
    {
        // The varargs constructor takes the index name first; the other constructor takes it last,
        // so argument order decides which one is used.
        this.indexName = indexName;
        this.tableName = tableName;
        // The array is stored as given, not copied, and the getter returns that same array, so
        // later changes to it change this description.
        this.columnNames = columnNames;
    }

    /**
     * @param tableName имя таблицы
     * @param columnNames имена полей таблицы, на которые будет создан индекс
     * @param indexName имя индекса
     */
    public IndexDescription(String tableName, String[] columnNames, String indexName)
    {
        this.indexName = indexName;
        this.tableName = tableName;
        this.columnNames = columnNames;
    }

    public String[] getColumnNames()
    {
        return columnNames;
    }

    public String getIndexName()
    {
        return indexName;
    }

    public String getTableName()
    {
        return tableName;
    }
}
