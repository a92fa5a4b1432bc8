/*
 * Builds the table list's widget from a UiBinder template around a DTO cell table, a search box, a
 * tool panel and widgets for error and attention messages. The constructor fills the provided
 * fields first, then binds the template, then sets debug ids and places the tool panel, because
 * the template needs those fields and the panel exists only after binding. Presenters reach the
 * parts through getters. Processing start and stop do nothing here.
 */
package ru.weldalix.guic.client.components.tablelist;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.client.widgets.ErrorMessageWidget;
import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistCellTableResources;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellResources;

public class TableListDisplayImpl extends Composite implements TableListDisplay
{
    interface AdvancedObjectListDisplayImplUiBinder extends UiBinder<FlowPanel, TableListDisplayImpl>
    {
    }
    /**
     * Created once through GWT deferred binding and shared by all instances.
     */
    private static AdvancedObjectListDisplayImplUiBinder uiBinder = GWT.<AdvancedObjectListDisplayImplUiBinder>create(AdvancedObjectListDisplayImplUiBinder.class);
    @UiField
    protected FlowPanel panel;
    /**
     * Fields marked provided = true are set in the constructor before createAndBindUi, which then
     * uses them instead of making its own.
     */
    @UiField(provided = true)
    protected FlowPanel panelContainer;
    @UiField(provided = true)
    protected DtoCellTableImpl table;
    @UiField
    protected FlowPanel topPanel;
    @UiField
    protected FlowPanel bottomPanel;
    /**
     * Panel for error messages of list.
     */
    @UiField
    protected FlowPanel errorContainer;
    /**
     * Panel with error message of list.
     */
    @UiField(provided = true)
    protected AbstractAttentionWidget errorMessage;
    /**
     * Panel with attention message of list.
     */
    @UiField(provided = true)
    protected AbstractAttentionWidget attentionMessage;
    /**
     * Search text field.
     */
    @UiField(provided = true)
    protected TextButtonBox searchBox;

    /**
     * Панель инструментов
     */
    protected ToolPanelDisplay toolPanel;

    /**
     * Resources.
     */
    protected AdvlistResources resources;

    @Inject
    public TableListDisplayImpl(
            final WidgetResources widgetResources,
            AdvlistResources advlistResources,
            EditableCellResources editableCellResources,
            FlowPanel panelContainer,
            TextButtonBox searchBox,
            AdvlistCellTableResources tableResources,
            ToolPanelDisplay toolPanel
    )
    {
        // Injects the style sheets before any widget uses their class names.
        advlistResources.advlist().ensureInjected();
        editableCellResources.css().ensureInjected();
        tableResources.cellTableStyle().ensureInjected();

        this.resources = advlistResources;

        table = new DtoCellTableImpl(20, tableResources);
        // Every row gets the same style name, whatever the row object or index.
        table.setRowStyles(new RowStyles<DtObject>()
        {
            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                return widgetResources.tables().tableRow();
            }
        });

        this.panelContainer = panelContainer;
        this.searchBox = searchBox;
        // Both message widgets must exist before binding because they are provided fields.
        attentionMessage = new AttentionWidget();
        errorMessage = new ErrorMessageWidget();

        // Binding fills the plain UiField panels, so panel, errorContainer and the others are null
        // before this line.
        initWidget(uiBinder.createAndBindUi(this));

        // Debug ids are set after binding so that errorContainer already exists.
        table.ensureDebugId("table");
        errorContainer.ensureDebugId("errorContainer");
        errorMessage.ensureDebugId("errorMessage");
        attentionMessage.ensureDebugId("attentionMessage");
        searchBox.ensureDebugId("searchBox");

        this.toolPanel = toolPanel;
        // Index 1 puts the tool panel second among panel's children, after whatever the template
        // placed first.
        panel.insert(toolPanel, 1);
    }

    @Override
    public void addAttentionMessage(SafeHtml message)
    {
        attentionMessage.setHTML(message.asString());
    }

    @Override
    public void addErrorMessage(SafeHtml message)
    {
        errorMessage.setHTML(message.asString());
    }

    @Override
    public void destroy()
    {
        // Destroying only detaches the widget from its parent.
        removeFromParent();
    }

    @Override
    public FlowPanel getBottomPanel()
    {
        return bottomPanel;
    }

    @Override
    public FlowPanel getPanelContainer()
    {
        return panelContainer;
    }

    @Override
    public DtoCellTableImpl getTable()
    {
        return table;
    }

    @Override
    public ToolPanelDisplay getToolPanelDisplay()
    {
        return toolPanel;
    }

    /**
     * This display shows no busy indicator.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
