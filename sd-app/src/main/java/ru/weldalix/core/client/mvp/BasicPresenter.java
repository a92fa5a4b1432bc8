package ru.weldalix.core.client.mvp;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.logging.Logger;

import ru.weldalix.core.client.dao.registrations.DataRegistration;
import ru.weldalix.core.client.dao.registrations.DataRegistrationContainer;
import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.SuccessReadyState;

/**
 * Базовый класс для страниц с поддержкой асинхронной загрузки данных.
 *
 * @param <D> тип display
 */
public abstract class BasicPresenter<D extends Display> implements Presenter
{
    /**
     * Обертка для результата регистрации зависимого Presenter.
     *
     */
    public class PresenterRegistration
    {
        /**
         * The unregister method both unbinds the child and drops it from the parent's child list.
         */
        private final Presenter presenter;

        public PresenterRegistration(Presenter presenter)
        {
            this.presenter = presenter;
        }

        public Presenter getPresenter()
        {
            return presenter;
        }

        public void unregister()
        {
            presenter.unbind();
            getChildPresenters().remove(presenter);
        }
    }

    /**
     * Static and created on first construction; a static method that runs before any instance
     * exists would see it as null.
     */
    private static Logger LOG;

    private boolean                      bound                      = false;
    private boolean binding                    = false;
    private final List<Presenter> childPresenters            = Lists.newArrayList();
    private DataRegistrationContainer    dataRegistrationContainer  = new DataRegistrationContainer();
    private RegistrationContainer        registrationContainer      = new RegistrationContainer();
    /**
     * Признак того что презентер показан на экране <br>
     * Для определения статуса презентера, показан он или скрыт, следует использовать метод isRevealed()
     */
    public boolean isRevealed = false;
    /**
     * Отображение, которое управляется данным Presenter-ом.
     */
    protected D                          display;

    protected EventBus                        eventBus;
    private String                       debugId;
    private List<Command> unbindCommands;


    /**
     * Конструктор класса.
     *
     * @param display - {@link Display}
     * @param eventBus - {@link EventBus}
     */
    public BasicPresenter(D display, EventBus eventBus)
    {
        /*
         * Инициализация логгера.
         */
        if(null == LOG)
        {
            LOG = Logger.getLogger(BasicPresenter.class.getName());
        }
        this.display = display;
        this.eventBus = eventBus;
    }

    /**
    * Регистрация хендлера на событие.
    */
    public <H extends EventHandler> void addHandler(final GwtEvent.Type<H> type, final H handler)
    {
        registerHandler(eventBus.addHandler(type, handler));
    }

    /**
     * Добавление команды, выполняемой при {@link #unbind()}.
     */
    @Override
    public void addUnbindCommand(Command command)
    {
        if(null == unbindCommands)
        {
            unbindCommands = Lists.newArrayList();
        }
        unbindCommands.add(command);
    }

    /**
     * Загрузка данных, затем вызов onBind() и привязка дочерних Presenter-ов.
     * Если Presenter уже привязан, вызов bind() является холостым.
     */
    @Override
    public void bind()
    {
        // The debug id is applied on every bind call, even when the presenter is already bound.
        if(display.asWidget() != null && getDebugId() != null)
        {
            display.asWidget().ensureDebugId(getDebugId());
        }
        try
        {
            // A second bind on a bound presenter only sets the flags again, with no reload of
            // data.
            if(!bound)
            {
                /*
                 * Мы в процессе биндинга (загрузка данных).
                 * Защищаемся от поведения, когда bind вызывается на форме, на которой уже идет биндинг.
                 */
                binding = true;
                /*
                 * Создаем состояние загрузки данных.
                 */
                SuccessReadyState dataReadyState = new SuccessReadyState(this);
                /*
                 * Переходим к загрузке данных.
                 */
                loadData(dataReadyState);
                /*
                 * В состояние отображения попадаем только после загрузки данных.
                 */
                dataReadyState.ready(new HasReadyState.ReadyCallback(this)
                {
                    @Override
                    public void onReady()
                    {
                        /*
                         * Позволяет перегрузить событие, которое срабатывает в начале
                         * binding-а
                         */
                        beforeOnBind();
                        onBind();
                        LOG.finest("Bound " + this);
                        // Children registered before the data loaded are bound here;
                        // registerChildPresenter binds the others right away.
                        for (Presenter c : getChildPresenters())
                        {
                            c.bind();
                        }
                        /*
                         * Позволяет перегрузить событие, которое срабатывает в
                         * конце binding-а
                         */
                        afterOnBind();

                    }
                });
            }

            bound = true;
            isRevealed = true;
        }
        finally
        {
            // binding is true only while bind() runs synchronously, not until the asynchronous
            // onReady fires.
            binding = false;
        }
    }

