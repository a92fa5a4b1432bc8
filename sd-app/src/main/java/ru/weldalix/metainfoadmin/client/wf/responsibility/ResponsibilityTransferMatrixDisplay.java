/*
 * Contract for the team-to-team matrix view. The presenter supplies the row header, column header
 * and body columns plus the row and column lists, then asks for targeted redraws of a single cell,
 * row, column or header when one pair changes. Rows and columns are keyed by DtObject and a body
 * cell by its from/to pair, while the team selector is exposed only through its value-change
 * events.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.UIObject;

import java.util.List;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;

public interface ResponsibilityTransferMatrixDisplay extends Display
{

    public UIObject getCellMatrix();

    public HasValueChangeHandlers<DtObject> getCurrentTeam();

    public void redrawCell(DtObject from, DtObject to);

    public void redrawColumn(DtObject to);

    public void redrawColumnHeader(DtObject to);

    public void redrawRow(DtObject from);

    public void redrawRowHeader(DtObject from);

    public void setAngle(SafeHtml html);

    public void setColumnHeader(Column<DtObject, ?> column);

    public void setData(List<DtObject> rows, List<DtObject> columns);

    public void setDataColumn(Column<CellMatrix.CellKey<DtObject, DtObject>, ?> column);

    public void setRowHeader(Column<DtObject, ?> column);

    public void setTeams(List<DtObject> teams);
}
