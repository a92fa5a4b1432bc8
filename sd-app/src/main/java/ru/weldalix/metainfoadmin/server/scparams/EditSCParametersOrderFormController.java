/*
 * Edits which field comes first on service call forms, the case or the agreement/service. onOpen
 * offers every ScCaseFieldsOrderSettings value and preselects the stored one. onApply reloads the
 * settings through the dispatcher, sets the chosen order and saves the service call parameters.
 */
package ru.weldalix.metainfoadmin.server.scparams;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.DtoFactory;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.guic.server.controller.FormControllerBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetSettingsAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveSCParametersAction;

@Component("ru.weldalix.metainfoadmin.server.scparams.EditSCParametersOrderFormController")
@SuppressWarnings("unchecked")
public class EditSCParametersOrderFormController
        extends FormControllerBase
{
    public EditSCParametersOrderFormController()
    {
    }

    @Override
    public void onApply(Form form, IUIEnvironment env)
    {
        Settings settings = (Settings)((SimpleResult)dispatch.executeExceptionSafe(new GetSettingsAction())).get();
        SCParameters scParams = settings.getScParameters();
        // If the form holds no "order" value, the current setting's name is the default, so
        // applying without a change keeps the stored order. The name is then resolved by valueOf.
        String name = env.getProperty("order", scParams.getOrderScSetting().name());
        ScCaseFieldsOrderSettings orderScSetting = ScCaseFieldsOrderSettings.valueOf(name);
        scParams.setOrderScSetting(orderScSetting);
        dispatch.executeExceptionSafe(new SaveSCParametersAction(scParams));
    }

    @Override
    public void onOpen(Form form, IUIEnvironment env)
    {
        SCParameters scParams = handlerUtils.getSettings().getScParameters();
        // The #value and #elements properties carry the current order and the full list of
        // choices, both as DTOs.
        env.setProperty("order#value", dtoFactory.create(scParams.getOrderScSetting()));
        env.setProperty("order#elements", dtoFactory.create(ScCaseFieldsOrderSettings.values()));
    }

    @Inject
    private Dispatch dispatch;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private DtoFactory dtoFactory;
}
