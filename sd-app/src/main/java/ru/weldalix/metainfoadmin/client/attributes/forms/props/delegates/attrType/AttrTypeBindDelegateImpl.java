/*
 * Fills the attribute-type list box with the types that AttrService offers, and then hands over to
 * the base bind. The set of types depends on whether the form adds a new attribute or edits an
 * existing one.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.attrType;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.AttrService;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;

/**
 * Делегат при биндинге поля типа атрибута
 */
public class AttrTypeBindDelegateImpl<F extends ObjectForm> extends PropertyDelegateBindImpl<String, ListBoxProperty> implements AttributeFormPropertyDelegateBind<F, String, ListBoxProperty>
{
    @Inject
    AttrService attrService;

    @Override
    public void bindProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Void> callback)
    {
        // A missing "attribute" context value marks the add form, because only the edit form
        // carries the attribute being edited.
        boolean isAddForm = context.getContextValues().getProperty("attribute") == null;

        // The cast requires the list box's value widget to implement IStringSelectList. Any other
        // widget fails here with a ClassCastException.
        IStringSelectList<?> selList = (IStringSelectList<?>)property.getValueWidget();
        // Each entry's key and value are passed to addItem in that order, and items keep the order
        // of the returned collection.
        for(Map.Entry<String, String> type : attrService.getTypes(isAddForm))
            selList.addItem(type.getKey(), type.getValue());

        // Called after the items are added, so the base bind works on a filled list.
        super.bindProperty(context, property, callback);
    }
}
