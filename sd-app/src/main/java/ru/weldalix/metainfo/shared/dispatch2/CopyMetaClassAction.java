/*
 * Asks for a new metaclass at toFqn to be created as a copy of the one at fromFqn, with its own
 * title, description, generation rules and extra properties. The dispatch layer answers with an
 * AddMetaClassResponse. The constructor wraps the map and property arguments, and the getters hand
 * the stored instances back.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class CopyMetaClassAction implements Action<AddMetaClassResponse>
{
	/**
	 * Для сериализации
	 */
	protected CopyMetaClassAction()
	{
	}

	public CopyMetaClassAction(ClassFqn fromFqn, ClassFqn toFqn, String title, String description,
			Map<String, String> generationRules, IProperties properties)
	{
		super();
		this.fromFqn = fromFqn;
		this.toFqn = toFqn;
		this.title = title;
		this.description = description;
		// CollectionUtils.asHashMap turns the incoming Map into the HashMap this field is declared
		// as.
		this.generationRules = CollectionUtils.asHashMap(generationRules);
		// The IProperties argument is wrapped in a MapProperties because that is the type the
		// field and getMetaClassProperties use.
		this.metaClassProperties = new MapProperties(properties);
	}

	public String getDescription()
	{
		return description;
	}

	public ClassFqn getFromFqn()
	{
		return fromFqn;
	}

	public Map<String, String> getGenerationRules()
	{
		return generationRules;
	}

	public MapProperties getMetaClassProperties()
	{
		return metaClassProperties;
	}

	public String getTitle()
	{
		return title;
	}

	public ClassFqn getToFqn()
	{
		return toFqn;
	}

	private ClassFqn fromFqn;
	private ClassFqn toFqn;
	private String title;
	private String description;
	/**
	 * These two fields have package access, unlike the other private fields.
	 */
	HashMap<String, String> generationRules;
	MapProperties metaClassProperties;
}
