/*
 * On the add-attribute form, fills the directLinkTarget list from the direct-link attributes of
 * the form's metaclass, using the inherited RefreshCallback chain. The list is only filled when
 * the chosen attribute type is backBOLinks.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class DirectLinkRefreshDelegateAddImpl extends DirectLinkRefreshDelegateImpl<ObjectFormAdd>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property, final AsyncCallback<Boolean> callback)
    {
        String typeCode = (String) context.getPropertyValues().getProperty("attrType");
        // Any other type, including a missing one, ends the refresh with false and sends no server
        // request; the constant-first equals call also copes with a null type.
        if (!"backBOLinks".equals(typeCode))
        {
            callback.onSuccess(false);
            return;
        }

        MetaClass metaClass = (MetaClass) context.getContextValues().getProperty("metainfo");

        metainfoService.findDirectLinkAttributes(metaClass.getFqn(),
            new RefreshCallback(callback, property, context));
    }

}
