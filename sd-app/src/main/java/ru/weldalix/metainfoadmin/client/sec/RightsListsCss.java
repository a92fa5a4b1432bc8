package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.resources.client.CssResource;

/**
 * CSS для контекста списка прав.
 */
public interface RightsListsCss extends CssResource
{
    /**
     * Добавление ациклического маркера.
     */
    @ClassName("addAttrMarker")
    String addAttrMarker();

    /**
     * Текст для включенных чекбоксов.
     */
    @ClassName("chbx-text-enabled")
    String chbxTextEnabled();

    /**
     * Отметка ячейки.
     */
    @ClassName("click-area")
    String clickArea();

    /**
     * Выбранная строка.
     */
    @ClassName("item-selected")
    String itemSelected();

    /**
     * Матрица.
     */
    @ClassName("matrog")
    String matrog();

    /**
     * Матрица в противовее списку.
     */
    @ClassName("rights-matrix")
    String rightsMatrix();

    /**
     * Ячейка.
     */
    @ClassName("table-style-2-cell-fff")
    String tableStyle2CellFff();

    /**
     * Первая ячейка строки в таблице.
     */
    @ClassName("table-style-2-cell-first")
    String tableStyle2CellFirst();

    /**
     * Последняя ячейка.
     */
    @ClassName("table-style-2-cell-last")
    String tableStyle2CellLast();

    /**
     * Текст в ячейке таблицы.
     */
    @ClassName("table-style-2-cell-text")
    String tableStyle2CellText();

    /**
     * Контекст таблицы.
     */
    @ClassName("table-style-2-content")
    String tableStyle2Content();

    /**
     * Светлая строка.
     */
    @ClassName("table-style-2-light-row")
    String tableStyle2LightRow();
}
