/*
 * Declares eleven typed attributes and no methods, with no parent field. The fields cover number,
 * title, UUID, metaClass, folders, an author, creation and modification dates, archive fields and
 * a System_icons$ScriptDtObject icon. Log$LicenseLog$ScriptDtObject declares all eleven again,
 * plus employee sets and counts.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Log$ScriptDtObject implements IScriptDtObject
{
    /**
     * Номер
     */
    public final @Nullable Long number = null;
    /**
     * Иконка
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /**
     * Дата ухода в архив
     */
    public final @Nullable ScriptDate removalDate = null;
    /**
     * Архив
     */
    public final @Nullable Boolean removed = null;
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
     * UUID
     */
    public final @Nullable String UUID = null;
    /**
     * Название
     */
    public final @NotNull String title = null;
}
