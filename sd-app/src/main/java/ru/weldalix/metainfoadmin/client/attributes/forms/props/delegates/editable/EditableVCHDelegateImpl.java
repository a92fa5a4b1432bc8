package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.editable;

import com.google.common.collect.Lists;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Поведение при смене значения свойства "Редактируемый".
 * <li>доступность свойства "Уникальный" следует за значением свойства "Редактируемый"</li>
 * <li>для нередактируемого атрибута свойство "Вычислимое на форме" сбрасывается и обновляется</li>
 * <li>для типов, допускающих редактирование в списках, свойство "Редактируемый в списках"
 * сбрасывается, а его доступность следует за значением свойства "Редактируемый"</li>
 */
public class EditableVCHDelegateImpl<F extends ObjectForm>
        implements AttributeFormPropertyDelegateVCH<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // Enables "unique" exactly when "editable" is set, so both follow the same flag.
        Boolean editable = context.getPropertyValues().getProperty("editable");
        context.setPropertyEnabled("unique", editable);

        // Boolean.TRUE.equals treats a null "editable" as false, so computableOnForm is also
        // cleared when the value is absent.
        if (!Boolean.TRUE.equals(editable))
            context.setProperty("computableOnForm", false);

        // Only types that allow list editing touch editableInLists; other types leave it as it is.
        String attrType = context.getPropertyValues().getProperty("attrType");
        if (Constants.EDITABLE_IN_LISTS_ATTRIBUTE_TYPES.contains(attrType))
        {
            // Clearing the value before changing availability means an attribute that becomes
            // read-only never keeps list editing switched on.
            context.setProperty("editableInLists", false);
            context.setPropertyEnabled("editableInLists", editable);
        }

        // Queues a refresh of computableOnForm so its state matches the value set above, then runs
        // the first queued operation.
        context.getRefreshProcess().startCustomProcess(Lists.newArrayList("computableOnForm"));
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();
    }
}
