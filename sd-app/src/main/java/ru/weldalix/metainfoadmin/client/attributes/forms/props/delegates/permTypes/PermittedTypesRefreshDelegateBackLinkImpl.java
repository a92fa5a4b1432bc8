/*
 * Refreshes the permitted types property for a back-link attribute. It first clears the property,
 * then reads the direct-link metaclass and attribute from the context. If either is absent it
 * reports true with the empty list, and if the direct-link attribute is not system-editable it
 * reports false. Otherwise it sends one batch with two requests, the descendants of the property's
 * class and the types permitted for the direct-link attribute. The reply goes to a factory-made
 * callback that filters and stores the result.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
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
 * Реализация делегата для атрибутов с типом backBOLinks
 * 
 *
 * @param <F> тип формы, в которой находится свойство
 */
public class PermittedTypesRefreshDelegateBackLinkImpl<F extends ObjectForm> implements
        PermittedTypesRefreshDelegate<F>
{
    /**
     * Dispatcher through which the two-action batch is sent.
     */
    @Inject
    DispatchAsync dispatch;
    @Inject
    GetPermittedRelatedTypesCallbackFactory callbackFactory;
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NULL_ON_SOME_PATH")
    @Override
    public void refreshProperty(PropertyContainerContext context,
            PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>> property,
            AsyncCallback<Boolean> callback)
    {
        MetaClass metaClass = (MetaClass)context.getContextValues().getProperty("directLinkMetainfo");
        Attribute attrTarget =
                (Attribute)context.getContextValues().getProperty(
                    "directLinkAttribute");
        // The value is reset to an empty list before any check, so each early return leaves no
        // selection from an earlier refresh.
        context.setProperty("permittedTypes", Lists.newArrayList());
        // Without a direct-link metaclass or attribute there is nothing to request, so true is
        // reported and the property stays empty.
        if (metaClass == null || attrTarget == null)
        {
            callback.onSuccess(true);
            return;
        }
        
        Preconditions.checkNotNull(attrTarget);
        // A linked attribute that is not system-editable ends the refresh with false; the property
        // keeps the empty list set above.
        if (!attrTarget.isSystemEditable())
        {
            callback.onSuccess(false);
            return;
        }
        Preconditions.checkNotNull(metaClass);
        // The form's own metaclass, stored under "metainfo", gives the first argument of the
        // permitted types request.
        ClassFqn myMetaClassFqn =
                ((MetaClass)context.getContextValues().getProperty("metainfo"))
                        .getFqn();
        
        // The descendants request must be the first batch action and the permitted types request
        // the second, because the callback reads results by those indexes.
        GetDescendantMetaClassesLiteAction getDescendantsAction =
                new GetDescendantMetaClassesLiteAction(PermittedTypesPropertyController.PERMITTED_TYPES_CLASS_FQN_EXTRACTOR
                        .apply(context), true);
        // Получаем список разрешённых для цели связи типов по коду атрибута attrTarget и
        // ссылкам на метакласс контекста
        GetPermittedRelatedTypesAction getPermittedTypesAction =
                new GetPermittedRelatedTypesAction(myMetaClassFqn, attrTarget.getCode(),
                        metaClass.getFqn(), false);
        // Both requests travel in one batch, so the callback receives the descendants and the
        // saved types together.
        BatchAction batch =
                new BatchAction(BatchAction.OnException.ROLLBACK, getDescendantsAction,
                        getPermittedTypesAction);
        dispatch.execute(batch, callbackFactory.create(context, callback));
    }
}
