/*
 * Refreshes the generation-rule text box. It first sets the caption from the attribute type code,
 * then reports availability by passing the "useGenerationRule" flag straight to the callback, so
 * the box is available exactly when that flag is set.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Инициализирует редактор шаблона генерации.
 *
 * @param <F> обеспечивает типизацию формы
 */
public class GenerationRuleRefreshDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateRefresh<F, String, FootedTextBoxProperty>
{
    /** Заранее сконфигурированные тексты для используемых элементов. */
    @Inject
    private CommonMessages messages;

    @Override
    public void refreshProperty(PropertyContainerContext context, final FootedTextBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        // The caption is set before the callback runs, so it matches the current attribute type.
        property.setCaption(this.getCaption((String)context.getPropertyValues().getProperty("attrType")));
        // The flag is passed on unchanged, including a null value.
        Boolean useGenerationRule = context.getPropertyValues().getProperty("useGenerationRule");
        callback.onSuccess(useGenerationRule);
    }

    private String getCaption(String attrTypeCode)
    {
        // The code "integer" gives the number-rule caption, and any other code, including null,
        // gives the name-rule caption.
        if ("integer".equals(attrTypeCode))
            return messages.numberRule();
        else
            return messages.nameRule();
    }
}
