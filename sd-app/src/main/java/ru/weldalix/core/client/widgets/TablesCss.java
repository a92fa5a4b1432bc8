package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

/**
 * Класс стилей для табличек.
 */
public interface TablesCss extends CssResource
{
    /**
     * Класс обертки для кнопки/ссылки.
     * @return "chbx-text"
     */
    @ClassName("chbx-text")
    String chbxText();

    /**
     * Класс для обозначения цвета при нажатии на кнопку/ссылку.
     * @return "chbx-text_selected"
     */
    @ClassName("chbx-text_selected")
    String chbxTextSelected();

    /**
     * Класс разметки для простой иконки.
     * @return "g-icon"
     */
    @ClassName("g-icon")
    String gIcon();

    /**
     * Класс при наведении мыши на простую иконку.
     * @return "g-icon_hov"
     */
    @ClassName("g-icon_hov")
    String gIconHov();

    /**
     * Класс статичного состояния простой иконки.
     * @return "g-icon_stat"
     */
    @ClassName("g-icon_stat")
    String gIconStat();

    /**
     * Класс для заголовков.
     * @return "head"
     */
    @ClassName("head")
    String head();

    /**
     * Класс для ячеек с надписью "унаследовано"
     * @return "inherited"
     */
    @ClassName("inherited")
    String inherited();

    /**
     * Класс для ссылок с названием изменяемых объектов.
     * @return "link"
     */
    @ClassName("link")
    String link();

    /**
     * Класс для табличек.
     * @return "simple-table"
     */
    @ClassName("simple-table")
    String simpleTable();

    /**
     * Класс для разметки колонки таблицы атрибутов.
     * @return "table-attr"
     */
    @ClassName("table-attr")
    String tableAttr();

    /**
     * Класс для выравнивания ячеек таблицы атрибутов по левому краю.
     * @return "table-attr-col_left"
     */
    @ClassName("table-attr-col_left")
    String tableAttrColLeft();

    /**
     * Класс для выравнивания ячеек таблицы атрибутов по правому краю.
     * @return "table-attr-col_right"
     */
    @ClassName("table-attr-col_right")
    String tableAttrColRight();

    /**
     * Класс для разметки колонки табличного атрибута со временем и датой.
     * @return "table-datetime-attr"
     */
    @ClassName("table-datetime-attr")
    String tableDatetimeAttr();

    /**
     * Класс разметки таблицы для ячеек с иконками.
     * @return "table-elems"
     */
    @ClassName("table-elems")
    String tableElems();

    /**
     * Класс разметки ячеек с атрибутами, представляющими цвет.
     * @return "table-elems__td_color"
     */
    @ClassName("table-elems__td_color")
    String tableElemsTDColor();

    /**
     * Класс разметки первых ячеек.
     * @return "table-elems__td_left"
     */
    @ClassName("table-elems__td_left")
    String tableElemsTDLeft();

    /**
     * Класс разметки последних ячеек.
     * @return "table-elems__td_right"
     */
    @ClassName("table-elems__td_right")
    String tableElemsTDRight();

    /**
     * Класс разметки ячеек со сдвигом в таблице.
     * @return "table-elems__td_shift"
     */
    @ClassName("table-elems__td_shift")
    String tableElemsTDShift();

    /**
     * Класс разметки ячеек с иконками.
     * @return "tableImageCell"
     */
    @ClassName("tableImageCell")
    String tableImageCell();

    /**
     * Класс разметки обычной строки.
     * @return "table__row"
     */
    @ClassName("table__row")
    String tableRow();

    /**
     * Класс подсветки строк в таблице.
     * @return "table__row_backlight"
     */
    @ClassName("table__row_backlight")
    String tableRowBacklight();

    /**
     * Класс разметки строки в таблице серым цветом.
     * @return "table__row_gray"
     */
    @ClassName("table__row_gray")
    String tableRowGray();

    /**
     * Класс разметки строки с иконками.
     * @return "table__row__icons"
     */
    @ClassName("table__row__icons")
    String tableRowIcons();

    /**
     * Класс разметки серого текста в строках таблицы.
     * @return "table__row_text-gray"
     */
    @ClassName("table__row_text-gray")
    String tableRowTextGray();

    /**
     * Класс разметки второго стиля таблицы.
     * @return "table-style-2"
     */
    @ClassName("table-style-2")
    String tableStyle2();

    /**
     * Класс скрытия строки второго стиля таблицы.
     * @return "table-style-2-row_hide"
     */
    @ClassName("table-style-2-row_hide")
    String tableStyle2RowHide();

    /**
     * Класс обертки строки второго стиля таблицы.
     * @return "table-style-2-row-wrapper"
     */
    @ClassName("table-style-2-row-wrapper")
    String tableStyle2RowWrapper();

    /**
     * Класс закрытой обертки строки второго стиля таблицы.
     * @return "table-style-2-row-wrapper__closed"
     */
    @ClassName("table-style-2-row-wrapper__closed")
    String tableStyle2RowWrapperClosed();

    /**
     * Класс разметки иконки закрытия.
     * @return "table-style-2-row-wrapper__close-icon"
     */
    @ClassName("table-style-2-row-wrapper__close-icon")
    String tableStyle2RowWrapperCloseIcon();

    /**
     * Класс разметки иконки открытия.
     * @return "table-style-2-row-wrapper__open-icon"
     */
    @ClassName("table-style-2-row-wrapper__open-icon")
    String tableStyle2RowWrapperOpenIcon();

    /**
     * Класс разметки третьего стиля таблицы.
     * @return "table-style-3"
     */
    @ClassName("table-style-3")
    String tableStyle3();

    /**
     * Класс разметки левой ячейки в строке третьего стиля таблицы.
     * @return "table-style-3__cell-first"
     */
    @ClassName("table-style-3__cell-first")
    String tableStyle3CellFirst();

    /**
     * Класс разметки ячейки с числом в третьем стиле таблицы.
     * @return "table-style-3__cell-num"
     */
    @ClassName("table-style-3__cell-num")
    String tableStyle3CellNum();

    /**
     * Класс разметки ячейки с временем в третьем стиле таблицы.
     * @return "table-style-3__cell-time"
     */
    @ClassName("table-style-3__cell-time")
    String tableStyle3CellTime();

    /**
     * Класс разметки виджета таблицы.
     * @return "tableWidget"
     */
    @ClassName("tableWidget")
    String tableWidget();

    /**
     * Класс разметки заголовков секций в карточке.
     * @return "tow__title"
     */
    @ClassName("tow__title")
    String towTitle();

    /**
     * Класс разметки широких иконок.
     * @return "wide__icons"
     */
    @ClassName("wide__icons")
    String wideIcons();
}
