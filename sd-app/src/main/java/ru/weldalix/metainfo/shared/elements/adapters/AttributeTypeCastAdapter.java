/*
 * Picks a strategy wrapper for an attribute type by its code. The wrapper reads and writes
 * properties of the original type, so the result is a typed view rather than a copy.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Приводит тип атрибута к специализированной стратегии по коду типа
 */
public class AttributeTypeCastAdapter
{
    /**
     * @return стратегия, соответствующая коду типа, или сам тип, если специализации нет
     */
    @SuppressWarnings("unchecked")
    public static <T extends AttributeType> T process(AttributeType type)
    {
        String code = type.getCode();
        // Checks run in this order and the first match wins. A code that is both aggregate and
        // entity therefore gets the aggregate strategy, which extends the object strategy.
        if (Constants.AggregateAttributeType.CODES.contains(code))
        {
            return (T)new AggregateAttributeTypeStrategy(type);
        }
        if ("caseList".equals(code))
        {
            return (T)new CaseListAttributeTypeStrategy(type);
        }
        if ("systemObject".equals(code))
        {
            return (T)new SystemObjectAttributeTypeStrategy(type);
        }
        if (Constants.TIMER_ATTRIBUTE_TYPES.contains(code))
        {
            return (T)new TimerAttributeTypeStrategy(type);
        }
        // The uuid code also gets the string strategy.
        if ("uuid".equals(code) || Constants.STRING_ATTRIBUTE_TYPES.contains(code))
        {
            return (T)new StringAttributeTypeStrategy(type);
        }
        if (Constants.ENTITY_TYPES.contains(code))
        {
            return (T)new ObjectAttributeTypeStrategy(type);
        }
        // Types with no specialised code come back unwrapped. Because of the unchecked cast, a
        // caller expecting a strategy type gets ClassCastException on assignment.
        return (T)type;
    }
}
