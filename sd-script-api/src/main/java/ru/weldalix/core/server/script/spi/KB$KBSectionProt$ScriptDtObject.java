/*
 * Declares twenty-four typed attributes with @NotNull or @Nullable markers and no methods. The
 * field list matches KB$KBSection$ScriptDtObject exactly: the KB$ScriptDtObject fields plus
 * description. The nullable parent references a KB$ScriptDtObject. author and responsibleEmployee
 * reference Employee$ScriptDtObject, responsibleTeam references Team$ScriptDtObject, and
 * responsible is an AggregateContainerWrapper. secGrps holds an EmployeeGroups$ScriptDtObject set.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class KB$KBSectionProt$ScriptDtObject implements IScriptDtObject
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
     * Описание
     */
    public final @Nullable String description = null;
    /**
     * Средняя оценка
     */
    public final @Nullable Double avMark = null;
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
     * Дата изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;
    /**
     * Автор
     */
    public final @Nullable Employee$ScriptDtObject author = null;
    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;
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
     * Время взятия в работу
     */
    public final @Nullable ScriptDate responsibleStartTime = null;
    /**
     * Ответственный сотрудник
     */
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;
}
