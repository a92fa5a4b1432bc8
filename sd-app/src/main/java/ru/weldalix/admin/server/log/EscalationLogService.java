package ru.weldalix.admin.server.log;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;

/**
 * Интерфейс построителя лог-сообщений для эскалационных схем
 */
public interface EscalationLogService
{
    /**
     * Построить cтроки информации об эскалационной схеме
     * @param schemeValue - схема, для которой строится строка информации
     * @return {@link MapProperties}
     */
    MapProperties getEscalationSchemeInfo(EscalationSchemeValue schemeValue);

    /**
     * Создание эскалационной схемы
     * @param schemeValue - объект, над которым произошло событие
     */
    void escalationSchemeAdd(EscalationSchemeValue schemeValue);

    /**
     * Редактирование эскалационной схемы
     * @param schemeValue - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void escalationSchemeEdit(EscalationSchemeValue schemeValue, MapProperties changedAttr);

    /**
     * Удаление эскалационной схемы
     * @param schemeValue - объект, над которым произошло событие
     */
    void escalationSchemeDelete(EscalationSchemeValue schemeValue);

    /**
     * Добавление уровня в эскалационную схему
     * @param schemeValue - эскалационная схема для объекта, над которым произошло событие
     * @param level - объект, над которым произошло событие
     */
    void escalationLevelAdd(EscalationSchemeValue schemeValue, EscalationSchemeLevelValue level);

    /**
     * Редактирование уровня в эскалационной схеме
     * @param schemeValue - эскалационная схема для объекта, над которым произошло событие
     * @param level - объект, над которым произошло событие
     */
    void escalationLevelEdit(EscalationSchemeValue schemeValue, EscalationSchemeLevelValue level);

    /**
     * Удаление уровня из эскалационной схемы
     * @param schemeValue - эскалационная схема для объекта, над которым произошло событие
     * @param level - объект, над которым произошло событие
     */
    void escalationLevelDelete(EscalationSchemeValue schemeValue, EscalationSchemeLevelValue level);
}
