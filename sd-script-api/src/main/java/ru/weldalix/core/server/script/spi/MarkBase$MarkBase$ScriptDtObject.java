/*
 * Declares thirteen typed attributes and no methods, identical to MarkBase$ScriptDtObject. Unlike
 * the KB classes, the parent KB$ScriptDtObject is @NotNull here, so an instance is expected to
 * have one. value is a nullable Long. The other fields are folders, an author, dates, number,
 * title, UUID, a system_icon and archive fields.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class MarkBase$MarkBase$ScriptDtObject implements IScriptDtObject
{
    /**
     * База знаний
     */
    public final @NotNull KB$ScriptDtObject parent = null;
    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /**
     * Дата изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;
    /**
     * Автор
     */
    public final @Nullable Employee$ScriptDtObject author = null;
    /**
     * Класс
     */
    public final @NotNull IClassFqn metaClass = null;
    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;
    /**
     * Название
     */
    public final @NotNull String title = null;
    /**
     * Номер
     */
    public final @Nullable Long number = null;
    /**
     * Иконка
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    /**
     * Дата ухода в архив
     */
    public final @Nullable ScriptDate removalDate = null;
    /**
     * Архив
     */
    public final @Nullable Boolean removed = null;
    /**
     * UUID
     */
    public final @Nullable String UUID = null;
    /**
     * value
     */
    public final @Nullable Long value = null;
}
