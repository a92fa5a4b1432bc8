/*
 * Presenter for the attributes tab of an import configuration card. It shows the localized title
 * and the configuration text as two captioned properties. It wires each command code from the
 * constants to its toolbar button through the command factory and the event bus injected under the
 * name new. Commands report back as PresenterCommandEvents on that bus: close navigates to
 * AdvImportPlace, and any other command re-applies the localized title to the parent card before
 * the base handling.
 */
package ru.weldalix.advimport.client.admin.config.card.attributes;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.advimport.client.admin.AdvImportPlace;
import ru.weldalix.advimport.client.admin.config.commands.AdvImportConfigCommandFactory;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.ClosureCommandClickHandler;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Презентер вкладки с общей информацией о настройке импорта
 */
public class AdvImportConfigCardAttributesPresenter extends BasicPresenter<AdvImportConfigCardAttributesDisplay>
{
    @Inject
    CommonMessages commonMessages;

    @Inject
    @Named("text")
    HasProperties.Property<String> title;
    @Inject
    @Named("xmlView")
    HasProperties.Property<String> data;

    @Inject
    AdvImportConfigCommandFactory commandFactory;
    @Inject
    @Named("new")
    EventBus localEventBus;

    @Inject
    AdvImportConfigCardAttributesConstants constants;
    @Inject
    PlaceController placeController;
    @Inject
    Formatters formatters;
    @Inject
    WidgetResources resources;
    @Inject
    I18nUtil i18nUtil;

    private final ImportConfigContainer config;

    /**
     * Parent card display, whose title is updated after commands.
     */
    private final AdminTabDisplay adminTabDisplay;

    @Inject
    public AdvImportConfigCardAttributesPresenter(@Assisted ImportConfigContainer config,
            @Assisted AdminTabDisplay parentDisplay, AdvImportConfigCardAttributesDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.config = config;
        adminTabDisplay = parentDisplay;
    }

    @Override
    public void onPresenterCommand(String command)
    {
        if ("close".equals(command))
        {
            placeController.goTo(new AdvImportPlace());
        }
        else
        {
            adminTabDisplay.setTitle(i18nUtil.getLocalizedTitle(config));
            super.onPresenterCommand(command);
        }
    }

    @Override
    public void onReveal()
    {
        // Only makes the widget visible; the values are filled in by refreshDisplay.
        getDisplay().asWidget().setVisible(true);
    }

    @Override
    public void refreshDisplay()
    {
        // Base refresh first, then the values: the title comes from the localized config, and the
        // text from the inner config container.
        super.refreshDisplay();
        title.setValue(i18nUtil.getLocalizedTitle(config));
        data.setValue(config.getConfigContainer().getConfig());
    }

    @Override
    protected void onBind()
    {
        // Commands are created with this same bus, so their events reach this presenter's
        // onPresenterCommand.
        registerHandler(localEventBus.addHandler(PresenterCommandEvent.getType(), this));
        // Every code must be one getButton knows; otherwise IllegalArgumentException stops the
        // binding partway.
        for (String commandCode : constants.commands())
        {
            getDisplay().getButton(commandCode)
                    .addClickHandler(new ClosureCommandClickHandler<ImportConfigContainer>(
                    commandFactory.create(commandCode, localEventBus), config));
        }
        // Bind sets only captions, styles and debug ids; the values arrive in refreshDisplay,
        // which the card presenter calls after bind.
        title.setCaption(commonMessages.title());
        data.setCaption(commonMessages.advImportConfiguration());
        data.getValueWidget().asWidget().addStyleName(resources.additional().prewrap());
        title.getValueWidget().asWidget().ensureDebugId("titleValue");
        data.getValueWidget().asWidget().ensureDebugId("dataValue");
        getDisplay().getPropertyPanel().add(title);
        getDisplay().getPropertyPanel().add(data);
    }

    @Override
    protected void onUnbind()
    {
    }
}
