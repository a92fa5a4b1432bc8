/*
 * Describes the attributes an object of this employee type exposes through IScriptDtObject, as an
 * abstract class with one public final field per attribute and no methods or declared constructor.
 * Plain values are String, Long, Boolean or ScriptDate, single links use another ScriptDtObject
 * class, and multi-valued links use ScriptDtOList or ScriptDtOSet. Among its fields are the
 * negotiation and approvalsMaden lists of Negotiation$ScriptDtObject, the location2, location234
 * and location links to ObjectBase$ScriptDtObject, subscription, slamanager, and text attributes
 * such as quickStart, intro and shortDescr1 to shortDescr3. Every field is final and set to null
 * at its declaration, and @NotNull marks parent, creationDate, license, lastName, metaClass and
 * title.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.ISGroup;

public abstract class Employee$Employee$ScriptDtObject implements IScriptDtObject
{
	/** Псевдоним автора комментариев */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String commentAuthorAlias = null;

	/** Организационная единица (ОЕ) */
	@NotNull
	@SuppressWarnings("UnusedDeclaration")
	public final Ou$ScriptDtObject parent = null;

	/** Быстрый старт */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String quickStart = null;

	/** Домашний телефонный номер */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String homePhoneNumber = null;

	/** Папки, расшаренные сотруднику */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;

	/** Признак активности сотрудника */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean isEmployeeActive = null;

	/** Groups */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ISGroup> all_Group = null;

	/** Офис */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String office = null;

	/** Получатель по обращениям на интеграцию */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ServiceCall$ScriptDtObject> cIncRecipient = null;

	/** Ответственный за проблемы */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Problem$ScriptDtObject> respForPrblms = null;

	/** Отчёты о работе */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;

	/** Номер учетной карточки */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Long number = null;

	/** Индекс телефонов */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String phonesIndex = null;

	/** Пароль */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String password = null;

	/** Должность */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String post = null;

	/** Краткое описание */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String intro = null;

	/** Согласования текущего сотрудника */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Negotiation$ScriptDtObject> negotiation = null;

	/** Созданные обращения */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ServiceCall$ScriptDtObject> createdSCs = null;

	/** Городской телефонный номер */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String cityPhoneNumber = null;

	/** ID учетной записи пользователя */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String UUID = null;

	/** Изображение */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<File$ScriptDtObject> image = null;

	/** Признак блокировки сотрудника */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean isEmployeeLocked = null;

	/** Согласования, инициированные сотрудником */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Negotiation$ScriptDtObject> approvalsMaden = null;

	/** Команды */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOSet<Team$ScriptDtObject> teams = null;

	/** Автор */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Employee$ScriptDtObject author = null;

	/** Внутренний телефонный номер */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String internalPhoneNumber = null;

	/** Группы доступа */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ISGroup> employeeSecGroups = null;

	/** Дата создания */
	@NotNull
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDate creationDate = null;

	/** Разрешенные сервисы */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOSet<SlmService$ScriptDtObject> allowservice = null;

	/** Имя */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String firstName = null;

	/** Лицензия */
	@NotNull
	@SuppressWarnings("UnusedDeclaration")
	public final String license = null;

	/** Дополнительные e-mail’ы */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String additNotEmails = null;

	/** Используемые КЕ */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ObjectBase$ScriptDtObject> KEsInUse = null;

	/** Ответственный за запросы на изменение */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ChangeRequest$ScriptDtObject> respForChReqs = null;

	/** Ответственный за задачи */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Task$ScriptDtObject> respForTasks = null;

	/** Сотрудник предназначен для интеграции */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean employeeForIntegration = null;

	/** Местоположение 2 */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ObjectBase$ScriptDtObject location2 = null;

	/** Фамилия */
	@NotNull
	@SuppressWarnings("UnusedDeclaration")
	public final String lastName = null;

	/** Соглашения получателя */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOSet<Agreement$ScriptDtObject> recipientAgreements = null;

	/** Обращения */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ServiceCall$ScriptDtObject> serviceCalls = null;

	/** Созданные задачи */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Task$ScriptDtObject> createdTasks = null;

	/** Класc */
	@NotNull
	@SuppressWarnings("UnusedDeclaration")
	public final IClassFqn metaClass = null;

	/** Иконка */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Icons$ScriptDtObject icon = null;

	/** Краткое описание 2 */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String shortDescr2 = null;

	/** Краткое описание 1 */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String shortDescr1 = null;

	/** Признак ключевого сотрудника */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean keyEmployee = null;

	/** Краткое описание 3 */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String shortDescr3 = null;

	/** Подписки */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ServiceCall$ScriptDtObject> subscription = null;

	/** Наименование* */
	@NotNull
	@SuppressWarnings("UnusedDeclaration")
	public final String title = null;

	/** Логин */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String login = null;

	/** Владелец ID */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String idHolder = null;

	/** Местоположение 234* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ObjectBase$ScriptDtObject> location234 = null;

	/** Персональная папка */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final IHyperlink cPersonalFodle = null;

	/** Генерировать пароль */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean isGenPass = null;

	/** Настройки пользователя */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOSet<Usersparams$ScriptDtObject> cheats = null;

	/** Отчёты о работе* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<WorkRecord$ScriptDtObject> workReports = null;

	/** Контакты* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String email = null;

	/** Мобильный телефонный номер */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String mobilePhoneNumber = null;

	/** Является исполнителем */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean performer = null;

	/** Дата изменения* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDate lastModifiedDate = null;

	/** Дата рождения */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDate dateOfBirth = null;

	/** Непосредственный руководитель */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Employee$ScriptDtObject immediateSupervisor = null;

	/** Личный код */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String privateCode = null;

	/** Созданные проблемы */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Problem$ScriptDtObject> createdPrblms = null;

	/** Созданные запросы на изменение */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ChangeRequest$ScriptDtObject> createdChReqs = null;

	/** Обслуживающие подразделения */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String cs = null;

	/** Ответственный за соглашения */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Agreement$ScriptDtObject> slamanager = null;

	/** Управление работами* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String workMng = null;

	/** Системная иконка */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final System_icons$ScriptDtObject system_icon = null;

	/** Ответственный за обращения */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<ServiceCall$ScriptDtObject> respForSCs = null;

	/** Дата изъятия */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDate removalDate = null;

	/** Удалён */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean removed = null;

	/** Есть доступ к Seafile */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final Boolean hasSeaFileAcc = null;

	/** Документы, деятельности, процессы* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String processDocumen = null;

	/** Отчество */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final String middleName = null;

	/** Голоса */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOList<Vote$ScriptDtObject> votes = null;

	/** Местоположения* */
	@Nullable
	@SuppressWarnings("UnusedDeclaration")
	public final ScriptDtOSet<ObjectBase$ScriptDtObject> location = null;
}
