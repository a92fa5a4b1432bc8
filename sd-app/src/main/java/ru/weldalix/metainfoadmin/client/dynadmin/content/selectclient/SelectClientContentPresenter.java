/*
 * Shows a SelectClient content in the admin layout as a property grid holding one single-select
 * client list. Binding sets up the list with an empty option and wraps it in a property captioned
 * with the client message and marked for validation. It then adds that property with help text and
 * refreshes the caption. Both reveal and bind call refreshDisplay, which reads the caption and its
 * visibility from the content.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectclient;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.SelectClient;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyGridFlowContentDisplay;

public class SelectClientContentPresenter
        extends AbstractFlowContentPresenter<PropertyGridFlowContentDisplay, SelectClient, UIContext>
{
    /**
     * @param eventBus
     *            шина событий
     */
    @Inject
    public SelectClientContentPresenter(PropertyGridFlowContentDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus, "SelectClient");
    }

    @Inject
    private PropertiesGinjector.PropertyCreator propertyCreator;

    @Inject
    private CommonMessages messages;

    @Inject
    private StringSingleSelectList<HasSearch> selectList;
    @Inject
    private MetainfoUtils metainfoUtils;

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    /**
     * Localizes the content's caption list through metainfoUtils and shows or hides it by the
     * content's showCaption flag, so edits to the content show up on the next refresh.
     */
    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        getDisplay().setCaptionVisible(getContent().isShowCaption());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        selectList.bind();
        // Unlike the contacts presenter, this list offers an empty choice.
        selectList.setHasEmptyOption(true);
        final HasProperties.Property<String> contactsProperty = propertyCreator.create(messages.client(), selectList);
        contactsProperty.setValidationMarker(true);
        getDisplay().add(contactsProperty);
        getDisplay().setHelpText(messages.selectClient());
        // Runs last, so the caption reflects the bound content.
        refreshDisplay();
    }
}
