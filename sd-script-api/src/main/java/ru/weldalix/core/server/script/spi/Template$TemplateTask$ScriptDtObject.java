package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Шаблон задания
 */
public abstract class Template$TemplateTask$ScriptDtObject
    implements IScriptDtObject
{
    
    /** Время на решение */
    @Nullable
final public DateTimeInterval timeToSolve=null;
    /** Папки */
    @Nullable
final public ScriptDtOSet<Folder$ScriptDtObject> folders=null;
    /** Код */
    @Nullable
final public String code=null;
    /** Класс */
    @NotNull
final public IClassFqn metaClass=null;
    /** Описание */
    @Nullable
final public String description=null;
    /** Целое001 */
    @Nullable
final public Long int01=null;
    /** Название */
    @NotNull
final public String title=null;
    /** Время начала в текущем статусе */
    @Nullable
final public ScriptDate stateStartTime=null;
    /** Номер */
    @Nullable
final public Long number=null;
    /** Ответственный */
    @Nullable
final public AggregateContainerWrapper responsible=null;
    /** Строка001 */
    @Nullable
final public String text001=null;
    /** Статус */
    @NotNull
final public String state=null;
    /** UUID */
    @Nullable
final public String UUID=null;
    /** Дата последней модификации */
    @Nullable
final public ScriptDate lastModifiedDate=null;
    /** Автор */
    @Nullable
final public Employee$ScriptDtObject author=null;
    /** Дата создания */
    @NotNull
final public ScriptDate creationDate=null;
    /** Класс обслуживания */
    @Nullable
final public Servicetime$ScriptDtObject serviceTime=null;
    /** Системная иконка */
    @Nullable
final public System_icons$ScriptDtObject system_icon=null;
    /** Команда ответственного */
    @Nullable
final public Team$ScriptDtObject responsibleTeam=null;
    /** Дата удаления */
    @Nullable
final public ScriptDate removalDate=null;
    /** Удален */
    @Nullable
final public Boolean removed=null;
    /** Заголовок задания */
    @Nullable
final public String taskTitle=null;
    /** Время начала работы ответственного */
    @Nullable
final public ScriptDate responsibleStartTime=null;
    /** Сотрудник в роли ответственного */
    @Nullable
final public Employee$ScriptDtObject responsibleEmployee=null;

}
