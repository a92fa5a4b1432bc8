/*
 * Specializes the popup value tree for multi-selection: the widget's value is a collection of tree
 * objects, and the selection model must be a MultiSelectionModel. The constructor is meant for the
 * injector. The tree model comes from an assisted factory argument, and the remaining arguments
 * are the multi-tree resources and the formatter named DTOFormatter, which turns the collection
 * into text. All behaviour beyond these types is inherited unchanged.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.common.base.Function;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * {@code CellTree}, находящийся во всплывающей панели и возвращающий множественное значение.
 * 
 * @param <O> тип объектов
 * @param <M> {@code MultiSelectionModel}
 */
public class PopupMultiValueCellTree<O, M extends MultiSelectionModel<O>>
        extends PopupValueCellTree<O, Collection<O>, M>
{
    @Inject
    public PopupMultiValueCellTree(@Assisted ITreeViewModel<O, M> treeModel,
            MultiCellTreeResources resources,
            ValueCellTreeGinjector.ValueCellTreeFactory<O, Collection<O>, M> VCTFactory,
            WidgetResources widgetResources,
            CommonMessages messages,
            @Named("DTOFormatter") Function<Collection<O>, String> formatter)
    {
        super(treeModel, resources, VCTFactory, widgetResources, messages, formatter);
    }
}
