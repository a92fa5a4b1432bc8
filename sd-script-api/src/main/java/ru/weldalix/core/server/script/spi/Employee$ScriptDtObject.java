package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.ISGroup;

@SuppressWarnings("nls")
public abstract class Employee$ScriptDtObject implements IScriptDtObject
 {
    /** Параметр «Псевдоним автора комментария» */
    public final @Nullable String commentAuthorAlias = null;
    /** Параметр «Отдел» */
    public final @NotNull Ou$ScriptDtObject parent = null;
    /** Параметр «Домашний телефон» */
    public final @Nullable String homePhoneNumber = null;
    /** Параметр «Папки» */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    /** Параметр «Сотрудник активен» */
    public final @Nullable Boolean isEmployeeActive = null;
    /** Параметр «Группа безопасности» */
    public final @Nullable ScriptDtOList<ISGroup> all_Group = null;
    /** Параметр «Кабинет» */
    public final @Nullable String office = null;
    /** Параметр «Запросы как заявитель» */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> cIncRecipient = null;
    /** Параметр «Ответственный у проблемы» */
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> respForPrblms = null;
    /** Параметр «Рабочие записи как автор» */
    public final @Nullable ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;
    /** Параметр «Номер сотрудника» */
    public final @Nullable Long number = null;
    /** Параметр «Phones index» */
    public final @Nullable String phonesIndex = null;
    /** Параметр «Пароль» */
    public final @Nullable String password = null;
    /** Параметр «Основная должность» */
    public final @Nullable String post = null;
    /** Параметр «Созданные запросы» */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> createdSCs = null;
    /** Параметр «Рабочий телефон» */
    public final @Nullable String cityPhoneNumber = null;
    /** Параметр «UUID» */
    public final @Nullable String UUID = null;
    /** Параметр «Иконка» */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> image = null;
    /** Параметр «Сотрудник отключен» */
    public final @Nullable Boolean isEmployeeLocked = null;
    /** Параметр «Команда» */
    public final @Nullable ScriptDtOSet<Team$ScriptDtObject> teams = null;
    /** Параметр «Автор» */
    public final @Nullable Employee$ScriptDtObject author = null;
    /** Параметр «Внутренний телефон» */
    public final @Nullable String internalPhoneNumber = null;
    /** Параметр «Группа безопасности сотрудника» */
    public final @Nullable ScriptDtOList<ISGroup> employeeSecGroups = null;
    /** Параметр «Дата создания» */
    public final @NotNull ScriptDate creationDate = null;
    /** Параметр «Доступные услуги» */
    public final @Nullable ScriptDtOSet<SlmService$ScriptDtObject> allowservice = null;
    /** Параметр «Имя» */
    public final @Nullable String firstName = null;
    /** Параметр «Лицензия» */
    public final @NotNull String license = null;
    /** Параметр «Дополнительные e-mail для оповещения» */
    public final @Nullable String additNotEmails = null;
    /** Параметр «Активы в пользовании» */
    public final @Nullable ScriptDtOList<ObjectBase$ScriptDtObject> KEsInUse = null;
    /** Параметр «Ответственный у запроса на изменение» */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> respForChReqs = null;
    /** Параметр «Ответственный у задачи» */
    public final @Nullable ScriptDtOList<Task$ScriptDtObject> respForTasks = null;
    /** Параметр «Создан для интеграции» */
    public final @Nullable Boolean employeeForIntegration = null;
    /** Параметр «Фамилия» */
    public final @NotNull String lastName = null;
    /** Параметр «Соглашения получателя» */
    public final @Nullable ScriptDtOSet<Agreement$ScriptDtObject> recipientAgreements = null;
    /** Параметр «Запросы на обслуживание» */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> serviceCalls = null;
    /** Параметр «Созданные задачи» */
    public final @Nullable ScriptDtOList<Task$ScriptDtObject> createdTasks = null;
    /** Параметр «Класс» */
    public final @NotNull IClassFqn metaClass = null;
    /** Параметр «Иконка» */
    public final @Nullable Icons$ScriptDtObject icon = null;
    /** Параметр «Название» */
    public final @NotNull String title = null;
    /** Параметр «Логин» */
    public final @Nullable String login = null;
    /** Параметр «UID» */
    public final @Nullable String idHolder = null;
    /** Параметр «Гиперссылка» */
    public final @Nullable IHyperlink cPersonalFodle = null;
    /** Параметр «Генерировать пароль» */
    public final @Nullable Boolean isGenPass = null;
    /** Параметр «Операция над сотрудником» */
    public final @Nullable ScriptDtOSet<Usersparams$ScriptDtObject> cheats = null;
    /** Параметр «Рабочие записи как исполнитель» */
    public final @Nullable ScriptDtOList<WorkRecord$ScriptDtObject> workReports = null;
    /** Параметр «E-mail» */
    public final @Nullable String email = null;
    /** Параметр «Мобильный телефон» */
    public final @Nullable String mobilePhoneNumber = null;
    /** Параметр «Исполнитель» */
    public final @Nullable Boolean performer = null;
    /** Параметр «Дата последней модификации» */
    public final @Nullable ScriptDate lastModifiedDate = null;
    /** Параметр «Дата рождения» */
    public final @Nullable ScriptDate dateOfBirth = null;
    /** Параметр «Непосредственный начальник» */
    public final @Nullable Employee$ScriptDtObject immediateSupervisor = null;
    /** Параметр «Код» */
    public final @Nullable String privateCode = null;
    /** Параметр «Созданные проблемы» */
    public final @Nullable ScriptDtOList<Problem$ScriptDtObject> createdPrblms = null;
    /** Параметр «Созданные запросы на изменение» */
    public final @Nullable ScriptDtOList<ChangeRequest$ScriptDtObject> createdChReqs = null;
    /** Параметр «Иконка» */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    /** Параметр «Запросы на обслуживание как ответственный» */
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> respForSCs = null;
    /** Параметр «Дата удаления» */
    public final @Nullable ScriptDate removalDate = null;
    /** Параметр «Удалён» */
    public final @Nullable Boolean removed = null;
    /** Параметр «Есть учётная запись SeaFile» */
    public final @Nullable Boolean hasSeaFileAcc = null;
    /** Параметр «Отчество» */
    public final @Nullable String middleName = null;
    /** Параметр «Голоса» */
    public final @Nullable ScriptDtOList<Vote$ScriptDtObject> votes = null;
}
