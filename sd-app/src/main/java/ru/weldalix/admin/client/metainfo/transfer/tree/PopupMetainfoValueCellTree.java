/*
 * Opens the popup tree of metadata items and then marks partially selected nodes so their
 * checkboxes show the indeterminate state. The partial set is read from the tree's selection
 * model, which must be a MetainfoTreeMultiSelectionModelAsync.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.common.base.Function;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.tree.MultiCellTreeResources;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.dto.DtObject;

/**Позволяет изменять индикатор выбора выгрузок подсистем
 *
 */
public class PopupMetainfoValueCellTree<O, M extends MultiSelectionModel<O>> extends PopupValueCellTree<O, Collection<O>, M>
{
    /**
     * Конструктор
     */
    @Inject
    public PopupMetainfoValueCellTree(@Assisted ITreeViewModel<O, M> treeModel, MultiCellTreeResources resources,
            ValueCellTreeGinjector.ValueCellTreeFactory<O, Collection<O>, M> VCTFactory,
            WidgetResources widgetResources,
            CommonMessages messages,
            @Named("DTOFormatter") Function<Collection<O>, String> formatter)
    {
        super(treeModel, resources, VCTFactory, widgetResources, messages, formatter);
    }

    /**
     * Показывает попап и проставляет частично выбранным узлам неопределенное состояние чекбокса
     */
    @Override
    protected void showPopup()
    {
        super.showPopup();

        // The cast throws ClassCastException if the tree was built with any other selection model.
        for (DtObject indeterminatedUuid : ((MetainfoTreeMultiSelectionModelAsync)treeModel.getSelectionModel()).getPartiallySelected())
        {
            // Each checkbox is found by an id made from the prefix and the node UUID; a node with
            // no such element in the page is skipped.
            Element element = DOM.getElementById("indCheckBox_" + indeterminatedUuid.getUUID());
            if (element == null)
            {
                continue;
            }
            // Indeterminate is a DOM property rather than an HTML attribute, so it is set as a
            // property; checked is set too so the box counts as ticked, and both are set only when
            // the popup opens.
            element.setPropertyBoolean("indeterminate", true);
            element.setPropertyBoolean("checked", true);
        }
    }
}
