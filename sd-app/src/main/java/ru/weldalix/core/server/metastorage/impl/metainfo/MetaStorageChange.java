package ru.weldalix.core.server.metastorage.impl.metainfo;

import com.google.common.base.Function;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.impl.StorageValue;

/**
 * Данные по изменении хранилища метаданных
 */

public class MetaStorageChange
{
    /**
     * Key function grouping changes by storage type; for a change with neither value set it yields
     * an empty string.
     */
    public static final Function<MetaStorageChange, String> TYPE_EXTRACTOR = new Function<MetaStorageChange, String>()
    {

        @Override
        public String apply(MetaStorageChange input)
        {
            return input.getType();
        }
    };

    /**
     * старое значение
     */
    private StorageValue oldValue;

    /**
     * новое значение
     */
    private StorageValue newValue;

    public MetaStorageChange()
    {

    }

    public MetaStorageChange(StorageValue oldValue, StorageValue newValue)
    {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * @return the newValue
     */
    public StorageValue getNewValue()
    {
        return newValue;
    }

    /**
     * @return тело нового значения
     */
    public String getNewValueBody()
    {
        // Never returns null: a missing value or a value with a null body both read as "".
        return newValue != null && newValue.getValue() != null ? newValue.getValue() : "";
    }

    /**
     * @return the oldValue
     */
    public StorageValue getOldValue()
    {
        return oldValue;
    }

    /**
     * @return тело старого значения
     */
    public String getOldValueBody()
    {
        return oldValue != null && oldValue.getValue() != null ? oldValue.getValue() : "";
    }

    /**
     * @return тип значения
     */
    public String getType()
    {
        // The old value's type wins; the new value is consulted only when there is no old value,
        // and "" results when both are null.
        return oldValue != null ? oldValue.getType() : newValue != null ? newValue.getType() : "";
    }

    /**
     * @param newValue the newValue to set
     */
    public void setNewValue(@Nullable StorageValue newValue)
    {
        // Null marks a change with no new value.
        this.newValue = newValue;
    }

    /**
     * @param oldValue the oldValue to set
     */
    public void setOldValue(StorageValue oldValue)
    {
        this.oldValue = oldValue;
    }

}
