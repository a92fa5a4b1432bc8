/*
 * Lists the attributes of a hard-disk-type catalog entity as annotated public final fields, with
 * no methods. The class is abstract and has no members beyond its fields, so it carries no
 * behaviour. Its final, declaration-initialised fields cannot be reassigned by subclasses. Dates
 * use ScriptDate, and the icon is a ScriptDtOList of files.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Сущность Тип жёсткого диска.
 */
public abstract class HddType$ScriptDtObject implements IScriptDtObject {

    /**
     * Родитель
     */
    public final @Nullable CatalogItem$ScriptDtObject parent = null;

    /**
     * Код
     */
    public final @NotNull String code = null;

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
     * Цвет
     */
    public final @Nullable String color = null;

    public final @NotNull IClassFqn metaClass = null;

    /**
     * Иконка
     */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;

    /**
     * Позиция
     */
    public final @Nullable Long position = null;

    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Название
     */
    public final @NotNull String title = null;
}
