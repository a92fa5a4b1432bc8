package ru.weldalix.core.shared.dispatch.tree;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Действие получения значения фильтрованного дерева
 * 
 */
public class GetFilteredTreeValueAction implements Action<SimpleResult<Set<String>>>
{

	private String attributeFqn; // UUID аттрибута типа дерево, с которым идёт работа

	private IProperties properties; // свойства для фильтра

	/**
	 * Starts empty and the constructor copies the given values into it, so the caller's set is not
	 * shared; a null set would fail on addAll.
	 */
	private HashSet<String> currentValue = Sets.newHashSet();

	/**
	 * @param attrUUID UUID атрибута дерева
	 * @param properties свойства для фильтра
	 * @param currentValue текущее значение
	 */
	public GetFilteredTreeValueAction(String attrUUID, IProperties properties, Set<String> currentValue)
	{
		this.properties = properties;
		attributeFqn = attrUUID;
		this.currentValue.addAll(currentValue);
	}

	/**
	 * Serialization-only constructor; currentValue is still the empty set from the field
	 * initialiser.
	 */
	protected GetFilteredTreeValueAction()
	{
		super();
	}

	public String getAttributeFqn()
	{
		return attributeFqn;
	}

	public Set<String> getCurrentValue()
	{
		return currentValue;
	}

	public IProperties getProperties()
	{
		return properties;
	}

}
