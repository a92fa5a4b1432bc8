package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

import java.util.Set;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Тип атрибута: код типа и его свойства
 */
public interface AttributeType extends HasCode, IProperties, Snapshotable
{
    /**
     * Пропускает типы, у которых задан код определения счетчика времени (свойство "definition")
     */
    Predicate<AttributeType> TIMER_DEFINITION_NOT_IS_EMPTY = new Predicate<AttributeType>()
    {
        @Override
        public boolean apply(AttributeType input)
        {
            // Any non-null value counts if its string form is not empty; both null and an empty
            // string are rejected. A null element throws NullPointerException.
            Object definition = input.getProperty("definition");
            return null != definition && !definition.toString().isEmpty();
        }
    };

    /**
     * Приводит тип к специализированному интерфейсу в соответствии с кодом типа
     */
    <T extends AttributeType> T cast();

    /**
     * @return атрибут, которому принадлежит тип
     */
    Attribute getAttribute();

    /**
     * @return допустимые типы объектов значения атрибута
     */
    Set<ClassFqn> getPermittedTypes();
}
