/*
 * Feeds the objects of a ValueDataSource's ObjectGroup to the import engine one at a time. Each
 * column is read from the current object's attribute whose code equals the column's source key.
 * afterInit caches the object list from the config. hasNext and nextInt read the element at
 * currentItem, and only prepareNext moves that index forward.
 */
package ru.weldalix.metainfo.server.spi.imp;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.server.spi.store.ObjectAttribute;
import ru.weldalix.metainfo.server.spi.store.ObjectInfo;

/**
 * Prototype scope gives each lookup of this bean a fresh instance, so the cursor fields below
 * belong to one import only.
 */
@Component("ValueDataSourceProvider")
@Scope("prototype")
public class ValueDataSourceProvider extends AbstractDataSourceProvider<ValueDataSource, ObjectInfo>
{
    private static class ValueColumnResolver implements ColumnResolver<ObjectInfo>
    {
        private final Column column;

        private ValueColumnResolver(Column column)
        {
            this.column = column;
        }

        @Override
        public String getColumnName()
        {
            return column.getName();
        }

        @Override
        public Object getValue(ObjectInfo from)
        {
            // The attribute is chosen by comparing the column's source key with each attribute
            // code; Objects.equal treats two nulls as equal, so a null key matches an attribute
            // with a null code.
            ObjectAttribute info = CollectionUtils.find(from.getAttributes(), new Predicate<ObjectAttribute>()
            {
                @Override
                public boolean apply(ObjectAttribute input)
                {
                    return Objects.equal(column.getSrcKey(), input.getCode());
                }
            });
            // A missing attribute yields null rather than an error; a list-valued attribute
            // returns its whole list, any other its single value.
            if (null == info)
            {
                return null;
            }
            if (info.isList())
            {
                return info.getList();
            }
            return info.getValue();
        }
    }

    private int currentItem;
    /**
     * Set in afterInit; hasNext and nextInt need it, so they must not be called before
     * initialization.
     */
    private List<ObjectInfo> objects;

    @Override
    public boolean hasNext()
    {
        return objects.size() > currentItem;
    }

    @Override
    public void stop()
    {
    }

    @Override
    protected void afterInit()
    {
        objects = getConfig().getObjectGroup().getObjects();
    }

    @Override
    protected ColumnResolver<ObjectInfo> createResolver(Column column)
    {
        return new ValueColumnResolver(column);
    }

    @Override
    protected ObjectInfo nextInt()
    {
        // Reads without advancing, so repeated calls return the same object until prepareNext
        // raises the index.
        return objects.get(currentItem);
    }

    @Override
    protected void prepareDataSource()
    {
    }

    @Override
    protected void prepareNext()
    {
        currentItem++;
    }
}
