package ru.weldalix.common.shared.utils;

/**
 * Гиперссылка: текст и адрес.
 */
public interface IHyperlink
{
    /**
     * @return текст ссылки
     */
    String getText();

    /**
     * @return адрес ссылки
     */
    String getURL();
}
