/*
 * Registers with GIN a named provider of tree-building contexts for the advanced list settings
 * owners tree. Each request for a DtoTreeFactoryAggregateContext qualified by
 * ADVLIST_PRS_TREE_CONTEXT runs TreeContextFactory. That factory builds a context, attaches the
 * injected ChildPreprocessorWithAll and sets the tree type string. OUTeamEmployeeTreeCreator
 * obtains these contexts through an injected Provider under the same name.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.tree;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.name.Names;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;

/**
 * GIN модуль для дерева владельцев настроек расширенного списка.
 */
public class AdvlistSettingsTreeGinModule extends AbstractGinModule
{
    /**
     * Название контекста построения дерева сотрудников.
     */
    public static final String ADVLIST_PRS_TREE_CONTEXT = "advlistPrsTreeContext";

    /**
     * Фабрика контекста для построения дерева сотрудников.
     */
    static class TreeContextFactory implements Provider<DtoTreeFactoryAggregateContext>
    {
        @Inject
        private ChildPreprocessorWithAll childPreprocessor;

        @Override
        public DtoTreeFactoryAggregateContext get()
        {
            // A new context is built on every call, so preprocessors added here never pile up
            // across trees; the preprocessor itself is a singleton shared by all of them.
            DtoTreeFactoryAggregateContext context = new DtoTreeFactoryAggregateContext();
            context.addPreprocessor(childPreprocessor);
            context.setTreeType("advlistPrsOwnersTree");
            return context;
        }
    }

    @Override
    protected void configure()
    {
        bind(DtoTreeFactoryAggregateContext.class).annotatedWith(Names.named(ADVLIST_PRS_TREE_CONTEXT)).toProvider(
            TreeContextFactory.class);
    }
}
