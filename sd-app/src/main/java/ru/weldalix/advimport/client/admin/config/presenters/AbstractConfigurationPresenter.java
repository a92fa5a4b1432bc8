/*
 * Shared base for the dialogs that create or edit an import configuration. It holds a title text
 * field and an XML editor field, filled by field injection along with the messages, the validation
 * processor and the dispatch service. onBind sets up both fields, adds them to the dialog and ties
 * each to a not-empty check before handing over to the base dialog. Subclasses set their caption
 * before calling it and show the dialog after it, then read title and conf in onApply and send
 * them through getService().
 */
package ru.weldalix.advimport.client.admin.config.presenters;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.script.places.OtherCategories;

public abstract class AbstractConfigurationPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    @Named("textBox")
    Property<String> title;
    @Inject
    @Named("xmlEdit")
    Property<String> conf;
    @Inject
    protected CommonMessages messages;
    @Inject
    Processor validation;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    CoreGinjector injector;
    @Inject
    DispatchAsync service;
    /**
     * Bus that the subclasses' request callbacks are built with, kept apart from the general event
     * bus passed to the base class.
     */
    protected EventBus presenterEventBus;

    public AbstractConfigurationPresenter(EventBus presenterEventBus, PropertyDialogDisplay display,
        EventBus eventBus)
    {
        super(display, eventBus);
        this.presenterEventBus = presenterEventBus;
    }

    /**
     * Возвращает сервис для выполенения запросов к серваку.
     * 
     * @return сервис
     */
    public DispatchAsync getService()
    {
        return service;
    }

    @Override
    public void refreshDisplay()
    {
        // do nothing
    }

    @Override
    protected void onBind()
    {
        // Injected fields are set only after construction, so the widgets are configured here
        // rather than in the constructor.
        title.setCaption(messages.title());
        DebugIdBuilder.ensureDebugId(title, "title");
        title.setValidationMarker(true);
        title.setMaxLength(64);
        conf.setCaption(messages.advImportConfiguration());
        DebugIdBuilder.ensureDebugId(conf, "XMLconfig");
        conf.setValidationMarker(true);
        // The editor element gets a category attribute of "advimport_config", the enum constant's
        // name in lower case.
        conf.getValueWidget().asWidget().getElement().setAttribute("category",
            OtherCategories.ADVIMPORT_CONFIG.name().toLowerCase());

        getDisplay().add(title);
        getDisplay().add(conf);

        validation.validate(title, notEmptyValidator);
        validation.validate(conf, notEmptyValidator);
        super.onBind();
    }
}
