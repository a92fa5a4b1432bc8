/*
 * One source record that keeps its column values in a property map, with the id and parent id read
 * from whichever columns are set. The id column is fixed at construction, and the parent id column
 * can be set later. The processed and total counters are used only to build the status bar prefix.
 */
package ru.weldalix.advimport.server.engine;

import javax.annotation.CheckForNull;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Запись источника данных, хранящая значения колонок в {@link MapProperties}
 */
public class DefaultItem implements Item
{
    private final IProperties properties = new MapProperties();
    private final String idColumn;
    /**
     * This stays null until setParentIdColumn is called, and until then getParentId returns null.
     */
    private String parentIdColumn;
    private long itemsCount;
    private long itemsProcessed;

    public DefaultItem(String idColumn)
    {
        this.idColumn = idColumn;
    }

    @Override
    public String getId()
    {
        return getValue(idColumn);
    }

    @Override
    public String getIdColumn()
    {
        return idColumn;
    }

    @Override
    public String getParentId()
    {
        return getValue(parentIdColumn);
    }

    @Override
    public String getParentIdColumn()
    {
        return parentIdColumn;
    }

    @Override
    public IProperties getProperties()
    {
        return properties;
    }

    @Override
    public String getStatusBar(boolean statusbar)
    {
        if (!statusbar)
        {
            // Returns an empty string when the status bar is off, so callers can add the prefix
            // without checking.
            return "";
        }
        // For example, 5 processed out of 120 gives "[5/120] ", with a trailing space before the
        // message that follows.
        return "[" + itemsProcessed + "/" + itemsCount + "] ";
    }

    @Override
    public void setItemsCount(long itemsCount)
    {
        this.itemsCount = itemsCount;
    }

    @Override
    public void setItemsProcessed(long itemsProcessed)
    {
        this.itemsProcessed = itemsProcessed;
    }

    @Override
    public void setParentIdColumn(String parentIdColumn)
    {
        this.parentIdColumn = parentIdColumn;
    }

    @Override
    public String toString()
    {
        return "Item[id=" + getId() + ", " + properties + "]";
    }

    @CheckForNull
    private String getValue(@CheckForNull String column)
    {
        // A column name that has not been set yields no value rather than a map lookup with a null
        // key.
        if (null == column)
        {
            return null;
        }
        Object value = properties.getProperty(column);
        // Any stored object is returned as its toString text; for example, an Integer 42 becomes
        // "42", and a missing column gives null.
        return null == value ? null : value.toString();
    }
}
