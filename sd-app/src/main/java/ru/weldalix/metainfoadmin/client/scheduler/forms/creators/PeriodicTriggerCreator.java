/*
 * Builds the fields of a periodic trigger (period list, a slot for a custom interval, calculation
 * strategy and start date) and assembles a PeriodicTrigger from them. The interval field and its
 * three validators are present only while no period is selected. refreshIntervalField swaps them
 * in and out on each period change, using the placeholder slot added second in bindProperties. For
 * a new trigger, the start date is filled asynchronously with the current date fetched through the
 * dispatch service. Calls run init, bindProperties, then afterAddProperties. removeProperties
 * drops the interval validators before the base cleanup.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.DateTimeIntervalValidator;
import ru.weldalix.core.client.validation.DateTimeValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.SecondsAmountValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;
import ru.weldalix.metainfo.shared.scheduler.PeriodicTrigger;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Реализация {@link TriggerCreator} для {@link TriggerType#PERIODIC}.
 */
public class PeriodicTriggerCreator extends FormPropertiesCreator implements TriggerCreator
{
	@Override
	public void afterAddProperties(PropertyDialogDisplay display)
	{
		dialogDisplay = display;

		// В случае не заданного периода - добавление валидаторов для interval
		refreshIntervalField();

		// добавление валидатора для проверки даты начала
		add(validation.validate(startDate, dateTimeValidator));

		// добавление валидатора для сообщения пользователю об отсутствии даты начала
		add(validation.validate(startDate, notNullDateValidator));
	}

