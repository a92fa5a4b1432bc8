/*
 * Opens the copy form for a timer. It reuses the base class's acceptance of any TimerDefinition
 * and its pass-through execution. It supplies the copy icon, the "copy" image code and a presenter
 * taken from the injected provider.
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
import ru.weldalix.metainfoadmin.client.timer.forms.CopyTimerFormPresenter;

/**
 * Copy timer presenter command.
 *
 */
public class CopyTimerPresenterCommand extends TimerPresenterCommandBase
{
    /**
     * Supplies the copy form presenter and is set only in the constructor.
     */
    Provider<CopyTimerFormPresenter> copyTimerFormPresenterProvider;

    /**
     * Copy timer presenter command constructor.
     */
    @Inject
    public CopyTimerPresenterCommand(@Assisted CommandParam<TimerDefinition, TimerDefinition> params,
            Provider<CopyTimerFormPresenter> copyTimerFormPresenterProvider)
    {
        super(params);
        this.copyTimerFormPresenterProvider = copyTimerFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.copyIcon();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "copy";
    }

    @Override
    protected CallbackPresenter<TimerDefinition, TimerDefinition> getPresenter(TimerDefinition value)
    {
        // The value argument is not used here. The presenter comes from the provider on each call,
        // and the raw cast fits it to the declared generic return type.
        return (CallbackPresenter)copyTimerFormPresenterProvider.get();
    }
}
