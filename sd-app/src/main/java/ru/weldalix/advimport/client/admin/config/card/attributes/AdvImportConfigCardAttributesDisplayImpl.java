/*
 * Widget for the attributes tab, built from a UiBinder template that holds a property list and a
 * button toolbar. The constructor takes three injected button widgets, gives them debug ids,
 * labels and styles, and adds them to the toolbar in run, edit, delete order. getButton maps
 * command codes to these buttons, and startProcessing and stopProcessing switch all three
 * together.
 */
package ru.weldalix.advimport.client.admin.config.card.attributes;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.widgets.AdminPropertyList;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Реализация {@link ru.weldalix.advimport.client.admin.config.card.attributes.AdvImportConfigCardAttributesDisplay}
 */
public class AdvImportConfigCardAttributesDisplayImpl extends Composite implements AdvImportConfigCardAttributesDisplay
{
    interface AdvImportConfigCardAttributesDisplayImplUiBinder extends
            UiBinder<FlowPanel, AdvImportConfigCardAttributesDisplayImpl>
    {
    }

    @UiField
    FlowPanel panel;
    @UiField
    AdminPropertyList propertyList;
    @UiField
    ButtonToolBarDisplayImpl toolBar;

    private ButtonToolDisplay run;
    private ButtonToolDisplay edit;
    private ButtonToolDisplay delete;

    /**
     * Created once through GWT.create and shared by all instances.
     */
    private static AdvImportConfigCardAttributesDisplayImplUiBinder uiBinder = GWT
            .create(AdvImportConfigCardAttributesDisplayImplUiBinder.class);

    @Inject
    public AdvImportConfigCardAttributesDisplayImpl(CommonMessages commonMessages, ButtonToolDisplay run,
            ButtonToolDisplay edit, ButtonToolDisplay delete, WidgetResources resources)
    {
        // Must run first: it fills the @UiField fields, and toolBar is used below.
        initWidget((Widget)uiBinder.createAndBindUi(this));

        this.run = run;
        this.edit = edit;
        this.delete = delete;

        DebugIdBuilder.ensureDebugId(run, "runButton");
        DebugIdBuilder.ensureDebugId(edit, "editButton");
        DebugIdBuilder.ensureDebugId(delete, "deleteButton");

        run.setText(commonMessages.run());
        edit.setText(commonMessages.edit());
        delete.setText(commonMessages.delete());

        run.addStyleName(resources.buttons().startBtn());
        edit.addStyleName(resources.buttons().editBtn());
        delete.addStyleName(resources.buttons().deleteBtn());

        toolBar.add(run);
        toolBar.add(edit);
        toolBar.add(delete);
        // Called once, after the last button is added.
        toolBar.refresh();
    }

    @Override
    public void destroy()
    {
        // Detaches the composite from its parent widget.
        removeFromParent();
    }

    @Override
    public HasClickHandlers getButton(String commandCode)
    {
        // Accepts only the codes listed in AdvImportConfigCardAttributesConstants; any other code,
        // null included, reaches the IllegalArgumentException.
        if ("deleteFromCard".equals(commandCode))
            return delete;
        if ("edit".equals(commandCode))
            return edit;
        if ("run".equals(commandCode))
            return run;
        throw new IllegalArgumentException("Button with code " + commandCode + " is not in display!");
    }

    @Override
    public HasProperties getPropertyPanel()
    {
        return propertyList;
    }

    @Override
    public void startProcessing()
    {
        // All three buttons are disabled together, so no command can start while processing.
        run.setEnabled(false);
        edit.setEnabled(false);
        delete.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        run.setEnabled(true);
        edit.setEnabled(true);
        delete.setEnabled(true);
    }
}
