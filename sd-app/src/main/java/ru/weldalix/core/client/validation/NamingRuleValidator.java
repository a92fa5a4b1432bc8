/*
 * Checks a name against the naming rules on the server. validate always succeeds, and the real
 * check runs in validateAsync. That method builds a ValidateNamingRuleAction from the context's
 * metaclass, the attribute type and the entered value, then sends it through DispatchAsync. init
 * must be called with a context before validateAsync.
 */
package ru.weldalix.core.client.validation;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.ValidateNamingRuleAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class NamingRuleValidator implements Validator<String>
{
    @Inject
    private ValidationMessages messages;
    @Inject
    private DispatchAsync service;

    /**
     * Set by init. validateAsync dereferences it, so calling validateAsync before init fails.
     */
    private PropertyContainerContext context;

    public DispatchAsync getService()
    {
        return service;
    }

    public void init(PropertyContainerContext context)
    {
        this.context = context;
    }

    public void setMessages(ValidationMessages messages)
    {
        this.messages = messages;
    }

    public void setService(DispatchAsync service)
    {
        this.service = service;
    }

    /**
     * Accepts every value immediately. The rule check happens only in validateAsync.
     */
    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, final HasValidationCallback c)
    {
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, final HasValidationCallback c)
    {
        // The metaclass comes from the context values under "metainfo", and the attribute type
        // comes from the property values under "attrType".
        MetaClass metaClass = (MetaClass)context.getContextValues().getProperty("metainfo");
        String attrType = (String)context.getPropertyValues().getProperty("attrType");

        ValidateNamingRuleAction action = new ValidateNamingRuleAction(metaClass.getFqn(), attrType,
                hasValue.getValue());

        // The call goes through getService(), so a service supplied through setService is the one
        // used.
        getService().execute(action, new BasicCallback<EmptyResult>()
        {

            // Only a server failure produces a message. It arrives after this method has returned,
            // and a successful reply adds nothing.
            @Override
            protected void handleFailure(Throwable t)
            {
                c.addValidationMessage(messages.namingValidationError());
            }
        });
    }

}
