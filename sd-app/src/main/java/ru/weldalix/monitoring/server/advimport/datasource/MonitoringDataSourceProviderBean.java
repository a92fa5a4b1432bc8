/*
 * Feeds an import run with monitoring server contexts as rows. On init it registers one usage on
 * the shared connection manager and expands the configured mask into context paths. When group
 * processing is on, it swaps each path for the paths of its visible children. It keeps only paths
 * that resolve to exactly one synchronized context. Each row is resolved back to its context by
 * path, and each column is read from it either by a query or by a key lookup; stop takes back the
 * usage that afterInit added.
 */
package ru.weldalix.monitoring.server.advimport.datasource;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextException;
import com.tibbo.aggregate.common.context.ContextManager;
import com.tibbo.aggregate.common.context.ContextUtils;
import com.tibbo.aggregate.common.datatable.DataRecord;
import com.tibbo.aggregate.common.datatable.DataTable;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.monitoring.server.MonitoringConnectionManager;
import ru.weldalix.monitoring.server.SDContextUtils;
import ru.weldalix.monitoring.shared.advimport.datasource.MonitoringDataSource;

@Component("MonitoringDataSourceProvider")
@Scope("prototype")
public class MonitoringDataSourceProviderBean extends AbstractDataSourceProvider<MonitoringDataSource, Context>
{
    @Inject
    MonitoringConnectionManager connectionManager;
    @Inject
    SDContextUtils contextUtils;
    /**
     * Stays null until afterInit builds it, so hasNext and nextInt can only be used after
     * initialization.
     */
    private Iterator<String> iterator = null;

    @Override
    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    @Override
    public void stop()
    {
        // Balances the single usage added in afterInit.
        connectionManager.addUsageAndUpdate(-1L);
    }

    @Override
    protected void afterInit()
    {
        connectionManager.addUsageAndUpdate(1L);
        ContextManager< ? extends Context> cm = connectionManager.getContextManager();
        // The mask in the config is an expression, evaluated against the import context before it
        // is expanded into paths.
        String mask = getContext().evaluate(getConfig().getMask());

        List<String> contextPaths = contextUtils.expandMaskToPaths(mask, cm);

        // With group processing each matched path stands for a group whose visible children become
        // the rows, in mask order; otherwise the matched paths themselves are the rows.
        if (getConfig().isProcessGroupElements())
        {
            List<Iterator<String>> iterators = Lists.newArrayList();

            for (String contextPath : contextPaths)
            {
                iterators.add(new VisibleChildrenIterator(contextPath, cm));
            }

            // The child iterators are lazy, so a group's children are read only when the
            // concatenated iterator reaches that group.
            iterator = Iterators.concat(iterators.toArray(new Iterator[iterators.size()]));
        }
        else
        {
            iterator = contextPaths.iterator();
        }

        // The filter is applied after both branches so it covers either one; it is lazy too, so
        // each path is checked only as iteration reaches it.
        iterator = Iterators.filter(iterator, isSynchronized());
    }

    @Override
    protected ColumnResolver<Context> createResolver(Column column)
    {
        // The source key is itself an expression, evaluated once per column when the resolver is
        // created, not once per row.
        String srcKey = getContext().evaluate(column.getSrcKey());
        return new MonitoringColumnResolver(column.getName(), srcKey);
    }

    @Override
    protected Context nextInt()
    {
        // Re-resolves the path to its context; at filtering time the path expanded to exactly one
        // context, and get(0) takes that one.
        return ContextUtils.expandMaskToContexts(iterator.next(), connectionManager.getContextManager()).get(0);
    }

    @Override
    protected void prepareDataSource()
    {
        // не видимо нечего
    }

    @Override
    protected void prepareNext()
    {
        // не видимо нечего

    }

    /**
     * Accepts a path only when it expands to exactly one context and that context reports itself
     * synchronized; a path that matches zero or several contexts is skipped and logged the same
     * way as an offline one.
     */
    private Predicate<String> isSynchronized()
    {
        return new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                List<Context> ctxs = ContextUtils.expandMaskToContexts(input,
                        connectionManager.getContextManager());
                boolean res = (ctxs.size() == 1) && contextUtils.isContextSynchronizedSafe(ctxs.get(0));
                if (!res)
                {
                    getContext().getLogger().info(input + " skipped - not synchronuized or offline");
                }
                return res;
            }
        };
    }

    /**
     * Non-static inner class, so it can reach the outer bean's injected contextUtils.
     */
    class MonitoringColumnResolver implements ColumnResolver<Context>
    {
        private final String columnName;
        private final String srcKey;

        public MonitoringColumnResolver(String columnName, String srcKey)
        {
            this.columnName = columnName;
            this.srcKey = srcKey;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        @Override
        public String getValue(Context context)
        {
            SDContextUtils cu = contextUtils;
            Object v;
            // The check ignores case: a key beginning with Select or SELECT goes to queryData, and
            // any other key goes to getValueByKey.
            if (srcKey.toLowerCase().startsWith("select"))
            {
                v = cu.queryData(context, srcKey);
            }
            else
            {
                v = cu.getValueByKey(context, srcKey);
            }

            // ObjectUtils.toString turns null into an empty string, so a missing value becomes
            // empty text rather than null.
            return ObjectUtils.toString(v);
        }
    }

    /**
     * Yields the paths of the visible children of one parent path; the lookup waits until the
     * first hasNext or next call.
     */
    private static class VisibleChildrenIterator implements Iterator<String>
    {
        private String contextPath;
        private ContextManager contextManager;
        private Iterator<String> iterator = null;

        private VisibleChildrenIterator(String contextPath, ContextManager contextManager)
        {
            this.contextPath = contextPath;
            this.contextManager = contextManager;
        }

        @Override
        public boolean hasNext()
        {
            ensureIteratorInitialized();
            return iterator.hasNext();
        }

        @Override
        public String next()
        {
            ensureIteratorInitialized();
            return iterator.next();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        private void ensureIteratorInitialized()
        {
            // Built once; later calls reuse the same list iterator.
            if (iterator == null)
            {
                try
                {
                    List<Context> parents = ContextUtils.expandMaskToContexts(contextPath, contextManager);
                    List<String> visibleChildren = Lists.newArrayList();
                    // A parent path that resolves to nothing gives an empty child list; if it
                    // resolves to several contexts, only the first is used.
                    if (!parents.isEmpty())
                    {
                        Context parent = parents.iterator().next();
                        // Children come from the parent's visibleChildren variable table, one path
                        // per record, read from its path field.
                        DataTable vc = parent.getVariable("visibleChildren");
                        for (DataRecord r : vc)
                        {
                            visibleChildren.add(r.getString("path"));
                        }
                    }
                    iterator = visibleChildren.iterator();
                }
                catch (ContextException e)
                {
                    // Wrapped in the import engine's exception because Iterator methods cannot
                    // declare the checked ContextException.
                    throw new AdvImportException(e);
                }
            }
        }
    }
}
