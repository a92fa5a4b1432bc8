/*
 * Base GWT RPC callback that wraps a request in a set of Lifecycle hooks and sorts failures before
 * any subclass sees them. The constructor fires each hook's start. onSuccess runs handleSuccess
 * and then the success hooks, even if handleSuccess throws. onFailure handles several HTTP status
 * codes itself by reloading the page, redirecting with an errorKey parameter or showing a
 * session-timeout question dialog. Remaining errors go to handleFailure_, which calls the subclass
 * handleFailure, then reset, then the failure hooks, while a static reloading flag shared by every
 * instance makes later failures be ignored once a reload has begun.
 */
package ru.weldalix.core.client.mvp;

import com.google.common.base.Preconditions;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.impl.FragmentLoaderHttpDownloadExceptionHelper;
import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.StatusCodeException;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.impl.DialogWidget;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.buttons.Button;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Базовый класс для {@link AsyncCallback}. Поддерживает указание {@link Display} и {@link Dialog} для
 * блокировки формы на время выполнения запроса.
 *
 */
public abstract class AbstractAsyncCallback<T> implements AsyncCallback<T>
{
    /**
     * Реализация {@link Lifecycle} для {@link Dialog}.
     *
     */
    public static class DialogLifecycle implements Lifecycle
    {
        private final Dialog dialog;

        public DialogLifecycle(Dialog dialog)
        {
            // Preconditions throws a NullPointerException at construction, so the hook methods
            // below need no null checks; the other lifecycles follow the same rule.
            Preconditions.checkNotNull(dialog);
            this.dialog = dialog;
        }

        /**
         * The dialog is hidden on both failure and success; start does nothing, so showing the
         * dialog is left to the caller.
         */
        @Override
        public void failure()
        {
            dialog.hide();
        }

        @Override
        public void start()
        {
        }

        @Override
        public void success()
        {
            dialog.hide();
        }

    }

    /**
     * Реализация {@link Lifecycle} для {@link Display}.
     *
     */
    public static class DisplayLifecycle implements Lifecycle
    {
        private final Display display;

        public DisplayLifecycle(Display display)
        {
            Preconditions.checkNotNull(display);
            this.display = display;
        }

        @Override
        public void failure()
        {
            display.stopProcessing();
        }

        @Override
        public void start()
        {
            display.startProcessing();
        }

        @Override
        public void success()
        {
            display.stopProcessing();
        }

    }

    /**
     * Реализация {@link Lifecycle} для {@link ReadyState}.
     *
     */
    public static class ReadyStateLifecycle implements Lifecycle
    {
        private final ReadyState readyState;

        public ReadyStateLifecycle(ReadyState readyState)
        {
            Preconditions.checkNotNull(readyState);
            this.readyState = readyState;
        }

        @Override
        public void failure()
        {
            readyState.error();
        }

        @Override
        public void start()
        {
            readyState.notReady();
        }

        @Override
        public void success()
        {
            readyState.ready();

        }
    }

    /**
     * start runs from the callback's constructor, then at most one of success or failure runs;
     * within this class failure is reached only through handleFailure_, so branches that only
     * reload or redirect skip it.
     */
    public interface Lifecycle
    {
        /**
         * Вызывается при ошибке ответа. Операция неудачная.
         */
        void failure();

        /**
         * Вызывается при создании обработчика, до отправки запроса.
         */
        void start();

        /**
         * Вызывается при получении ответа без исключений. Операция успешная.
         */
        void success();
    }

    /**
     * Lazily created by getCommonMessages and shared by all instances.
     */
    private static CommonMessages              messages;
    /**
     * Static, so a reload started by any callback silences onFailure in every callback. Set on the
     * 401, 12015 and non-safe 420 paths and in the timeout dialog's NO branch; the other redirects
     * leave it false.
     */
    private static boolean                     reloading         = false;
    private final Iterable<Lifecycle> lifecycle;
    /**
     * Per instance; set only after a 420 response while useSafetySTOutHandler returns true, and
     * read by hideErrorMsgIfSessionTimeOut.
     */
    private boolean                     sessionTimeOutError = false;

    /**
     * startLifecycle runs here, so with DisplayLifecycle the display starts processing as soon as
     * the callback is constructed. An override of startLifecycle runs before subclass fields are
     * assigned.
     */
    protected AbstractAsyncCallback(Iterable<Lifecycle> lifecycle)
    {
        this.lifecycle = lifecycle;
        startLifecycle();
    }

