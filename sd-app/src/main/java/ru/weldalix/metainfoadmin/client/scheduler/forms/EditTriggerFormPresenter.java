/*
 * Form for editing an existing trigger, with its type shown but locked.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.scheduler.TriggerType;

/**
 * Редактирование триггера
 */
public class EditTriggerFormPresenter extends TriggerFormPresenter
{
    @Inject
    public EditTriggerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.editingTrigger());
        // The trigger's type enum is turned into its string form, which serves as both the item
        // key and the selected value.
        IStringSelectList<?> selList = ((IStringSelectList<?>)type.getValueWidget());
        selList.addItem(factory.getTypeTitle(trigger.getType().toString()), trigger.getType().toString());
        type.setDisable();
        type.setValue(trigger.getType().toString());
        // Only a periodic trigger gets an unfixed dialog; for other types, setFixed is not called
        // here.
        if(ObjectUtils.equals(trigger.getType().toString(), TriggerType.PERIODIC.toString()))
        {
            getDisplay().setFixed(false);
        }
        getDisplay().display();
    }
}
