package ru.weldalix.core.server.common;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Adds access to the stored value alongside the converted one returned by get and taken by set.
 */
public interface AccessorWithRawValue<T, V> extends Accessor<T>
{
	/**
	 * Получить сырое значение атрибута
	 */
	V getRawValue(T obj, Attribute attr);

	/**
	 * Задать сырое значение атрибута
	 */
	void setRawValue(T obj, Attribute attr, V value);
}
