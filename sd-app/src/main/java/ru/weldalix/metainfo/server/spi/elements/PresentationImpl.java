package ru.weldalix.metainfo.server.spi.elements;

import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.metainfo.shared.elements.Presentation;

/**
 * Реализация представления.
 * 
 */
public class PresentationImpl extends CachePropertiesAdapter implements Presentation
{
    public static final String CODE = "code";

    /**
     * конструктор.
     * 
     * @param element
     *            - кэшированный элемент
     * @param propertyFqn
     *            - ключ в таблице кэша для хранения свойств
     */
    public PresentationImpl(CacheNodeAdapter element, String propertyFqn)
    {
        super(element, propertyFqn);
    }

    /**
     * конструктор.
     * 
     * @param element
     *            - кэшированный элемент
     * @param propertyFqn
     *            - ключ в таблице кэша для хранения свойств
     * @param prototype
     *            - прототип свойств представлений
     */
    public PresentationImpl(CacheNodeAdapter element, String propertyFqn, Presentation prototype)
    {
        // Each prototype property is copied through setProperty into this element's own cache
        // entry.
        super(element, propertyFqn);

        for (String prop : prototype.propertyNames())
        {
            setProperty(prop, prototype.getProperty(prop));
        }
    }

    @Override
    public String getCode()
    {
        // Returns null when no code has been set.
        return (String)getProperty(CODE);
    }

    /**
     * Задает код.
     * 
     * @param code
     *            - код
     */
    public void setCode(String code)
    {
        setProperty(CODE, code);
    }

    @Override
    public String toString()
    {
        // For example, code "list" gives "Presentation:list".
        return "Presentation:" + getCode();
    }

}
