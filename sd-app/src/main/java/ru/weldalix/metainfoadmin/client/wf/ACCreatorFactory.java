/*
 * Supplies the property creator that matches a given action or condition type.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;

public interface ACCreatorFactory<T extends WfActionCondition>
{
	public ACCreator<T> create(Enum<?> type);
}
