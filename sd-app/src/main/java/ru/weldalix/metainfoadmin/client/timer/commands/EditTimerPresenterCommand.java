/*
 * Opens the edit form for a timer that is not archived. It adds a check on isRemoved in front of
 * the base class's type test and keeps the base's pass-through execution. It supplies the edit
 * icon, the "edit" image code and a presenter from the provider.
 */
package ru.weldalix.metainfoadmin.client.timer.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.timer.forms.EditTimerFormPresenter;

/**
 * Edit timer presenter command.
 *
 */
public class EditTimerPresenterCommand extends TimerPresenterCommandBase
{
    /**
     * Supplies the edit form presenter and is set only in the constructor.
     */
    Provider<EditTimerFormPresenter> editTimerFormPresenterProvider;

    /**
     * Edit timer presenter command constructor.
     */
    @Inject
    public EditTimerPresenterCommand(@Assisted CommandParam<TimerDefinition, TimerDefinition> params,
            Provider<EditTimerFormPresenter> editTimerFormPresenterProvider)
    {
        super(params);
        this.editTimerFormPresenterProvider = editTimerFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public boolean isPossible(Object obj)
    {
        // Archived timers are refused before the base check runs. After that only the type test
        // remains, so system timers can still be edited, and a non-timer object falls through to
        // the base, which returns false.
        if (obj instanceof TimerDefinition && ((TimerDefinition)obj).isRemoved())
        {
            return false;
        }
        return super.isPossible(obj);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<TimerDefinition, TimerDefinition> getPresenter(TimerDefinition value)
    {
        // The value argument is ignored here, and the raw cast fits the provider's presenter to
        // the declared generic return type.
        return (CallbackPresenter)editTimerFormPresenterProvider.get();
    }
}
