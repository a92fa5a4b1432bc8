/*
 * Gives scripts a typed view of a catalog-style record with code, title, icons, parent group,
 * position, color, removal data, UUID, metaclass and group/element flag. The class holds no logic;
 * each field is declared final and initialized to null, serving as a typed attribute list.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * No constructor or method is declared, and being abstract it needs a subclass before anything can
 * be instantiated.
 */
public abstract class ZipRejReasons$ScriptDtObject implements IScriptDtObject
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
