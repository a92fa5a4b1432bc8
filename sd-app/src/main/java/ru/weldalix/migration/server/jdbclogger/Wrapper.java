package ru.weldalix.migration.server.jdbclogger;

/**
 * Интерфейс, который обеспечивает получение класса JDBC уровня для реализации.
 */
public interface Wrapper
{
    /**
     * Возвращает имя класса-исходника, объект которого обеспечил получение объекта реализации.
     * 
     * @return имя класса-исходника.
     */
    String getClassType();
}
