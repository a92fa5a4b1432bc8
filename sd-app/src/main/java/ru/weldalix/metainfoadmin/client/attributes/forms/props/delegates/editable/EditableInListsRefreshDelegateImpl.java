/*
 * Decides whether the "editable in lists" checkbox is available, using the attribute type and
 * flags read from the form's property values, and reports a single boolean through the callback.
 * The result is true only when the type is editable, belongs to the editable-in-lists set, and the
 * attribute is not computable, not determinable, not composite and does not use a generation rule.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.editable;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Обновляет свойство "Редактируемый в списках".
 * <li>свойство доступно только для редактируемых типов атрибутов, допускающих редактирование в списках,
 * если атрибут не вычислимый, не определяемый, не составной и не использует правило генерации.
 * </li>
 */
public class EditableInListsRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, final BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        String attrType = context.getPropertyValues().getProperty("attrType");
        // True when the type code is absent from the set of non-editable types.
        Boolean editable = !Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(attrType);
        Boolean editableInLists = Constants.EDITABLE_IN_LISTS_ATTRIBUTE_TYPES.contains(attrType);
        Boolean computable = context.getPropertyValues().getProperty("computable");
        Boolean determinable = context.getPropertyValues().getProperty("determinable");
        Boolean useGenRule = context.getPropertyValues().getProperty("useGenerationRule");
        Boolean definableByTemplate = context.getPropertyValues().getProperty("composite");

        // A missing "useGenerationRule" value counts as false; for example, null with every other
        // condition met still yields true.
        useGenRule = (null == useGenRule) ? false : useGenRule;
        callback.onSuccess(editable && editableInLists && !computable && !determinable && !useGenRule && !definableByTemplate);
    }

}
