/*
 * Declares the assisted-inject factory type for permitted-types controllers. It fixes
 * PropertyControllerSyncFactoryInj to a property whose value is a collection of DtObject, edited
 * in a popup tree with hierarchical multi-selection.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props;

import java.util.Collection;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

public interface PermittedTypesPropertyControllerFactory<F extends ObjectForm>
        extends
        PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>>>
{
}
