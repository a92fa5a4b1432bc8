package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Скрипт дто для шаблона
 **/
public abstract class Action$TemplateHead$ScriptDtObject implements IScriptDtObject
{
    /**
     * Every field is final and initialized to null, so reading any of them from this class always
     * yields null, including those marked NotNull. The field set matches the template action DTO
     * field for field.
     */
    @Nullable
    public final Bpm$ScriptDtObject sourceTemplate = null; // Исходный шаблон
    @Nullable
    public final Prepare$ScriptDtObject prepare = null; // Подготовка
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null; // Папки
    @Nullable
    public final Catalogs$ScriptDtObject sourceResult = null; // Результат исходного шаблона
    /**
     * Marked NotNull together with title, state, action, creationDate and sourceState, while the
     * rest are Nullable.
     */
    @NotNull
    public final IClassFqn metaClass = null; // Метакласс
    @Nullable
    public final String description = null; // Описание
    @NotNull
    public final String title = null; // Заголовок
    @Nullable
    public final ScriptDate stateStartTime = null; // Дата изменения состояния
    @Nullable
    public final Long number = null; // Номер
    @Nullable
    public final ScriptDtOList<Action$ScriptDtObject> slaveActions = null; // связанные действия
    @Nullable
    public final MetaStorage$ScriptDtObject sourceAttr = null; // Источник свойства
    @Nullable
    public final MetaStorage$ScriptDtObject targetState = null; // Целевое состояние
    @NotNull
    public final ActionType$ScriptDtObject action = null; // Действие с шаблоном
    @Nullable
    public final MetaStorage$ScriptDtObject targetAttr = null; // Целевое свойство
    @NotNull
    public final String state = null; // текущее состояние
    /**
     * Held as a String field named UUID, separate from the value returned by any UUID getter.
     */
    @Nullable
    public final String UUID = null; // UUID
    @Nullable
    public final Action$ScriptDtObject mainAction = null; // Основное действие
    @Nullable
    public final MetaStorage$ScriptDtObject sourceKase = null; // Исходный тип
    @Nullable
    public final ScriptDate lastModifiedDate = null; // Дата последнего изменения
    @Nullable
    public final MetaStorage$ScriptDtObject targetKase = null; // Целевой тип
    @Nullable
    public final Employee$ScriptDtObject author = null; // Автор
    @NotNull
    public final ScriptDate creationDate = null; // Дата создания
    @Nullable
    public final System_icons$ScriptDtObject rightArrow = null; // стрелка
    @Nullable
    public final Catalogs$ScriptDtObject targetResult = null; // Целевой результат
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null; // system icon
    @Nullable
    public final ScriptDate removalDate = null; // Дата удаления
    @Nullable
    public final Boolean removed = null; // Удалён?
    @Nullable
    public final Catalogs$ScriptDtObject sourceEvent = null; // источник события
    /**
     * Typed as a set of Action objects, unlike the single-valued mainAction and the ordered
     * slaveActions list.
     */
    @Nullable
    public final ScriptDtOSet<Action$ScriptDtObject> thisObject = null;
    @NotNull
    public final MetaStorage$ScriptDtObject sourceState = null; // Исходное состояние
    @Nullable
    public final Bpm$ScriptDtObject targetTemplate = null; // Результирующий шаблон

}
