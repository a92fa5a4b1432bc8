/*
 * Base for commands that need the user's confirmation before acting on a value. Execute prepares
 * the parameter and shows a question dialog built from the subclass's title, its message and an
 * optional extra text. Only a yes answer goes further: it hides the dialog, signals start on the
 * parameter, then hands over to onDialogSuccess.
 */
package ru.weldalix.core.client.common.command;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;

public abstract class ObjectCommandImpl<T, C> extends BaseCommandImpl<T, C> implements
    ObjectCommand<T, C>
{
    protected Dialogs dialogs;

    @SuppressWarnings("WeakerAccess")
    protected class ExecuteCallback extends DialogCallback
    {
        private final CommandParam<T, C> param;

        public ExecuteCallback(CommandParam<T, C> param)
        {
            this.param = param;
        }

        /**
         * The dialog is closed and the start callback fires before the subclass does its work, so
         * any start notification comes ahead of the result.
         */
        @Override
        protected void onYes(Dialog dialog)
        {
            dialog.hide();
            param.callOnStart();
            onDialogSuccess(param);
        }
    }

    public ObjectCommandImpl(CommandParam<T, C> param, Dialogs dialogs)
    {
        super(param);
        this.dialogs = dialogs;
    }

    @Override
    public void execute(CommandParam<T, C> param)
    {
        // The prepared parameter, not the one passed in, feeds both the dialog text and the
        // confirmation callback.
        param = prepareParam(param);
        question(param, new ExecuteCallback(param));
    }

    /**
     * Returns an empty extra message by default; subclasses override it to add a warning line
     * under the question.
     */
    protected String getAdditionalMessage(T attribute)
    {
        return "";
    }

    /**
     * Сообщение подтверждения
     */
    protected abstract String getDialogMessage(T attribute);

    @SuppressWarnings("WeakerAccess")
    protected Dialogs getDialogs()
    {
        return dialogs;
    }

    /**
     * Заголовок диалогового окна с вопросом
     */
    protected abstract String getDialogTitle();

    /**
     * Выполнение команды после подтверждения
     */
    protected abstract void onDialogSuccess(CommandParam<T, C> param);

    /**
     * Вопрос с подтверждением
     */
    protected void question(CommandParam<T, C> preparedParam, DialogCallback callback)
    {
        dialogs.question(getDialogTitle(), getDialogMessage(preparedParam.getValue()),
            getAdditionalMessage(preparedParam.getValue()), callback);
    }
}
