package ru.weldalix.core.client;

import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * init stores the object that setInfoPropertiesValues later reads from.
 */
public interface IInfoPropertiesCreator<T>
{
    /**
     * создание информационных полей формы
     */
    public void addInfoProperties(InfoDisplay display);

    /**
     * сохранение объекта для установки значений
     */
    public void init(T object);

    public void setInfoPropertiesValues();
}
