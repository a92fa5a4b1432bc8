package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Сообщения для формы редактирования/добавления attribute
 *
 */
public interface AttributeFormMessages<F extends ObjectForm>
{
	/**
	 * Заголовок формы
	 */
	String title();
}
