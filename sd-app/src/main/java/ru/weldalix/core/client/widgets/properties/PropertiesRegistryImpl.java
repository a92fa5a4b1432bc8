/*
 * Maps string codes to providers of Property instances so that input fields can be built from a
 * code at runtime. The injector fills the map once in the constructor. Because the class is a
 * singleton, that map is shared by every caller. getProperty asks the matching provider for an
 * instance and casts it to the caller's value type.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.shared.dto.DtObject;

/**Реализация сервиса работы с property*/
@Singleton
public class PropertiesRegistryImpl implements PropertiesRegistry
{
	/**Хранилище фабрик property по коду html-элемента, которое используется для создания property*/
	private Map<String, Provider<? extends Property<?>>> registry = Maps.newHashMap();

	@Inject
	public PropertiesRegistryImpl(@Named("text") Provider<Property<String>> textProvider,
								  @Named("script") Provider<Property<String>> scriptViewProvider,
								  @Named("scriptInput") Provider<Property<String>> scriptEditProvider,
								  @Named("booleanImage") Provider<Property<Boolean>> booleanImageProperty,
								  @Named("radioGroup") Provider<Property<String>> radioGroup,
								  Provider<SingleSelectProperty<DtObject>> singleSelectProvider,
								  @Named("checkBox") Provider<Property<Boolean>> checkBoxProvider,
								  @Named("textArea") Provider<Property<String>> textareaProvider,
								  @Named("textBox") Provider<Property<String>> textBoxProvider,
								  @Named("integer") Provider<Property<Long>> integerProvider)
	{
		//Инициализация хранилища
		//и сопоставление названий элементов с property
		registry.put("text", textProvider);
		// Map codes mostly repeat the @Named keys, but the map is keyed by these strings alone, so
		// a caller must use exactly these codes.
		registry.put("script", scriptViewProvider);
		registry.put("scriptInput", scriptEditProvider);
		registry.put("booleanImage", booleanImageProperty);
		registry.put("radioGroup", radioGroup);
		// singleSelect has no @Named key; its provider is resolved by the concrete type
		// SingleSelectProperty<DtObject>.
		registry.put("singleSelect", singleSelectProvider);
		registry.put("checkBox", checkBoxProvider);
		registry.put("textArea", textareaProvider);
		registry.put("textBox", textBoxProvider);
		registry.put("integer", integerProvider);
	}

	/**Вернуть property по коду
	 * 
	 * @param code код property
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Property<T> getProperty(String code)
	{
		// An unregistered code yields null here, and so does null itself, since HashMap accepts a
		// null key.
		Provider<? extends Property<?>> provider = registry.get(code);
		// A missing provider fails fast with a NullPointerException instead of returning a null
		// property.
		Preconditions.checkNotNull(provider);

		// The cast is unchecked: requesting "integer" as Property<String> compiles, and the
		// mismatch only shows when a Long value is used as a String.
		return (Property<T>)(provider.get());
	}
}
