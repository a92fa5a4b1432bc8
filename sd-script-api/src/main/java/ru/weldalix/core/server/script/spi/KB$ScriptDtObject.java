/*
 * Declares twenty-three typed, nullability-marked attributes and no methods. The parent field has
 * this class's own type, so an instance can name another of the same type as its parent. A null
 * parent, which the @Nullable marker allows, ends the chain. The KB$Aqkb, KB$KBSection,
 * KB$KBSectionOpen and KB$KBSectionProt classes repeat all of these fields plus description.
 * KB$KBArticle$ScriptDtObject repeats them plus text, services, basedOnReq and problems.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class KB$ScriptDtObject implements IScriptDtObject
{
    /**
     * Базы знаний
     */
    public final @Nullable KB$ScriptDtObject parent = null;
    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /**
     * Группы доступа
     */
    public final @Nullable ScriptDtOSet<EmployeeGroups$ScriptDtObject> secGrps = null;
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
     * Иконка
     */
    public final @Nullable Icons$ScriptDtObject icon = null;
    /**
     * Моя оценка
     */
    public final @Nullable Mark$ScriptDtObject myMarkNew = null;
    /**
     * Средняя оценка
     */
    public final @Nullable Double avMark = null;
    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;
    /**
     * Название
     */
    public final @NotNull String title = null;
    /**
     * Время установки состояния
     */
    public final @Nullable ScriptDate stateStartTime = null;
    /**
     * Номер
     */
    public final @Nullable Long number = null;
    /**
     * Иконка статуса
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    /**
     * Ответственная группа
     */
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;
    /**
     * Ваша оценка
     */
    public final @Nullable Mark$ScriptDtObject yourMark = null;
    /**
     * Дата ухода в архив
     */
    public final @Nullable ScriptDate removalDate = null;
    /**
     * Архив
     */
    public final @Nullable Boolean removed = null;
    /**
     * Ответственный
     */
    public final @Nullable AggregateContainerWrapper responsible = null;
    /**
     * Состояние
     */
    public final @NotNull String state = null;
    /**
     * UUID
     */
    public final @Nullable String UUID = null;
    /**
     * Время взятия в работу
     */
    public final @Nullable ScriptDate responsibleStartTime = null;
    /**
     * Ответственный сотрудник
     */
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;
}
