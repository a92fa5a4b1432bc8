/*
 * Exposes to scripts the attribute shape of a catalog-style object, covering code, title, icons,
 * parent group, list position, color, removal date and flag, UUID, metaclass and group/element
 * flag. It contains no behaviour; every field is final and initialized to null.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Being abstract, it cannot be created directly; its nullability annotations tell script code
 * which attributes can be absent.
 */
public abstract class Zipstates$ScriptDtObject implements IScriptDtObject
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
