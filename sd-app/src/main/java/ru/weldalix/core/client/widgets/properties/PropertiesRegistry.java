package ru.weldalix.core.client.widgets.properties;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.HasProperties.Property;

/**Регистратор проперти для любых генерируемых по коду полей ввода.*/
@ImplementedBy(PropertiesRegistryImpl.class)
public interface PropertiesRegistry
{
	<T> Property<T> getProperty(String code);
}
