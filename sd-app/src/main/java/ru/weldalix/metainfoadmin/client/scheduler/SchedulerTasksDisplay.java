/*
 * View contract for the scheduler task list: a tab holding a button toolbar and a task table. The
 * presenter adds the table's title, planned date and command image columns through these methods.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.view.client.HasData;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Обзор задач по расписанию.
 */
public interface SchedulerTasksDisplay extends AdminTabDisplay
{
    /**
     * Codes for the command image columns; values gathers EDIT, DELETE and CHANGE_STATUS so they
     * can be iterated together.
     */
    public interface ColumnCode
    {
        /**
         * Удаления
         */
        public static final String DELETE = "delete";
        /**
         * Изменения состояния
         */
        public static final String CHANGE_STATUS = "changeStatus";
        /**
         * Редактировать задачу
         */
        public static final String EDIT = "edit";
        /**
         * Запустить задачу сейчас
         */
        public static final String RUN = "runItNow";

        /**
         * Список кодов колонок для удобной работы с ними
         */
        public static final String[] values = new String[] {
                EDIT,
                DELETE,
                CHANGE_STATUS
        };
    }

    /**
     * The column code and the command are handed to a new image column, which is added with an
     * empty header.
     */
    public void addMultiImageColumn(String column, BaseCommand<SchedulerTask, ?> command);

    public void addPlanDateColumn(Formatters formatters);

    public void addTitleColumn();

    public HasData<SchedulerTask> getTasksTable();

    public ButtonToolBarDisplay getToolBar();

    @Override
    public void refresh();
}
