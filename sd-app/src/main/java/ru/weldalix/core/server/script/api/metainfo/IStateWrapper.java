package ru.weldalix.core.server.script.api.metainfo;

import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.Color;

/**
 * Состояние бизнес-процесса, доступное в скриптах
 */
public interface IStateWrapper
{
    /**
     * Возвращает действия при входе в статус или выходе из него
     */
    Set<IActionWrapper> getActions(boolean isPreActions);

    /**
     * Возвращает порядок действий
     */
    List<String> getActionsOrder(boolean isPreActions);

    /**
     * Возвращает код статуса
     */
    String getCode();

    /**
     * Возвращает цвет статуса
     */
    Color getColor();

    /**
     * Возвращает действия, объявленные в статусе
     */
    Set<IActionWrapper> getDeclaredActions(boolean isPreActions);

    /**
     * Возвращает условия, объявленные в статусе
     */
    Set<IConditionWrapper> getDeclaredConditions(boolean isPreConditions);

    /**
     * Возвращает описание статуса
     */
    String getDescription();

    /**
     * Возвращает метакласс статуса
     */
    IMetaClassWrapper getMetaClass();

    /**
     * Возвращает действия при выходе из статуса
     */
    List<IActionWrapper> getPostActions();

    /**
     * Возвращает условия выхода из статуса
     */
    Set<IConditionWrapper> getPostConditions();

    /**
     * Возвращает действия при входе в статус
     */
    List<IActionWrapper> getPreActions();

    /**
     * Возвращает условия входа в статус
     */
    Set<IConditionWrapper> getPreConditions();

    /**
     * Возвращает название статуса
     */
    String getTitle();

    /**
     * Включен ли статус
     */
    boolean isEnabled();

    /**
     * Является ли статус системным
     */
    boolean isHardcoded();

    /**
     * Наследуется ли статус
     */
    boolean isInherits();
}
