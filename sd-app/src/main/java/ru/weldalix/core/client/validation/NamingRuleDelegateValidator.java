/*
 * Supplies the naming-rule validator to a property container. It binds the validator to the
 * container's context each time one is requested.
 */
package ru.weldalix.core.client.validation;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateValidator;

public class NamingRuleDelegateValidator implements PropertyDelegateValidator<String>
{
    @Inject
    NamingRuleValidator validator;

    @Override
    public Pair<? extends Validator<String>, String> create(PropertyContainerContext context)
    {
        // The same injected validator is rebound to the new context on every create call.
        validator.init(context);
        return Pair.<Validator<String>, String>create(validator, "defaultValidation");
    }

    /**
     * The naming validator does its work only in validateAsync, because its validate always
     * returns true.
     */
    @Override
    public boolean useValidateAsync()
    {
        return true;
    }

}
