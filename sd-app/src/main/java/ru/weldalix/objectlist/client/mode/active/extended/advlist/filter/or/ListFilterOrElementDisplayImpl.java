/*
 * Renders one OR filter row with UiBinder. The injected attribute and condition select lists sit
 * in a horizontal panel, followed by at most one value widget that setValueWidget swaps in, plus a
 * clickable close image panel. startProcessing and stopProcessing share a SimpleCounter, and the
 * results of its inc and dec decide when both selects are disabled and enabled again.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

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
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.ISingleSelectList;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class ListFilterOrElementDisplayImpl extends Composite implements ListFilterOrElementDisplay
{
    static interface ListFilterOrElementDisplayImplUiBinder
            extends
                UiBinder<FlowPanel, ListFilterOrElementDisplayImpl>
    {
    }

    /**
     * binder
     */
    private static ListFilterOrElementDisplayImplUiBinder uiBinder = GWT
            .create(ListFilterOrElementDisplayImplUiBinder.class);

    /**
     * Cell widths for the horizontal panel: the selects get 1% so they shrink to their content,
     * and the value cell gets 100% and takes the remaining width.
     */
    final static String MINIMUM_WIDTH = "1%";
    final static String MAXIMUM_WIDTH = "100%";

    @UiField
    FocusPanel closeImagePanel;

    @UiField
    Image closeImage;

    @UiField
    HorizontalPanel innerPanel;

    /**
     * provided = true makes UiBinder use these injected instances instead of creating its own, so
     * they must be assigned before createAndBindUi runs.
     */
    @UiField(provided = true)
    SingleSelectList<Attribute, HasSearch> attributeListBox;

    @UiField(provided = true)
    StringSingleSelectList<NoSearch> conditionListBox;

    @UiField
    FlowPanel clearer;

    private final Widget defaultValueWidget;

    private Widget valueWidget;

    private final SimpleCounter enableStatus = new SimpleCounter();

    @Inject
    public ListFilterOrElementDisplayImpl(SingleSelectList<Attribute, HasSearch> attributeListBox,
            StringSingleSelectList<NoSearch> conditionListBox)
    {
        this.attributeListBox = attributeListBox;
        attributeListBox.bind();
        // The attribute list offers an empty choice, while the condition list has no empty option
        // to pick.
        attributeListBox.setHasEmptyOption(true);
        DebugIdBuilder.ensureDebugId(attributeListBox, "attributeListBox");
        this.conditionListBox = conditionListBox;
        conditionListBox.bind();
        conditionListBox.setHasEmptyOption(false);
        DebugIdBuilder.ensureDebugId(conditionListBox, "conditionListBox" + "-value");
        // innerPanel and the other UiFields are filled only by createAndBindUi, so the panel
        // settings below must come after it.
        initWidget(uiBinder.createAndBindUi(this));
        // Built once and reused, so addDefaultValueWidget never creates a new widget.
        defaultValueWidget = new HTML();
        DebugIdBuilder.ensureDebugId(defaultValueWidget, "defaultValueWidget");
        innerPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        innerPanel.setCellWidth(attributeListBox, MINIMUM_WIDTH);
        innerPanel.setCellWidth(conditionListBox, MINIMUM_WIDTH);

    }

    @Override
    public void addDefaultValueWidget()
    {
        setValueWidget(defaultValueWidget);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public ISingleSelectList<Attribute> getAttributeListBox()
    {
        return attributeListBox;
    }

    @Override
    public HasClickHandlers getCloseImage()
    {
        return closeImagePanel;
    }

    @Override
    public IStringSelectList<String> getConditionListBox()
    {
        return conditionListBox;
    }

    @Override
    public void removeValueWidget()
    {
        if (null != valueWidget)
        {
            valueWidget.removeFromParent();
            valueWidget = null;
        }
    }

    @Override
    public void setCloseImageVisible(boolean visible)
    {
        closeImagePanel.setVisible(visible);
    }

    @Override
    public void setValueWidget(IsWidget widget)
    {
        // The previous widget is detached first. The new one gets the full cell width and is
        // remembered, so the next call or removeValueWidget can detach it.
        DebugIdBuilder.ensureDebugId(widget.asWidget(), "valueWidget" + "-value");

        removeValueWidget();
        innerPanel.add(widget);
        innerPanel.setCellWidth(widget, MAXIMUM_WIDTH);
        valueWidget = widget.asWidget();
    }

    @Override
    public void stopProcessing()
    {
        // Enabling follows the counter's result rather than each call, so only a stop for which
        // dec returns true touches the selects; startProcessing mirrors this with inc.
        if (enableStatus.dec())
        {
            attributeListBox.setEnabled(true);
            conditionListBox.setEnabled(true);
        }
    }

    @Override
    public void startProcessing()
    {
        if (enableStatus.inc())
        {
            attributeListBox.setEnabled(false);
            conditionListBox.setEnabled(false);
        }
    }

}
