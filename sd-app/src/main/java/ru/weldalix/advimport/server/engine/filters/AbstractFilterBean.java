/*
 * Base for import filters that wrap a source item iterator and read one item ahead. init stores
 * the context, config and source, then fetches the first item through the subclass's nextInt. next
 * returns the fetched item and fetches the one after it, and a null from nextInt marks the end.
 */
package ru.weldalix.advimport.server.engine.filters;

import java.util.Iterator;

import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;

public abstract class AbstractFilterBean<T extends AbstractFilter> implements DataSourceFilter<T>
{
    private T config;

    private Iterator<Item> in;

    private ImportContext ctx;

    /**
     * Item fetched ahead for the next call to next; null once the subclass reports the end.
     */
    private Item next;

    @Override
    public boolean hasNext()
    {
        return null != this.next;
    }

    @Override
    public void init(ImportContext ctx, T config, Iterator<Item> in)
    {
        this.config = config;
        this.ctx = ctx;
        this.in = in;
        // This fetch happens at once, so any subclass state that nextInt uses must be set before
        // super.init is called.
        this.next = nextInt();
    }

    @Override
    public Item next()
    {
        if (null == this.next)
        {
            // At the end, next returns null rather than throwing NoSuchElementException.
            return null;
        }

        Item old = this.next;
        this.next = nextInt();
        return old;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
    
    protected T getConfig()
    {
        return this.config;
    }
    
    protected ImportContext getContext()
    {
        return this.ctx;
    }
    
    protected Iterator<Item> getIn()
    {
        return this.in;
    }
    
    protected abstract Item nextInt();
}
