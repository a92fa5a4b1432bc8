package ru.weldalix.core.client.widgets.select.valuecelllist;

import com.google.common.base.Predicate;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;

/**
 * Фабрика для {@link ValueCellList}
 *
 * @param <T> тип значений списка
 */
public interface ValueCellListFactory<T>
{
	/**
	 * Создаёт {@link ValueCellList}
	 * 
	 * @param renderer рендер для ячейки
	 * @param keyProvider провайдер ключей
	 * @param selectablePredicate условие, при котором ячейка доступна для выбора (выполняет проверки на уровне событий).
	 */
	public ValueCellList<T> create(
			Renderer<? super T> renderer,
			ProvidesKey<? super T> keyProvider,
			Predicate<? super T> selectablePredicate
	);
}