    /**
     * Основной метод для перехвата исключений.
     * Обрабатывает исключения по умолчанию. Остальные передаются наследникам
     * в {@link #handleFailure(Throwable)}.
     * Замечания. Обработчики исключений, не дублировать! Не пускаем исключения в контейнер!
     * Все исключения перехватываем здесь!
     */
    @Override
    public void onFailure(final Throwable t)
    {
        /*
         * Если уже идет перезагрузка, то дальнейшие исключения не обрабатываем.
         */
        if(reloading)
        {
            // Returns without calling handleFailure or any failure hook.
            return;
        }

        /**
         * Ошибка доступа к серверу
         */
        if(t instanceof StatusCodeException)
        {
            int statusCode = ((StatusCodeException)t).getStatusCode();
            /**
             * Перезагрузим страницу, она сама все сделает.
             */
            if(statusCode == 401)
            {
                // After the reload request the method goes on; 401 matches no later code here, so
                // handleFailure_ at the end of this branch still runs.
                reloading = true;
                Window.Location.reload();
            }

            // Unlike 401, this code returns right after the reload, so no subclass handling or
            // failure hook runs.
            if(statusCode == 12015)
            {
                reloading = true;
                Window.Location.reload();
                return;
            }

            /** Внутренняя ошибка сервера */
            if(statusCode == 500)
            {
                // Redirects with errorKey internalServerError without setting reloading, so a
                // later failure is still processed.
                errorMessageRedirect("internalServerError");
                return;
            }

            /** Сессия завершена */
            if(statusCode == 420)
            {
                // Default path, since useSafetySTOutHandler returns false: mark reloading and
                // redirect with sessionTimedOut, skipping the dialog and handleFailure_.
                if(!useSafetySTOutHandler())
                {

                    reloading = true;
                    errorMessageRedirect("sessionTimedOut");
                    return;
                }
                sessionTimeOutError = true;
                // When the dialog is disabled, control falls through to handleFailure_ below with
                // sessionTimeOutError already set, so a subclass can suppress its message.
                if(isShowSessionTimeOutDialog())
                {
                    final CommonMessages messages = getCommonMessages();
                    // Anonymous DialogsImpl subclass that relabels the question dialog's buttons;
                    // the value question returns is cast to DialogWidget to style its glass.
                    DialogWidget w = (DialogWidget)new DialogsImpl()
                    {
                        @Override
                        protected Button addBtn(Dialogs.Buttons btn, DialogWidget w, final DialogCallback callback)
                        {
                            Button button = super.addBtn(btn, w, callback);
                            // The NO button gets the sessionTimeOutYesButton text and every other
                            // button the sessionTimeOutNoButton text; onNo and onYes below follow
                            // the dialog's own button identities, not these labels.
                            button.setText(Dialogs.Buttons.NO.equals(btn) ? messages.sessionTimeOutYesButton() : messages.sessionTimeOutNoButton());
                            return button;
                        }
                    }.question(messages.sessionTimeOutMessage(), messages.sessionTimeOutDescription(),
                                                   messages.sessionTimeOutAdditionalInfo(), new DialogCallback()
                                                   {
                                                       @Override
                                                       protected void onNo(Dialog dialog)
                                                       {
                                                           // NO sets reloading, redirects with sessionTimedOut
                                                           // and still runs handleFailure_, so the subclass and
                                                           // the failure hooks see the error.
                                                           super.onNo(dialog);
                                                           reloading = true;
                                                           errorMessageRedirect("sessionTimedOut");
                                                           handleFailure_(t);
                                                       }

                                                       @Override
                                                       protected void onYes(Dialog dialog)
                                                       {
                                                           super.onYes(dialog);
                                                           // YES only runs handleFailure_; no redirect happens
                                                           // and reloading stays false.
                                                           handleFailure_(t);
                                                       }
                                                   });
                    // The return below leaves the rest of the handling to the dialog callbacks
                    // once the user answers.
                    w.setGlassStyleName(WidgetResources.INSTANCE.form().bLightboxFormDarkeningWithHideForm());
                    w.setGlassEnabled(true);
                    return;
                }
            }

            if(statusCode == 520)
            {
                // не удалось соединиться к бд
                errorMessageRedirect("databaseConnectionError");
                return;
            }
            // Every status code not handled above, including 401 after its reload and 420 with the
            // dialog disabled, reaches the subclass here.
            handleFailure_(t);
        }
        /**
         * Ошибка сессии. Если ошибка возникла во фрагменте - обрабатываем здесь.
         */
        else if(FragmentLoaderHttpDownloadExceptionHelper.isItHttpDownloadFailure(t)
                && 420 == FragmentLoaderHttpDownloadExceptionHelper.getExceptionCode(t))
        {
            // A 420 raised while downloading a code fragment redirects without setting reloading
            // or running handleFailure_.
            errorMessageRedirect("sessionTimedOut");
            return;
        }
        // Ошибка связи с сервером
        else if(t instanceof InvocationException)
        {
            // Other transport failures redirect with communicationError; no subclass handling or
            // failure hook runs.
            errorMessageRedirect("communicationError");
        }
        // Не наше исключение
        else
        {
            handleFailure_(t);
        }

    }

    @Override
    public void onSuccess(final T t)
    {
        // finally makes the success hooks run, for example stopping a display, even when
        // handleSuccess throws.
        try
        {
            handleSuccess(t);
        }
        finally
        {
            successLifecycle();
        }
    }

