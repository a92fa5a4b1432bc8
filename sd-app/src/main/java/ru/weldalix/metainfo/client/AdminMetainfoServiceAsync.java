package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

/**
 * Сервис получения метаинформации о классе для администрирования
 */
public interface AdminMetainfoServiceAsync extends MetainfoServiceAsync
{
    /**
     * Удалить скриптовый модуль
     * 
     * @param module
     *            скриптовый модуль
     * @param callback
     *            обработчик
     */
    void deleteScriptModule(ScriptModuleDto module, AsyncCallback<EmptyResult> callback);
    
    /**
     * Сбрасывает кастомизацию в заданном Security Domain
     * 
     * @param fqn
     *            fqn класса
     * @param callback
     *            обработчик
     */
    void resetSecurityDomain(ClassFqn fqn, AsyncCallback<SecDomain> callback);

    /**
     * Редактировать скриптовый модуль
     * 
     * @param module
     *            скриптовый модуль
     * @param callback
     *            обработчик
     */
    void editScriptModule(ScriptModuleDto module, AsyncCallback<EmptyResult> callback);

    /**
     * Найти все атрибуты связи к классу
     * 
     * @param fqn
     *            fqn класса
     * @param callback
     *            обработчик
     */
    void findDirectLinkAttributes(ClassFqn fqn, AsyncCallback<FindDirectLinkAttributesResponse> callback);

    /**
     * Получить условие по коду действия и условия
     * 
     * @param actionCode
     *            код действия
     * @param conditionCode
     *            код условия
     * @param callback
     *            обработчик
     */
    void getActionCondition(String actionCode, String conditionCode, BasicCallback<Object[]> callback);

    /**
     * Получить список всех состояний для классов, с которыми не связаны
     * workflow.
     * 
     * <br>
     * <b>Порядок набора состояний не определен</b>
     * 
     * @param fqn
     *            набор классов
     * @param callback
     *            обработчик
     */
    void getActiveStates(Collection<ClassFqn> fqn, AsyncCallback<Map<ClassFqn, ArrayList<FakeState>>> callback);

    /**
     * Получить правила критичности
     * 
     * @param callback
     *            обработчик
     */
    void getAlertProcessorRule(AsyncCallback<AlertProcessorRule> callback);

    /**
     * Получение списка всех классов
     * 
     * @param callback
     *            обработчик
     */
    void getAllClasses(AsyncCallback<List<MetaClassLite>> callback);

    /**
     * Получить справочник по коду
     * 
     * @param vmapCode
     *            код справочника
     * @param callback
     *            обработчик
     */
    void getCatalog(String vmapCode, AsyncCallback<Catalog> callback);

    /**
     * Получить коды всех справочников
     * 
     * @param callback
     *            обработчик
     */
    void getCatalogCodes(AsyncCallback<Set<String>> callback);

    /**
     * Получить список всех справочников
     * 
     * @param callback
     *            обработчик
     */
    void getCatalogs(AsyncCallback<List<Catalog>> callback);

    /**
     * Получить список справочников, удовлетворяющих фильтру
     * 
     * @param filter
     *            фильтр
     * @param callback
     *            обработчик
     */
    void getCatalogs(Predicate<Catalog> filter, AsyncCallback<List<Catalog>> callback);

    /**
     * Получить толстые классы-потомки выбранного типа
     * 
     * @param fqn
     *            fqn
     * @param callback
     *            обработчик
     */
    void getChildren(ClassFqn fqn, AsyncCallback<List<MetaClassLite>> callback);

    /**
     * Получить метаинформцию о классе, к которому применимы все перечисленные
     * классы.
     * 
     * @param fqn
     *            fqn классов
     * @param callback
     *            обработчик
     */
    void getCommonMetaClass(ArrayList<ClassFqn> fqn, AsyncCallback<MetaClass> callback);

    /**
     * Получить событие по коду
     * 
     * @param eventCode
     *            код события
     * @param callback
     *            обработчик
     */
    void getEventAction(String eventCode, AsyncCallback<EventAction> callback);

    /**
     * Получить список событий по типу
     * 
     * @param type
     *            тип(и) события
     * @param exceptType
     *            исключаемый тип(и) события
     * @param maxCount
     *            количество
     * @param objFqn
     *            фиктивный класс для полей выбора
     * @param callback
     *            обработчик
     */
    void getEventActions(Set<EventType> type, Set<EventType> exceptType, int maxCount,
            @Nullable final Collection<ClassFqn> objFqn, AsyncCallback<List<EventAction>> callback);

    /**
     * Получить заголовки метаклассов
     *
     * @param fqn
     *            коллекция fqn классов
     * @param callback
     *            обработчик
     */
    void getMetaClassesTitle(Iterable<ClassFqn> fqn, AsyncCallback<HashMap<ClassFqn, String>> callback);

