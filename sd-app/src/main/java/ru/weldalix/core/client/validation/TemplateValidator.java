/*
 * Checks an attribute template on the server. Synchronous validate always passes. validateAsync
 * reads the metaclass, attribute type and attribute code from the form context, sends them with
 * the template text through DispatchAsync, and adds any message the server returns to the
 * callback. Each instance is tied to one PropertyContainerContext supplied through assisted
 * injection by TemplateValidatorFactory.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.dispatch2.ValidateTemplateAction;
import ru.weldalix.metainfo.shared.dispatch2.ValidateTemplateResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Валидатор шаблона атрибута. Шаблон проверяется на сервере для класса и атрибута, заданных в
 * контексте формы; текст ошибки приходит с сервера.
 */
public class TemplateValidator implements Validator<String>
{
    /**
     * Field injection happens after the constructor, so service is still unset while the
     * constructor runs.
     */
    @Inject
    private DispatchAsync service;

    /**
     * The context is read on each validateAsync call, so values entered after construction are
     * used.
     */
    private final PropertyContainerContext context;

    @Inject
    public TemplateValidator(@Assisted PropertyContainerContext context)
    {
        this.context = context;
    }

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // Проверка возможна только на сервере, поэтому синхронная проверка всегда успешна
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, final HasValidationCallback c)
    {
        // The casts assume the context holds a MetaClass under "metainfo" and strings under
        // "attrType" and "code". Another type throws ClassCastException, and a null metaclass
        // makes getFqn() throw NullPointerException.
        MetaClass metaClass = (MetaClass)context.getContextValues().getProperty("metainfo");
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        String attrCode = (String)context.getPropertyValues().getProperty("code");

        // The method returns before the server answers; the final callback c is captured so the
        // response can report into it later.
        service.execute(new ValidateTemplateAction(metaClass.getFqn(), attrType, attrCode, hasValue.getValue()),
                new BasicCallback<ValidateTemplateResponse>()
                {
                    @Override
                    protected void handleSuccess(ValidateTemplateResponse response)
                    {
                        // Ответ без сообщения означает, что шаблон корректен
                        if (response.getMessage() != null)
                        {
                            c.addValidationMessage(response.getMessage());
                        }
                    }
                });
    }
}