    @Override
    public List<? extends Presenter> getChildPresenters()
    {
        return childPresenters;
    }

    /**
     * Возвращает {@link Display}, которым управляет данный Presenter.
     */
    @Override
    public D getDisplay()
    {
        return display;
    }

    /**
     * Скрытие {@link Display} при помощи вызова {@link #onHide()}.
     */
    @Override
    public void hideDisplay()
    {
        /*
         * Если Presenter не привязан, только сбрасываем признак показанности.
         */
        isRevealed = false;
        if(bound)
        {
            onHide();
            for (Presenter p : getChildPresenters())
            {
                p.hideDisplay();
            }
        }
    }

    /**
    * Возвращает true, если в процессе биндинга.
    */
    public boolean isBinding()
    {
        return binding;
    }

    /**
    * Возвращает true, если bound или в процессе биндинга.
    */
    public boolean isBindingOrBound()
    {
        return isBound() || isBinding();
    }

    @Override
    public boolean isBound()
    {
        return bound;
    }

    /**
     * Признак является ли форма показанной пользователю или нет, <b> не зависит от того загружены
     * ли данные на форму или нет</b>
     *
     * @return true - форма является показанной, false - иначе
     */
    @Override
    public boolean isRevealed()
    {
        return isRevealed;
    }

    /**
     * Вызывается при скрытии формы
     */
    public void onHide()
    {

    }

    /**
     * Обработка команды презентеру ("refresh" или "redraw").
     *
     * @param command - команда
     */
    @Override
    public void onPresenterCommand(String command)
    {
        if("refresh".equals(command))
        {
            refreshDisplay();
        }
        else if("redraw".equals(command))
        {
            redrawDisplay();
        }
    }

    /**
     * Вызывается при каждом показе привязанной формы
     */
    public void onReveal()
    {

    }

    /**
     * Обновление отображения. По умолчанию обновляет дочерние Presenter-ы.
     */
    @Override
    public void refreshDisplay()
    {
        refreshChildPresenters();
    }

    public void registerHandler(HandlerRegistration handlerRegistration)
    {
        registrationContainer.registerHandler(handlerRegistration);
    }

    /**
     * Задание показанности формы. Если Presenter привязан, генерируется событие показа
     * и показ распространяется на дочерние Presenter-ы.
     *
     */
    @Override
    public void revealDisplay()
    {
        isRevealed = true;
        if(bound)
        {
            // The event and onReveal fire on every reveal of a bound presenter, even one that is
            // already revealed.
            eventBus.fireEvent(new PresenterRevealedEvent(this));
            onReveal();
            for (Presenter p : getChildPresenters())
            {
                p.revealDisplay();
            }
        }
    }

