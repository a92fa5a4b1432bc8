/*
 * Default form controller: both refresh methods wrap the form and environment in a ComponentDto
 * without changes. The async variant calls onSuccess before it returns.
 */
package ru.weldalix.guic.client.controller;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public class FormClientControllerBase implements IFormClientController 
{

    @Override
    public void onRefreshAsync(Form form, IUIEnvironment env, AsyncCallback<ComponentDto> callback) 
    {
        callback.onSuccess(new ComponentDto(form, env));
    }

    @Override
    public ComponentDto onRefreshSync(Form form, IUIEnvironment env) 
    {
        return new ComponentDto(form, env);
    }

}
