/*
 * Form controller contract: refresh a form with its environment into a ComponentDto, either
 * through a callback or as a direct return value.
 */
package ru.weldalix.guic.client.controller;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public interface IFormClientController extends IClientController
{

    void onRefreshAsync(Form form, IUIEnvironment env, AsyncCallback<ComponentDto> callback);
    ComponentDto onRefreshSync(Form form, IUIEnvironment env);

}
