/*
 * Shared presenter for the add and edit catalog dialogs. init stores the save callback. onBind
 * builds a property container over the five catalog properties, wiring in the injected controller
 * factory, after-bind handler and validation processor, and then binds it. onApply validates and
 * passes the collected values to the callback. Subclasses fill propertyValues and set the caption
 * before calling super.onBind, so init and those settings must come first.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Базовая реализация презентера диалога создания/редактирования справочника
 */

public abstract class CatalogFormPresenterImpl<T extends ObjectForm>
        extends OkCancelPresenter<PropertyDialogDisplay>
        implements CatalogFormPresenter<T>
{
    /**
     * The same processor is handed to the container in onBind and checked in onApply.
     */
    @Inject
    Processor validation;
    @Inject
    CatalogMessages messages;
    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;

    @Inject
    PropertyControllerFactory<Catalog, T> propertyControllerFactory;
    @Inject
    CatalogFormPropertyAfterBindHandler<T> afterBindHandler;

    /**
     * Set only by init; onApply calls it without a null check, so init must run before the user
     * can apply.
     */
    AsyncCallback<IProperties> saveCallback;

    /**
     * Names of the properties the container shows. They match the names registered by the
     * controller and descriptor factories, and the descriptor positions 0 to 4 follow this order.
     */
    private static final List<String> PROPERTIES = Arrays.asList(
            "title",
            "code",
            "flat",
            "withFolders",
            "description"
            );

    protected IProperties contextProps = new MapProperties();
    /**
     * The same instance goes to the container and is later passed to saveCallback, so the callback
     * receives this map by reference rather than a copy.
     */
    protected IProperties propertyValues = new MapProperties();
    /**
     * Контейнер свойств
     */
    protected PropertyContainerPresenter propertyContainer;

    @Inject
    public CatalogFormPresenterImpl(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @see ru.weldalix.core.client.mvp.CallbackPresenter#init(java.lang.Object, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void init(Catalog catalog, AsyncCallback<IProperties> saveCallback)
    {
        this.saveCallback = saveCallback;
    }

    /**
     * @see ru.weldalix.core.client.forms.OkCancelPresenter#onApply()
     */
    @Override
    public void onApply()
    {
        // When validation fails, the callback is not called and the method does nothing more.
        if (!validation.validate())
        {
            return;
        }

        saveCallback.onSuccess(propertyValues);
    }

    /**
     * @see ru.weldalix.core.client.forms.OkCancelPresenter#onBind()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onBind()
    {
        propertyContainer = containerFactory.createSimple(
            PROPERTIES,
            getDisplay(),
            propertyControllerFactory,
            contextProps,
            propertyValues,
            afterBindHandler,
            validation);

        registerHandler(propertyContainer.addUpdateTabOrderHandler(this));

        propertyContainer.bind();

        super.onBind();
    }

    @Override
    protected void onUnbind()
    {
        propertyContainer.unbind();
    }
}
