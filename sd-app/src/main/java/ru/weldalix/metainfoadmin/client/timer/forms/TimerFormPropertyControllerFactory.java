/*
 * Declares, for each of the fifteen timer form properties, which widget factory builds its control
 * and which bind, value-change and refresh delegates and validators are attached to it. Refresh
 * delegates tie the three attribute lists to the selected time metric, and tie the state trees and
 * condition scripts to the selected timer condition. Every validator is keyed by
 * "defaultValidationProcessor", the processor name TimerFormPresenter gives its container, so all
 * of them are run by that presenter's validate() call in onApply.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.HierarchySelectionModel;
import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
import ru.weldalix.core.client.validation.CodeValidator;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

/**
 * Property controllers, заполняющие поля модели данных
 */
public class TimerFormPropertyControllerFactory<F extends ObjectForm> 
    extends PropertyControllerFactorySyncImpl<TimerDefinition, F>
{

    /**
     * Required-value check, shared by the text, list and script fields that must not be empty.
     */
    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    CodeValidator codeValidator;

    /**
     * Shared by targetTypes and stateConditionStates, both collection-valued.
     */
    @Inject
    NotEmptyCollectionValidator<Collection<DtObject>> notEmptyCollectionValidator;

    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<String, ScriptEditorProperty> scriptEditorPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxProperty> listBoxPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>,
            PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>>>> 
                metaClassTreePropertyFactory;
    
    @Named("stateConditionStates")
    @Inject
    PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>,
            PopupValueCellTree<DtObject, Collection<DtObject>,
                StateFilteredHierarchyMultiSelectionModel>>> selStateTreePCFactory;

    @Named("stateConditionStopStates")
    @Inject
    PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>,
            PopupValueCellTree<DtObject, Collection<DtObject>,
                StateFilteredHierarchyMultiSelectionModel>>> selStateTreePCFactory2;

    /**
     * The injected delegates are stateless from this class's view, so one instance serves every
     * property it is registered on.
     */
    @Inject
    TimerTargetTypesVCHDelegate targetTypesVCHDelegate;

    @Inject
    StartTimerAttrsRefreshVCHDelegate attrsRefreshVCHDelegate;

    @Inject
    TimerConditionRefreshVCHDelegate conditionRefreshVCHDelegate;
    
    @Inject
    StatusTimerConditionRefreshVCHDelegate statusConditionRefreshVCHDelegate;

    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;

    @Inject
    TimeMetricBindDelegate timeMetricBindDelegate;

    @Inject
    TimerScriptConditionBindDelegate scriptConditionBindDelegate;

    @Inject
    TimerConditionRefreshDelegate timerConditionRefreshDelegate;

    @Inject
    StatusTimerStopConditionRefreshDelegate timerStopConditionRefreshDelegate;
    
    /**
     * Делегат обновления, показывающий элемент только при выбранном заданном условии таймера
     */
    static class FromTimerConditionRefreshDelegate<T, P extends HasProperties.Property<T>>
            implements PropertyDelegateRefresh<T, P>
    {
        /**
         * Must be non-null, because refreshProperty calls equals on it.
         */
        private final String timerConditionCode;

        /**
         * Конструктор
         *
         * @param timerConditionCode - кода условия таймера, для которого обновляется элемент
         */
        public FromTimerConditionRefreshDelegate(String timerConditionCode)
        {
            this.timerConditionCode = timerConditionCode;
        }

        @Override
        public void refreshProperty(PropertyContainerContext context, P property, AsyncCallback<Boolean> callback)
        {
            // Reads the condition currently selected in the form, not the saved one, so the answer
            // follows the user's choice.
            String tcc = (String)context.getPropertyValues().getProperty("timerCondition");
            // Reports true only for a match and false otherwise, including when no condition is
            // chosen. For example, with "ScriptTimerCondition" selected, the script editors get
            // true and the state tree gets false.
            callback.onSuccess(timerConditionCode.equals(tcc));
        }
    }

    @Override
    protected void build()
    {
        // регистрация BindDelegate'ов

        PropertyDelegateBind<String, TextBoxProperty> titleBindDelegate =
                textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);

        // Built by the same factory as the title's, but given 14 instead of the shared constant.
        PropertyDelegateBind<String, TextBoxProperty> codeBindDelegate =
                textBoxBindDelegateFactory.create(14);

        // атрибуты-ссылки на элемент справочника часовых поясов
        Predicate<Attribute> tzAttrsFilter = Predicates.and(AttributeFilters.inTypeCodes("catalogItem"),
                AttributeFilters.referTo(Predicates.equalTo(Constants.TimezoneCatalogItem.FQN)));

        // Passing every TimeMetric value ties this list to all metrics, unlike the two below.
        TimerAttrsRefreshDelegate timeZoneRD = new TimerAttrsRefreshDelegate("timeZoneAttribute", tzAttrsFilter,
                TimerDefinition.TimeMetric.values());

        // атрибуты для вычисления времени в услуге
        Predicate<Attribute> servTimeAttrsFilter =
                Predicates.and(AttributeFilters.inTypeCodes("catalogItem"),
                        AttributeFilters.referTo(Predicates.equalTo(Constants.ServiceTimeCatalog.ITEM_FQN)));

        // Limited to FLOAT and SERVICE, the same two metrics for which fillTimerMetricAttributes
        // keeps this value.
        TimerAttrsRefreshDelegate serviceTimeRD = new TimerAttrsRefreshDelegate("serviceTimeAttribute",
                servTimeAttrsFilter, TimerDefinition.TimeMetric.FLOAT, TimerDefinition.TimeMetric.SERVICE);

        // Атрибуты для обработки интервалов (времени реагирования и решения)
        TimerAttrsRefreshDelegate resolutionTimeRD =
                new TimerAttrsRefreshDelegate("resolutionTimeAttribute",
                        AttributeFilters.inTypeCodes(
                                ImmutableSet.of("dtInterval")),
                        TimerDefinition.TimeMetric.FLOAT);

        // Ties the counted-states tree to the status condition.
        FromTimerConditionRefreshDelegate<Collection<DtObject>, PropertyBase<Collection<DtObject>,
                PopupValueCellTree<DtObject, Collection<DtObject>,
                        StateFilteredHierarchyMultiSelectionModel>>> forStatusConditionDelegate =
                                new FromTimerConditionRefreshDelegate<Collection<DtObject>, PropertyBase<
                                        Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>,
                                                StateFilteredHierarchyMultiSelectionModel>>>(
                                                        "StatusTimerCondition");

        // One instance is shared by all four script editors, since they all depend on the same
        // condition code.
        FromTimerConditionRefreshDelegate<String,
                ScriptEditorProperty> forScriptConditionDelegate = new FromTimerConditionRefreshDelegate<String,
                        ScriptEditorProperty>("ScriptTimerCondition");

        // Each register call returns a builder, so the chained setters configure only that
        // property.
        register("title", textBoxPropertyFactory).//
                setBindDelegate(titleBindDelegate).setValidators(getValidators(notEmptyValidator));

        register("code", textBoxPropertyFactory).//
                setBindDelegate(codeBindDelegate).setValidators(getValidators(codeValidator));
        // There are no validators here, so the description may stay empty.
        register("description", textAreaPropertyFactory);
        // targetTypes has a value-change delegate plus a not-empty collection check.
        register("targetTypes", metaClassTreePropertyFactory) //
                .setVchDelegate(targetTypesVCHDelegate).//
                setValidators(getValidators(notEmptyCollectionValidator));

        // The metric list has a value-change delegate, its own bind delegate and a required-value
        // check.
        register("timeMetric", listBoxPropertyFactory).setVchDelegate(attrsRefreshVCHDelegate).//
                setBindDelegate(timeMetricBindDelegate).//
                setValidators(getValidators(notEmptyValidator));

        // The three attribute lists each take the refresh delegate built above for their metrics,
        // and each carries a required-value check.
        register("timeZoneAttribute", listBoxPropertyFactory).setRefreshDelegate(timeZoneRD).//
                setValidators(getValidators(notEmptyValidator));

        register("serviceTimeAttribute", listBoxPropertyFactory).setRefreshDelegate(serviceTimeRD).//
                setValidators(getValidators(notEmptyValidator));
        register("resolutionTimeAttribute", listBoxPropertyFactory).setRefreshDelegate(resolutionTimeRD).
                setValidators(getValidators(notEmptyValidator));

        // The condition selector has both a value-change delegate and a refresh delegate, and must
        // be chosen.
        register("timerCondition", listBoxPropertyFactory).//
                setVchDelegate(conditionRefreshVCHDelegate).//
                setRefreshDelegate(timerConditionRefreshDelegate).//
                setValidators(getValidators(notEmptyValidator));

        // The counted states are required; the stop states below have no validator.
        register("stateConditionStates", selStateTreePCFactory).//
                setVchDelegate(statusConditionRefreshVCHDelegate).//
                setRefreshDelegate(forStatusConditionDelegate).//
                setValidators(getValidators(notEmptyCollectionValidator));
        
        register("stateConditionStopStates", selStateTreePCFactory2).//
                setRefreshDelegate(timerStopConditionRefreshDelegate);
        
        // Only the start script is required; the stop, pause and resume scripts are optional.
        register("startConditionScript", scriptEditorPropertyFactory).//
                setBindDelegate(scriptConditionBindDelegate).setRefreshDelegate(forScriptConditionDelegate).//
                setValidators(getValidators(notEmptyValidator));
        register("stopConditionScript", scriptEditorPropertyFactory).//
                setBindDelegate(scriptConditionBindDelegate).setRefreshDelegate(forScriptConditionDelegate);
        register("pauseConditionScript", scriptEditorPropertyFactory).//
                setBindDelegate(scriptConditionBindDelegate).setRefreshDelegate(forScriptConditionDelegate);
        register("resumeConditionScript", scriptEditorPropertyFactory).//
                setBindDelegate(scriptConditionBindDelegate).setRefreshDelegate(forScriptConditionDelegate);
    }

    /**
     * Wraps a single validator into a one-entry map naming the processor; that name must match the
     * key TimerFormPresenter registers its Processor under.
     */
    private <T> Map<Validator<T>, String> getValidators(Validator<T> validator)
    {
        return ImmutableMap.<Validator<T>, String>of(validator, "defaultValidationProcessor");
    }
}
