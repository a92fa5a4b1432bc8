package ru.weldalix.reports.client.metainfoadmin.content.params.command;

/**
 * Коды команд связанных с параметрами, вынесенными в содержание дашборда/отчета на уровне отчета
 *
 */
public interface ContentParamCommandCode
{
    /**
     * Команда редактирования параметров дашборда/отчета
     */
    String EDIT_PARAMS = "editContentParams";
}
