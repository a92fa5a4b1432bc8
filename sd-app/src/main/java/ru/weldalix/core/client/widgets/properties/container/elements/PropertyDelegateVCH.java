package ru.weldalix.core.client.widgets.properties.container.elements;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Делегат для vch (value change handler)
 * 
 * 
 */
public interface PropertyDelegateVCH
{
	void onValueChanged(PropertyContainerContext context);
}
