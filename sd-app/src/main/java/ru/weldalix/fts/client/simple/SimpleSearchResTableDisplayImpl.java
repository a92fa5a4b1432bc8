/*
 * Renders one search-result table for a single class, with a caption label, a cell table of
 * DtObject rows and an "all results" link laid out by a UiBinder template. The constructor builds
 * the two row style strings and the table before binding, then installs a row-style rule that
 * shows rows flagged as removed in gray. A presenter fills the widget through addColumn,
 * getHasData and setAllResultsLinkText. startProcessing and stopProcessing do nothing here.
 */
package ru.weldalix.fts.client.simple;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.view.client.HasData;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.styles.DefaultCellTableResources;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;

public class SimpleSearchResTableDisplayImpl extends Composite implements SimpleSearchResTableDisplay
{
    interface SimpleSearchResTableDisplayImplUiBinder extends UiBinder<FlowPanel, SimpleSearchResTableDisplayImpl>
    {
    }

    private static final SimpleSearchResTableDisplayImplUiBinder uiBinder = GWT
        .create(SimpleSearchResTableDisplayImplUiBinder.class);

    /**
     * Style names for a normal row, a table-row class plus a pointer cursor, joined once here so
     * getStyleNames does no string work for each row.
     */
    private final String STYLE_CACHED;
    /**
     * Style names for a removed row, gray text plus the same pointer cursor, also built once.
     */
    private final String REMOVED_STYLE_CACHED;
    
    @UiField
    Label title;

    @UiField
    FlowPanel panel;

    /**
     * Marked provided, so UiBinder uses the instance the constructor assigns instead of creating
     * its own, and the field must be set before createAndBindUi runs.
     */
    @UiField(provided = true)
    DtoCellTableImpl table;

    @UiField
    Anchor allResults;

    @Inject
    CommonHtmlTemplates templates;

    @Inject
    public SimpleSearchResTableDisplayImpl(DefaultCellTableResources resources, WidgetResources widgetResources)
    {
        STYLE_CACHED = widgetResources.tables().tableRow() + " " + widgetResources.additional().cursorPointer();
        REMOVED_STYLE_CACHED = widgetResources.tables().tableRowTextGray() + " " + widgetResources.additional().cursorPointer();
        // Has to come before createAndBindUi, because the template binds this provided field and
        // needs it already set.
        table = new DtoCellTableImpl(1000, resources);
        initWidget(uiBinder.createAndBindUi(this));
        table.setRowStyles(new RowStyles<DtObject>()
        {
            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                // Boolean.TRUE.equals treats a missing, null or non-Boolean "removed" value as not
                // removed, so only an explicit true turns the row gray.
                boolean isRemoved = Boolean.TRUE.equals(row.get("removed"));
                if (isRemoved)
                {
                    return REMOVED_STYLE_CACHED;
                }
                else
                {
                    return STYLE_CACHED;
                }
            }
        });
        // Injects the tables stylesheet into the page so the class names applied below and in the
        // row styles take effect.
        widgetResources.tables().ensureInjected();
        panel.addStyleName(widgetResources.additional().wide());
        panel.addStyleName(widgetResources.additional().searchResultsTable());
        table.addStyleName(widgetResources.tables().tableStyle3());
        table.addStyleName(widgetResources.additional().wide());
        allResults.addStyleName(widgetResources.b_pager().bPagerLink());
        allResults.addStyleName(widgetResources.additional().cursorPointer());
        allResults.addStyleName(widgetResources.additional().searchResultsTableLinks());
        title.addStyleName(widgetResources.additional().searchResultsTableCaption());
    }

    @Override
    public void addColumn(Column<DtObject, ?> col, String headerString)
    {
        table.addColumn(col, headerString);
    }

    @Override
    public void destroy()
    {
        // Only detaches the widget from its parent; the table and its data stay in this object.
        removeFromParent();
    }

    @Override
    public Anchor getAllResultsLink()
    {
        return allResults;
    }

    @Override
    public HasData<DtObject> getHasData()
    {
        return table;
    }
    
    /**
     * Отображаемая таблица.
     */
    @Override
    public DataTable<DtObject> getTable()
    {
        return table;
    }

    @Override
    public void setAllResultsLinkText(String text)
    {
        // The text is HTML-escaped before it goes into the link template, so markup in the text
        // shows as literal characters.
        allResults.setHTML(templates.linkPart(SafeHtmlUtils.htmlEscape(text)));
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }    
}
