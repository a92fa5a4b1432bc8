/*
 * Lays out one filter row in a horizontal panel: a searchable column list, a condition list, a
 * value widget slot and a close image, all wired through a UiBinder template. The two lists are
 * injected and handed to the template as provided fields. The presenter swaps the value widget in
 * and out through setValueWidget and removeValueWidget. startProcessing and stopProcessing disable
 * and re-enable both lists, guided by a counter.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.utils.SimpleCounter;

public class TableListFilterDisplayImpl extends Composite implements TableListFilterDisplay
{
    interface TableListFilterDisplayImplUiBinder extends UiBinder<FlowPanel, TableListFilterDisplayImpl>
    {
    }

    private static TableListFilterDisplayImplUiBinder uiBinder = GWT.create(TableListFilterDisplayImplUiBinder.class);

    static final String MINIMUM_WIDTH = "1%";
    static final String MAXIMUM_WIDTH = "100%";

    @UiField
    protected FocusPanel closeImagePanel;

    @UiField
    protected Image closeImage;

    @UiField
    protected HorizontalPanel innerPanel;

    @UiField(provided = true)
    protected StringSingleSelectList<HasSearch> columnListBox;

    @UiField(provided = true)
    protected StringSingleSelectList<NoSearch> conditionListBox;

    @UiField
    protected FlowPanel clearer;

    private Widget valueWidget;

    private final SimpleCounter enableStatus = new SimpleCounter();

    private final Widget defaultValueWidget;

    @Inject
    public TableListFilterDisplayImpl(StringSingleSelectList<HasSearch> columnListBox,
            StringSingleSelectList<NoSearch> conditionListBox)
    {
        // Provided UiFields must be assigned before createAndBindUi runs, since the template uses
        // these instances instead of creating its own.
        this.columnListBox = columnListBox;
        this.columnListBox.bind();
        // The column list offers an empty choice, which the presenter treats as "no column". The
        // condition list has no empty choice, so one of the offered conditions is selected.
        this.columnListBox.setHasEmptyOption(true);
        DebugIdBuilder.ensureDebugId(this.columnListBox, "columnListBox");

        this.conditionListBox = conditionListBox;
        this.conditionListBox.bind();
        this.conditionListBox.setHasEmptyOption(false);
        DebugIdBuilder.ensureDebugId(this.conditionListBox, "conditionListBox-value");

        initWidget(uiBinder.createAndBindUi(this));

        innerPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        // The 1% cells let the two lists shrink to their content, while setValueWidget gives the
        // value widget a 100% cell so it takes the rest of the row.
        innerPanel.setCellWidth(columnListBox, MINIMUM_WIDTH);
        innerPanel.setCellWidth(conditionListBox, MINIMUM_WIDTH);
        // placeholder shown while no value widget is set
        defaultValueWidget = new HTML();
        DebugIdBuilder.ensureDebugId(defaultValueWidget, "defaultValueWidget");
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HasClickHandlers getCloseImage()
    {
        return closeImagePanel;
    }

    @Override
    public IStringSelectList<String> getColumnListBox()
    {
        return columnListBox;
    }

    @Override
    public IStringSelectList<String> getConditionListBox()
    {
        return conditionListBox;
    }

    @Override
    public HasValueOrThrow<?> getValueWidget()
    {
        // Returns null when the current widget does not implement HasValueOrThrow, as with the
        // HTML placeholder, or when no widget has been set yet.
        return (valueWidget instanceof HasValueOrThrow) ? (HasValueOrThrow<?>)valueWidget : null;
    }

    @Override
    public void removeValueWidget()
    {
        // The placeholder goes into the value slot, so the row keeps its layout while no real
        // widget exists.
        setValueWidget(defaultValueWidget);
    }

    @Override
    public void setCloseImageVisible(boolean visible)
    {
        closeImagePanel.setVisible(visible);
    }

    @Override
    public void setValueWidget(Widget widget)
    {
        // The previous widget, placeholder included, is detached first, so the panel never holds
        // two value widgets.
        if (null != valueWidget)
        {
            valueWidget.asWidget().removeFromParent();
            valueWidget = null;
        }

        DebugIdBuilder.ensureDebugId(widget.asWidget(), "valueWidget-value");

        innerPanel.add(widget);
        innerPanel.setCellWidth(widget, MAXIMUM_WIDTH);
        valueWidget = widget.asWidget();
    }

    @Override
    public void startProcessing()
    {
        // The lists are disabled only when the counter's inc reports true and enabled again only
        // when dec does. The enabled state therefore follows the counter rather than each single
        // call.
        if (enableStatus.inc())
        {
            columnListBox.setEnabled(false);
            conditionListBox.setEnabled(false);
        }
    }

    @Override
    public void stopProcessing()
    {
        if (enableStatus.dec())
        {
            columnListBox.setEnabled(true);
            conditionListBox.setEnabled(true);
        }
    }
}
