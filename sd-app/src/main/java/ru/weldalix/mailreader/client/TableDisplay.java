package ru.weldalix.mailreader.client;

import com.google.common.base.Function;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.HasData;

import java.util.Map;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Интерфейс отображения для таблиц.
 * 
 * @param <T>
 *            тип строки таблицы
 */
public interface TableDisplay<T extends IHasI18nTitle & HasEnabled> extends Display, IHasTitle
{
    /**
     * Добавляет колонку в таблицу
     * 
     * @param title
     *            название
     * @param column
     *            сама колонка
     * @param fieldUpdater
     *            То, что происходит по клику
     * @param key
     *            ключик
     */
    void addClickableColumn(String title, ClickableTextColumn<T> column, FieldUpdater<T, String> fieldUpdater, String key);

    /**
     * Добавляет колонку в таблицу.
     * 
     * @param title
     *            название
     * @param column
     *            Сама колонка
     */
    void addColumn(String title, Column<T, ?> column);

    /**
     * Добавляет колонку, которая показывает, включен элемент или нет.
     */
    void addEnabledColumn();

    /**
     * Добавляет в таблицу ссылочную колонку
     * 
     * @param title
     *            название
     * @param valueFunction
     *            то, что выводится по клику
     */
    void addLinkColumn(String title, Function<T, String> valueFunction);

    /**
     * Добавляет колонку
     * 
     * @param title
     *            название
     * @param key
     *            ключик
     * @param valueFunction
     *            То, что выводится по клику
     * @param placeProvider
     *            местоположение
     */
    void addLinkColumn2(String title, String key, Function<T, String> valueFunction, PlaceProvider<T> placeProvider);

    /**
     * Добавляет колонку со всеми действиями
     * 
     * @param commands
     *            Команды, которые должны выполняться при клике.
     */
    void addMultiImageColumn(Map<String, BaseCommand<T, ?>> commands);

    /**
     * Добавляем колонку с названием
     */
    void addTitleColumn();

    /**
     * @return - таблица
     */
    HasData<T> getTable();

    /**
     * @return - тулбар
     */
    ButtonToolBarDisplay getToolBar();
}
