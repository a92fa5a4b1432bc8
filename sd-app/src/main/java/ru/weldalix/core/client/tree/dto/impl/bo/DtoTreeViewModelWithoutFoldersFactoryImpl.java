package ru.weldalix.core.client.tree.dto.impl.bo;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.predicate.DtoTreePredicateUtils;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика модели дерева для тайпсейвных деревьев ссылок на бизнес-объекты без папок
 * 
 */
@Singleton
public class DtoTreeViewModelWithoutFoldersFactoryImpl<M extends FilteredSelectionModel<DtObject>>
        extends DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.BoTree, DtoTreeGinModule.WithoutFolders, M,
                DtoTreeFactoryContext>
{
    /**
     * Adds the allow-selecting restriction only when a script filters the attribute and the edited
     * object is not a new (tempUuid) one.
     */
    @Override
    protected Predicate<DtObject> createSelectablePredicate(DtoTreeFactoryContext context)
    {
        Predicate<DtObject> result = super.createSelectablePredicate(context);
        // The checks short-circuit, so getObject() is reached only after the prs context and
        // attribute are known to be non-null; a null object (e.g. in a list filter) counts as
        // existing.
        if (context.getPrsContext() != null && context.getPrsContext().getAttribute() != null
                && context.getPrsContext().isFilteredByScript()
                && (null == context.getPrsContext().getObject()
                        || !"tempUuid".equals(context.getPrsContext().getObject().getUUID())))
        {
            // An object whose UUID is "tempUuid" is skipped here, so such objects keep only the
            // base predicate.
            result = Predicates.<DtObject> and(result, DtoTreePredicateUtils.ALLOW_SELECTING_PREDICATE);
        }
        return result;
    }
}