    /**
     * Возвращает класс Presenter-а без package.
     */
    @Override
    public String toString()
    {
        String name = this.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Выполнение команд отвязки, выгрузка всех данных, отмена регистраций, отвязка дочерних
     * {@link Presenter}-ов и уничтожение {@link Display}.
     */
    @Override
    public void unbind()
    {
        try
        {
            if(unbindCommands != null)
            {
                // Unbind commands run first, while data, handlers and children are still alive.
                // The list is never cleared, so a second unbind runs them again.
                for (Command command : unbindCommands)
                {
                    command.execute();
                }
            }
            bound = false;
            /*
             * Выгружаем данные.
             */
            dataRegistrationContainer.unloadAll();
            /*
             * Освобождаем хендлеры.
             */
            registrationContainer.removeAll();
            /* Отвязываем дочерние Presenter-ы */
            clearChildPresenters();
            /*
             * Вызываем пользовательский обработчик.
             */
            onUnbind();
            /*
             * Убиваем дисплей.
            */
            getDisplay().destroy();
            LOG.finest("Unbound " + this);
        }
        catch(RuntimeException e)
        {
            LOG.severe("Exception while unbinding " + this + " [" + e.getMessage() + "]");
            // Logged and rethrown: the steps after the failing one are skipped, and the display
            // may not be destroyed.
            throw e;
        }
    }

    /**
     * Метод, вызываемый в Presenter-е сразу после того как завершился binding.
     */
    protected void afterOnBind()
    {
    }

    /**
     * Метод, вызываемый в Presenter-е, до начала onBind().
     */
    protected void beforeOnBind()
    {
    }

    /**
     * Удаление всех зависимых Presenter-ов (их отписка и очистка коллекции).
     */
    protected void clearChildPresenters()
    {
        for (Presenter c : getChildPresenters())
        {
            c.unbind();
        }
        // The list is cleared only after every child has unbound; if a child throws, the list
        // stays filled.
        getChildPresenters().clear();
    }


    /**
     * Пользовательский метод заполнения регистраций на данные.
     * @param readyState {@link ru.weldalix.core.shared.utils.ReadyState} target
     */
    protected void loadData(SuccessReadyState readyState)
    {
        // do nothing
    }

    /**
     * Вызывается при привязке Presenter-а после загрузки данных.
     */
    protected abstract void onBind();

    /**
     * Пользовательский метод корректной выгрузки используемых данных.
     */
    protected void onUnbind()
    {
    };

    /**
     * Обработчик команды "redraw" на полное перестроение дисплея.
     */
    protected void redrawDisplay()
    {
    }

    /**
     * Вызывает refreshDisplay() для каждого дочернего Presenter-а.
     */
    protected void refreshChildPresenters()
    {
        for (Presenter p : getChildPresenters())
        {
            p.refreshDisplay();
        }
    }

    protected void register(HasReadyState.SynchronizationCallbackRegistration callbackRegistration)
    {
        registrationContainer.register(callbackRegistration);
    }

    /**
     * Регистрация Presenter-а и вызов onBind()-а.
     * @param childPresenter Presenter на регистрацию
     * @return результат регистрации {@link PresenterRegistration} для отписки (ее тоже нужно хранить)
     */
    protected PresenterRegistration registerChildPresenter(Presenter childPresenter)
    {
        return registerChildPresenter(childPresenter, true);
    }

    /**
     * Регистрация Presenter-а и вызов onBind()-а опционально.
     *
     * @param childPresenter Presenter на регистрацию
     * @param bind нужно ли привязать Presenter, если он еще не привязан
     * @return результат регистрации {@link PresenterRegistration} для отписки (ее тоже нужно хранить)
     */
    protected PresenterRegistration registerChildPresenter(Presenter childPresenter, boolean bind)
    {
        Preconditions.checkNotNull(childPresenter, "Child presenter can't be null");

        // Added before binding, so the child is in the list even if bind throws. Adding the same
        // presenter twice puts it in the list twice.
        childPresenters.add(childPresenter);
        if(bind && !childPresenter.isBound())
        {
            childPresenter.bind();
        }

        // The child's revealed state always follows the parent's, whether or not it was bound
        // here.
        if(isRevealed)
        {
            childPresenter.revealDisplay();
        }
        else
        {
            childPresenter.hideDisplay();
        }
        return new PresenterRegistration(childPresenter);
    }

    protected void registerData(DataRegistration dataRegistration)
    {
        dataRegistrationContainer.registerData(dataRegistration);
    }

    protected void setDebugId(String debugId)
    {
        this.debugId = debugId;
    }

    /**
     * Callback, вызывающий unbind() у данного Presenter-а при успешном ответе
     */
    protected <T> AsyncCallback<T> unbindCallback()
    {
        return new BasicCallback<T>()
        {
            @Override
            protected void handleSuccess(T result)
            {
                // The presenter is unbound only on success; on failure it stays bound and the
                // default error message is shown.
                unbind();
            }
        };
    }

    private String getDebugId()
    {
        return debugId;
    }
}
