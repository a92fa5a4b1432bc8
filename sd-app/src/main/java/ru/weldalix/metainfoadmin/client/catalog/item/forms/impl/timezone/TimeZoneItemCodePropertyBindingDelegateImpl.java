/*
 * Fills the time zone list box for the "code" property when a catalog item form is bound.
 * bindProperty reads the form context stored under "formContext" and checks whether it is a
 * folder. For an item, it sends GetTimeZoneListAction through the injected dispatcher. The nested
 * callback then adds the zones, presets the value and reports completion. For a folder, it reports
 * completion at once without a server call, so the list stays empty.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.dispatch.GetGwtTimeZonesResult;
import ru.weldalix.core.shared.dispatch.GetTimeZoneListAction;
import ru.weldalix.core.shared.personalsettings.GwtTimeZone;

@Singleton
public class TimeZoneItemCodePropertyBindingDelegateImpl extends PropertyDelegateBindImpl<String, ListBoxProperty>
{

    @Inject
    DispatchAsync dispatch;

    /**
     * Keeps the context, widget and caller's callback of one bind call, so each bind fills its own
     * list box and completes its own callback.
     */
    private static class GetTimeZoneListCallback extends BasicCallback<GetGwtTimeZonesResult>
    {

        private final ListBoxProperty property;
        private final PropertyContainerContext context;
        private final AsyncCallback<Void> callback;

        public GetTimeZoneListCallback(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Void> callback)
        {
            this.context = context;
            this.property = property;
            this.callback = callback;
        }

        @Override
        protected void handleSuccess(GetGwtTimeZonesResult response)
        {
            for (GwtTimeZone tzInfo : response.getTimeZones())
            {
                // Each zone becomes an option whose visible text is the display name and whose
                // value is the zone id.
                property.getValueWidget().addItem(tzInfo.getDisplayName(), tzInfo.getId());
            }
            // A value already present, for example one loaded from an existing item, is kept.
            // Otherwise the first zone's id is chosen, which relies on the response holding at
            // least one zone.
            if (!context.getPropertyValues().hasProperty("code"))
            {
                context.getPropertyValues().setProperty("code", response.getTimeZones().get(0).getId());
            }
            callback.onSuccess(null);
        }
    }

    @Override
    public void bindProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Void> callback)
    {
        GetTimeZoneListAction action = new GetTimeZoneListAction(false);
        // Requires "formContext" to hold a TimeZoneItemFormContext.
        if (!((TimeZoneItemFormContext)context.getContextValues().getProperty("formContext")).isFolder())
        {
            dispatch.execute(action, new GetTimeZoneListCallback(context, property, callback));
        }
        else
        {
            callback.onSuccess(null);
        }
    }
}
