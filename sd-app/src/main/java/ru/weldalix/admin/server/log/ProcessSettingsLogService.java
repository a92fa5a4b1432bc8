package ru.weldalix.admin.server.log;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Интерфейс построителя лог-сообщений для настроек бизнес-процессов
 */
public interface ProcessSettingsLogService
{
    /**
     * Построить cтроки информации для события
     * @param eventAction - событие, для которого строится информация
     * @return {@link MapProperties}
     */
    MapProperties getEventActionInfo(EventAction eventAction);

    /**
     * Создание события
     * @param eventAction - объект, над которым произошло событие
     */
    void eventActionAdd(EventAction eventAction);

    /**
     * Удаление события
     * @param eventAction - объект, над которым произошло событие
     */
    void eventActionDelete(EventAction eventAction);

    /**
     * Редактирование события
     * @param eventAction - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void eventActionEdit(EventAction eventAction, MapProperties changedAttr);

    /**
     * Построить cтроки информации для условий события
     * @param actionCondition - условие, для которого строится информация
     * @return {@link MapProperties}
     */
    MapProperties getEventActionConditionInfo(ActionCondition actionCondition);

    /**
     * Добавление условия
     * @param eventAction - событие, к которому относится условие
     * @param condition - объект, над которым произошло событие
     */
    void eventActionConditionAdd(EventAction eventAction, ActionCondition condition);

    /**
     * Удаление условия
     * @param eventAction - событие, к которому относится условие
     * @param condition - объект, над которым произошло событие
     */
    void eventActionConditionDelete(EventAction eventAction, ActionCondition condition);

    /**
     * Редактирование условий события
     * @param eventAction - событие, к которому относится условие
     * @param condition - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void eventActionConditionEdit(EventAction eventAction, ActionCondition condition, MapProperties changedAttr);

    /**
     * Построить cтроки информации для таймера
     * @param timer - таймер, для которого строится информация
     * @return {@link MapProperties}
     */
    MapProperties getTimerInfo(TimerDefinition timer);

    /**
     * Создание таймера
     * @param timer - объект, над которым произошло событие
     */
    void timerDefinitionAdd(TimerDefinition timer);

    /**
     * Редактирование таймера
     * @param timer - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void timerDefinitionEdit(TimerDefinition timer, MapProperties changedAttr);

    /**
     * Удаление таймера
     * @param timer - объект, над которым произошло событие
     */
    void timerDefinitionDelete(TimerDefinition timer);

    /**
     * Построить cтроки информации для группы безопасности
     * 
     * @param group - группа, для которой строится информация
     * @return {@link MapProperties}
     */
    MapProperties getGroupInfo(Group group);

    /**
     * Создание группы безопасности
     * @param group - объект, над которым произошло событие
     */
    void securityGroupAdd(Group group);

    /**
     * Удаление группы безопасности
     * @param group - объект, над которым произошло событие
     */
    void securityGroupDelete(Group group);

    /**
     * Редактирование группы безопасности
     * @param group - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     * @param details - список атрибутов для деталей журнала
     */
    void securityGroupEdit(Group group, MapProperties changedAttr, MapProperties details);

    /**
     * Построить cтроки информации для роли безопасности
     * 
     * @param role - роль, для которой строится информация
     * @return {@link MapProperties}
     */
    MapProperties getRoleInfo(Role role);

    /**
     * Создание роли безопасности
     * @param role - объект, над которым произошло событие
     */
    void securityRoleAdd(Role role);

    /**
     * Редактирование роли безопасности
     * @param role - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void securityRoleEdit(Role role, MapProperties changedAttr);

    /**
     * Удаление роли безопасности
     * @param role - объект, над которым произошло событие
     */
    void securityRoleDelete(Role role);

    /**
     * Удаление (сброс) профиля для жизненного цикла
     * 
     * @param profile - профиль, над которым произошло событие
     */
    void wfProfileDelete(WfProfile profile);

    /**
     * Редактирование профиля для жизненного цикла
     * 
     * @param oldProfile - старая версия отредактированного профиля
     */
    void wfProfileEdit(WfProfile oldProfile);

    /**
     * Добавление профиля для жизненного цикла
     * 
     * @param profile - профиль, над которым произошло событие
     */
    void wfProfileAdd(WfProfile profile);

    /**
     * Редактирование общих параметров
     * @param scParameters - параметры, над которыми произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void scParametersEdit(SCParameters scParameters, MapProperties changedAttr);

    /**
     * Вернуть текстовое представление настроек общих параметров (Администрирование/Параметры приложения/Общие)
     * @param scParameters - общие настройки
     * @return {@link MapProperties}
     */
    MapProperties getScParametersInfo(SCParameters scParameters);
}
