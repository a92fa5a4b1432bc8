/*
 * Factory interface that declares nothing of its own. Its creation methods come from
 * PropertyControllerSyncFactoryInj and are fixed here to a Collection<DtObject> value shown by a
 * PropertyBase that wraps a PopupValueCellTree with a FilteredMultiSelectionModel.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import java.util.Collection;

import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

public interface AdvlistSettingsTreePropertyControllerFactory
        extends
        PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>>>
{
}
