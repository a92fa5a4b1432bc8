package ru.weldalix.core.client.widgets.select.features;

import ru.weldalix.core.client.widgets.select.AbstractSelectListWidget;

/**
 * Интерфейс контроллера особенности
 *
 */
public interface FeatureController<T>
{
    /**
     * Метод вызывается после инициализации и установки виджета выпадающего списка
     */
    void bind();

	/**
	 * Установить виджет, к которому пренадлежит контроллер.
	 */
	void setSelectList(AbstractSelectListWidget<?, ?, ?> selectList);
}
