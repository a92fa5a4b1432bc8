package ru.weldalix.core.shared.ui;

import com.google.common.base.Function;

import java.util.Collection;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Интерфейс компонента UI, нужен, чтобы отбирать компоненты из
 * списка компонентов UI и искать их родителей в разных ситуациях.
 */
public interface UIComponent
{
	/**
	 * Excluded from XML binding. Maps a component to its UUID, and maps a null component to null
	 * instead of throwing.
	 */
	@XmlTransient
	static final Function<UIComponent, String> UUID_EXTRACTOR = new Function<UIComponent, String>()
	{
		@Override
		public String apply(UIComponent input)
		{
			// A null input yields null, so a transform over lists with gaps does not fail.
			return (input != null) ? input.getUuid() : null;
		}
	};

	/**
	 * Дочерние элементы компоненты
	 */
	Collection<? extends UIComponent> getChilds();

	/**
	 * Возвращает родительский компонент.
	 *
	 * @return родительский компонент или null, если его нет
	 */
	UIComponent getParent();

	/**
	 * Возвращает уникальный идентификатор
	 */
	String getUuid();
}
