/*
 * Builds a GWT FlowPanel row from a Band. Each column becomes a nested FlowPanel holding its
 * presenters' widgets in order. Style classes are chosen from the column count. A band of one
 * column gets gridCol12. With more columns, the first gets gridCol7 and each later one gets
 * gridCol5 and the pageZaprosThinTable style.
 */
package ru.weldalix.core.client.layout;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;

public class LayoutBuilder
{

    /**
     * Создает главный горизонтальный рядок
     * 
     * @param band
     */
    public static <T extends Presenter> FlowPanel createHorizontal(Band<T> band)
    {
        // Injects the grid stylesheet before its class names are used, so the row and column
        // styles take effect.
        WidgetResources.INSTANCE.grid().ensureInjected();
        FlowPanel layoutRow = new FlowPanel();
        layoutRow.addStyleName(WidgetResources.INSTANCE.grid().gridRow());
        int colCount = band.getColCount();
        for (int i = 0; i < colCount; i++ )
        {
            Column<T> column = band.getColumn(i);
            FlowPanel layoutCol = createVerticalLine(column, colCount);
            layoutCol.addStyleName(WidgetResources.INSTANCE.grid().gridCol());
            // This class choice depends on both the count and the index. For colCount 2, column 0
            // gets gridCol7 and column 1 gets gridCol5. With 3 columns, columns 1 and 2 would both
            // get gridCol5 and the same layoutRightCol debug id.
            if (colCount == 1)
            {
                layoutCol.addStyleName(WidgetResources.INSTANCE.grid().gridCol12());
            }
            else if (i == 0)
            {
                layoutCol.addStyleName(WidgetResources.INSTANCE.grid().gridCol7());
                // Debug ids let tests find the left and right columns.
                layoutCol.ensureDebugId("layoutLeftCol");
            }
            else
            {
                layoutCol.addStyleName(WidgetResources.INSTANCE.grid().gridCol5());
                layoutCol.addStyleName(WidgetResources.INSTANCE.zapros().pageZaprosThinTable());
                layoutCol.ensureDebugId("layoutRightCol");
            }
            layoutRow.add(layoutCol);
        }

        return layoutRow;
    }

    /**
     *
     * Создает вертикальную колонку
     * 
     * @param column
     *            - содержимое колонки
     * @param colNumber
     *            - Количество колонок, соответственно парамент используется для понимания занимаемой ширины
     *            колонки
     * @return
     */
    static <T extends Presenter> FlowPanel createVerticalLine(Column<T> column, int colNumber)
    {
        FlowPanel vertical = new FlowPanel();
        // для каждого виджета добавляем display в вертикальную линейку
        for (T presenter : column.getPresenters())
        {
            Widget w = presenter.getDisplay().asWidget();
            // A presenter whose display yields no widget is skipped, so it takes no place in the
            // column.
            if (w != null)
            {
                vertical.add(w);
            }
        }

        return vertical;
    }
}
