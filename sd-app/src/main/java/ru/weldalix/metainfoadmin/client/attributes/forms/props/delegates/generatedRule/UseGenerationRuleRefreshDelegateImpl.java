package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.GenerationRuleDelegateHelper;

/**
 * Обновляет состояние элемента управления "Указать правило генерации".
 *
 * @param <F> тип создаваемой формы.
 */
public class UseGenerationRuleRefreshDelegateImpl<F extends ObjectForm>
        implements AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    /** Заранее сконфигурированные тексты для используемых элементов. */
    @Inject
    private CommonMessages messages;

    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        MetaClass metaClass = context.getContextValues().getProperty("metainfo");
        // A metaclass whose FQN ends in "__Evt" never uses a generation rule.
        if (metaClass.getFqn().toString().endsWith("__Evt"))
        {
            callback.onSuccess(false);//для событий правило генерации не используется
            return;
        }

        //Подпись
        String attrTypeCode = context.getPropertyValues().getProperty("attrType");
        property.setCaption(getCaption(attrTypeCode));
        // Only string and integer types qualify.
        boolean suitableAttrType = "string".equals(attrTypeCode) || "integer".equals(attrTypeCode);
        // Unboxing to primitives throws if composite, computable or determinable is missing from
        // the form values.
        boolean isDefinableByTemplate = context.getPropertyValues().getProperty("composite");
        boolean isComputable = context.getPropertyValues().getProperty("computable");
        boolean isDeterminable = context.getPropertyValues().getProperty("determinable");
        String attrCode = context.getPropertyValues().getProperty("code");

        //Свойство доступно только для строковых и целочисленных атрибутов,
        //не составных, не вычислимых и не определяемых,
        //если атрибут подходит для правила генерации в данном классе
        callback.onSuccess(suitableAttrType && !isDefinableByTemplate && !isDeterminable && !isComputable
                && GenerationRuleDelegateHelper.isSuitableAttribute(metaClass.getFqn(), attrCode));
    }

    /**
     * Заголовок правила формирования.
     *
     * @param attrTypeCode код типа атрибута.
     * Не может быть <code>null</code>.
     * @return заголовок правила формирования.
     * Не может быть <code>null</code>.
     */
    private String getCaption(String attrTypeCode)
    {
        if ("integer".equals(attrTypeCode))
            return messages.useNumberRule();
        else
            return messages.useNameRule();
    }
}
