/*
 * Read-only control panel block that shows who may create advanced list views, with an Edit button
 * that opens AdvListPropertiesFormPresenter. Settings are fetched from the server on bind and
 * again on every DataUpdateEvent, such as the one the form fires after a save. The last fetched
 * settings are kept in a field and handed to the form when Edit is clicked.
 */
package ru.weldalix.admin.client.advlists;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.dao.events.DataUpdateEvent;
import ru.weldalix.core.client.dao.events.DataUpdateEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.dispatch.GetAdvListPropertiesAction;
import ru.weldalix.core.shared.dispatch.GetAdvListPropertiesResult;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;

public class AdvListPropertiesPresenter extends BasicPresenter<InfoDisplay> implements DataUpdateEventHandler
{
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> shareViews;
    @Inject
    private AdvListSettingsMessages advMessages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private Provider<AdvListPropertiesFormPresenter> advListPropertiesFormPresenter;
    /**
     * Last settings returned by the server; set only in the refresh callback and passed to the
     * edit dialog.
     */
    private AdvListProperties advListProperties;

    @Inject
    private DispatchAsync dispatch;
    @Inject
    private ButtonFactory buttonFactory;

    @Inject
    public AdvListPropertiesPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // The debug id is set in the constructor, before binding, on the injected display.
        DebugIdBuilder.ensureDebugId(display, "advListPropertiesPresenter");
    }

    /**
     * Any DataUpdateEvent on the bus triggers a fetch, whatever object it carries.
     */
    @Override
    public void onUpdateData(DataUpdateEvent event)
    {
        this.refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        dispatch.execute(new GetAdvListPropertiesAction(),
            new BasicCallback<GetAdvListPropertiesResult>()
            {
                @Override
                protected void handleSuccess(GetAdvListPropertiesResult response)
                {
                    advListProperties = response.getSettings();
                    // Only the exact value "any" shows the any-licensed-user text. "superusers"
                    // and any other value, including null, show superusers only.
                    if ("any".equals(advListProperties.getShareView()))
                    {
                        shareViews.setValue(advMessages.anyLicensedUser());
                    }
                    else
                    {
                        shareViews.setValue(advMessages.superusersOnly());
                    }
                }
            });
    }

    @Override
    protected void onBind()
    {
        display.setTitle(advMessages.advancedLists());
        // The property is added and the toolbar built before the first fetch, so the callback
        // fills a field that is already in place.
        initProperties();
        initToolBar();
        refreshDisplay();
        registerHandler(eventBus.addHandler(DataUpdateEvent.getType(), this));
    }

    private void initProperties()
    {
        display.add(shareViews);
        shareViews.setCaption(advMessages.canBeCreatedBy());
    }

    @SuppressWarnings("unchecked")
    private void initToolBar()
    {
        ToolBarDisplayMediator<Object> toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());

        // Each click asks the provider for a form presenter and passes it the current settings;
        // show copies only shareView from them.
        ButtonPresenter<?> editButton = buttonFactory.create("edit", cmessages.edit(), new ClickHandler()
        {

            @Override
            public void onClick(ClickEvent event)
            {
                advListPropertiesFormPresenter.get().show(advListProperties);
            }
        });
        DebugIdBuilder.ensureDebugId(editButton.getDisplay(), "editConfigButton");
        toolBar.add((ButtonPresenter<Object>) editButton);
        toolBar.bind();
    }

}
