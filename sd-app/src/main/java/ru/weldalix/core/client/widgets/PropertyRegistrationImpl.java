/*
 * Ties one property to an owner and remembers the property's enabled state while the owner blocks
 * it. pushDisable saves the current state in oldEnabled and disables the property; popEnable
 * writes the saved state back and clears oldEnabled, so a non-null oldEnabled means the property
 * is held disabled. While held, isEnabled and setEnabled work on the saved value instead of the
 * property. On each setProperty, the owner's isBlocked decides whether the new property is held
 * too.
 */
package ru.weldalix.core.client.widgets;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;

public class PropertyRegistrationImpl<T> implements PropertyRegistration<T>
{
	/**
	 * Владелец свойства
	 */
	private IPropertyRegistrationOwner propertyOwner;
	/**
	 * Makes unregister tell the owner only once, however often it is called.
	 */
	private boolean registered;
	/**
	 * Свойство
	 */
	@CheckForNull
	Property<T> property;
	/**
	 * Предыдущее значение зависит от blocked
	 */
	Boolean oldEnabled = null;

	/**
	 * @param propertyOwner владелец свойства
	 * @param property свойство
	 * 
	 */
	public PropertyRegistrationImpl(IPropertyRegistrationOwner propertyOwner, @Nullable Property<T> property)
	{
		this.propertyOwner = propertyOwner;
		this.property = property;
		registered = true;
	}

	@Override
	@CheckForNull
	public Property<T> getProperty()
	{
		return property;
	}

	@Override
	public boolean isEnabled()
	{
		if (null == oldEnabled)
			return property != null ? property.isEnabled() : false;
		return oldEnabled;
	}

	/**
	 * Восстанавливает состояние enabled
	 */
	public void popEnable()
	{
		if (oldEnabled != null && property != null)
		{
			property.setEnabled(oldEnabled);
			oldEnabled = null;
		}
	}

	/**
	 * Блокирует и сохраняет текущее состояние
	 */
	public void pushDisable()
	{
		if (oldEnabled == null && property != null)
		{
			oldEnabled = property.isEnabled();
			property.setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (null == oldEnabled && property != null)
		{
			property.setEnabled(enabled);
			return;
		}
		// While held, or when there is no property, the requested state is only stored in
		// oldEnabled; a held property receives it at the next popEnable.
		oldEnabled = enabled;
	}

	@Override
	public PropertyRegistrationImpl<T> setProperty(@Nullable Property<T> property)
	{
		if (null != property)
		{
			// восстанавливаем состояние предыдущего свойства
			popEnable();
		}
		this.property = property;
		if (propertyOwner.isBlocked())
			pushDisable();
		propertyOwner.insertRow(this, false, null);
		return this;
	}

	@Override
	public void unregister()
	{
		if (registered)
		{
			propertyOwner.unregister(this);
			popEnable();// восстановить доступность поля
			registered = false;
		}
		property = null;
	}
}
