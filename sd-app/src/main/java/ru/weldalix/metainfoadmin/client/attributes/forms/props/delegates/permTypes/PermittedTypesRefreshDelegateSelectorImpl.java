package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация делегата - выбор по типу атрибута того или иного делегата.<br>
 * Для типов object и boLinks используется делегат прямой ссылки, для backBOLinks - делегат обратной ссылки,
 * для остальных типов в коллбэк передаётся false.
 * 
 *
 * @param <F> тип формы, в которой находится свойство
 */
public class PermittedTypesRefreshDelegateSelectorImpl<F extends ObjectForm> implements
        PermittedTypesRefreshDelegate<F>
{
    @Inject
    @Named("backLink")
    PermittedTypesRefreshDelegate<F> backLinkDelegate;
    @Inject
    @Named("directLink")
    PermittedTypesRefreshDelegate<F> directLinkDelegate;
    
    @Override
    public void refreshProperty(PropertyContainerContext context,
            PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>> property,
            AsyncCallback<Boolean> callback)
    {
        // The delegate is chosen by the "attrType" property value. Types other than "object",
        // "boLinks" and "backBOLinks", and a null value, report false without touching
        // "permittedTypes".
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        if ("object".equals(attrType) || "boLinks".equals(attrType))
        {
            directLinkDelegate.refreshProperty(context, property, callback);
        }
        else if ("backBOLinks".equals(attrType))
        {
            backLinkDelegate.refreshProperty(context, property, callback);
        }
        else
        {
            callback.onSuccess(false);
        }
    }
}
