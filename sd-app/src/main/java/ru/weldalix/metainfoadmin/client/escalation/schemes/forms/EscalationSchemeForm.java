/*
 * Base dialog presenter for adding or editing an escalation scheme, typed by the form kind F so
 * that injection picks the matching messages, property controllers and apply callback. onBind sets
 * the caption, lets the subclass fill the starting values, and then builds and binds a property
 * container over the four listed fields. That container reads and writes propertyValues, the map
 * this form, its subclasses and the timer refresh delegate all share. onApply validates, copies
 * the map into a new scheme and sends a save action whose callback, made from this form, unbinds
 * it on success.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeClient;
import ru.weldalix.metainfo.shared.dispatch2.SaveEscalationSchemeAction;

/**
 * Базовый презентер для работы со схемой эскалации.
 */
public class EscalationSchemeForm<F extends ObjectForm> extends OkCancelPresenter<PropertyDialogBox>
{
    /**
     * Фабрика создания контейнера пропертей
     */
    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;

    /**
     * Фабрика создания контроллеров для пропертей
     */
    @Inject
    PropertyControllerFactory<EscalationScheme, F> propertyFactory;

    /**
     * Валидатор введенных пользователем данных
     */
    @Inject
    Processor validation;

    /**
     * Хелпер для доступа к названиям объектов в текущей локали
     */
    @Inject
    I18nUtil i18nUtil;

    /**
     * Диспатчер
     */
    @Inject
    protected DispatchAsync dispatch;

    /**
     * Сообщения
     */
    @Inject
    EscalationSchemeFormMessages<F> messages;

    /**
     * Колбек при ок/применить
     */
    @Inject
    EscalationSchemesFormsGinjector.EscalationSchemeFormCallbackFactory<F> callbackFactory;

    /**
     * Хендлер связывания контейнера
     */
    @Inject
    EscalationSchemePropertyContainerAfterBindHandler afterBindHandler;

    /**
     * Пропертя, которые должны быть в форме
     */
    private static final List<String> PROPERTIES = Arrays.asList("title", "description", "targetObjects", "targetTimer");

    /**
     * Контекстные значения
     */
    protected IProperties contextProps = new MapProperties();

    /**
     * Значения проперт
     */
    protected IProperties propertyValues = new MapProperties();

    /**
     * Контейнер пропперт
     */
    protected PropertyContainerPresenter propertyContainer;
    /**
     * Локальная шина событий
     */
    private final EventBus localEventBus;

    /**
     * Конструктор
     */
    @Inject
    public EscalationSchemeForm(PropertyDialogBox display, EventBus eventBus, @Assisted EventBus localEventBus)
    {
        super(display, eventBus);
        // This bus is kept apart from the global one so that the edit callback signals only the
        // listeners on this bus.
        this.localEventBus = localEventBus;
    }

    /**
     * Возвращает локальную шину событий
     */
    public EventBus getLocalEventBus()
    {
        return localEventBus;
    }

    /**
     * Возвращает значения проперт 
     */
    public IProperties getPropertyValues()
    {
        return propertyValues;
    }

    @Override
    public void onApply()
    {
        // The processor was handed to the container in onBind, so it checks the validators each
        // field registered. On any failure the dialog stays open and nothing is sent.
        if (!validation.validate())
        {
            return;
        }
        EscalationSchemeClient scheme = new EscalationSchemeClient();
        scheme.setCode((String)propertyValues.getProperty("code"));
        i18nUtil.updateI18nObjectTitle(scheme, (String)propertyValues.getProperty("title"));
        scheme.setDescription((String)propertyValues.getProperty("description"));
        // FQN_EXTRACTOR turns each chosen DtObject into its class id. Collections2.transform
        // returns a lazy view, so copying it into a new list detaches the result from the form's
        // collection. A null value would throw here, so the not-empty collection validator must
        // pass first.
        scheme.setTargetTypes(Lists.newArrayList(Collections2.transform((Collection<DtObject>)propertyValues.getProperty("targetObjects"), DtObject.FQN_EXTRACTOR)));
        scheme.setTimerCode((String)propertyValues.getProperty("targetTimer"));
        // State is not a field of the form; it is whatever value the subclass placed in the map,
        // for example off for a new scheme.
        scheme.setState((String)propertyValues.getProperty("state"));

        // The callback is created with this form so that on success it can unbind the dialog.
        dispatch.execute(new SaveEscalationSchemeAction(scheme), callbackFactory.create(this));
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.title());
        // This runs before the container is created so that the container receives the starting
        // values. The add form replaces both maps here, so reversing the order would hand the
        // container the old maps.
        setProperties();

        propertyContainer = containerFactory.createSimple(PROPERTIES, (PropertyDialogDisplay)getDisplay(), propertyFactory, contextProps, propertyValues, afterBindHandler, validation);
        // Passing the handler through registerHandler ties its removal to the unbinding of this
        // presenter.
        registerHandler(propertyContainer.addUpdateTabOrderHandler(this));

        propertyContainer.bind();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // This assumes onBind has run, because the container is only created there.
        propertyContainer.unbind();
    }

    /**
     * Задает начальные значения пропертей
     */
    protected void setProperties()
    {
        /* empty */
    }
}
