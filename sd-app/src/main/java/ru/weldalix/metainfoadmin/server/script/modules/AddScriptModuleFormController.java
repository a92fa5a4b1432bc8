package ru.weldalix.metainfoadmin.server.script.modules;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.guic.server.controller.FormControllerBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.shared.dispatch2.script.AddScriptModuleAction;
import ru.weldalix.metainfoadmin.shared.Constants;

/**
 * Контроллер формы добавления модуля Groovy-скриптов {@link ru.weldalix.core.server.script.conf.ModuleConf}.
 */
@Component("ru.weldalix.metainfoadmin.server.script.modules.AddScriptModuleFormController")
public class AddScriptModuleFormController extends FormControllerBase
{
    @Inject
    private SpringContext context;

    @Inject
    private Dispatch dispatch;

    @Override
    public void onApply(Form form, IUIEnvironment env)
    {
        // The admin check flags are forced to true whenever the context is not Weldalix, so a module
        // created there is always readable and writable by the administrator.
        MapProperties properties = new MapProperties(env);
        if (!context.isWeldalix()){
            properties.setProperty(Constants.ScriptModule.SUPER_USER_READABLE, true);
            properties.setProperty(Constants.ScriptModule.SUPER_USER_WRITABLE, true);
        }
        dispatch.executeExceptionSafe(new AddScriptModuleAction(properties));
    }

    @Override
    public void onOpen(Form form, IUIEnvironment env)
    {
        // These two fields are hidden for the same case where onApply forces their values, so they
        // cannot be set here.
        if (!context.isWeldalix()){
            form.getChild(Constants.ScriptModule.SUPER_USER_READABLE).setVisible(false);
            form.getChild(Constants.ScriptModule.SUPER_USER_WRITABLE).setVisible(false);
        }
    }
}
