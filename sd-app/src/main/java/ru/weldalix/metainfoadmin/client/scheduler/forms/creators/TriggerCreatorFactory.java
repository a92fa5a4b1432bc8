package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import java.util.Map;

import ru.weldalix.core.shared.ITitled;

/**
 * Интерфейс фабрики создающей {@link TriggerCreator}
 */
public interface TriggerCreatorFactory
{
	/**
	 * Pairs a creator constructor with the title shown in the type list.
	 */
	public static interface Factory extends ITitled
	{
		TriggerCreator create();
	}

	/**
	 * Создание TriggerCreator для отображения и сохранения данных.
	 * 
	 * @param code
	 *            код типа триггера - константа из класса {@link TriggerType}
	 * @return интрефейс {@link TriggerCreator}
	 */
	TriggerCreator getCreator(String code);

	/**
	 * Получение перечня типов триггеров для заполнения списка выбора типа.
	 * 
	 * @return карта перечня возможных типов
	 */
	Map<String, Factory> getCreators();

	/**
	 * Получение коллекции возможных периодов для периодического триггера.
	 * 
	 * @return - коллекция периодов [код, язык]
	 */
	Map<String, String> getPeriods();

	/**
	 * Получение коллекции возможных стратегий для вычисления следующего
	 * периодического триггера.
	 * 
	 * @return - коллекция возможных стратегий [код, язык]
	 */
	Map<String, String> getCalculateStrategies();

	/**
	 * Получение заголовка языкового типа триггера.
	 * 
	 * @param code
	 *            - код типа.
	 * @return - словесное представление типа.
	 */
	public String getTypeTitle(String code);
}
