package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;

/**
 * Фабрика для создания контролеров LinkedMetaClassesPropertyController 
 */
public interface LinkedMetaClassesPropertyControllerFactory<F extends ObjectForm>
extends
PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>>
{
}
