/*
 * Tree view model contract for DtObject nodes typed by ClassFqn. Initialisation has two steps:
 * first the synchronous one that takes the built context, then the asynchronous one that reports
 * readiness through a callback.
 */
package ru.weldalix.core.client.tree.dto.view;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.ITypedTreeViewModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public interface IDtoTreeViewModel<T extends DtoTreeGinModule.DtoTree, M extends SelectionModel<DtObject>>
        extends
            ITypedTreeViewModel<DtObject, ClassFqn, M>
{

    void init(DtoTreeViewModelContext<M> context);

    /**
     * Асинхронная инициализация.
     */
    void init(AsyncCallback<Void> callback);

}
