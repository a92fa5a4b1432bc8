package ru.weldalix.core.server.configuration.fs;

import java.nio.charset.CharsetEncoder;

/**
 * One line of a properties file; format returns that line as text to write, without the line
 * break.
 */
interface PropertyFileEntry
{
    /**
     * Вернуть текстовое представление элемента.
     * 
     * @param encoder
     *            кодировщик символов, определяющий возможность представления символов.
     * @return текстовое представление элемента.
     */
    String format(CharsetEncoder encoder);
}
