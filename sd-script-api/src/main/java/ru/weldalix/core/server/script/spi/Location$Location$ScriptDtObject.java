/*
 * Declares fifteen typed attributes and no methods, the same list as Location$ScriptDtObject. The
 * parent is a nullable Location$ScriptDtObject, not this class. Besides title, name and number it
 * holds idHolder and utccode as plain nullable Strings, plus folders, an author, archive fields
 * and a system_icon.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Location$Location$ScriptDtObject implements IScriptDtObject
{
    /**
     * Местоположения
     */
    public final @Nullable Location$ScriptDtObject parent = null;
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
     * Строковый ID
     */
    public final @Nullable String idHolder = null;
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
     * Короткое имя
     */
    public final @Nullable String name = null;
    /**
     * UUID
     */
    public final @Nullable String UUID = null;
    /**
     * Часовой пояс
     */
    public final @Nullable String utccode = null;
}
