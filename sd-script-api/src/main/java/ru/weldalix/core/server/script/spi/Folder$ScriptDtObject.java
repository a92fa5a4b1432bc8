/*
 * Declares, as typed fields, the attributes a script can read on a folder object: a link to a
 * parent catalog item, lists of work records and icon files, and plain values such as code, color,
 * title, position and removal state. Each field is final and initialized to null, and @NotNull or
 * @Nullable marks which attributes the object is expected to carry.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Папка: атрибуты, общие для её типов
 */
public abstract class Folder$ScriptDtObject implements IScriptDtObject
{
    /**
     * Родитель
     */
    public final @Nullable CatalogItem$ScriptDtObject parent = null;

    /**
     * Код
     */
    public final @NotNull String code = null;

    /**
     * Цвет
     */
    public final @Nullable String color = null;

    public final @NotNull IClassFqn metaClass = null;

    /**
     * Записи на работу
     */
    public final @Nullable ScriptDtOList<WorkRecord$ScriptDtObject> objects = null;

    /**
     * Иконка
     */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;

    /**
     * Описание
     */
    public final @Nullable String description = null;

    /**
     * Название
     */
    public final @NotNull String title = null;

    /**
     * Папка
     */
    public final @NotNull Boolean folder = null;

    /**
     * Дата удаления
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Удалена
     */
    public final @Nullable Boolean removed = null;

    /**
     * Позиция
     */
    public final @Nullable Long position = null;

    public final @Nullable String UUID = null;
}
