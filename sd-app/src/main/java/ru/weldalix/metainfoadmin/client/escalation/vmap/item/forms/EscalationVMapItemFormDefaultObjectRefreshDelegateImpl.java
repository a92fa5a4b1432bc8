/*
 * Fills the defaultObject list box with the escalation schemes for the classes picked in
 * linkedClasses. It reads linkedClasses, maps each object to its class FQN, and sends one
 * GetEscalationSchemesAction through the dispatcher. On reply it rebuilds the list with localized
 * titles as labels and scheme codes as values. It then reselects the stored default and reports
 * success to the container's refresh callback.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemesAction;

@Singleton
public class EscalationVMapItemFormDefaultObjectRefreshDelegateImpl
        implements PropertyDelegateRefresh<String, ListBoxWithEmptyOptProperty>
{
    @Inject
    DispatchAsync dispatch;
    @Inject
    I18nUtil i18nUtil;

    @Override
    public void refreshProperty(PropertyContainerContext context, final ListBoxWithEmptyOptProperty property,
            AsyncCallback<Boolean> callback)
    {
        @SuppressWarnings("unchecked")
        Collection<DtObject> linkedMetaClasses = (Collection<DtObject>)context.getPropertyValues()
                .getProperty("linkedClasses");
        // linkedClasses must hold a collection at this point. Two linked objects of the same class
        // yield a single FQN in the set, so the request carries no duplicates.
        HashSet<ClassFqn> targetTypes = Sets.newHashSet(Collections2.transform(linkedMetaClasses, DtObject.FQN_EXTRACTOR));
        dispatch.execute(new GetEscalationSchemesAction(targetTypes),
                new BasicCallback<SimpleResult<ArrayList<EscalationScheme>>>()
                {
                    @Override
                    protected void handleSuccess(SimpleResult<ArrayList<EscalationScheme>> response)
                    {
                        StringSingleSelectList<?> widget = (StringSingleSelectList<?>)property.getValueWidget();
                        // Clearing first drops the items of an earlier refresh, so changing the
                        // class set leaves no schemes from the old one.
                        widget.clear();
                        for (EscalationScheme scheme : response.get())
                            widget.addItem(i18nUtil.getLocalizedTitle(scheme), scheme.getCode());

                        // The default is matched by its UUID against the scheme codes added above.
                        // With no stored default, no item is selected.
                        DtObject defaultValue = (DtObject)context.getPropertyValues().getProperty("defaultObject");
                        if (defaultValue != null)
                            widget.setValue(defaultValue.getUUID());
                        // The container is told the property finished refreshing only after the
                        // list has been rebuilt and the default applied.
                        callback.onSuccess(true);
                    }
                });
    }
}
