/*
 * Declares the asynchronous contract for building a select tree for an attribute; the folder
 * qualifier F selects which tree variant an implementation is bound to.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.Folders;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Позволяет строить дерево выбора атр.
 *
 */
public interface AttributeSelectTreeFactory<T, F extends Folders>
{

    /**
     * The built widget is delivered through the callback rather than returned, because tree
     * construction is asynchronous.
     */
    void buildTree(PresentationContext context, SelectWidgetContext selectContext,
            AsyncCallback<HasValueOrThrow<T>> callback);

}