    /**
     * Получить все несистемные классы
     * 
     * @param callback
     *            обработчик
     */
    void getNotSystemClasses(AsyncCallback<List<MetaClassLite>> callback);

    /**
     * Получить конфигурацию SMTP сервера
     * 
     * @param callback
     *            обработчик
     */
    void getOutgoingMailServerConfig(AsyncCallback<OutgoingMailServerConfig> callback);

    /**
     * Найти связанный класс с фильтром
     * 
     * @param filterRelation
     *            фильтр
     * @param incAncestor
     *            включая предков
     * @param callback
     *            обработчик
     */
    void getRelatedMetaClasses(Predicate<Relation> filterRelation, boolean incAncestor,
            AsyncCallback<List<MetaClassLite>> callback);

    /**
     * Получить периодические задачи по коду
     * 
     * @param code
     *            код задачи
     * @param callback
     *            обработчик
     */
    void getSchedulerTask(String code, AsyncCallback<SchedulerTask> callback);

    /**
     * Получить периодические задачи
     * 
     * @param callback
     *            обработчик
     */
    void getSchedulerTasks(AsyncCallback<List<SchedulerTask>> callback);

    /**
     * Получить скриптовый модуль по коду
     * 
     * @param code
     *            код модуля
     * @param callback
     *            обработчик
     */
    void getScriptModule(String code, AsyncCallback<ScriptModuleDto> callback);

    /**
     * Получает SecurityDomain с настройками прав доступа
     *
     * @param fqn
     *            fqn класса
     * @param callback
     *            обработчик
     */
    void getSecurityDomain(ClassFqn fqn, AsyncCallback<SecDomain> callback);

    /**
     * Получить группу по коду
     * 
     * @param code
     *            код группы
     * @param callback
     *            обработчик
     */
    void getSecurityGroup(String code, AsyncCallback<Group> callback);

    /**
     * Получить все группы
     * 
     * @param callback
     *            обработчик
     */
    void getSecurityGroups(AsyncCallback<List<Group>> callback);

    /**
     * Получить список всех профилей безопасности
     * 
     * @param callback
     *            обработчик
     */
    void getSecurityProfiles(AsyncCallback<List<Profile>> callback);

    /**
     * Получить роль
     * 
     * @param code
     *            код роли
     * @param callback
     *            обработчик
     */
    void getSecurityRole(String code, AsyncCallback<Role> callback);

    /**
     * Получить все роли
     * 
     * @param callback
     *            обработчик
     */
    void getSecurityRoles(AsyncCallback<List<Role>> callback);

    /**
     * Получить роли по списку кодов
     * 
     * @param roleCodes
     *            коды ролей
     * @param callback
     *            обработчик
     */
    void getSecurityRoles(Collection<String> roleCodes, AsyncCallback<List<Role>> callback);

    /**
     * Получить параметры оповещения
     * 
     * @param callback
     *            обработчик
     */
    void getSendMailParameters(AsyncCallback<SendMailParameters> callback);

    /**
     * Получить список состояний для классов, с которыми не связаны workflow.
     * 
     * <br>
     * <b>Порядок набора состояний не определен</b>
     * 
     * @param fqn
     *            набор классов, для которых требуется получить настроенные
     *            состояния
     * @param callback
     *            обработчик
     */
    void getStates(Collection<ClassFqn> fqn, AsyncCallback<Map<ClassFqn, ArrayList<FakeState>>> callback);

    /**
     * Получить описание таймера по коду
     * 
     * @param code
     *            код таймера
     * @param callback
     *            обработчик
     */
    void getTimerDefinition(String code, AsyncCallback<TimerDefinition> callback);

    /**
     * Получить описание таймера
     * 
     * @param callback
     *            обработчик
     */
    void getTimerDefinitions(AsyncCallback<ArrayList<TimerDefinition>> callback);

    /**
     * Получить список TimerDefinition, связанный с классом и его предками.
     * 
     * @param incAncestor
     *            включая предков класса
     * @param fqn
     *            fqn
     * @param callback
     *            обработчик
     */
    void getTimerDefinitions(boolean incAncestor, ClassFqn fqn, AsyncCallback<ArrayList<TimerDefinition>> callback);

    /**
     * Получить информацию о триггере по коду
     * 
     * @param code
     *            код триггера
     * @param callback
     *            обработчик
     */
    void getTrigger(String code, AsyncCallback<Trigger> callback);

    /**
     * Получить список триггеров
     * 
     * @param token
     *            токен
     * @param callback
     *            обработчик
     */
    void getTriggersTasks(String token, AsyncCallback<List<Trigger>> callback);

    /**
     * Получить все связи справочников для атрибутов классов
     * 
     * @param callback
     *            обработчик
     */
    void getVMapAttributes(List<ClassFqn> fqn, AsyncCallback<GetValueMapAttributesResponse> callback);

}
