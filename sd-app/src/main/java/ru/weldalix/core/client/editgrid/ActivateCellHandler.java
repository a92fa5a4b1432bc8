/*
 * Callback given the row and column of a clicked grid cell.
 */
package ru.weldalix.core.client.editgrid;

public interface ActivateCellHandler
{
    void onActivateCell(EditGridCell cell);
}
