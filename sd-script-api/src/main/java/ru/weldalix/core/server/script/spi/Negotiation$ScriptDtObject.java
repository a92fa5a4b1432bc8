package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Согласование
 * Согласование - процесс выбора и согласования допустимых вариантов решения запросов, инцидентов и проблем.
 * Процесс начинается с выбора базового решения и последующего сравнения его с денежными, временными, технологическими
 * и прочими возможностями, с целью выбора оптимального решения.
 */
@SuppressWarnings({"ClassOverridesFinalMethod", "unused", "UnnecessarilyQualifiedInnerClassAccess", "UnnecessarilyQualifiedStaticUsage"})
public abstract class Negotiation$ScriptDtObject implements IScriptDtObject
{
    /**
     * Принадлежит папкам
     * Папки, которым принадлежит объект. Меняет для себя связь "Принадлежит папкам" объекта folders.
     */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     * Номер заявки
     */
    @Nullable
    public final String numero = null;

    /**
     * fqn класса
     */
    @NotNull
    public final IClassFqn metaClass = null;

    /**
     * Иконка
     */
    @Nullable
    public final Icons$ScriptDtObject icon = null;

    /**
     * Описание
     */
    @NotNull
    public final String description = null;

    /**
     * Составы OU
     */
    @Nullable
    public final ScriptDtOSet<Ou$ScriptDtObject> cabOU = null;

    /**
     * Дата завершения
     */
    @Nullable
    public final ScriptDate dateEnd = null;

    /**
     * Основание
     */
    @NotNull
    public final ChangeRequest$ScriptDtObject source = null;

    /**
     * Заголовок
     */
    @NotNull
    public final String title = null;

    /**
     * Время последнего изменения статуса
     */
    @Nullable
    public final ScriptDate stateStartTime = null;

    /**
     * Дедлайн
     */
    @Nullable
    public final BackTimerDto deadLine = null;

    /**
     * Уникальный номер
     */
    @Nullable
    public final Long number = null;

    /**
     * Связанные согласования
     */
    @Nullable
    public final ScriptDtOList<Negotiation$ScriptDtObject> nextNegs = null;

    /**
     * Ответственные
     * Сотрудники и команды, которые отвечают за работу с объектом в текущий момент
     */
    @Nullable
    public final AggregateContainerWrapper responsible = null;

    /**
     * Составы команд
     */
    @Nullable
    public final ScriptDtOSet<Team$ScriptDtObject> cabTeam = null;

    /**
     * Статус
     */
    @NotNull
    public final String state = null;

    /**
     * Universally unique identifier
     */
    @Nullable
    public final String UUID = null;

    /**
     * Шаблоны бизнес процессов
     */
    @Nullable
    public final Bpm$ScriptDtObject bpmTemplate = null;

    /**
     * Период создания
     */
    @Nullable
    public final DateTimeInterval period = null;

    /**
     * Дата последнего изменения
     */
    @Nullable
    public final ScriptDate lastModifiedDate = null;

    /**
     * Автор
     */
    @Nullable
    public final Employee$ScriptDtObject author = null;

    /**
     * Составы сотрудников
     */
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> cabEmployee = null;

    /**
     * Влияние
     */
    @Nullable
    public final String RFCsupposed = null;

    /**
     * Часовой пояс
     */
    @NotNull
    public final Timezone$ScriptDtObject timeZone = null;

    /**
     * Основание
     */
    @Nullable
    public final ServiceCall$ScriptDtObject sourceR = null;

    /**
     * Дата создания
     */
    @NotNull
    public final ScriptDate creationDate = null;

    /**
     * Календарь
     * Календарь сервисного времени
     */
    @NotNull
    public final Servicetime$ScriptDtObject serviceTime = null;

    /**
     * Связанные события
     */
    @Nullable
    public final ScriptDtOSet<Task$ScriptDtObject> prevTasks = null;

    /**
     * Предыдущие согласования
     */
    @Nullable
    public final ScriptDtOSet<Negotiation$ScriptDtObject> prevNegs = null;

    /**
     * Связанные события
     */
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject> nextTasks = null;

    /**
     * Иконка квадрата
     */
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;

    /**
     * Команда ответственная
     */
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;

    /**
     * Дата удаления
     */
    @Nullable
    public final ScriptDate removalDate = null;

    /**
     * Логическое удаление
     */
    @Nullable
    public final Boolean removed = null;

    /**
     * Файлы
     */
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> files = null;

    /**
     * Голоса
     */
    @Nullable
    public final ScriptDtOList<Vote$ScriptDtObject> votes = null;

    /**
     * Время начала использования текущего ответственного
     */
    @Nullable
    public final ScriptDate responsibleStartTime = null;

    /**
     * Ответственный
     */
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;

}
