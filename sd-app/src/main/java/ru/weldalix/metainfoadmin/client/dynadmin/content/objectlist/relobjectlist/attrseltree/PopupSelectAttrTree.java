/*
 * Popup single-value cell tree for picking an AttrTreeObject. The constructor passes its
 * collaborators to the base popup tree. It then registers a value-change handler that hides the
 * popup each time a value is chosen, so one pick closes it.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.tree.PopupSingleValueCellTree;
import ru.weldalix.core.client.widgets.tree.SingleCellTreeResources;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;

/** Выбор свойства из PopupCellTree */
public class PopupSelectAttrTree extends
        PopupSingleValueCellTree<AttrTreeObject, SingleSelectionModel<AttrTreeObject>>
{
    /**
     * The tree model is passed in per instance through assisted injection. The resources, tree
     * factory, messages and the formatter named DTOFormatter come from the injector.
     */
    @Inject
    public PopupSelectAttrTree(
            @Assisted ITreeViewModel<AttrTreeObject, SingleSelectionModel<AttrTreeObject>> treeModel,
            SingleCellTreeResources resources,
            ValueCellTreeGinjector.ValueCellTreeFactory<AttrTreeObject, AttrTreeObject, SingleSelectionModel<AttrTreeObject>> vctFactory,
            WidgetResources widgetResources,
            CommonMessages messages,
            @Named("DTOFormatter") Function<AttrTreeObject, String> formatter)
    {
        super(treeModel, resources, vctFactory, widgetResources, messages, formatter);
        // Without this handler, this class does not hide the popup after a selection.
        this.addValueChangeHandler(new ValueChangeHandler<AttrTreeObject>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<AttrTreeObject> event)
            {
                popup.hide();
            }
        });
    }
}
