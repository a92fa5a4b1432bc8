/*
 * Edit dialog for an event list content that adds an attribute group selector to the shared list
 * editing form. The selector is filled asynchronously with groups of the event class, preselecting
 * the content's current group, and is placed after the base fields. On saving, the chosen group is
 * written into the content, and the toolbar tools are rebuilt only when the presentation has
 * changed.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.EditListContentPresenter;

/**
 * Редактирование списка журнала изменений
 * 
 *
 */
public class EditEventListContentPresenter extends EditListContentPresenter<EventList>
{

    @Inject
    @Named("listBox")
    HasProperties.Property<String> attributeGroup;
    @Inject
    protected AdminMetainfoServiceAsync metainfoService;

    /**
     * Конструктор
     */
    @Inject
    public EditEventListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void bindProperties()
    {
        super.bindProperties();
        // Groups are loaded for the event class only, with the content's current group as the
        // initial choice.
        contentHelper.asyncInitGroupList(attributeGroup, ImmutableList.of(Constants.Event.FQN), content.getAttributeGroup());
    }

    @Override
    protected void fillDisplay()
    {
        super.fillDisplay();
        // Added after the base fields, so the group selector appears at the end of the form.
        getDisplay().add(attributeGroup);
    }

    @Override
    protected void updateContent()
    {
        // Captured before the base update, which may replace the presentation, so the change can
        // be detected afterwards.
        String oldPrs = content.getPresentation();
        super.updateContent();
        content.setAttributeGroup(attributeGroup.getValue());

        // Tools are rebuilt only when the presentation actually changed, for example from one
        // value to another; an unchanged value keeps the existing tools.
        if (!ObjectUtils.equals(oldPrs, content.getPresentation()))
        {
            toolBarUtils.createOnlyTools(content, context);
        }
    }
}
