/*
 * Lists, as typed final fields, the attributes scripts can read from a catalog-style object: code,
 * title, icon files, parent group, list position, color, removal date and flag, UUID, metaclass
 * and group/element flag. Every field starts at null and nothing here assigns it.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Zipaddresses$ScriptDtObject implements IScriptDtObject
{
	/**
	 * Код
	 */
	public final @NotNull String code = null;

	/**
	 * Иконка
	 */
	public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;

	/**
	 * Группа
	 */
	public final @Nullable CatalogItem$ScriptDtObject parent = null;

	/**
	 * Дата удаления
	 */
	public final @Nullable ScriptDate removalDate = null;

	/**
	 * Позиция элемента в списках
	 */
	public final @Nullable Long position = null;

	/**
	 * Цвет
	 */
	public final @Nullable String color = null;

	/**
	 * Название
	 */
	public final @NotNull String title = null;

	/**
	 * Идентификатор сложного объекта
	 */
	public final @Nullable String UUID = null;

	/**
	 * Класс справочника
	 */
	public final @NotNull IClassFqn metaClass = null;

	/**
	 * Признак удаленности
	 */
	public final @Nullable Boolean removed = null;

	/**
	 * Признак группа/элемент
	 */
	public final @NotNull Boolean folder = null;

}
