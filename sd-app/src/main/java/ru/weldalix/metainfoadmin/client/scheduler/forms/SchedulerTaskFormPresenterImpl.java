/*
 * Shared base for the add and edit scheduler task forms. init stores the task, which is null when
 * adding, and the save callback. onBind builds the type, title and description fields, fills them
 * from the task and attaches a type-specific creator whose extra fields join the dialog. Changing
 * the type swaps that creator. On apply, the form validates, asks the creator for a task, adds the
 * type, title and description, and passes the result to the save callback.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskTypeFactory;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

/**
 * Форма модели расписания
 */
public abstract class SchedulerTaskFormPresenterImpl extends OkCancelPresenter<PropertyDialogDisplay> implements
        SchedulerTaskFormPresenter
{
    @Inject
    I18nUtil i18nUtil;

    // Обработчик валидации
    @Inject
    Processor validation;

    @Inject
    private NotNullValidator<String> notNullValidator;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    // Фабрика типов моделей расписания
    @Inject
    SchedulerTaskTypeFactory factory;

    // Сообщения интерфейса
    @Inject
    SchedulerTaskMessages messages;
    @Inject
    protected CommonMessages cmessages;

    // Тип задачи

    @Named("listBoxWithEmptyOpt")
    @Inject
    HasProperties.Property<String> type;

    // Название

    @Named("textBox")
    @Inject
    HasProperties.Property<String> title;

    // Описание

    @Named("textArea")
    @Inject
    HasProperties.Property<String> description;

    /**
     * Shared state: saveCallback and schTask come from init, and creator handles the currently
     * chosen type. creator is null while no type is set.
     */
    AsyncCallback<SchedulerTask> saveCallback;
    SchedulerTask schTask;
    SchedulerTaskCreator creator;

    public SchedulerTaskFormPresenterImpl(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Must be called before the form is bound, because bindProperties reads schTask to prefill the
     * fields.
     */
    @Override
    public void init(SchedulerTask schTask, AsyncCallback<SchedulerTask> saveCallback)
    {
        this.schTask = schTask;
        this.saveCallback = saveCallback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onApply()
    {
        // Если не прошла валидация - не продолжать
        if(!validation.validate())
        {
            return;
        }
        // Сохраняем
        SchedulerTask task = creator.getSchedulerTask();
        // A null task from the creator ends apply without calling saveCallback.
        if(task == null)
        {
            return;
        }
        // The form itself sets the type, title and description on the task the creator returns.
        task.setType(type.getValue());
        i18nUtil.updateI18nObjectTitle(task, title.getValue());
        i18nUtil.updateI18nObjectDescription(task, description.getValue());
        saveCallback.onSuccess(task);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        // Nothing to do
    }

    protected void bindProperties()
    {
        type.setCaption(messages.taskType());
        title.setCaption(cmessages.title());
        title.setValidationMarker(true);
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        type.setValidationMarker(true);
        description.setCaption(cmessages.description());
        // Добавление полей
        getDisplay().add(type);
        getDisplay().add(title);
        getDisplay().add(description);
        // Инициализация
        initSchedulerTask(schTask);
        // Валидация полей
        validation.validate(title, notEmptyValidator);
        validation.validate(type, notNullValidator);
        ensureDebugIds();
    }

    protected void initSchedulerTask(SchedulerTask schTask)
    {
        if(schTask == null)
        {
            return;
        }
        title.setValue(i18nUtil.getLocalizedTitle(schTask));
        description.setValue(i18nUtil.getLocalizedDescription(schTask));
        initSchedulerTaskCreator(schTask.getType());
    }

    protected void initSchedulerTaskCreator(String code)
    {
        // The old creator's properties are removed first, so switching types does not leave the
        // previous type's fields on the dialog.
        if(null != creator)
        {
        	// удаляем все свойства если было выбрано не первое значение
            creator.removeProperties();
        }
        // Picking the empty option clears the title and drops the creator.
        if(null == code)
        {
        	// присваиваем значения по умолчанию
            title.setValue(null);
            creator = null;
        }
        else
        {
        	// добавляем свойства соответствующей модели
            creator = factory.getCreator(code);
            // The creator receives the task being edited, or null when adding.
            creator.init(schTask);
            creator.bindProperties();
            creator.addProperties(getDisplay());
            // Автозаполнение названия
            if(null == schTask)
            {
                title.setValue(factory.getTypeTitle(type.getValue()));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // The fields are built before the base onBind runs, and the type change handler is
        // attached afterwards.
        bindProperties();
        super.onBind();
        registerHandler(type.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                initSchedulerTaskCreator(type.getValue());
                // After a type change, the dialog's set of fields differs, so an event asks for
                // the tab order to be refreshed.
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        }));
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(type, "type");
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(description, "description");
    }
}
