package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Builds the form part for a scheduler task of a specific kind.
 */
public interface SchedulerTaskCreator extends IFormPropertiesCreator
{
	/**
	 * Формируется отображение
	 * @param schTask
	 */
	void init(SchedulerTask schTask);

	/**
	 * Возвращает сохраняемый указанный объект
	 * @return возвращает заполненный объект или null, если валидация не прошла
	 */
	SchedulerTask getSchedulerTask();
}