	@Override
	public void bindProperties()
	{
		// interval gets its caption here and not through add(caption, ...), because it is not
		// added directly. It later goes into the placeholder slot.
		interval.setCaption(messages.interval());
		interval.setValidationMarker(true);

		// заполнение данными элементов формы
		// .1. списка периодов
		add(messages.period(), period);

		// .2. пустого элемента для интервала
		add((HasProperties.Property<?>) null);

		// .3. списка стратегий вычисления
		add(messages.calculationStrategy(), calculateStrategy);

		// .4. даты начала цикла
		addWithMarker(messages.startDate(), startDate);
		((HasTimeRoundingMode) startDate.getValueWidget()).setTimeRoundingMode(HasTimeRoundingMode.TimeRoundingMode.START_OF_MINUTE);

		// для корректного отображения интервала - должен реагировать на изменение.
		period.addValueChangeHandler(new ValueChangeHandler<String>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<String> event)
			{
				// Choosing a period hides the custom interval and its checks. Clearing the period
				// shows them again.
				refreshIntervalField();
			}
		});

		// настройка показываемых данных
		// .1. заполнение списка периодов
		for (Map.Entry<String, String> p : factory.getPeriods().entrySet())
		{
			((IStringSelectList)period.getValueWidget()).addItem(p.getValue(), p.getKey());
		}

		// .2. заполнение списка стратегий вычисления
		for (Map.Entry<String, String> strategy : factory.getCalculateStrategies().entrySet())
		{
			((IStringSelectList) calculateStrategy.getValueWidget()).addItem(strategy.getValue(), strategy.getKey());
		}

		// A stored trigger with a null period is in custom interval mode, so its interval is
		// loaded. Otherwise the enum name selects the matching list item.
		if (null != trigger)
		{
			Trigger.Periods triggerPeriod = trigger.getPeriod();
			if (null == triggerPeriod)
			{
				period.setValue(null);
				interval.setValue(trigger.getInterval());
			}
			else
			{
				period.setValue(triggerPeriod.toString());
			}
			startDate.setValue(trigger.getStartDate());
			// This requires the stored trigger to have a strategy, since toString is called on it.
			calculateStrategy.setValue(trigger.getStrategy().toString());
		}
		else
		{
			// Если новое задание - сразу показывать текущую дату
			GetCurrentDateAction action = new GetCurrentDateAction();
			// Until the response arrives, the start date is empty, and the not-null date validator
			// would reject a save.
			getService().execute(action, new BasicCallback<GetCurrentDateResponse>()
			{
				@Override
				protected void handleSuccess(GetCurrentDateResponse value)
				{
					startDate.setValue(value.getDate());
				}
			});
		}

		ensureDebugIds();
	}

	public DispatchAsync getService()
	{
		return this.service;
	}

	@Override
	public Trigger getTrigger()
	{
		// валидация полей формы
		if (!validation.validate())
		{
			// Returns null on failed validation, following the TriggerCreator contract.
			return null;
		}

		// получение, или в случае отсутствия, создание заготовки объекта
		PeriodicTrigger newTrigger = trigger;
		if (null == newTrigger)
		{
			newTrigger = new PeriodicTrigger();
		}

		// запись данных
		// .1. параметры периода
		newTrigger.setStartDate(startDate.getValue());
		// An empty period selection maps to a null period. Otherwise the value is a
		// Trigger.Periods name, because the list keys come from factory.getPeriods.
		newTrigger.setPeriod(null == period.getValue() ? null : Trigger.Periods.valueOf(period.getValue()));
		newTrigger.setInterval(interval.getValue());
		// The title is built from the current field values, not from the stored trigger.
		newTrigger.setTitle(getTriggerTitle());
		// valueOf needs a CalculateStrategies name. The list keys come from
		// factory.getCalculateStrategies.
		newTrigger.setStrategy(Trigger.CalculateStrategies.valueOf(calculateStrategy.getValue()));

		// .2. код задания
		newTrigger.setSchTaskCode(schTaskCode);

		return newTrigger;
	}

	@Override
	public void init(String schTaskCode, Trigger trigger)
	{
		this.schTaskCode = schTaskCode;
		this.trigger = (PeriodicTrigger)trigger;
	}

	@Override
	public void removeProperties()
	{
		// The interval units are unregistered first so that Processor stops checking a field that
		// is leaving the form.
		unregValidations();
		super.removeProperties();
	}

	private void ensureDebugIds()
	{
		DebugIdBuilder.ensureDebugId(period, "period");
		DebugIdBuilder.ensureDebugId(interval, "interval");
		DebugIdBuilder.ensureDebugId(calculateStrategy, "calculateStrategy");
		DebugIdBuilder.ensureDebugId(startDate, "startDate");
	}

	/**
	 * Prefixes periodicRule to the period text. For example, with no period and an interval it
	 * gives periodicRule plus the formatted interval, and with WEEKLY it gives periodicRule plus
	 * bigWeekly.
	 */
	private String getTriggerTitle()
	{
		StringBuilder sb = new StringBuilder(messages.periodicRule());
		if (null == period.getValue())
		{
			sb.append(formatters.formatDateTimeInterval(interval.getValue()));
		}
		else
		{
			switch (Trigger.Periods.valueOf(period.getValue()))
			{
				case DAILY:
					sb.append(messages.bigDaily());
					break;
				case WEEKLY:
					sb.append(messages.bigWeekly());
					break;
				case MONTHLY:
					sb.append(messages.bigMonthly());
					break;
				case YEARLY:
					sb.append(messages.bigYearly());
					break;
				default:
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Установка элемента для настройки интервала в зависимоти от заданного
	 * периода.
	 */
	private void refreshIntervalField()
	{
		// Index 1 is the null placeholder added second in bindProperties. Its registration in the
		// inherited maps is what shows or hides interval, so reordering those add calls breaks
		// this lookup.
		final HasProperties.PropertyRegistration<DateTimeInterval> propertyRegistration = (HasProperties.PropertyRegistration<DateTimeInterval>)propertyRegistrations.get(properties.get(1));
		if (null == period.getValue())
		{
			// При незаданном периоде
			propertyRegistration.setProperty(interval);

			// The three units are kept so that unregValidations can remove them once a period is
			// picked.
			intervalValidationUnit = validation.validate(interval, dateTimeIntervalValidator);
			intervalNotNullVU = validation.validate(interval, notNullValidator);
			secondsAmountValidationUnit = validation.validate(interval, secondsAmountValidator);
		}
		else
		{
			// При заданном периоде
			if (null != propertyRegistration.getProperty())
			{
				// Emptying the slot takes the interval widget off the form.
				propertyRegistration.setProperty(null);
			}
			unregValidations();
		}
	}

	/**
	 * Each unit is unregistered once and then set to null, so later calls, such as from
	 * removeProperties after a period was chosen, do nothing.
	 */
	private void unregValidations()
	{
		// Удаление всех валидаторов
		if (null != intervalValidationUnit)
		{
			intervalValidationUnit.unregister();
			intervalValidationUnit = null;
		}
		if (null != intervalNotNullVU)
		{
			intervalNotNullVU.unregister();
			intervalNotNullVU = null;
		}
		if (null != secondsAmountValidationUnit)
		{
			secondsAmountValidationUnit.unregister();
			secondsAmountValidationUnit = null;
		}
	}

	// -- Валидаторы --
	@Inject
	Processor validation;
	@Inject
	private DateTimeIntervalValidator dateTimeIntervalValidator;
	@Inject
	private DateTimeValidator dateTimeValidator;
	@Inject
	private SecondsAmountValidator secondsAmountValidator;
	@Inject
	private NotNullValidator<DateTimeInterval> notNullValidator;
	@Inject
	private NotNullValidator<Date> notNullDateValidator;
	/**
	 * These are non-null only while the interval field is shown.
	 */
	Processor.ValidationUnit<DateTimeInterval> intervalValidationUnit;
	Processor.ValidationUnit<DateTimeInterval> intervalNotNullVU;
	Processor.ValidationUnit<DateTimeInterval> secondsAmountValidationUnit;

	// -- Языковые строки --
	@Inject
	SchedulerTaskMessages messages;

	// -- "Полезные" классы --
	@Inject
	TriggerCreatorFactory factory;
	@Inject
	Formatters formatters;

	@Inject
	CoreGinjector injector;

	// -- Элементы BindUiHelper --
	@Named("listBoxWithEmptyOpt")
	@Inject
	HasProperties.Property<String> period;

	@Named("dateTimeInterval")
	@Inject
	HasProperties.Property<DateTimeInterval> interval;

	@Named("listBox")
	@Inject
	HasProperties.Property<String> calculateStrategy;

	@Named("dateTime")
	@Inject
	HasProperties.Property<Date> startDate;

	@Inject
	DispatchAsync service;

	// -- Данные и настройки --
	PeriodicTrigger trigger;
	String schTaskCode;
	PropertyDialogDisplay dialogDisplay;
	HasProperties.PropertyRegistration<DateTimeInterval> intervalPR;
}
