package ru.weldalix.core.server.common;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 *  Аксессор для получения или установки значений атрибутов
 */
public interface Accessor<T>
{
	/**
	 * Получить значение атрибута
	 */
	Object get(T obj, Attribute attr);

	/**
	 * Same as get, with a limit passed through to the implementation; ComputableAccessor forwards
	 * it to value resolution, and DtoCriteria.NO_LIMIT means no limit.
	 */
	Object get(T obj, Attribute attr, Integer limit);

	/**
	 * Задать значение атрибута
	 */
	void set(T obj, Attribute attr, @Nullable Object value) throws UnsupportedOperationException;

	/**
	 * Задать значение атрибута
	 */
	void set(T obj, Attribute attr, @Nullable Object value, DtObject eventParameters) throws UnsupportedOperationException;
}
