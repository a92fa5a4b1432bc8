/*
 * A singleton registry that maps TriggerType names to factories obtaining creators from
 * SchedulerGinjector, plus localized lists of periods and calculation strategies. The constructor
 * fills all three maps once. The getters return the same map instances, so a caller that modifies
 * them changes the shared registry. Keys are enum toString values: TriggerFormPresenter passes
 * trigger.getType().toString(), and PeriodicTriggerCreator calls valueOf on list keys.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.scheduler.TriggerType;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Базовая реализация фабрики {@link TriggerCreatorFactory} для создания
 * отображений для элементов задающих триггер-событие.
 */
@Singleton
public class TriggerCreatorFactoryImpl implements TriggerCreatorFactory
{
	@Override
	public Map<String, String> getCalculateStrategies()
	{
		return strategies;
	}

	@Override
	public TriggerCreator getCreator(String code)
	{
		// For an unknown or null code, get returns null and the create() call throws
		// NullPointerException.
		return types.get(code).create();
	}

	@Override
	public Map<String, Factory> getCreators()
	{
		return types;
	}

	@Override
	public Map<String, String> getPeriods()
	{
		return periods;
	}

	@Override
	public String getTypeTitle(String code)
	{
		// Like getCreator, an unregistered code leads to a NullPointerException.
		return types.get(code).getTitle();
	}

	@Inject
	public TriggerCreatorFactoryImpl(final SchedulerGinjector injector, final SchedulerTaskMessages messages)
	{
		types.put(TriggerType.CONCRETE_DATE.toString(), new Factory()
		{
			@Override
			public TriggerCreator create()
			{
				// The creator instance comes from SchedulerGinjector, with its fields injected
				// there.
				return injector.concreteDateTriggerCreator();
			}

			@Override
			public String getTitle()
			{
				return messages.executeAtConcreteDateType();
			}
		});
		types.put(TriggerType.PERIODIC.toString(), new Factory()
		{
			@Override
			public TriggerCreator create()
			{
				return injector.periodicTriggerCreator();
			}

			@Override
			public String getTitle()
			{
				return messages.periodicExecution();
			}
		});

		// HashMap does not keep insertion order, so lists filled from these maps may show entries
		// in any order.
		periods.put(Trigger.Periods.DAILY.toString(), messages.daily());
		periods.put(Trigger.Periods.WEEKLY.toString(), messages.weekly());
		periods.put(Trigger.Periods.MONTHLY.toString(), messages.monthly());
		periods.put(Trigger.Periods.YEARLY.toString(), messages.yearly());

		strategies.put(Trigger.CalculateStrategies.FROM_START.toString(), messages.fromStart());
		strategies.put(Trigger.CalculateStrategies.FROM_LAST_EXECUTION.toString(), messages.fromLastExecution());
	}

	HashMap<String, Factory> types = new HashMap<>();
	/**
	 * Initial capacities match the four periods and two strategies put in the constructor.
	 */
	HashMap<String, String> periods = new HashMap<>(4); //кэш периодов задания
	HashMap<String, String> strategies = new HashMap<>(2); //кэш стратегий вычисления

	@Inject
	public MetainfoServiceAsync metainfoService;
	@Inject
	MetainfoUtils metainfoUtils;
}
