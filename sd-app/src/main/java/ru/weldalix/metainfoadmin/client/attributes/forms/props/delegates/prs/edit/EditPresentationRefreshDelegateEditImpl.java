/*
 * Refreshes the edit-presentation list on the edit-attribute form. The type code comes from the
 * edited attribute held in context values. A current choice that is not among the allowed codes
 * falls back to the attribute's stored edit presentation rather than the type default. The list is
 * disabled while the inherit flag is true. The callback gets true only when the attribute is
 * neither computable nor determinable.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.edit;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.Map;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.PresentationRefreshDelegateImpl;

/**
 * Рефреш списка доступных для установки правил редактирования для диалога редактирования атрибута
 */
public class EditPresentationRefreshDelegateEditImpl
        extends PresentationRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
                                AsyncCallback<Boolean> callback)
    {
        Attribute attr = context.getContextValues().getProperty("attribute");

        String typeCode = attr.getType().getCode();
        Map<String, Object> prsSettings = getPrsSettings(typeCode, context);

        String[] prsCodes = attrService.getEdit(typeCode, prsSettings);
        String prsCode = property.getValueWidget().getValue();
        if (!Arrays.asList(prsCodes).contains(prsCode))
        {
            // The stored presentation is used as is, without checking that it appears in prsCodes.
            prsCode = attr.getEditPresentation().getCode();
        }

        // The list is refilled before the value is set, because initPrsSelectList clears it first.
        initPrsSelectList((IStringSelectList) property.getValueWidget(), prsCodes, prsSettings);
        context.getPropertyValues().setProperty("editPrs", prsCode);
        property.setValue(prsCode, false);

        Boolean isInherits = context.getPropertyValues().getProperty("inherit");
        // A null inherit flag would throw NullPointerException on unboxing.
        property.setEnabled(!isInherits);

        Boolean computable = context.getPropertyValues().getProperty("computable");
        Boolean determinable = context.getPropertyValues().getProperty("determinable");
        // As with inherit, null computable or determinable values throw NullPointerException on
        // unboxing.
        callback.onSuccess(!computable && !determinable);
    }
}
