/*
 * On the add form, fills the permitted types property for a direct link with only the class the
 * property is built for. It asks the metainfo service for that single metaclass and, on success,
 * stores it as a one-element list under "permittedTypes" before reporting true.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.PermittedTypesPropertyController;

/**
 * Реализация делегата для атрибутов с типом object или boLinks в форме создания.<br>
 * 
 * Свойство заполняется классом, полученным запросом метаинформации.
 * 
 *
 */
public class PermittedTypesRefreshDelegateDirectLinkAddImpl implements
        PermittedTypesRefreshDelegate<ObjectFormAdd>
{
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    
    @Override
    public void refreshProperty(final PropertyContainerContext context,
            PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>> property,
            final AsyncCallback<Boolean> callback)
    {
        // The extractor yields one FQN, which is wrapped in a list because the service method
        // takes a collection.
        Collection<ClassFqn> fqns =
                Lists.newArrayList(PermittedTypesPropertyController.PERMITTED_TYPES_CLASS_FQN_EXTRACTOR.apply(context));
        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> response)
            {
                // Only the first element of the reply is used, since exactly one FQN was
                // requested.
                DtObject parentDto = DtObject.CREATE_FROM_METACLASSLITE.apply(response.get(0));
                // The context property is set before the outer callback is notified, so the caller
                // already sees the new value.
                context.setProperty("permittedTypes",
                    Lists.newArrayList(parentDto));
                callback.onSuccess(true);
            }
        });
    }
}