    /**
     * Метод расшифровки исключений.
     * @param t исключение
     * @return строка для вывода сообщения
     */
    protected String extractFailureMessage(Throwable t)
    {
        // Status 0, 403, 401 and 504 map to fixed messages; any other code, e.g. 404, goes to
        // winInetErrors with the code as argument.
        if(t instanceof StatusCodeException)
        {
            if(((StatusCodeException)t).getStatusCode() == 0)
            {
                return getCommonMessages().serverNotAvailable();
            }

            if(((StatusCodeException)t).getStatusCode() == 403)
            {
                return getCommonMessages().operationForbidden();
            }

            if(((StatusCodeException)t).getStatusCode() == 401)
            {
                return getCommonMessages().operationUnauthorized();
            }

            if(((StatusCodeException)t).getStatusCode() == 504)
            {
                return getCommonMessages().serverTimedOut();
            }

            return getCommonMessages().winInetErrors(((StatusCodeException)t).getStatusCode());
        }
        
        // Non-HTTP errors show their message, or the class name when the message is empty.
        boolean hasMessage = !StringUtilities.isEmpty(t.getMessage());
        return hasMessage ? t.getMessage() : t.getClass().getName();
    }

    /**
     * Оповести о неудачном результате все связанные lifecycle
     */
    protected void failureLifecycle()
    {
        // Hooks run in the iteration order of the list given to the constructor; an exception from
        // one stops the rest.
        for (Lifecycle l : lifecycle)
        {
            l.failure();
        }
    }

    /**
     * Специфическая обработка исключений наследниками
     * @param t исключение
     */
    protected abstract void handleFailure(Throwable t);

    /**
     * Исполнение асинхронного вызова
     * @param t результат
     */
    protected abstract void handleSuccess(T t);

    /**
     * Возвращает <code>true</code>, если произошла ошибка истечения сессии и она обрабатывается
     * безопасным способом (см. {@link #useSafetySTOutHandler()}), <code>false</code> в других случаях.
     * @return boolean
     */
    protected boolean hideErrorMsgIfSessionTimeOut()
    {
        // True only while handling a 420 taken down the safe path, since sessionTimeOutError is
        // set nowhere else.
        return sessionTimeOutError && useSafetySTOutHandler();
    }

    /**
     * Определяет, следует ли обрабатывать возникновение SessionTimeout безопасным способом.<br/>
     * По умолчанию возвращает false - выполняется переход с ключом ошибки sessionTimedOut.
     * @return boolean
     */
    protected boolean useSafetySTOutHandler()
    {
        // Override to return true so a 420 sets sessionTimeOutError and may show the question
        // dialog instead of redirecting at once.
        return false;
    }

    protected boolean isShowSessionTimeOutDialog()
    {
        // Consulted only when useSafetySTOutHandler returns true; false sends the 420 straight to
        // handleFailure_.
        return true;
    };

    /**
     * Hook called from handleFailure_ after handleFailure and before the failure lifecycle, even
     * if handleFailure throws.
     */
    protected void reset(Throwable cause)
    {
    }

    protected void startLifecycle()
    {
        for (Lifecycle l : lifecycle)
        {
            l.start();
        }
    }

    protected void successLifecycle()
    {
        for (Lifecycle l : lifecycle)
        {
            l.success();
        }
    }

    /**
     * Переход на текущий адрес (без имени модуля) с ключом ошибки в параметрах.
     * @param errorKey ключ ошибки
     */
    private void errorMessageRedirect(String errorKey)
    {
        // Starts from the current location, which GWT's builder copies with its query parameters;
        // setParameter below replaces any existing value of the same name.
        final UrlBuilder builder = Window.Location.createUrlBuilder();

        // Текущая страница
        builder.setPath(getPath());

        // Ключ ошибки
        builder.setParameter("errorKey", errorKey);

        // Имя модуля, к которому добавляется слеш в начале
        builder.setParameter("face", "/" + GWT.getModuleName());

        // если на странице был hash
        if(!StringUtilities.isEmpty(Window.Location.getHash()))
        {
            // substring(1) drops the leading '#', e.g. hash '#tab=2' becomes anchor 'tab=2'.
            builder.setParameter("anchor", Window.Location.getHash().substring(1));
        }

        Window.Location.assign(builder.buildString());
    }

    private CommonMessages getCommonMessages()
    {
        // Created once by deferred binding and reused by every later call in any instance.
        if(null == messages)
        {
            messages = GWT.create(CommonMessages.class);
        }
        return messages;
    }

    private String getPath()
    {
        String path = Window.Location.getPath();
        String moduleName = GWT.getModuleName();

        if(!path.contains(moduleName))
        {
            return path;
        }

        // Removes every 'module/' occurrence, e.g. path '/app/mod/page.html' with module 'mod'
        // becomes '/app/page.html'; a path holding the name without a following slash comes back
        // unchanged.
        path = path.replace(moduleName + "/", "");

        return path;
    }

    private void handleFailure_(Throwable t)
    {
        // finally runs reset and then the failure hooks even when handleFailure throws; the
        // exception still propagates afterwards.
        try
        {
            handleFailure(t);
        }
        finally
        {
            reset(t);
            failureLifecycle();
        }
    }

}
