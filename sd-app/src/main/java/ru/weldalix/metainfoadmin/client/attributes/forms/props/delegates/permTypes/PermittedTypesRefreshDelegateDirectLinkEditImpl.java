/*
 * On the edit form, loads the saved permitted types of an existing direct-link attribute. If the
 * attribute under "attribute" is not system-editable, it reports false at once. Otherwise it sends
 * one batch holding the descendants of the property's class and the saved permitted types for this
 * attribute's code on the current metaclass. The factory-made callback keeps only saved types
 * found among those descendants, stores them and reports true.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetDescendantMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.PermittedTypesPropertyController;

/**
 * Реализация делегата для атрибутов с типом object или boLinks в форме редактирования.
 * 
 *
 */
public class PermittedTypesRefreshDelegateDirectLinkEditImpl implements
        PermittedTypesRefreshDelegate<ObjectFormEdit>
{
    @Inject
    DispatchAsync dispatch;
    @Inject
    GetPermittedRelatedTypesCallbackFactory callbackFactory;
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    
    @Override
    public void refreshProperty(PropertyContainerContext context,
            PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>> property,
            AsyncCallback<Boolean> callback)
    {
        // Unlike the back-link delegate, this reads the form's own attribute; the context must
        // hold it, since it is dereferenced on the next line.
        Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        // No value is stored on this early return, so the property keeps whatever it held before.
        if (!attr.isSystemEditable())
        {
            callback.onSuccess(false);
            return;
        }
        
        ClassFqn metaclassFqn =
                ((MetaClass)context.getContextValues().getProperty("metainfo"))
                        .getFqn();
        // The descendants request is built the same way as in the back-link delegate, from the
        // class the extractor yields and the flag true.
        GetDescendantMetaClassesLiteAction getDescendantsAction =
                new GetDescendantMetaClassesLiteAction(PermittedTypesPropertyController.PERMITTED_TYPES_CLASS_FQN_EXTRACTOR
                        .apply(context), true);
        // Получаем список разрешённых типов по коду атрибута и метаклассу контекста
        GetPermittedRelatedTypesAction getPermittedTypesAction =
                new GetPermittedRelatedTypesAction(metaclassFqn, attr.getCode());
        // Order matters: index 0 is the descendants request and index 1 the permitted types
        // request, matching what GetPermittedRelatedTypesCallback reads.
        BatchAction batch =
                new BatchAction(BatchAction.OnException.ROLLBACK, getDescendantsAction,
                        getPermittedTypesAction);
        dispatch.execute(batch, callbackFactory.create(context, callback));
    }
}
