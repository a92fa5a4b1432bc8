/*
 * Asks the user to confirm deleting a value, then reports the outcome through the callback held in
 * the command parameter. execute prepares the parameter and shows a yes/no question. The question
 * is built from a dialog title supplied by subclasses and a title derived from the value. YES goes
 * to yesDelete and any other button goes to cancelDelete, after which the dialog is hidden. By
 * default a confirmed delete passes the value back to the callback and a cancel passes null, so
 * subclasses override these hooks to do the actual removal.
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;

public abstract class AbstractDelDialogCommand<T> extends DialogCommandImpl<T>
{
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    protected MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    protected Dialogs dialogs;
    @Inject
    protected SecMessages messages;
    @Inject
    protected CommonMessages cmessages;

    /**
     * Создание команды с нулевым значением.
     * 
     * @param callback
     */
    public AbstractDelDialogCommand(AsyncCallback<T> callback)
    {
        // Starts with a null value, so unless getValueTitle is overridden the question shows the
        // text "null", which String.valueOf produces for a null object.
        this(new CommandParam<T, T>(null, callback));
    }

    /**
     * Создание команды со значением.
     * 
     * @param value
     * @param callback
     */
    public AbstractDelDialogCommand(@Nullable T value, AsyncCallback<T> callback)
    {
        this(new CommandParam<T, T>(value, callback));
    }

    protected AbstractDelDialogCommand(CommandParam<T, T> commandParam)
    {
        super(commandParam);
    }

    @Override
    public void execute(CommandParam<T, T> param)
    {
        final CommandParam<T, T> preparedParam = prepareParam(param);

        // The callback captures preparedParam, so both the yes and the cancel hook see the
        // prepared parameter rather than the raw one passed to execute.
        question(preparedParam, new DialogCallback()
        {
            @Override
            public void handleSuccess(Dialogs.DialogResult result)
            {
                if (Dialogs.Buttons.YES.equals(result.getButtons()))
                {
                    yesDelete(preparedParam);
                }
                else
                {
                    cancelDelete(preparedParam);
                }
                // The dialog is hidden only after the chosen hook has run, in both branches.
                result.getWidget().hide();
            }
        });
    }

    /**
     * Действия при отмене удаления. По умолчанию возвращаем null в callback из параметров.
     * 
     * @param param
     */
    protected void cancelDelete(CommandParam<T, T> param)
    {
        // Requires a non-null callback in the parameter, otherwise cancelling throws.
        param.getCallback().onSuccess(null);
    }

    /**
     * Заголовок для вопроса
     */
    protected abstract String getDialogTitle();

    /**
     * Заголовок для удаляемого значения.
     * 
     * @param value
     */
    protected String getValueTitle(T value)
    {
        // Resolution order: an ITitled value gives its own title, an IHasI18nTitle value gives its
        // title localized through metainfoUtils, and anything else falls back to String.valueOf.
        return value instanceof ITitled ? ((ITitled)value).getTitle()
                : value instanceof IHasI18nTitle ? metainfoUtils.getLocalizedValue(((IHasI18nTitle)value).getTitle())
                        : String.valueOf(value);
    }

    /**
     * Вопрос
     */
    protected String question(CommandParam<T, T> preparedParam)
    {
        // The confirmation text joins the subclass dialog title with the title of the value being
        // deleted.
        return cmessages.confirmDeleteQuestion(getDialogTitle(), getValueTitle(preparedParam.getValue()));
    }

    /**
     * Вопрос
     */
    protected void question(CommandParam<T, T> preparedParam, DialogCallback callback)
    {
        dialogs.question(cmessages.confirmDelete(), question(preparedParam), callback);
    }

    /**
     * Действия при согласии на удаление. По умолчанию - просто возвращаем значение.
     * 
     * @param param
     *            - подготовленный параметр
     */
    protected void yesDelete(CommandParam<T, T> param)
    {
        // Like cancelDelete, this needs a non-null callback in the prepared parameter.
        param.getCallback().onSuccess(param.getValue());
    }
}
