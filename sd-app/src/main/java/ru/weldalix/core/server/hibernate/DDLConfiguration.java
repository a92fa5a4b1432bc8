package ru.weldalix.core.server.hibernate;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Настройки для {@link DDLTool}
 */
@Component
public class DDLConfiguration
{
    /**
     * Схема БД, в которой находятся таблицы приложения (hibernate.default_schema); null - схема
     * соединения по умолчанию
     */
    @Value("${hibernate.default_schema:#{null}}")
    String schema;
}
