package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.view.client.HasData;

import java.util.Map;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Представление списка триггеров
 * 
 */
public interface TriggersDisplay extends Display, IHasTitle
{
    /**
     * Добавить к таблице иконки команд
     * 
     * @param commands
     *            карта команд вида ключ: идентификатор команды, значение: команда
     */
    public void addMultiImageColumn(Map<String, BaseCommand<Trigger, ?>> commands);

    /**
     * Добавить к таблице колонку с информацией по плановой дате выполнения
     * 
     * @param formatters
     *            форматеры основных полей
     */
    public void addPlanDateColumn(Formatters formatters);

    /**
     * Добавить к таблице колонку с информацией по статусу - вкл/выкл
     * 
     */
    public void addStatusColumn();
    
    /**
     * Добавить к таблице колонку с название триггера
     * 
     */
    public void addTitleColumn();

    /**
     * получить тулбар
     * 
     * @return кнопочный тулбар
     */
    public ButtonToolBarDisplay getToolBar();

    /**
     * Получить таблицу с данными
     * 
     */
    HasData<Trigger> getTriggersTable();
}
