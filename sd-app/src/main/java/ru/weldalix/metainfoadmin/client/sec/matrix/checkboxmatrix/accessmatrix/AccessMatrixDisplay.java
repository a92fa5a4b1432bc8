/*
 * Display contract for the access matrix: the checkbox matrix display plus a setter for the tool
 * that createHeaderRows in AccessMatrixDisplayImpl places in header cell 2.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixDisplay;

/**
 * Интерфейс визуального представления матрицы доступа
 */
@ImplementedBy(AccessMatrixDisplayImpl.class)
public interface AccessMatrixDisplay extends CheckBoxMatrixDisplay
{
    public void setAddColumnTool(ImageToolDisplay tool);
}
