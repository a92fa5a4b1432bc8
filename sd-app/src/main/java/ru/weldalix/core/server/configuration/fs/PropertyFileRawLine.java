package ru.weldalix.core.server.configuration.fs;

import java.nio.charset.CharsetEncoder;

/**
 * Строка файла свойств, не распознанная как параметр конфигурации (комментарий, пустая строка и т.п.).
 * Хранит исходное содержимое строки без изменений.
 */
class PropertyFileRawLine implements PropertyFileEntry
{

    private String _line;

    /**
     * Конструктор.
     * 
     * @param line
     *            исходное содержимое строки.
     */
    public PropertyFileRawLine(String line)
    {
        _line = line;
    }

    @Override
    public String format(CharsetEncoder encoder)
    {
        // Returned unchanged whatever the encoder, so raw lines round-trip exactly.
        return getLine();
    }

    /**
     * Получить исходное содержимое строки конфигурации.
     * 
     * @return исходное содержимое строки конфигурации.
     */
    public String getLine()
    {
        return _line;
    }
}
