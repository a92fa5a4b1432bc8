/*
 * Tells the property container which widget, validators and delegates back each of the four scheme
 * fields. Injection fills the widget factories and delegates and calls setUpValidators to fill the
 * validator maps, and build attaches those maps by reference. build registers each field under the
 * same keys that the form uses in PROPERTIES and propertyValues. The target objects field handles
 * changes through its value-change delegate, and the timer list is reloaded through its refresh
 * delegate, which reads the chosen objects.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;

/**
 * Фабрика пропперт для схемы эскалации
 */
public class EscalationSchemeFormPropertyControllerFactoryImpl<F extends ObjectForm> extends
        PropertyControllerFactorySyncImpl<EscalationScheme, F>
{
    /**
     * Фабрика создания текстового поля
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;

    /**
     * Фабрика создания текстового поля в несколько строк
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;

    /**
     * Фабрика создания комбо со значениями
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxProperty> listBoxPropertyFactory;

    /**
     * Фабрика создания выбора метаклассов
     */
    @Inject
    PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>> metaClassTreePropertyFactory;

    /**
     * Делегат для перезагрузки списка таймеров
     */
    @Inject
    EscalationSchemeTargetTimerRefreshDelegateImpl<F> timerRefreshDelegate;

    /**
     * Делегат, реагирующий на изменение целевых объектов 
     */
    @Inject
    EscalationSchemeTargetObjectsVCHDelegateImpl targetObjectsVCHDelegate;

    /**
     * Фабрика делегатов связывания текстовых полей
     */
    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;


    /**
     * Валидаторы для заголовка
     */
    private final Map<Validator<String>, String> titleValidators = Maps.newHashMap();

    /**
     * Валидаторы для таймеров
     */
    private final Map<Validator<String>, String> timerValidators = Maps.newHashMap();

    /**
     * Валидаторы для типов объектов
     */
    private final Map<Validator<Collection<DtObject>>, String> objectsValidators = Maps.newHashMap();

    /**
     * Injection calls this once the instance exists. Each map gets one validator, paired with the
     * processor name defaultValidationProcessor.
     */
    @Inject
    public void setUpValidators(NotEmptyCollectionValidator<Collection<DtObject>> notEmptyCollectionValidator,
            NotEmptyValidator notEmptyValidator)
    {
        // Title and timer share one NotEmptyValidator instance; because they sit in separate maps,
        // the shared key does not collide.
        titleValidators.put(notEmptyValidator, "defaultValidationProcessor");
        timerValidators.put(notEmptyValidator, "defaultValidationProcessor");
        objectsValidators.put(notEmptyCollectionValidator, "defaultValidationProcessor");
    }

    @Override
    protected void build()
    {
        // The title text box is capped at the common text length through its bind delegate.
        // Description uses a text area with no bind delegate and no validators, so it may stay
        // empty.
        int maxLength = WidgetConstants.TEXT_MAX_LENGTH;
        PropertyDelegateBind<String, TextBoxProperty> titleBindDelegate = textBoxBindDelegateFactory.create(maxLength);
        register("title", textBoxPropertyFactory).setBindDelegate(titleBindDelegate).setValidators(titleValidators);
        register("description", textAreaPropertyFactory);
        // An empty selection fails the collection validator, and any change to the selection goes
        // to the value-change delegate.
        register("targetObjects", metaClassTreePropertyFactory).setVchDelegate(targetObjectsVCHDelegate).setValidators(objectsValidators);
        // The timer choices depend on the selected objects, so this list box gets a refresh
        // delegate that loads the timers of their common parent metaclass.
        register("targetTimer", listBoxPropertyFactory).setRefreshDelegate(timerRefreshDelegate).setValidators(timerValidators);
    }
}
