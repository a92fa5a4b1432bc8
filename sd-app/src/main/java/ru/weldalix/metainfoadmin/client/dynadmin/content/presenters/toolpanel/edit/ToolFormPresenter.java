/*
 * Drives the dialog that edits one toolbar tool: its title, a presentation split into a form
 * choice plus a pushable checkbox, and a read-only action. init and setHardcodedToolPanel must
 * come before binding, because onBind reads the tool and the panel to fill the fields. onApply
 * validates, writes the title and the recombined presentation code straight into the tool, and
 * fires SaveEditedToolBarEvent on the context's bus. The dialog closes only when that event's
 * handleSuccess runs, while Cancel closes it at once.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelUtils;

public class ToolFormPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements ContentPresenter<Tool, UIContext>
{

    @Inject
    private TextBoxProperty title;
    @Inject
    private ListBoxProperty presentationType;
    @Inject
    private TextBoxProperty action;
    @Inject
    private BooleanCheckBoxProperty pushable;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private EditableToolPanelMessages messages;
    @Inject
    private CatalogMessages catmessages;
    @Inject
    private AdminMessages amessages;
    @Inject
    private MetainfoUtils metainfoUtils;
    /**
     * onBind turns each pair into one list item, passing the right element first and the left
     * second; the form codes that the two presentation helpers below produce and read are meant to
     * be among these entries.
     */
    @Inject
    @Named("toolModes")
    private List<Pair<String, String>> toolPresentations;
    @Inject
    private EditableToolPanelUtils toolPanelUtils;
    @Inject
    private Processor validation;
    @Inject
    private NotEmptyValidator notEmptyValidator;

    private UIContext context;
    private Tool content;
    /**
     * Read only in onBind to work out the action text; it stays null unless setHardcodedToolPanel
     * runs first.
     */
    private ToolPanel hardcodedToolPanel;

    @Inject
    public ToolFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public Tool getContent()
    {
        return content;
    }

    @Override
    public UIContext getContext()
    {
        return context;
    }

    @Override
    public void init(Tool content, UIContext context)
    {
        this.content = content;
        this.context = context;
    }

    @Override
    public void onApply()
    {
        // On failure nothing is written into the tool and the dialog stays open; the only check
        // registered is the not-empty rule that onBind puts on the title.
        if (!validation.validate())
            return;
        // The tool is changed in place before the event fires, so it keeps the new title and
        // presentation even if handleSuccess is never called.
        metainfoUtils.setLocalizedValue(getContent().getCaption(), title.getValue());
        getContent().setPresentationType(getPresentationFromForm());
        // Fired on the context's bus, not the presenter's own; hiding waits for handleSuccess.
        context.getEventBus().fireEvent(new SaveEditedToolBarEvent()
        {
            @Override
            protected void handleSuccess()
            {
                getDisplay().hide();
            }
        });
    }

    @Override
    public void onCancel()
    {
        getDisplay().hide();
    }

    /**
     * Sets hardcoded tool panel for defining the action of tools
     * @param hardcodedToolPanel {@link #hardcodedToolPanel}
     */
    public void setHardcodedToolPanel(ToolPanel hardcodedToolPanel)
    {
        this.hardcodedToolPanel = hardcodedToolPanel;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        setCaption(catmessages.editItemTitle());
        title.setCaption(cmessages.title());
        presentationType.setCaption(messages.presentation());
        pushable.setCaption(messages.pushable());
        action.setCaption(amessages.action());
        // Hides the pushable checkbox for the link choice, because getPresentationFromForm returns
        // link without reading the checkbox.
        registerHandler(presentationType.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                pushable.getValueWidget().setVisible(!"link".equals(event.getValue()));
            }
        }));
        title.ensureDebugId("title");
        presentationType.ensureDebugId("presentation");
        pushable.ensureDebugId("pushable");
        action.ensureDebugId("action");
        // The rule also applies when the title is disabled below for ShowRemovedTool.
        validation.validate(title, notEmptyValidator);
        title.setValidationMarker(true);
        // The action is shown for information only and onApply never writes it back.
        action.setDisable();
        if (getContent() instanceof ShowRemovedTool)
        {
            title.setDisable();
        }
        // The items must exist before the value is selected further down.
        for (Pair<String, String> presentation : toolPresentations)
        {
            presentationType.getValueWidget().addItem(presentation.getRight(), presentation.getLeft());
        }
        title.setValue(toolPanelUtils.getToolTitle(getContent()));
        // The second argument asks for a value-change event, so the handler registered above sets
        // the checkbox's first visibility; registering that handler after this line would leave
        // the checkbox visible for link tools.
        presentationType.setValue(getPresentationFromContent(), true);
        // Ticked when the stored code is one of the push variants, for example pushTextOnly.
        pushable.setValue(Tool.PUSH_PRESENTATIONS.contains(getContent().getPresentationType()));
        action.setValue(toolPanelUtils.getToolAction(getContent(), hardcodedToolPanel));
        getDisplay().add(title);
        getDisplay().add(presentationType);
        getDisplay().add(pushable);
        getDisplay().add(action);
    }

    private String getPresentationFromContent()
    {
        // Folds the stored code into a form choice and drops the push part, which the checkbox
        // carries: push and default both become textAndIcon. A code outside these seven throws,
        // which stops onBind.
        switch (getContent().getPresentationType())
        {
            case "default":
            case "push":
                return "textAndIcon";
            case "defaultIconOnly":
            case "pushImageOnly":
                return "iconOnly";
            case "link":
                return "link";
            case "defaultTextOnly":
            case "pushTextOnly":
                return "textOnly";
        }
        throw new IllegalArgumentException(
                "Unknown presentation " + getContent().getPresentationType() + " of tool " + getContent());
    }

    private String getPresentationFromForm()
    {
        // Reverses getPresentationFromContent: iconOnly with the box ticked gives pushImageOnly
        // and without it defaultIconOnly, and link ignores the box. A list value outside the three
        // form choices falls through both switches to default.
        String prs = presentationType.getValue();
        if ("link".equals(prs))
        {
            return "link";
        }

        if (pushable.getValue())
        {
            switch (prs)
            {
                case "textAndIcon":
                    return "push";
                case "textOnly":
                    return "pushTextOnly";
                case "iconOnly":
                    return "pushImageOnly";
            }
        }
        else
        {
            switch (prs)
            {
                case "textAndIcon":
                    return "default";
                case "textOnly":
                    return "defaultTextOnly";
                case "iconOnly":
                    return "defaultIconOnly";
            }
        }
        return "default";
    }

}
