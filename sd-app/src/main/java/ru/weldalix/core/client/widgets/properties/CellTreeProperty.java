/*
 * Form property whose value is a single DtObject chosen in a popup cell tree. The caption and the
 * tree model come in through assisted injection, and the tree factory comes from the injector. The
 * constructor builds the popup tree from the model and hands it, with the caption, to
 * PropertyBase.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.dto.DtObject;

public class CellTreeProperty extends PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, FilteredSingleSelectionModel<DtObject>>>
{
    @Inject
    public CellTreeProperty(
            @Assisted String caption,
            @Assisted ITreeViewModel<DtObject, FilteredSingleSelectionModel<DtObject>> treeModel,
            ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, DtObject, FilteredSingleSelectionModel<DtObject>> treeFactory)
    {
        super(caption, treeFactory.create(treeModel));
    }
}
