package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import java.util.Collection;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Дополнительный интерфейс делегата инициализации списка разрешённых типов.<br>
 * 
 *
 * @param <F> интерфейс формы
 */
public interface PermittedTypesRefreshDelegate<F extends ObjectForm>
        extends
        AttributeFormPropertyDelegateRefresh<F, Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>>>
{
    
}
