/*
 * Base factory that fills a code-keyed table of property parameters on first use by calling the
 * subclass's build. build registers entries through the register overloads, and later lookups are
 * served from that table.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.common.collect.Maps;

import java.util.Map;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public abstract class PropertyParametersDescriptorFactoryImpl<T, F extends ObjectForm>
		implements
			PropertyParametersDescriptorFactory<T, F>
{
	private Map<String, PropertyParametersDescriptor> propertyParameterDescriptors;

	@Override
	public PropertyParametersDescriptor create(String code)
	{
		// дескрипторы регистрируются лениво при первом обращении
		if (propertyParameterDescriptors == null)
		{
			// The map is created before build runs, because register writes into it.
			propertyParameterDescriptors = Maps.newHashMap();
			build();
		}

		if (!propertyParameterDescriptors.containsKey(code))
		{
			// An unregistered code is a setup error and fails immediately instead of returning
			// null.
			throw new IllegalArgumentException(
					"Property parameter descriptor with code " + code + " is not registered!");
		}

		return propertyParameterDescriptors.get(code);
	}

	protected abstract void build();

	protected void register(String code, String title, boolean validated, int displayPos, boolean displayedOnBind,
			boolean validatorBindded)
	{
		// Uses the property code itself as the debug id.
		register(code, title, validated, code, displayPos, displayedOnBind, validatorBindded);
	}

	protected void register(String code, String title, boolean validated, String debugId, int displayPos,
			boolean displayedOnBind, boolean validatorBindded)
	{
		// Registering the same code twice keeps the later descriptor.
		propertyParameterDescriptors.put(code, new PropertyParametersDescriptor(title, validated, debugId, displayPos,
				displayedOnBind, validatorBindded));
	}
}
