package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Agreement$Agreement2$ScriptDtObject implements IScriptDtObject{
    /**
     * Тип услуги
     * {@code serviceType -> catalogitem} {@code(catalogCode: serviceType)}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject serviceType = null;

    /**
     * Тип поддержки
     * {@code supportType -> catalogitem} {@code(catalogCode: supportType)}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.SupportType$ScriptDtObject supportType = null;

    /**
     * Папки
     * {@code folders -> folder}
     */
    public final @Nullable ScriptDtOSet<ru.weldalix.core.server.script.spi.Folder$ScriptDtObject> folders = null;

    /**
     * Номер накладной для выкупа
     */
    public final @Nullable String nakladnaya = null;

    /**
     * Плательщик
     * {@code payeer -> ou}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject payeer = null;

    /**
     * с в статусе -> Действующий
     */
    public final @Nullable ScriptDate endDate = null;

    /**
     * с в статусе -> Черновик
     */
    public final @Nullable ScriptDate currentDate = null;

    /**
     * Автоматическое создание обращений
     */
    public final @Nullable Boolean autoCreation = null;

    /**
     * Дата начала действия контракта
     */
    public final @Nullable ScriptDate contractStrart = null;

    /**
     * Номер контракта с SO
     */
    public final @Nullable String cContracySO = null;

    /**
     * Инвентарный номер
     */
    public final @Nullable String inventoryNumber = null;

    /**
     * Номер SLA
     */
    public final @Nullable Long number = null;

    /**
     * Правило по приоритету
     * {@code priorityRule -> rulessettings}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.RulesSettings$ScriptDtObject priorityRule = null;

    /**
     * КЕ, сгенерированные
     * {@code cNewKEs -> configurationitem}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> cNewKEs = null;

    /**
     * Поставщик
     * {@code supplier -> productorganization}
     */
    public final @Nullable AggregateContainerWrapper supplier = null;

    /**
     * Состояние
     */
    public final @NotNull String state = null;

    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Юридическое лицо
     */
    public final @Nullable String cstring004 = null;

    /**
     * Правило превышения по времени решения
     * {@code resolutionTimeRule -> rulessettings}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.RulesSettings$ScriptDtObject resolutionTimeRule = null;

    /**
     * Необходимость запланировать работы
     * {@code isExplPlanned -> catalogitem} {@code(catalogCode: UnavailableReason)}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject isExplPlanned = null;

    /**
     * Ответственный сотрудник
     * {@code supplierEmpoyee -> employee}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject supplierEmpoyee = null;

    /**
     * Условия возврата товара (Количество дней)
     */
    public final @Nullable String warrantydays = null;

    /**
     * Максимальное время реакции по КИ (ч.)
     */
    public final @Nullable Long reactionTime = null;

    /**
     * Автор
     * {@code author -> employee}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject author = null;

    /**
     * Время работы поддержки
     * {@code supportHours -> servicetime}
     */
    public final @NotNull ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject supportHours = null;

    /**
     * с в статусе -> На согласовании
     */
    public final @Nullable ScriptDate confirmation = null;

    /**
     * Создан
     */
    public final @NotNull ScriptDate creationDate = null;

    /**
     * PO Поставщика
     */
    public final @Nullable String cContractPO = null;

    /**
     * Наименование в учетной системе
     */
    public final @Nullable String salesID = null;

    /**
     * Контактные лица
     * {@code recipients -> employee}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.Employee$ScriptDtObject> recipients = null;

    /**
     * Примечание к условиям возврата
     */
    public final @Nullable String returnCondNote = null;

    /**
     * Тип
     * {@code ContractType -> contracttype}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.ContractType$ScriptDtObject ContractType = null;

    /**
     * Подразделения ТП
     * {@code recipientsOU -> ou}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.Ou$ScriptDtObject> recipientsOU = null;

    /**
     * Дочерн СИ
     * {@code cRelatedKE -> objectBase}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> cRelatedKE = null;

    /**
     * SLA дилера
     * {@code cResellerSLA -> ou}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cResellerSLA = null;

    /**
     * Примечание
     */
    public final @Nullable String note = null;

    /**
     * Дата покупки
     */
    public final @Nullable ScriptDate purchaseDate = null;

    /**
     * Список обращений
     * {@code serviceCalls -> servicecall}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.ServiceCall$ScriptDtObject> serviceCalls = null;

    /**
     * meta-класс
     * {@code metaClass -> metaClass}
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Иконка
     * {@code icon -> icon}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Icons$ScriptDtObject icon = null;

    /**
     * Описание
     */
    public final @Nullable String description = null;

    /**
     * PO
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cContractSP = null;

    /**
     * Название
     */
    public final @NotNull String title = null;

    /**
     * Дата последнего изменения статуса
     */
    public final @NotNull ScriptDate stateStartTime = null;

    /**
     * Группа исполнителей
     * {@code supplierTeam -> team}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Team$ScriptDtObject supplierTeam = null;

    /**
     * PO Заказчика
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject cContractCust = null;

    /**
     * ID позиции
     * {@code itemID -> catalogitem} {@code(catalogCode: itemID)}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Catalogs$ScriptDtObject itemID = null;

    /**
     * Номер КЕ
     */
    public final @Nullable String ctext01 = null;

    /**
     * Регламент
     * {@code scenario -> script}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Scenario$ScriptDtObject scenario = null;

    /**
     * Родитель СИ
     * {@code cRrelatedKE -> objectBase}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> cRrelatedKE = null;

    /**
     * Связанные СИ
     * {@code relatedCI -> objectBase}
     */
    public final @Nullable ScriptDtOSet<ru.weldalix.core.server.script.spi.ObjectBase$ScriptDtObject> relatedCI = null;

    /**
     * Время решения
     */
    public final @Nullable DateTimeInterval resolutionTime = null;

    /**
     * Условия возврата по гарантии СИ
     * {@code hasWarrantyCI -> catalogitem} {@code(catalogCode: UnavailableReason)}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject hasWarrantyCI = null;

    /**
     * Номер контракта с Заказчиком
     */
    public final @Nullable String cContractNumbe = null;

    /**
     * Условия возврата
     * {@code returnCond -> catalogitem} {@code(catalogCode: ReturnCondition)}
     */
    public final @Nullable ScriptDtOSet<ru.weldalix.core.server.script.spi.AdditCatalogs$ScriptDtObject> returnCond = null;

    /**
     * Срок продления службы
     */
    public final @Nullable String cstring001 = null;

    /**
     * Описание степеней серьезности
     */
    public final @Nullable String SeverityDescr = null;

    /**
     * Серийный номер
     */
    public final @Nullable String cstring003 = null;

    /**
     * Уровень поддержки KE
     */
    public final @Nullable String cstring002 = null;

    /**
     * Предельное количество часов
     */
    public final @Nullable Long hoursLimit = null;

    /**
     * Получатель Лог
     * {@code enduser -> ou}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Ou$ScriptDtObject enduser = null;

    /**
     * Ответственный
     * {@code manager -> employee}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Employee$ScriptDtObject manager = null;

    /**
     * Дата последнего изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;

    /**
     * Производитель
     * {@code cProducer -> productorganization}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.Producer$ScriptDtObject cProducer = null;

    /**
     * Уровни поддержки
     * {@code supportLevels -> supportlevel}
     */
    public final @Nullable ScriptDtOSet<ru.weldalix.core.server.script.spi.SupportLevel$ScriptDtObject> supportLevels = null;

    /**
     * Услуги
     * {@code services -> slmService}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.SlmService$ScriptDtObject> services = null;

    /**
     * Номер КЕ
     */
    public final @Nullable String cPart = null;

    /**
     * Иконка
     * {@code system_icon -> System_icons}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.System_icons$ScriptDtObject system_icon = null;

    /**
     * с в статусе -> Архив
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Запись и все дочерние удалены
     */
    public final @Nullable Boolean removed = null;

    /**
     * Время работы
     * {@code serviceHours -> servicetime}
     */
    public final @NotNull ru.weldalix.core.server.script.spi.Servicetime$ScriptDtObject serviceHours = null;

    /**
     * Контактные группы
     * {@code recipientTeam -> team}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.Team$ScriptDtObject> recipientTeam = null;

    /**
     * Автоматическое создание обращений Teamplus
     */
    public final @Nullable Boolean autoCreationTe = null;
}
