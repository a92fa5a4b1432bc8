package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Интерфейс должен быть реализован всеми классами, генерирующими UI для
 * элементов задающих триггер-событие.
 */
public interface TriggerCreator extends IFormPropertiesCreator
{
	/**
	 * Метод формирует отображение
	 * @param schTaskCode код задания
	 * @param trigger базовые данные события
	 */
	void init(String schTaskCode, Trigger trigger);

	/**
	 * Возвращает сохраняемый указанный объект
	 * @return возвращает заполненный объект или null, если валидация не прошла
	 */
	Trigger getTrigger();
}
