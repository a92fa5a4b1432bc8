package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.gwt.view.client.SingleSelectionModel;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.client.tree.selection.CheckBoxSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;

/**
 * Единственный выбор для деревьев с договорами и услугами
 */
public class AgreementServiceSingleSelectionModel extends SingleSelectionModel<IAgreementService> implements
        FilteredSelectionModel<IAgreementService>, CheckBoxSelectionModel<IAgreementService>
{

    /**
     * Bound in the Gin module to the singleton AgreementServiceFolderPredicate, so folders are
     * never selectable here.
     */
    @Inject
    private IsFolderPredicate<IAgreementService> folderPredicate;

    /**
     * A checkbox is drawn only where selection is allowed, so folders show no checkbox.
     */
    @Override
    public boolean hasCheckBox(IAgreementService object)
    {
        return isSelectable(object);
    }

    @Override
    public boolean isSelectable(IAgreementService obj)
    {
        return !folderPredicate.apply(obj);
    }

    @Override
    public void setSelected(IAgreementService object, boolean selected)
    {
        // Selecting a folder is silently ignored; deselecting always goes through, as does a null
        // object, which is passed on unchecked.
        if (selected && object != null && !isSelectable(object))
        {
            return;
        }
        super.setSelected(object, selected);
    }
}
