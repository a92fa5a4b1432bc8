/*
 * Decides whether a boolean checkbox property of the attribute form is shown. It reads the
 * "computable", "determinable" and "composite" flags from the context and asks
 * GenerationRuleDelegateHelper about the generation rule. The callback gets true only when all
 * four conditions are false.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Определяет видимость свойства в зависимости от значений свойств имеющих тип boolean.
 * Если хоть одно true, то будет невидимо.
 */
public class BooleanComputableDependentRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        // The "composite" flag is read here under the name definableByTemplate.
        Boolean definableByTemplate = (Boolean)context.getPropertyValues().getProperty("composite");

        boolean setVisibleTrue = !definableByTemplate && !computable && !determinable
                && !GenerationRuleDelegateHelper.hideDependenceField(context);
        // There is no asynchronous work, so the callback completes at once within the call.
        callback.onSuccess(setVisibleTrue);
    }
}
