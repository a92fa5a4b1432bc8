/*
 * Provides the named tree context used by the group dialogs, with a new context per request set to
 * the group employees tree type.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.name.Names;

import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;

public class SecGroupGinModule extends AbstractGinModule
{
    static class DtoTreeFactoryAggregateContextProvider implements Provider<DtoTreeFactoryAggregateContext>
    {
        @Override
        public DtoTreeFactoryAggregateContext get()
        {
            final DtoTreeFactoryAggregateContext treeContext = new DtoTreeFactoryAggregateContext();
            treeContext.setTreeType("secGroupEmployeesTree");
            return treeContext;
        }
    }

    public static final String SEC_GROUP_TREE_CONTEXT = "secGroupTreeContext";

    @Override
    protected void configure()
    {
        bind(DtoTreeFactoryAggregateContext.class).annotatedWith(Names.named(SEC_GROUP_TREE_CONTEXT)).toProvider(
            DtoTreeFactoryAggregateContextProvider.class);
    }
}
