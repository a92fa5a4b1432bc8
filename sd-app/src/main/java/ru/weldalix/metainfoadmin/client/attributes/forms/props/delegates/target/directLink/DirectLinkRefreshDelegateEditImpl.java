/*
 * On the edit-attribute form, loads the directLinkTarget list the same way as the base delegate,
 * but ties the selection and the metaclass lookup to the attribute being edited instead of the
 * first list entry. The edited attribute's type supplies the metaClassFqn string and backLinkAttr
 * code. These are used both to encode the selected value and to request the metaclass that
 * GetMetaClassCallback places in the context.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.DirectLinkAttributeDescription;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class DirectLinkRefreshDelegateEditImpl extends DirectLinkRefreshDelegateImpl<ObjectFormEdit>
{
    private class EditRefreshCallback extends RefreshCallback
    {
        public EditRefreshCallback(AsyncCallback<Boolean> callback, ListBoxProperty property,
                                   PropertyContainerContext context)
        {
            super(callback, property, context);
        }

        /**
         * Ignores attrDescs, so even an empty filtered list still loads the metaclass named in the
         * edited attribute's type. The outer callback gets true only after that request succeeds
         * and the context has been filled.
         */
        @Override
        protected void getMetaClass(Collection<DirectLinkAttributeDescription> attrDescs)
        {
            Attribute attribute = (Attribute) context.getContextValues().getProperty("attribute");
            String fqnAsString = (String) attribute.getType().getProperty("metaClassFqn");
            String attrCode = (String) attribute.getType().getProperty("backLinkAttr");

            metainfoService.getMetaClass(ClassFqn.parse(fqnAsString), new GetMetaClassCallback(context, attrCode)
            {
                @Override
                protected void handleSuccess(MetaClass metaClass)
                {
                    super.handleSuccess(metaClass);
                    EditRefreshCallback.this.callback.onSuccess(true);
                }
            });
        }

        /**
         * Selects the edited attribute's own target, encoded by valueFormatter from its fqn string
         * and attribute code, instead of list item 0. Unlike the base version, it writes through
         * context.setProperty.
         */
        @Override
        protected void setPropertyValue()
        {
            Attribute attribute = (Attribute) context.getContextValues().getProperty("attribute");
            String fqnAsString = (String) attribute.getType().getProperty("metaClassFqn");
            String attrCode = (String) attribute.getType().getProperty("backLinkAttr");
            context.setProperty("directLinkTarget", valueFormatter.to(fqnAsString, attrCode));
        }
    }

    /**
     * Unlike the add delegate, this one has no attrType check, so the edit form always requests
     * the list.
     */
    @Override
    public void refreshProperty(PropertyContainerContext context, final ListBoxProperty property,
                                final AsyncCallback<Boolean> callback)
    {
        MetaClass metaClass = (MetaClass) context.getContextValues().getProperty("metainfo");

        metainfoService.findDirectLinkAttributes(metaClass.getFqn(),
            new EditRefreshCallback(callback, property, context));
    }
}
