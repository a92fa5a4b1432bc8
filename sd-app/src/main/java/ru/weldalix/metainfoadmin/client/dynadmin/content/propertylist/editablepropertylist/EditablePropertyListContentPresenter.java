/*
 * Shows an editable property list content in the admin form editor. Its caption and help text come
 * from the attribute group named by the content, and its rows are that group's editable
 * attributes, filled into the display. onBind subscribes to context changes and to group-deletion
 * requests. refreshDisplay runs on reveal, and again on each context change while the presenter is
 * revealed. The presenter also vetoes deleting the attribute group it shows.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.editablepropertylist;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyGridFlowContentDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyListContentDisplayMessages;
import ru.weldalix.metainfoadmin.client.group.BeforeDeleteGroupEvent;
import ru.weldalix.metainfoadmin.client.group.BeforeDeleteGroupHandler;

/**
 * Presenter для {@link EditablePropertyList}
 */
public class EditablePropertyListContentPresenter extends AbstractFlowContentPresenter<PropertyGridFlowContentDisplay, EditablePropertyList, UIContext> implements BeforeDeleteGroupHandler, ContextChangedHandler<Context>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    DialogMessages dialogMessages;
    @Inject
    PropertyListContentDisplayMessages messages;
    @Inject
    ContentUtils contentUtils;

    @Inject
    public EditablePropertyListContentPresenter(PropertyGridFlowContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "EditablePropertyList");
    }

    @Override
    public void onBeforeDeleteGroup(BeforeDeleteGroupEvent event)
    {
        // Only a request to delete the very group this content shows is vetoed. The cancel message
        // names the form: context code "editForm" gives the edit form title, and any other code
        // gives the new form title.
        if (getContent().getAttributeGroup().equals(event.getGroup().getCode()))
        {
            String formTitle = "editForm".equals(getContext().getCode()) ? dialogMessages.editForm() : dialogMessages.newForm();
            event.cancel(dialogMessages.place(formTitle));
        }
    }

    @Override
    public void onContextChanged(ContextChangedEvent<Context> e)
    {
        // Hidden presenters skip the refresh. onReveal refreshes without this check, so changes
        // missed while hidden are picked up when the content is revealed.
        if (isRevealed) refreshDisplay();
    }

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        AttributeGroup group = getContext().getMetainfo().getAttributeGroup(getContent().getAttributeGroup());
        getDisplay().setCaption(group.getTitle());
        // The help text is the form-property prefix, one space, then the help message built from
        // the group title.
        StringBuilder helpText = new StringBuilder(messages.formObjProperty()).append(' ').append(messages.helpText(group.getTitle()));
        getDisplay().setHelpText(helpText.toString());
        getDisplay().setCaptionVisible(getContent().isShowCaption());
        refreshTable();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Context changes arrive on the context's own event bus, while group-deletion requests
        // arrive on the presenter's event bus, so the two handlers are registered on different
        // buses.
        registerHandler(getContext().getEventBus().addHandler(ContextChangedEvent.getType(), this));
        registerHandler(eventBus.addHandler(BeforeDeleteGroupEvent.getType(), this));
    }

    void refreshTable()
    {
        // Rows are the editable attributes of the content's group, looked up by group code in the
        // context's metainfo. refreshDisplay calls this last, after caption, help text and caption
        // visibility are set.
        List<Attribute> attributes = metainfoUtils.getEditableGroupAttributes(getContext().getMetainfo(), getContent().getAttributeGroup());
        contentUtils.fillProperties(getDisplay(), attributes, false, true);
    }
}
