package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.user.cellview.client.CellMatrix;

/**
 * Ресурсы матрицы передачи ответственности
 */
public interface MatrixResources extends CellMatrix.Resources
{
}
