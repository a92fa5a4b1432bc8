package ru.weldalix.core.server.cache;

import com.google.common.base.Predicate;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Базовая кэшируемая сущность.
 *
 */
public interface CacheNodeAdapter
{
    /**
     * Property name under which a node stores its element class; TypeFilter reads it.
     */
    public static final String ELEMENT_CLASS_KEY = "_$:element::class:$_";

    /**
     * Удаляет указанное кэшируемое свойство.
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     */
    void clearMultiProperty(String propertiesFqn);

    /**
     * <b>WARNING!!!</b><br>
     * Используется только для нужд подсистемы кэш.<br>
     *
     * @return класс кэшируемой сущности
     */
    Class<?> getElementClass();

    /**
     * @return JPA сущность, связанная с кэшируемой сущностью
     */
    <N> N getNode();

    <V> V getProperty(String name);

    /**
     * Возвращает значение указанного свойства по указанному ключу.<br>
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     * @param key ключ к свойству
     * @return значение свойства. Если свойство не зарегистрировано - <i>null</i>.
     */
    <K, V> V getMultiProperty(String propertiesFqn, K key);

    /**
     * Возвращает значения указанного свойства.<br>
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     * @return ассоциативный массив значений указанного свойства
     */
    <K, V> Map<K, V> getMultiPropertyData(String propertiesFqn);

    /**
     * Возвращает <i>true</i>, если указанное свойство зарегистрировано.
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     */
    boolean hasMultiProperty(String propertiesFqn);

    boolean hasProperty(String name);

    /**
     * Инициирует процедуру регистрации в хранилище указанных свойств. Позволяет убедиться, что указанные свойства
     * зарегистрированы. В случае, если данные свойства не зарегистрированы, происходит их регистрация на кэшируемой
     * сущности.
     *
     * @param propertiesFqn fqn свойств для регистрации
     */
    void initMultiProperties(String... propertiesFqn);

    /**
     * Возвращает набор ключей указанного свойства. Важно отметить, что для эффективности реализации возвращаемые
     * ключи, как правило, имеют тип Object, а не <K>, поэтому явное приведение типов вида (K) используемыми методами
     * не происходит. То есть, если требуется получить тип <K>, то это необходимо сделать самостоятельно.
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     * @return набор ключей. Если свойство не зарегистрировано - <i>null</i>.
     */
    <K> Set<K> getMultiPropertyKeys(String propertiesFqn);

    /**
     * Добавляет все переданные данные в указанное свойство.
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     * @param data добавляемые данные
     */
    <K, V> void putAllToMultiProperty(String propertiesFqn, Map<? extends K, ? extends V> data);

    /**
     * Добавляет значение кэшируемого свойства по указанному ключу.
     *
     * @param propertiesFqn fqn, по которому хранится свойство
     * @param key ключ к свойству
     * @param value значение свойства
     * @return прежнее значение, хранимое по данному ключу. В случае отсутствие данных - null
     */
    <K, V> V putMultiProperty(String propertiesFqn, K key, @Nullable V value);

    <V> V putProperty(String name, @Nullable V value);

    <K, V> V removeFromMultiProperty(String propertiesFqn, K key);

    void removeProperty(String name);

    /**
     * Guava predicate keeping nodes whose stored element class is the given type or a subtype.
     */
    public static class TypeFilter<A extends CacheNodeAdapter> implements Predicate<A>
    {
        private final Class<?> type;

        public TypeFilter(Class<?> type)
        {
            this.type = type;
        }

        @Override
        public boolean apply(A node)
        {
            // Nodes without the class property are rejected rather than failing.
            Class<?> clazz = node.getProperty(ELEMENT_CLASS_KEY);
            return clazz != null
                    ? type.isAssignableFrom(clazz)
                    : false;
        }

    }
}
