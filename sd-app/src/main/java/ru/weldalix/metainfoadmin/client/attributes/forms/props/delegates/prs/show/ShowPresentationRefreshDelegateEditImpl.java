/*
 * Refills the view-presentation list on the edit-attribute form from the show presentations
 * allowed for the edited attribute's type. It then puts the attribute's stored view presentation
 * into the context and always reports true.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.show;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.PresentationRefreshDelegateImpl;

/**
 * Рефреш списка доступных для установки правил отображения для диалога редактирования атрибута
 */
public class ShowPresentationRefreshDelegateEditImpl extends PresentationRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
                                AsyncCallback<Boolean> callback)
    {
        Attribute attr = context.getContextValues().getProperty("attribute");
        String typeCode = attr.getType().getCode();
        Map<String, Object> prsSettings = getPrsSettings(typeCode, context);

        initPrsSelectList((IStringSelectList) property.getValueWidget(), attrService.getShow(typeCode, prsSettings),
                prsSettings);
        // The stored code is taken as is, without checking that it is among the listed
        // presentations, and any choice made earlier on the form is not kept.
        String prsCode = attr.getViewPresentation().getCode();
        context.setProperty("showPrs", prsCode);
        callback.onSuccess(true);
    }
}
