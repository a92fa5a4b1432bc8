/*
 * Refills the view-presentation list on the add-attribute form from the show presentations allowed
 * for the selected type and its link settings. It then puts the type's default view presentation
 * into the context and always reports true.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.show;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.PresentationRefreshDelegateImpl;

/**
 * Рефреш списка доступных для установки правил отображения для диалога добавления атрибута
 */
public class ShowPresentationRefreshDelegateAddImpl extends PresentationRefreshDelegateImpl<ObjectFormAdd>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
                                AsyncCallback<Boolean> callback)
    {
        String typeCode = context.getPropertyValues().getProperty("attrType");
        Map<String, Object> prsSettings = getPrsSettings(typeCode, context);

        initPrsSelectList((IStringSelectList) property.getValueWidget(), attrService.getShow(typeCode, prsSettings),
                prsSettings);
        String prsCode = attrService.getShowDef(typeCode, prsSettings);
        // Unlike the edit delegates, any earlier choice is not kept: the default always replaces
        // it. It is stored in the context rather than in property values.
        context.setProperty("showPrs", prsCode);
        callback.onSuccess(true);
    }
}
