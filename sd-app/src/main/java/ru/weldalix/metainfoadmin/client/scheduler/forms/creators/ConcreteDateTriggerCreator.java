package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.AfterCurrentDateValidator;
import ru.weldalix.core.client.validation.DateTimeValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.scheduler.ConcreteDateTrigger;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Реализация {@link TriggerCreator} для {@link TriggerType#CONCRETE_DATE}.
 */
public class ConcreteDateTriggerCreator extends FormPropertiesCreator implements TriggerCreator
{
    /**
     * Validators are registered after the properties are on the display, since each unit is bound
     * to a field that is already shown.
     */
    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // добавление валидатора для проверки даты срабатывания
        add(validation.validate(executionDate, dateTimeValidator));
        
        // добавление валидатора для проверки, что дата срабатывания позднее текущей
        add(validation.validate(executionDate, afterCurrentDateValidator));
	}

	@Override
    public void bindProperties()
    {
        // начальная настройка элементов
        // .1. для даты и времени срабатывания
        executionDate.setCaption(messages.executionDate());
        // Time is rounded to the start of the minute, so the stored execution date has no seconds.
        executionDate.setValidationMarker(true);
        ((HasTimeRoundingMode)executionDate.getValueWidget()).setTimeRoundingMode(HasTimeRoundingMode.TimeRoundingMode.START_OF_MINUTE);

        // добавление элементов на форму
        add(executionDate);

        // настройка показываемых данных
        if (null != trigger)
        {
            executionDate.setValue(trigger.getExecutionDate());
        }

        // установка debug-идентификаторов
        DebugIdBuilder.ensureDebugId(executionDate, "executionDate");
    }

    /**
     * Unlike the periodic creator, this one never returns null. It validates asynchronously and
     * builds the trigger regardless of the validation result.
     */
    @Override
    public Trigger getTrigger()
    {
        // принудительная валидация полей формы
    	// TODO переписать на Processor.validate, если метод удаётся вызвать отсюда, или придумать и описать случай, когда не удаётся
        validation.validateAsync(executionDate);

        // получение, или в случае отсутствия, создание заготовки объекта
        ConcreteDateTrigger newTrigger = trigger;
        // Editing reuses and mutates the passed trigger, and only a new trigger gets a fresh
        // object.
        if (null == newTrigger)
        {
            newTrigger = new ConcreteDateTrigger();
        }

        // запись данных
        // .1. дата срабатывания
        newTrigger.setExecutionDate(executionDate.getValue());

        // .2. название события
        newTrigger.setTitle(messages.executeAtConcreteDate(formatters.formatDateTime(executionDate.getValue())));

        // .3. код задания
        newTrigger.setSchTaskCode(schTaskCode);

        return newTrigger;
    }

    @Override
    public void init(String schTaskCode, Trigger trigger)
    {
        this.schTaskCode = schTaskCode;
        // The cast throws ClassCastException if the factory pairs this creator with a trigger of
        // another type.
        this.trigger = (ConcreteDateTrigger)trigger;
    }

    // -- Элементы BindUiHelper --
    @Named("dateTime")
    @Inject
    HasProperties.Property<Date> executionDate;

    // -- Валидаторы --
    @Inject
    Processor validation;
    @Inject
    private AfterCurrentDateValidator afterCurrentDateValidator;
    @Inject
    private DateTimeValidator dateTimeValidator;

    // -- Данные и настройки --
    // . текущий обрабатываемый Trigger
    ConcreteDateTrigger trigger;

    // Код задания
    String schTaskCode;

    // -- Языковые строки --
    @Inject
    SchedulerTaskMessages messages;

    // -- Дополнительные сервисы --
    @Inject
    Formatters formatters;
}
