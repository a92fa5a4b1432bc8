/*
 * Supplies the selection model step for the DTO tree view model factory. It builds a filtered
 * model from an injected factory, and the filter also lets the empty and any options through. When
 * the presentation context asks for it, the model is also given the any option.
 */
package ru.weldalix.core.client.tree.dto.view;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.client.tree.selection.SelectionModelWithAnyOption;
import ru.weldalix.core.shared.dto.DtObject;

public class DtoTreeFilteredViewModelFactoryImpl<T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, M extends FilteredSelectionModel<DtObject>, C extends DtoTreeFactoryContext>
        extends DtoTreeViewModelFactoryImpl<T, F, M, C>
{

    @Inject
    private SelectionGinModule.FilteredSelectionModelFactory<DtObject, M> FSMFactory;

    @Override
    protected M createSelectionModel(C context)
    {
        // The context's selectable predicate is OR-ed with the injected empty and any objects, so
        // those two options stay selectable even when that predicate rejects them.
        Predicate<DtObject> filter = Predicates.or(createSelectablePredicate(context), Predicates.equalTo(empty),
                Predicates.equalTo(any));
        M result = FSMFactory.create(filter);
        // The any option is set only when a presentation context exists, requests the option, and
        // the created model can hold it. Otherwise the model is returned without it.
        if (context.getPrsContext() != null && context.getPrsContext().isSelectAnyOption()
                && result instanceof SelectionModelWithAnyOption<?>)
        {
            @SuppressWarnings("unchecked")
            SelectionModelWithAnyOption<DtObject> modelWithAnyOption = (SelectionModelWithAnyOption<DtObject>)result;
            modelWithAnyOption.setAny(any);
        }
        return result;
    }
}
