/*
 * Shows a SelectParent content in the admin layout as a property grid holding a DtObject select
 * box for the parent. Binding refreshes the caption and sets help text. It also captions the
 * select box with the title of the metainfo's attribute coded parent and marks it for validation.
 * Reveal and refreshDisplay both only re-read the caption and its visibility from the content.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectparent;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyGridFlowContentDisplay;

/**
 * Редактор компонента для выбора родительского объекта
 * 
 */
public class SelectParentContentPresenter extends AbstractFlowContentPresenter<PropertyGridFlowContentDisplay, SelectParent, UIContext>
{
    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject 
    CommonMessages messages;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject @Named("dtObjectSelectBox")
    HasProperties.Property<DtObject> selectParentProperty;


    /**
     * @param eventBus
     *            шина событий
     */
    @Inject
    public SelectParentContentPresenter(PropertyGridFlowContentDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus, "SelectParent");
    }

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        refreshCaption();
    }
    /**
     * Returns true in every case, whatever the context.
     */
    @Override
    protected boolean isEditable()
    {
        return true;
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        refreshCaption();
        getDisplay().setHelpText(messages.selectParent());
        selectParentProperty.setValidationMarker(true);
        // The label comes from the metainfo attribute with code parent, not from messages.
        selectParentProperty.setCaption(context.getMetainfo().getAttribute("parent").getTitle());
        getDisplay().add(selectParentProperty);
    }

    /**
     * Shared by bind, reveal and refresh: the caption is localized from the content's list and
     * shown according to its showCaption flag.
     */
    private void refreshCaption()
    {
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        getDisplay().setCaptionVisible(getContent().isShowCaption());
    }
}
