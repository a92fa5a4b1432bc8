/*
 * Edit command for the alert processor rule, run through a presenter. getPresenter supplies the
 * script editing form. onExecute sends the rule it receives to the metainfo modification service
 * for saving, and the service delivers the result to the given CallbackDecorator.
 */
package ru.weldalix.monitoring.client.admin.alert.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

/**
 * Класс команды редактирования
 *
 */
public class EditAlertProcessorRuleCommand
        extends PresenterCommandImpl<AlertProcessorRule, AlertProcessorRule, AlertProcessorRule>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    /**
     * Set in the constructor. A Provider is kept so a form can be requested for each execution
     * instead of once.
     */
    Provider<EditAlertProcessorRuleFormPresenter> editAlertProcessorRuleFormPresenterProvider;

    /**
     * Конструктор.
     * 
     * @param param параметр команды
     * @param editAlertProcessorRuleFormPresenterProvider форма
     */
    @Inject
    public EditAlertProcessorRuleCommand(@Assisted CommandParam<AlertProcessorRule, AlertProcessorRule> param,
            Provider<EditAlertProcessorRuleFormPresenter> editAlertProcessorRuleFormPresenterProvider)
    {
        super(param);
        this.editAlertProcessorRuleFormPresenterProvider = editAlertProcessorRuleFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        // No icon is returned, unlike the switch commands, which return the green circle.
        return null;
    }

    @Override
    public void onExecute(AlertProcessorRule alertProcessorRule,
            CallbackDecorator<AlertProcessorRule, AlertProcessorRule> callback)
    {
        metainfoModificationService.saveAlertProcessorRule(alertProcessorRule, callback);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    /**
     * @see ru.weldalix.core.client.common.command.PresenterCommandImpl#getPresenter(java.lang.Object)
     */
    @Override
    protected CallbackPresenter<AlertProcessorRule, AlertProcessorRule> getPresenter(AlertProcessorRule value)
    {
        // The value argument is ignored; each call asks the provider again.
        return editAlertProcessorRuleFormPresenterProvider.get();
    }
}
