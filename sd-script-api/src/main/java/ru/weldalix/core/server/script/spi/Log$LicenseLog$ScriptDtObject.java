package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Describes a LicenseLog entry as scripts see it. It adds three employee sets, named, concurrent
 * and notLicensed, and three counts, counts1 to counts3, to the Log fields. Each count is a
 * nullable Long, so a missing count is distinct from zero.
 */
public abstract class Log$LicenseLog$ScriptDtObject implements IScriptDtObject
{
    /**
     * Именных
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> named = null;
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
     * Одновременных
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> concurrent = null;
    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;
    /**
     * Название
     */
    public final @NotNull String title = null;
    /**
     * Без лицензии
     */
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> notLicensed = null;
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
     * Кол-во внутренних сотрудников с соответствующей лицензией
     */
    public final @Nullable Long counts3 = null;
    /**
     * Кол-во внешних сотрудников (клиенты телеком) с соответствующей лицензией
     */
    public final @Nullable Long counts2 = null;
    /**
     * Кол-во внешних сотрудников с соответствующей лицензией
     */
    public final @Nullable Long counts1 = null;
    /**
     * UUID
     */
    public final @Nullable String UUID = null;
}
