/*
 * Client-side controller for the SC parameters edit form; on each synchronous refresh it passes
 * the form and UI environment to an injected utility.
 */
package ru.weldalix.metainfoadmin.client.scparams;

import javax.inject.Inject;

import ru.weldalix.guic.client.controller.FormClientControllerBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfoadmin.shared.scparams.SCParametersFormUtils;

public class EditSCParametersFormClientController extends FormClientControllerBase
{
    @Inject
    private SCParametersFormUtils formUtils;
    
    @Override
    public ComponentDto onRefreshSync(Form form, IUIEnvironment env)
    {
        // The utility's component DTO is returned unchanged, so it alone decides what the refresh
        // yields.
        return formUtils.propagateSettings(form, env);
    }
}
