/*
 * Edit-mode refresh for the "use generation rule" checkbox, adding two checks before the inherited
 * logic. For the "title" attribute of the employee class or its subclasses, it reports the
 * property unavailable and stops. Otherwise it may disable the checkbox through the helper and
 * then lets the parent decide availability.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.GenerationRuleDelegateHelper;

/**
 * Установки для использования правила генерации заголовка объекта (режим редактирования).
 * <li>отключаем для title у сотрудника</li>
 */
public class UseGenerationRuleRefreshDelegateEditImpl extends UseGenerationRuleRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        Attribute attr = context.getContextValues().getProperty("attribute");
        MetaClass metaClass = context.getContextValues().getProperty("metainfo");
        String attrCode = context.getPropertyValues().getProperty("code");
        // Both conditions must hold: a "title" attribute in any other class goes on to the usual
        // checks.
        if (Constants.Employee.FQN.isSomeClass(metaClass.getFqn())
                && "title".equals(attrCode))
        {
            callback.onSuccess(false);
            // Returning here skips the parent refresh, so the callback is called only once.
            return;
        }

        if (GenerationRuleDelegateHelper.shouldBeDisabled(attr))
        {
            // Disabling is applied in addition to the parent's availability decision, not instead
            // of it.
            property.setDisable();
        }
        super.refreshProperty(context, property, callback);
    }
}
