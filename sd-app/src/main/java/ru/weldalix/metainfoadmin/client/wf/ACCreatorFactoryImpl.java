/*
 * Picks a property creator by action or condition type. Only the script types of actions and
 * conditions are mapped, and each such call takes a creator from the injected provider.
 */
package ru.weldalix.metainfoadmin.client.wf;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;

public class ACCreatorFactoryImpl<T extends WfActionCondition> implements ACCreatorFactory<T>
{
	@Inject
	Provider<ScriptACCreator<T>> scriptACCreatorProvider;

	@Override
	public ACCreator<T> create(Enum<?> type)
	{
		// A null type throws IllegalArgumentException, and any type other than the two script
		// types returns null.
		if (null == type)
			throw new IllegalArgumentException("Type is null");
		else if (Action.ActionType.SCRIPT.equals(type) || Condition.ConditionType.SCRIPT.equals(type))
		{
			return scriptACCreatorProvider.get();
		}
		return null;
	}
}
