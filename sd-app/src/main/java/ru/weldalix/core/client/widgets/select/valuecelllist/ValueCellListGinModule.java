package ru.weldalix.core.client.widgets.select.valuecelllist;

import com.google.inject.Singleton;

import ru.weldalix.core.client.inject.ParameterizedGinModule;

/**
 * Модуль для создания {@link ValueCellListFactory}
 * 
 * @param <T> - тип значений списка
 */
public class ValueCellListGinModule<T> extends ParameterizedGinModule<T>
{
	/**
	 * Создаёт модуль для {@link ValueCellList}
	 *
	 * @param clazz класс, для которого нужно создать биндинг
	 * @param <T> тип, для которого нужно создать биндинг
	 *
	 * @return экземпляр модуля для создания
	 */
	public static <T> ValueCellListGinModule<T> create(Class<T> clazz)
	{
		return new ValueCellListGinModule<T>(clazz);
	}

	private ValueCellListGinModule(Class<T> clazz)
	{
		super(clazz);
	}

	@Override
	protected void configure()
	{
		// The factory is bound once per module for the type given at creation.
		bindConcrete(ValueCellListFactory.class, ValueCellListFactoryImpl.class).in(Singleton.class);
	}
}
