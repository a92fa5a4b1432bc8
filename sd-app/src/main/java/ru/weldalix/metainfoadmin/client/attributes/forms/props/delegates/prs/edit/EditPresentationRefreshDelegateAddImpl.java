/*
 * Refreshes the edit-presentation list on the add-attribute form. It reads the chosen attribute
 * type from the form values and derives presentation settings, which apply only to link types. It
 * then lists the allowed edit presentations and keeps the current choice if it is still among
 * them, otherwise falling back to the type's default. The callback gets true only when the
 * attribute is neither computable nor determinable.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.edit;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.Map;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.PresentationRefreshDelegateImpl;

/**
 * Рефреш списка доступных для установки правил редактирования для диалога добавления атрибута
 */
public class EditPresentationRefreshDelegateAddImpl
        extends PresentationRefreshDelegateImpl<ObjectFormAdd>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
                                AsyncCallback<Boolean> callback)
    {
        String typeCode = context.getPropertyValues().getProperty("attrType");
        Map<String, Object> prsSettings = getPrsSettings(typeCode, context);

        String[] prsCodes = attrService.getEdit(typeCode, prsSettings);
        String prsCode = property.getValueWidget().getValue();
        // A code left over from the previous type's list is not in prsCodes, so it is replaced by
        // the type's default.
        if (!Arrays.asList(prsCodes).contains(prsCode))
        {
            prsCode = attrService.getEditDef(typeCode, prsSettings);
        }

        // The list is refilled before the value is set, because initPrsSelectList clears it first.
        initPrsSelectList((IStringSelectList) property.getValueWidget(), prsCodes, prsSettings);
        context.getPropertyValues().setProperty("editPrs", prsCode);
        property.setValue(prsCode, false);
        property.setEnabled(true);

        Boolean computable = context.getPropertyValues().getProperty("computable");
        Boolean determinable = context.getPropertyValues().getProperty("determinable");
        // Both flags are unboxed here, so each must already be set in property values; a null
        // value throws NullPointerException.
        callback.onSuccess(!computable && !determinable);
    }
}
