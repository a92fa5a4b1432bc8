/*
 * Opens the script module edit form and hands the edited module back to the caller. The base
 * presenter command gets the form presenter from getPresenter and the callback from getCallback,
 * which wraps the caller's callback in a CommandCallback tied to that presenter. onExecute
 * forwards the result it receives without change, so whatever the form saves is what the caller
 * gets.
 */
package ru.weldalix.metainfoadmin.client.script.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.command.CommandCallback;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;
import ru.weldalix.metainfoadmin.client.script.form.ScriptModuleEditFormPresenter;

/**
 * Команда редактирования скрипт-модуля.
 *
 */
public class EditScriptModuleCommand extends PresenterCommandImpl<ScriptModuleDto, ScriptModuleDto, ScriptModuleDto>
{
    /**
     * The provider is asked again on every getPresenter call, not once when the command is built.
     */
    private final Provider<ScriptModuleEditFormPresenter> presenterProvider;

    /**
     * Конструктор
     *
     * @param param параметры команды
     * @param presenterProvider провайдер презентера отображения формы редактирования свойств скрипт-модуля
     */
    @Inject
    public EditScriptModuleCommand(@Assisted CommandParam<ScriptModuleDto, ScriptModuleDto> param,
            Provider<ScriptModuleEditFormPresenter> presenterProvider)
    {
        super(param);
        this.presenterProvider = presenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public void onExecute(ScriptModuleDto result, CallbackDecorator<ScriptModuleDto, ScriptModuleDto> callback)
    {
        // No extra work is done here: the result goes on unchanged to the decorated callback.
        callback.onSuccess(result);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected AsyncCallback<ScriptModuleDto> getCallback(Presenter p, ScriptModuleDto value,
            OnStartCallback<ScriptModuleDto> incomeCallback)
    {
        // Only a BasicCallback can take an error message handler; any other callback type is
        // wrapped without one.
        if (incomeCallback instanceof BasicCallback)
        {
            // The cast relies on p being the presenter made by getPresenter, which returns a
            // ScriptModuleEditFormPresenter. Server errors are then shown in that form's display.
            ScriptModuleEditFormPresenter presenter = (ScriptModuleEditFormPresenter)p;
            ((BasicCallback<ScriptModuleDto>)incomeCallback).setErrorMessageHandler(presenter.getDisplay());
        }
        return new CommandCallback<>(this, incomeCallback, p);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<ScriptModuleDto, ScriptModuleDto> getPresenter(ScriptModuleDto value)
    {
        // The value is not used here; the form presenter receives the module through its init
        // method.
        return presenterProvider.get();
    }
}
