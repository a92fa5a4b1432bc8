/*
 * Registers a controller for each of the five form properties, choosing per property the widget
 * factory, bind delegate, validators and change or refresh delegate. build reads the injected
 * factories and the validator maps filled by setUpValidators, so it relies on injection having
 * completed. MASTER and SLAVE share one tree factory but get mirrored value-change delegates, each
 * created with its own code first and the partner code second.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import com.google.common.collect.Maps;
import com.google.gwt.view.client.SingleSelectionModel;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.MultiSelectBoxProperty;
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
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormPropertyCode;
import ru.weldalix.metainfoadmin.client.wf.profile.form.props.DisconnectingStateDelegateRefreshImpl;
import ru.weldalix.metainfoadmin.client.wf.profile.form.props.MasterPropertyDelegateVCHFactory;

/**
 * Фабрика контроллеров свойств для формы профиля бизнес-процесса.
 */
public class WfProfileFormPropertyControllerFactoryImpl<F extends ObjectForm> extends PropertyControllerFactorySyncImpl<WfProfile, F>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxProperty;
    
    @Inject
    PropertyControllerSyncFactoryInj<Collection<String>, MultiSelectBoxProperty> multiSelectBoxProperty;

    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaProperty;

    /**
     * Factory for a single-selection tree picker of DtObject values, used for both MASTER and
     * SLAVE.
     */
    @Inject
    PropertyControllerSyncFactoryInj<DtObject, PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>>>> metaClassTreePropertyFactory;

    @Inject
    MasterPropertyDelegateVCHFactory masterDelegateVCHFactory;

    /**
     * One injected refresh delegate instance, attached only to DISCONNECTING_STATE.
     */
    @Inject
    DisconnectingStateDelegateRefreshImpl disconnectingStateDelegateRefresh;

    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;

    /**
     * Each map links a validator to a processor name; masterValidators and slaveValidators hold
     * the same NotNullValidator instance.
     */
    private final Map<Validator<String>, String> titleValidators = Maps.newHashMap();
    private final Map<Validator<DtObject>, String> masterValidators = Maps.newHashMap();
    private final Map<Validator<DtObject>, String> slaveValidators = Maps.newHashMap();

    /**
     * Gin calls this injected method after construction; it fills the maps that build later
     * attaches to TITLE, MASTER and SLAVE.
     */
    @Inject
    public void setUpValidators(NotNullValidator<DtObject> notNullValidator, NotEmptyValidator notEmptyValidator)
    {
        // Every validator is tied to the same processor name: the title must be non-empty, master
        // and slave non-null.
        titleValidators.put(notEmptyValidator, "defaultValidationProcessor");
        masterValidators.put(notNullValidator, "defaultValidationProcessor");
        slaveValidators.put(notNullValidator, "defaultValidationProcessor");
    }

    /**
     * Each block registers one property code and configures the returned registration through
     * chained setters.
     */
    @Override
    protected void build()
    {
        {
            // Название ограничено 64 символами
            PropertyDelegateBind<String, TextBoxProperty> bindDelegate = textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);
            // The bind delegate applies WidgetConstants.TEXT_MAX_LENGTH to the text box, and
            // titleValidators reject an empty title.
            register(WfProfileFormPropertyCode.TITLE, textBoxProperty).setBindDelegate(
                    bindDelegate).setValidators(titleValidators);
        }

        {
            // Description gets no validators, matching its false required flag in the descriptor
            // factory.
            register(WfProfileFormPropertyCode.DESCRIPTION, textAreaProperty);
        }

        {
            // The master delegate receives MASTER as its own code and SLAVE as the partner code.
            register(WfProfileFormPropertyCode.MASTER,
                    metaClassTreePropertyFactory).setVchDelegate(masterDelegateVCHFactory.create(
                            WfProfileFormPropertyCode.MASTER,
                            WfProfileFormPropertyCode.SLAVE)).setValidators(masterValidators);
        }

        {
            // Mirrors the master registration with the codes swapped, so a change in either picker
            // is handled with the other as partner.
            register(WfProfileFormPropertyCode.SLAVE,
                    metaClassTreePropertyFactory).setVchDelegate(masterDelegateVCHFactory.create(
                            WfProfileFormPropertyCode.SLAVE,
                            WfProfileFormPropertyCode.MASTER)).setValidators(slaveValidators);
        }

        {
            // A multi-select of string codes with no validators; its options are refreshed by the
            // injected delegate.
            register(WfProfileFormPropertyCode.DISCONNECTING_STATE,
                    multiSelectBoxProperty).setRefreshDelegate(disconnectingStateDelegateRefresh);
        }
    }
}
