/*
 * Form for editing an existing scheduler task, where the type cannot be changed.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;

/**
 * Редактирование задачи
 */
public class EditSchedulerTaskFormPresenter extends SchedulerTaskFormPresenterImpl
{
    @Inject
    public EditSchedulerTaskFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.editingSchedulerTask());
        // The list gets only the task's own type and is then disabled and set to that type, so the
        // form shows the current type. The matching creator was already built from the task during
        // the base binding.
        IStringSelectList<?> selList = ((IStringSelectList<?>)type.getValueWidget());
        selList.addItem(factory.getTypeTitle(schTask.getType()), schTask.getType());
        type.setDisable();
        type.setValue(schTask.getType());
        getDisplay().display();
    }
}
