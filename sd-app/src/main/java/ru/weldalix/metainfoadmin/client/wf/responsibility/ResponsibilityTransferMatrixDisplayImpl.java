/*
 * Matrix view built on a GWT CellMatrix, whose row and column keys come from
 * IUUIDIdentifiableKeyProvider, plus an injected single-select team list. Each matrix method hands
 * its call straight to the CellMatrix. The only local logic is in setTeams, which refills the
 * select list and keeps the chosen team when it is still offered.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.common.client.utils.IUUIDIdentifiableKeyProvider;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

public class ResponsibilityTransferMatrixDisplayImpl extends Composite implements ResponsibilityTransferMatrixDisplay
{

    interface ResponsibilityTransferMatrixDisplayImplUiBinder
            extends
                UiBinder<Widget, ResponsibilityTransferMatrixDisplayImpl>
    {
    }

    private static final MatrixResources RESOURCE = GWT.create(MatrixResources.class);
    private static ResponsibilityTransferMatrixDisplayImplUiBinder uiBinder = GWT
            .create(ResponsibilityTransferMatrixDisplayImplUiBinder.class);

    /**
     * Built in the field initializer, which runs before the constructor body, so it already exists
     * when createAndBindUi looks up provided fields.
     */
    @UiField(provided = true)
    CellMatrix<DtObject, DtObject> matrix = new CellMatrix<>(IUUIDIdentifiableKeyProvider.getInstance(),
            IUUIDIdentifiableKeyProvider.<DtObject> getInstance(), RESOURCE);

    @UiField(provided = true)
    DtObjectSelectList currentTeam;

    @Inject
    public ResponsibilityTransferMatrixDisplayImpl(DtObjectSelectList currentTeam)
    {
        // Both provided fields must be set before initWidget below; the select list is bound and
        // configured here so the template receives a ready widget.
        this.currentTeam = currentTeam;
        currentTeam.bind();
        // The list offers no empty entry, so a blank choice is never listed.
        this.currentTeam.setHasEmptyOption(false);
        DebugIdBuilder.ensureDebugId(this.currentTeam, "currentTeam");
        DebugIdBuilder.ensureDebugId(matrix, "teamMatrix");
        // Hidden until setTeams supplies the first list, so an empty selector never shows.
        currentTeam.setVisible(false);
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        this.removeFromParent();
    }

    @Override
    public UIObject getCellMatrix()
    {
        return matrix;
    }

    @Override
    public HasValueChangeHandlers<DtObject> getCurrentTeam()
    {
        return this.currentTeam;
    }

    @Override
    public void redrawCell(DtObject from, DtObject to)
    {
        matrix.redrawCell(from, to);
    }

    @Override
    public void redrawColumn(DtObject to)
    {
        matrix.redrawColumn(to);
    }

    @Override
    public void redrawColumnHeader(DtObject to)
    {
        matrix.redrawColumnHeader(to);
    }

    @Override
    public void redrawRow(DtObject from)
    {
        matrix.redrawRow(from);
    }

    @Override
    public void redrawRowHeader(DtObject from)
    {
        matrix.redrawRowHeader(from);
    }

    @Override
    public void setAngle(SafeHtml html)
    {
        matrix.setAngleContent(html);
    }

    @Override
    public void setColumnHeader(Column<DtObject, ?> column)
    {
        matrix.setColumnHeaderColumn(column);
    }

    @Override
    public void setData(List<DtObject> rows, List<DtObject> columns)
    {
        matrix.setData(rows, columns);
    }

    @Override
    public void setDataColumn(Column<CellMatrix.CellKey<DtObject, DtObject>, ?> column)
    {
        matrix.setBodyColumn(column);
    }

    @Override
    public void setRowHeader(Column<DtObject, ?> column)
    {
        matrix.setRowHeaderColumn(column);
    }

    @Override
    public void setTeams(List<DtObject> teams)
    {
        currentTeam.setVisible(true);
        // The previous choice is read before clear would lose it. With teams A, B, C and A chosen,
        // setTeams with A and C selects A again, while setTeams with B and C restores nothing
        // because A is gone.
        DtObject oldValue = currentTeam.getValue();
        currentTeam.clear();
        currentTeam.addItems(teams);
        if (null != oldValue && teams.contains(oldValue))
        {
            currentTeam.setValue(oldValue);
        }
    }

    /**
     * This view has no busy indicator, so processing signals are ignored.
     */
    @Override
    public void startProcessing()
    {}

    @Override
    public void stopProcessing()
    {}

}
