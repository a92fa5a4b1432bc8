/*
 * Runs scripts on the server from the console form, taking them either from an uploaded file or
 * from the editor text. Binding registers an upload-complete handler that sends the file's UUID
 * and a run-button click handler that sends the editor text. Both build an ExecScriptAction and go
 * through dispatch with a new ExecutionScriptCallback, which shows the execution time and the
 * result in a warning dialog.
 */
package ru.weldalix.admin.client.console.script;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.console.ConsoleMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.events.UploadCompleteEvent;
import ru.weldalix.core.client.events.UploadCompleteHandler;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.dispatch.ExecScriptAction;
import ru.weldalix.core.shared.dispatch.ExecScriptResponse;

/** Представлюшка для выполнения скриптов */
public class ConsoleScriptPresenter extends BasicPresenter<ConsoleScriptDisplay>
{
    /** Вызвает отображение результата об выполнении скрипта */
    private final class ExecutionScriptCallback extends SafeBasicCallback<ExecScriptResponse>
    {
        ExecutionScriptCallback()
        {
            // Hands the outer presenter's display to the base callback.
            super(ConsoleScriptPresenter.this.display);
        }

        @Override
        protected void handleSuccess(ExecScriptResponse response)
        {
            // On success the dialog shows the execution time and the result returned by the
            // server.
            dialogs.warning(messages.executionResult(), messages.scriptExecuted(response.getExecutionTime(),
                response.getResult()));
        }
    }

    /** Сообщает об готовности файла скрипта */
    private class ScriptUploadCompleteHandler implements UploadCompleteHandler
    {
        @Override
        public void onUploadComplete(UploadCompleteEvent event)
        {
            // Runs the uploaded script by the UUID that the upload event reports.
            executeScript(event.getFileUuid());
        }
    }

    private class ExecuteScriptTextClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            executeScriptText(display.getScriptText());
        }
    }

    /**
     * Injected fields are set after the constructor; they are used only from the handlers
     * registered in onBind.
     */
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private Dialogs dialogs;
    @Inject
    private ConsoleMessages messages;

    @Inject
    public ConsoleScriptPresenter(ConsoleScriptDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        display.getScriptFileUpload().addUploadCompleteHandler(new ScriptUploadCompleteHandler());

        display.getRunScriptButton().addClickHandler(new ExecuteScriptTextClickHandler());
    }

    private void executeScript(String scriptUuid)
    {
        dispatch.execute(new ExecScriptAction(scriptUuid), new ExecutionScriptCallback());
    }

    private void executeScriptText(String scriptText)
    {
        // Unlike executeScript, this two-argument form passes null first and carries the editor
        // text itself.
        dispatch.execute(new ExecScriptAction(null, scriptText), new ExecutionScriptCallback());
    }
}
