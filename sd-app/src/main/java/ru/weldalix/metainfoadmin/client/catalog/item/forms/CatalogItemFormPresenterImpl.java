/*
 * Runs the dialog for adding or editing a catalog item or folder. onBind sets the caption and
 * loads starting values from the values provider. It then puts the form context into contextProps
 * under FORM_CONTEXT and builds and binds a property container for the codes in constants. onApply
 * waits on readyState, then saveReady validates the container and passes the converted values to
 * the callback given to init. init and onBind must both run before onApply, because saveReady uses
 * the callback and the container they set.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;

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
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormsGinModule.CatalogItemFormContextValue;

/**
 * Базовый презентер формы элемента справочника.
 * 
 * 
 * @param <C> - контекст формы
 * @param <F> - класс формы
 */
public class CatalogItemFormPresenterImpl<C extends CatalogItemFormContext, F extends ObjectForm> extends
        OkCancelPresenter<PropertyFormDisplay> implements CatalogItemFormPresenter<C, F>
{
    /**
     * Validation processor handed to the property container; propertyContainer.validate() in
     * saveReady relies on it.
     */
    @Inject
    protected Processor validation;
    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;
    @Inject
    PropertyControllerFactory<C, F> propertyControllerFactory;
    @Inject
    CatalogItemFormConstants<C> constants;
    @Inject
    CatalogItemFormMessages<C, F> formMessages;
    @Inject
    CatalogItemFormPropertyValuesProvider<C, F> propertyValuesProvider;
    @Inject
    CatalogItemFormPropertyAfterBindHandler<C, F> afterBindHandler;
    @Inject
    CatalogItemFormPropertyMapConverter<C, F> mapConverter;

    /**
     * Set only by init; saveReady calls it after a save passes validation.
     */
    private AsyncCallback<IProperties> saveCallback;

    private final ReadyState readyState;
    private final C context;
    /**
     * Carries the form context to the field delegates, which read it back by the FORM_CONTEXT key
     * (see the parent bind and refresh delegates).
     */
    private final IProperties contextProps = new MapProperties();
    /**
     * Replaced in onBind; the same object goes to the container and is later read by the converter
     * in saveReady.
     */
    private IProperties propertyValues = new MapProperties();
    private PropertyContainerPresenter propertyContainer;

    /**
     * Конструктор
     * 
     * @param display - для управления UI
     * @param eventBus - шина сообщений
     * @param context - контекст формы
     */
    @Inject
    public CatalogItemFormPresenterImpl(PropertyFormDisplay display, EventBus eventBus, @Assisted C context)
    {
        super(display, eventBus);
        this.context = context;
        // The ready state is bound to this presenter so that onApply can wait until pending work
        // registered against it has finished; it follows the form context's ready state, which the
        // fields (such as the icon upload) register with.
        this.readyState = new ReadyState(this);
        context.getReadyState().registerSynchronization(readyState);
    }

    @Override
    public void init(DtObject catalogItem, AsyncCallback<IProperties> saveCallback)
    {
        // Only the callback is kept; it later receives the converted property map.
        this.saveCallback = saveCallback;
    }

    @Override
    public void onApply()
    {
        // The processing indicator is stopped at the start of saveReady, so it ends whether or not
        // validation passes.
        getDisplay().startProcessing();
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                saveReady();
            }
        });
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // A context with isFolder() true gets the folder title, any other the item title.
        getDisplay().setCaptionText(context.isFolder() ? formMessages.folderTitle() : formMessages.itemTitle());
        // Values come from the injected provider: empty for the default one, read from the item
        // for the one that uses an existing item.
        propertyValues = propertyValuesProvider.create(context);
        // Must be stored before createSimple and bind, since delegates fetch the context from
        // these values while binding.
        contextProps.setProperty(CatalogItemFormContextValue.FORM_CONTEXT, context);
        propertyContainer = containerFactory.createSimple(Arrays.asList(constants.propertyCodes()),
                (PropertyDialogDisplay)getDisplay(), propertyControllerFactory, contextProps, propertyValues,
                afterBindHandler, validation);
        // registerHandler ties the handler's lifetime to this presenter, and it is added before
        // bind so it is in place when binding finishes.
        registerHandler(propertyContainer.addUpdateTabOrderHandler(this));
        propertyContainer.bind();
    }

    void saveReady()
    {
        getDisplay().stopProcessing();
        // On failed validation the dialog stays open and the callback is not called.
        if(!propertyContainer.validate())
        {
            return;
        }

        // The converter swaps the parent object for its UUID under "parentUUID".
        saveCallback.onSuccess(mapConverter.convert(propertyValues, context));
    }
}
