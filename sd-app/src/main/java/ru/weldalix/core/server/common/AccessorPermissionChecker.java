package ru.weldalix.core.server.common;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Проверка прав по установке значения через аксессоры
 */
public interface AccessorPermissionChecker<T>
{
	/**
	 * Проверка прав на аттрибут
	 * @param attr аттрибут
	 * @param obj объект
	 */
	void check(Attribute attr, T obj);

	/**
	 * Проверка прав на аттрибут.
	 * @param attr аттрибут
	 * @param obj объект
	 * @param newValue проверяемое значение - устанавливаемое значение для аттрибута
	 */
	void check(Attribute attr, T obj, @Nullable Object newValue);

	/**
	 * Проверка прав на аттрибут.
	 * @param attr аттрибут
	 * @param obj объект
	 * @param newValue проверяемое значение - устанавливаемое значение для аттрибута
	 * @param eventParameters DtObject параметров редактирования
	 */
	void check(Attribute attr, T obj, @Nullable Object newValue, @Nullable DtObject eventParameters);
}
