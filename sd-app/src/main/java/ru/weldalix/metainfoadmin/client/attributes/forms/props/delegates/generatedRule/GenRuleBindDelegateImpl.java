package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.dispatch.GetNamingHelpAction;
import ru.weldalix.core.shared.dispatch.GetNamingHelpResponse;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;
import ru.weldalix.metainfoadmin.client.forms.DialogMessages;

/**
 * Создает редактор для ввода правила формирования названия объекта.
 *
 * @param <F> Тип используемой формы.
 */
public class GenRuleBindDelegateImpl<F extends ObjectForm>
        extends PropertyDelegateBindImpl<String, FootedTextBoxProperty>
        implements AttributeFormPropertyDelegateBind<F, String, FootedTextBoxProperty>
{
    /** Системные сообщения. */
    @Inject
    protected DialogMessages messages;

    @Inject
    private CommonMessages cmessages;

    /** Сервис выполнения действий. */
    @Inject
    protected DispatchAsync service;

    /** Сервис работы с диалогами. */
    @Inject
    protected Dialogs dialog;

    /** Сервис валидации. */
    @Inject
    protected Processor validation;

    /** Валидатор непустого значения. */
    @Inject
    private NotEmptyValidator notEmptyValidator;

    /**
     * Prepares the rule text box: footer help link, caption, debug id, non-empty validation, and a
     * click handler that fetches naming help from the server.
     */
    @Override
    public void bindProperty(final PropertyContainerContext context, FootedTextBoxProperty property,
            AsyncCallback<Void> callback)
    {
        // The footer text is the same help message used as the help dialog title.
        property.getValueWidget().setFootedText(messages.help());
        // Установка заголовка
        property.setCaption(getCaption(context));
        // Установка отладочного идентификатора
        ensureDebugId(property);
        // Установка зоны валидации
        property.setValidationMarker(true);
        // Subclasses can override this to change or drop the non-empty check.
        setValidationOn(property, context);
        // Обработчик вызова справки
        property.getValueWidget().addClickHandler_2(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The attribute type and metaclass are read when the click happens, not at bind
                // time, so the help reflects the current type choice.
                String attrTypeCode = context.getPropertyValues().getProperty("attrType");
                MetaClass metaClass = context.getContextValues().getProperty("metainfo");
                onNamingHelp(metaClass.getFqn(), attrTypeCode);
            }
        });

        // The base bind runs last, after caption, validation and handler are set, and it is the
        // one that completes the callback.
        super.bindProperty(context, property, callback);
    }

    /**
     * Устанавливает отладочный идентификатор.
     *
     * @param property свойство, в котором устанавливается идентификатор.
     * Не может быть <code>null</code>.
     */
    protected void ensureDebugId(FootedTextBoxProperty property)
    {
        property.ensureDebugId("genRule");
    }

    /**
     * Возвращает заголовок правила формирования.
     *
     * @param context контекст редактора свойств.
     * Не может быть <code>null</code>.
     * @return заголовок правила формирования.
     */
    protected String getCaption(PropertyContainerContext context)
    {
        // Integer attributes get the numbering-rule caption; every other type, including null,
        // gets the naming-rule caption.
        if ("integer".equals(context.getPropertyValues().getProperty("attrType")))
            return cmessages.numberRule();
        else
            return cmessages.nameRule();
    }

    /**
     * Действие вызова справки.
     *
     * @param fqn код класса. Не может быть <code>null</code>.
     * @param attrTypeCode код типа атрибута. Не может быть <code>null</code>.
     */
    protected void onNamingHelp(ClassFqn fqn, String attrTypeCode)
    {
        // Asks the server for the rule units that apply to this class and attribute type.
        GetNamingHelpAction action = new GetNamingHelpAction(fqn, attrTypeCode);
        service.execute(action, new BasicCallback<GetNamingHelpResponse>()
        {
            @Override
            protected void handleSuccess(GetNamingHelpResponse result)
            {
                StringBuilder sb = new StringBuilder();
                // Each unit is HTML-escaped before it goes into the list markup, because the
                // dialog receives the result as a raw HTML string.
                sb.append("<ol>");
                for(String unit: result.getUnits())
                {
                    sb.append("<li>").append(SafeHtmlUtils.htmlEscape(unit)).append("</li>");
                }
                sb.append("</ol>");
                dialog.info(messages.help(), sb.toString());
            }
        });
    }

    /**
     * Заинициализировать валидацию.
     *
     * @param property редактор свойств.
     * @param context контекст формы.
     */
    protected void setValidationOn(FootedTextBoxProperty property, PropertyContainerContext context)
    {
        validation.validate(property, notEmptyValidator);
    }
}
