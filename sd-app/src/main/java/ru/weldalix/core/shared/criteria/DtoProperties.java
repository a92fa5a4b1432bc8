package ru.weldalix.core.shared.criteria;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Набор свойств (кодов атрибутов) объекта, которые нужно передать в DTO. Для атрибутов-ссылок можно задать
 * вложенный набор свойств связанных объектов. Пустой набор означает "все атрибуты".
 */
public class DtoProperties implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Набор, включающий только системные атрибуты
     */
    public static DtoProperties systemProperties()
    {
        // The attribute set stays empty; only withSystem is switched on.
        DtoProperties result = new DtoProperties();
        result.withSystem = true;
        return result;
    }

    /**
     * Код атрибута, к значениям которого относится набор (null или пустая строка для самого объекта)
     */
    @Nullable
    private String code;

    /**
     * Коды атрибутов
     */
    private HashSet<String> properties = new HashSet<String>();

    /**
     * Вложенные наборы свойств по кодам атрибутов
     */
    private HashMap<String, DtoProperties> subProperties = new HashMap<String, DtoProperties>();

    /**
     * Передавать также системные атрибуты
     */
    private boolean withSystem;

    public DtoProperties()
    {
    }

    /**
     * @param code код атрибута, к значениям которого относится набор
     * @param properties коды атрибутов
     */
    public DtoProperties(@Nullable String code, Collection<String> properties)
    {
        this.code = code;
        // HashSet drops duplicate codes and does not keep their order.
        this.properties.addAll(properties);
    }

    /**
     * Добавляет коды атрибутов
     * 
     * @return this
     */
    public DtoProperties add(Collection<String> properties)
    {
        this.properties.addAll(properties);
        return this;
    }

    /**
     * Добавляет коды атрибутов
     * 
     * @return this
     */
    public DtoProperties add(String... properties)
    {
        for (String property : properties)
        {
            this.properties.add(property);
        }
        return this;
    }

    /**
     * Добавляет атрибут и возвращает вложенный набор свойств его значений (создает при отсутствии)
     */
    public DtoProperties addSubProperties(String code)
    {
        // The attribute itself is added as well, so a nested set always implies that the reference
        // attribute is passed.
        properties.add(code);
        // Repeated calls with the same code return the same nested instance, so additions to it
        // accumulate.
        DtoProperties result = subProperties.get(code);
        if (null == result)
        {
            // The nested set's code is the attribute code whose values it describes.
            result = new DtoProperties(code, new HashSet<String>());
            subProperties.put(code, result);
        }
        return result;
    }

    @Nullable
    public String getCode()
    {
        return code;
    }

    public Set<String> getProperties()
    {
        // This is the live set; adding to it changes this object.
        return properties;
    }

    /**
     * @return вложенный набор свойств значений атрибута или null, если он не задан
     */
    @Nullable
    public DtoProperties getSubProperties(String code)
    {
        return subProperties.get(code);
    }

    public boolean isWithSystem()
    {
        return withSystem;
    }

    @Override
    public String toString()
    {
        // For example, withSystem true and properties {title} give "system + [title]". The nested
        // sets are appended only when there are any.
        return (withSystem ? "system + " : "") + properties + (subProperties.isEmpty() ? "" : " " + subProperties);
    }
}
