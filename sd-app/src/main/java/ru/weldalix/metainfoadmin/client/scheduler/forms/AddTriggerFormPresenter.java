/*
 * Form for adding a new trigger. After the base binding, it captions the dialog, lists every
 * trigger type the creator factory knows, unfixes the dialog and shows it.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import com.google.gwt.event.shared.EventBus;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.TriggerCreatorFactory;

/**
 * Форма добавления нового триггера
 */
public class AddTriggerFormPresenter extends TriggerFormPresenter
{
    @Inject
    public AddTriggerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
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
        getDisplay().setCaptionText(messages.addingTrigger());
        initTypes();
        getDisplay().setFixed(false);
        getDisplay().display();
    }

    private void initTypes()
    {
        // Unlike the task form, no settings filter applies here: each creator entry becomes an
        // item with its title as text and its key as value.
        IStringSelectList<?> selList = ((IStringSelectList<?>)type.getValueWidget());
        for(Map.Entry<String, TriggerCreatorFactory.Factory> taskType : factory.getCreators().entrySet())
        {
            selList.addItem(taskType.getValue().getTitle(), taskType.getKey());
        }
    }

}
