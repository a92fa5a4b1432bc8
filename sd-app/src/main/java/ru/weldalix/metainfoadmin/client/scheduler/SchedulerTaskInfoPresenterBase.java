/*
 * Renders the properties card of one scheduler task, with a toolbar for run, edit and delete, and
 * is extended per task type. The caller calls init with the task and a refresh callback before
 * binding. onBind then subscribes to task update events, builds the toolbar, adds rows and debug
 * ids, and fills everything from the task field. Subclasses extend the add, debug id and value
 * hooks. Whenever the task changes, through an update event or a finished run, refreshDisplay
 * rewrites the rows and the toolbar state.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasEnabled;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.EnableDisplayCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.client.events.SchedulerTaskUpdatedEvent;
import ru.weldalix.metainfo.client.events.SchedulerTaskUpdatedHandler;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Базовый рендерер для SchedulerTask
 */
public class SchedulerTaskInfoPresenterBase<T extends SchedulerTask> extends BasicPresenter<InfoDisplay>
        implements
            SchedulerTaskUpdatedHandler
{
    @Inject
    protected SchedulerTaskMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    @Named("text")
    HasProperties.Property<String> title;

    @Inject
    @Named("htmlText")
    HasProperties.Property<String> description;

    @Inject
    protected Formatters formatters;

    @Inject
    PropertiesGinjector properties;

    @Inject
    PlaceController placeController;

    @Inject
    SchedulerPlace schedulerPlace;

    @Inject
    protected I18nUtil i18nUtil;

    /**
     * The current task; it is replaced on update events and after a run, and the toolbar value
     * source reads it lazily.
     */
    protected T task;

    private final ToolBarDisplayMediator<SchedulerTask> toolBar;

    /**
     * Supplied by init and captured by the edit button when the toolbar is built, so init has to
     * come before bind.
     */
    OnStartCallback<SchedulerTask> refreshCallback;

    @Inject
    ButtonFactory buttonFactory;

    /**
     * Общее представление параметра команды
     */
    static class SchedulerTaskCommandParam extends CommandParam<SchedulerTask, SchedulerTask>
    {
        public SchedulerTaskCommandParam(FactoryParam.ValueSource<SchedulerTask> vs, AsyncCallback<SchedulerTask> callback)
        {
            super(vs, callback);
        }
    }

    /**
     * Конструктор
     *
     * @param display
     * @param eventBus
     */
    @Inject
    public SchedulerTaskInfoPresenterBase(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Wraps the display's toolbar once; buttons added later go through this mediator, which
        // also receives the task on refresh.
        toolBar = new ToolBarDisplayMediator<SchedulerTask>(getDisplay().getToolBar());
    }

    /**
     * Инициализация
     *
     * @param schTask
     *            текущее задание планировщика
     * @param refreshCallback
     *            для обработки реакций на коллбэки разных вызовов
     */
    public void init(T schTask, OnStartCallback<SchedulerTask> refreshCallback)
    {
        this.task = schTask;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onSchedulerTaskUpdated(SchedulerTaskUpdatedEvent e)
    {
        task = e.getSchedulerTask();
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // Rows are updated first, then the toolbar mediator is refreshed with the same task.
        setPropertiesValues();
        toolBar.refresh(task);
    }

    /**
     * Добавление property
     */
    protected void addProperties()
    {
        getDisplay().add(title);
        title.setCaption(cmessages.title());

        getDisplay().add(description);
        description.setCaption(cmessages.description());
    }

    /**
     * Добавление кнопки в ToolBar
     *
     * @param btn
     *            идентификатор кнопки
     * @param title
     *            текст кнопки
     * @param cmd
     *            команда, на которую ссылается кнопка
     * @param param
     *            параметр для команды
     */
    protected ButtonPresenter<SchedulerTask> addTool(String btn, String title, String cmd,
            CommandParam<SchedulerTask, SchedulerTask> param)
    {
        // The factory result is cast to the SchedulerTask button type, and the button is returned
        // so a caller can reach its display.
        @SuppressWarnings("unchecked")
        ButtonPresenter<SchedulerTask> button = (ButtonPresenter<SchedulerTask>)buttonFactory.create(btn, title, cmd,
                param);
        toolBar.add(button);
        return button;
    }

    /**
     * Добавляем debug id
     */
    protected void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(description, "description");
    }

    /**
     * Добавляет команды в ToolBar.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected void initToolBar()
    {
        // After a delete succeeds, navigation goes to the scheduler list place.
        OnStartCallback delCallback = new OnStartBasicCallback<Void>(getDisplay())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                placeController.goTo(schedulerPlace);
            }

        };

        // On a successful run, stores the returned task, notifies the caller's callback, then lets
        // the base class finish its own handling of the display set below.
        EnableDisplayCallback<SchedulerTask> runCallback = new EnableDisplayCallback<SchedulerTask>()
        {
            @Override
            protected void handleSuccess(SchedulerTask result)
            {
                task = (T)result;
                refreshCallback.onSuccess(result);
                super.handleSuccess(result);
            }
        };
        // The task is read at command time rather than captured now, so every button acts on
        // whatever task the presenter holds at that moment.
        FactoryParam.ValueSource<SchedulerTask> vs = new FactoryParam.ValueSource<SchedulerTask>()
        {
            @Override
            public SchedulerTask getValue()
            {
                return task;
            }
        };
        ButtonPresenter<SchedulerTask> runButton = addTool("runItNow", cmessages.runItNow(), "runSchTask",
                new SchedulerTaskCommandParam(vs, runCallback));
        // The callback gets the run button's display only after addTool has created that button;
        // the display is cast to HasEnabled so it can be enabled and disabled.
        runCallback.setDisplay((HasEnabled)runButton.getDisplay());

        addTool("edit", cmessages.edit(), "editSchTask", new SchedulerTaskCommandParam(vs, refreshCallback));
        addTool("del", cmessages.delete(), "deleteSchTask", new SchedulerTaskCommandParam(vs, delCallback));
        // Bound only after all three buttons are added.
        toolBar.bind();
    }

    @Override
    protected void onBind()
    {
        // The order of steps in onBind matters: refreshDisplay at the end reads the task and needs
        // the rows and toolbar already built.
        registerHandler(eventBus.addHandler(SchedulerTaskUpdatedEvent.getType(), this));
        getDisplay().setTitle(cmessages.properties());
        initToolBar();
        addProperties();
        ensureDebugIds();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Устанавливаем значения свойств
     */
    protected void setPropertiesValues()
    {
        title.setValue(i18nUtil.getLocalizedTitle(task));
        // The localized description is formatted, wrapped as SafeHtml so normalize can take it,
        // and converted back to a string for the htmlText row.
        String desc = formatters.formatText(i18nUtil.getLocalizedDescription(task));
        description.setValue(formatters.normalize(SafeHtmlUtils.fromTrustedString(desc)).asString());
    }
}
