package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.SQLException;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт для таблицы категорий событий. Очищает таблицу данных и добавляет ограничение
 * на уникальность кодов категорий событий.
 */
public class V4_4_5_0__makeEventCategoryCodesUnique extends JavaMigrationScript
{
    private static final String EVENT_CATEGORY_TABLE = "tbl_event_category";
    private static final String CODE_COLUMN_UNIQUE_CONSTRAINT = EVENT_CATEGORY_TABLE + "_code_key";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        // The table is emptied first so that existing duplicate codes cannot make adding the
        // constraint fail.
        clearEventCategoryTable(tool);
        addUniqueConstraint(tool);
    }

    /**
     * Добавляет ограничение на уникальность кодов категорий событий.
     * Если таблица категорий событий отсутствует, или ограничение уже имеется, ничего не делает.
     */
    private void addUniqueConstraint(DDLTool tool) throws SQLException
    {
        // Passing null as the first argument looks up the constraint by name alone, without a
        // table name.
        if (tool.tableExists(EVENT_CATEGORY_TABLE)
            && !tool.constraintExists(null, CODE_COLUMN_UNIQUE_CONSTRAINT)) // нет ограничения
        {
            Constraint constraint = new UniqueConstraint(CODE_COLUMN_UNIQUE_CONSTRAINT, "code");
            tool.addConstraint(EVENT_CATEGORY_TABLE, constraint);
        }
    }

    /**
     * Очищает таблицу данных о категориях событий. Если таблица отсутствует, ничего не делает.
     */
    private void clearEventCategoryTable(DDLTool tool) throws SQLException
    {
        if (!tool.tableExists(EVENT_CATEGORY_TABLE))
        {
            return;
        }

        tool.execute("DELETE FROM " + EVENT_CATEGORY_TABLE);
    }
}
