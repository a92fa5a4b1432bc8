package ru.weldalix.core.shared.autobean.wrappers;

/**
 * Интерфейс простого AutoBean'а для активной ссылки
 */
public interface IHyperlinkWrapper
{
    /**
     * @return текст ссылки
     */
    public String getText();

    /**
     * @return адрес ссылки
     */
    public String getURL();
}
