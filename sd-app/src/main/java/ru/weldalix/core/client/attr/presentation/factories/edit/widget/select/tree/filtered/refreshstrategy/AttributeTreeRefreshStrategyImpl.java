/*
 * Fetches, in one asynchronous object-service call, the set of tree values still allowed for an
 * attribute in the given context, then passes that set of strings to the subclass's refreshItems.
 * refreshSelect stores the tree before anything else. Both getCurrentValue, called while building
 * the request, and refreshItems, called from the callback, read it through getTree.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy;

import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;

import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.DtObjectSelectListUtils;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/*
 * Базовая реализация стратегии обновления значения дерева
 */
public abstract class AttributeTreeRefreshStrategyImpl<V extends DtObject, T>
        implements AttributeTreeRefreshStrategy<V, T>
{

    /**
     * Объектный сервис
     */
    @Inject
    ObjectService objectService;

    @Inject
    DtObjectSelectListUtils dtObjectSelectListUtils;

    /**
     * Null until refreshSelect first runs, and overwritten on each call.
     */
    PopupValueCellTree<V, T, SelectionModel<V>> tree;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void refreshSelect(final PopupValueCellTree<V, T, SelectionModel<V>> tree, Attribute attr,
            IProperties context)
    {
        this.tree = tree;
        // The current value is computed here, before the request is sent. Nothing on the tree
        // changes until handleSuccess runs with the server's answer.
        objectService.getFilteredTreeValue(attr, context, getCurrentValue(), new BasicCallback<Set<String>>()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            protected void handleSuccess(Set<String> newValue)
            {
                refreshItems(newValue);
            }
        });
    }

    protected abstract Set<String> getCurrentValue();

    protected final PopupValueCellTree<V, T, SelectionModel<V>> getTree()
    {
        return tree;
    }

    protected abstract void refreshItems(Set<String> newValue);
}
