/*
 * Builds the registry that links each named field of the attribute editing form to a controller
 * factory and the delegates and validators that control that field. Guice supplies the shared
 * widget factories and the delegates, telling same-typed delegates apart by @Named. The injected
 * setUpValidators method fills the validator maps. build() then chains one register call per field
 * key, adding value-change, refresh and bind delegates and validator maps as needed. Several maps
 * and delegate instances are passed to more than one field, so a change to one of them affects
 * every field that receives it.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.common.collect.Maps;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.validation.NamingRuleDelegateValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.LabelProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.RichTextAreaProperty;
import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.SimpleRichTextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateValidator;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.PermittedTypesPropertyControllerFactory;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.ScriptPropertyBindDelegateImpl;

/**
 * Registers the property controller factory for every field of the attribute form under a string
 * key. Each key must match a key registered in
 * AttributeFormPropertyParametersDescriptorFactoryImpl, because the two registries describe the
 * same properties.
 */
@Singleton
public class AttributeFormPropertyControllerFactorySyncImpl<F extends ObjectForm> extends PropertyControllerFactorySyncImpl<Attribute, F>
{
    /**
     * Widget factory for a collection of MetaClassLite values. Only aggrClasses uses it.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>> multiCheckBoxesPropertyFactory;
    /**
     * Shared by the title, code and aggrAttrs fields. Only title and code get a bind delegate on
     * top of it, and their delegates differ only in the number passed to the bind delegate
     * factory.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;
    /**
     * Checkbox factory used by twelve fields: inherit, computable, useGenerationRule,
     * determinable, editable, editableInLists, required, unique, filteredByScript,
     * computableOnForm, defaultByScript and composite.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Boolean, BooleanCheckBoxProperty> booleanPropertyFactory;
    /**
     * List box factory used by nine fields: attrType, targetClass, targetCatalog,
     * directLinkTarget, targetTimer, showPrs, editPrs, suggestCatalog and selectSorting.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxProperty> listBoxPropertyFactory;
    /**
     * Only the determiner field uses this factory. Its type arguments must match those of
     * determinerBindDelegate and ruleDetermineRefreshDelegate.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxWithEmptyOptProperty> listBoxWithEmptyPropertyFactory;
    /**
     * Typed on Object rather than String, so the defaultValue field can carry a value of any type.
     * It is registered with no delegates or validators.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Object, HasProperties.Property<Object>> defaultValuePropertyFactory;
    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;
    /**
     * Creates the editor for all four script fields. All four also share scriptBindDelegate and
     * scriptValidators.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, ScriptEditorProperty> scriptEditorPropertyFactory;
    /**
     * Used only for defaultValueLabel, which changes only through its refresh delegate.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, LabelProperty> labelPropertyFactory;
    /**
     * Used by generationRule and template, whose bind and refresh delegates are typed on
     * FootedTextBoxProperty to match.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, FootedTextBoxProperty> footedTextPropertyFactory;
    @Inject
    PropertyControllerSyncFactoryInj<String, RichTextAreaProperty> richTextAreaPropertyFactory;
    /**
     * Used only for the description field, with no delegates or validators.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, SimpleRichTextAreaProperty> simpleRichTextAreaPropertyFactory;
    
    /**
     * build() calls create twice on this factory, once with the title limit and once with 14 for
     * code, so each build produces two fresh bind delegates.
     */
    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;
    /**
     * Typed on the form parameter F, so the factory can work with the concrete form type. It is
     * passed straight to register in place of a shared widget factory.
     */
    @Inject
    PermittedTypesPropertyControllerFactory<F> permittedTypesPropertyFactory;
    /**
     * Not put into a validator map. build() wraps it in a set and hands that set to the
     * generationRule field only.
     */
    @Inject
    NamingRuleDelegateValidator namingRuleDelegateValidator;

    @Inject
    @Named ("editable")
    AttributeFormPropertyDelegateVCH<F> editableVCHDelegate;
    @Inject
    @Named ("targetClass")
    AttributeFormPropertyDelegateVCH<F> targetClassVCHDelegate;
    /**
     * Injected under "directLinkTarget" and used as the value-change handler of the
     * directLinkTarget list box.
     */
    @Inject
    @Named ("directLinkTarget")
    AttributeFormPropertyDelegateVCH<F> directLinkVCHDelegate;
    @Inject
    @Named ("attrType")
    AttributeFormPropertyDelegateVCH<F> attrTypeVCHDelegate;
    @Inject
    @Named ("inherit")
    AttributeFormPropertyDelegateVCH<F> inheritVCHDelegate;
    @Inject
    @Named ("targetCatalog")
    AttributeFormPropertyDelegateVCH<F> targetCatalogVCHDelegate;
    /**
     * Reacts to changes in the aggrClasses multi-select. That field has no refresh delegate, so
     * this handler and the bind delegate are its only hooks.
     */
    @Inject
    @Named ("aggrClasses")
    AttributeFormPropertyDelegateVCH<F> aggregateClassesVCHDelegate;
    /**
     * Only editPrs gets a value-change handler. The paired showPrs field is refresh-only.
     */
    @Inject
    @Named ("editPrs")
    AttributeFormPropertyDelegateVCH<F> editPrsVCHDelegate;
    @Inject
    @Named ("suggestCatalog")
    AttributeFormPropertyDelegateVCH<F> suggestCatalogVCHDelegate;
    @Inject
    @Named ("selectSorting")
    AttributeFormPropertyDelegateVCH<F> selectSortVCHDelegate;
    /**
     * Value-change handler for the computable checkbox, which has no bind delegate.
     */
    @Inject
    @Named ("computable")
    AttributeFormPropertyDelegateVCH<F> computableVCHDelegate;
    /**
     * Injected under "useGenerationRule" and used as the value-change handler of that checkbox.
     */
    @Inject
    @Named ("useGenerationRule")
    AttributeFormPropertyDelegateVCH<F> useGeneratedRuleVCHDelegate;
    /**
     * The value-change handler of the footed text field registered as "generationRule".
     */
    @Inject
    @Named ("generationRule")
    AttributeFormPropertyDelegateVCH<F> generatedRuleVCHDelegate;  
    @Inject
    @Named ("determinable")
    AttributeFormPropertyDelegateVCH<F> determinableVCHDelegate;
    /**
     * Handles changes to the filteredByScript checkbox. The scriptForFiltration editor that goes
     * with it has no value-change handler.
     */
    @Inject
    @Named ("filteredByScript")
    AttributeFormPropertyDelegateVCH<F> filteredByScriptVCHDelegate;
    @Inject
    @Named ("defaultByScript")
    AttributeFormPropertyDelegateVCH<F> defaultByScriptVCHDelegate;
    /**
     * The only delegate attached to permittedTypes. That field has no refresh or bind delegate.
     */
    @Inject
    @Named ("permittedTypes")
    AttributeFormPropertyDelegateVCH<F> permittedTypesVCHDelegate;
    /**
     * Value-change handler of the composite checkbox. build() sets it after the refresh delegate.
     */
    @Inject
    @Named ("composite")
    AttributeFormPropertyDelegateVCH<F> compositeVCHDelegate;
    /**
     * Value-change handler of the computableOnForm checkbox. build() sets it after the refresh
     * delegate.
     */
    @Inject
    @Named ("computableOnForm")
    AttributeFormPropertyDelegateVCH<F> computableOnFormVCHDelegate;

    /**
     * Refresh delegates carry the field's value type and widget type as generic arguments. These
     * must match the factory the field is registered with, here String and ListBoxProperty for
     * list box fields.
     */
    @Inject
    @Named ("targetCatalog")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> targetCatalogRefreshDelegate;
    @Inject
    @Named ("targetClass")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> targetClassRefreshDelegate;
    /**
     * targetTimer has no value-change delegate, so it changes only when refreshed, and
     * targetValidators still requires it to be non-empty.
     */
    @Inject
    @Named ("targetTimer")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> targetTimerRefreshDelegate;
    @Inject
    @Named ("showPrs")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> showPrsRefreshDelegate;
    @Inject
    @Named ("editPrs")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> editPrsRefreshDelegate;
    @Inject
    @Named ("suggestCatalog")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> suggestCatalogRefreshDelegate;
    @Inject
    @Named ("selectSorting")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> selectSortRefreshDelegate;
    @Inject
    @Named ("directLinkTarget")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty> directLinkRefreshDelegate;
    /**
     * Together with inheritBindDelegate and inheritVCHDelegate, this gives inherit all three
     * delegate kinds.
     */
    @Inject
    @Named ("inherit")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> inheritRefreshDelegate;
    @Inject
    @Named ("computable")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> computableRefreshDelegate;
    @Inject
    @Named ("useGenerationRule")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> useGeneratedRuleRefreshDelegate;
    @Inject
    @Named ("useGenerationRule")
    AttributeFormPropertyDelegateBind<F, Boolean, BooleanCheckBoxProperty> useGeneratedRulePropertyDelegate;
    /**
     * Refresh delegate for the "generationRule" footed text field. The bind delegate below is
     * paired with it.
     */
    @Inject
    @Named ("generationRule")
    AttributeFormPropertyDelegateRefresh<F, String, FootedTextBoxProperty> generatedRuleRefreshDelegate;
    @Inject
    @Named ("generationRule")
    AttributeFormPropertyDelegateBind<F, String, FootedTextBoxProperty> generatedRulePropertyDelegate;
    /**
     * Bind delegate for the template field. The template refresh delegate further down is injected
     * under the same name.
     */
    @Inject
    @Named ("template")
    AttributeFormPropertyDelegateBind<F, String, FootedTextBoxProperty> templatePropertyDelegate;
    @Inject
    @Named ("determinable")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> determinableRefreshDelegate;
    /**
     * Injected under "determiner" and registered on the determiner list box, whatever the field
     * name suggests.
     */
    @Inject
    @Named ("determiner")
    AttributeFormPropertyDelegateRefresh<F, String, ListBoxWithEmptyOptProperty> ruleDetermineRefreshDelegate;
    /**
     * Refresh delegate for the main script editor.
     */
    @Inject
    @Named ("script")
    AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty> scriptRefreshDelegate;
    @Inject
    @Named ("editable")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> editableRefreshDelegate;
    /**
     * Refresh-only field. No value-change or bind delegate is injected for editableInLists.
     */
    @Inject
    @Named ("editableInLists")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> editableInListsRefreshDelegate;
    @Inject
    @Named ("required")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> requiredRefreshDelegate;
    @Inject
    @Named ("unique")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> uniqueRefreshDelegate;
    @Inject
    @Named ("filteredByScript")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> filteredByScriptRefreshDelegate;
    /**
     * Refresh delegate for the scriptForFiltration editor.
     */
    @Inject
    @Named ("scriptForFiltration")
    AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty> scriptForFiltrationRefreshDelegate;
    @Inject
    @Named ("defaultByScript")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> defaultByScriptRefreshDelegate;
    /**
     * Refresh delegate for the scriptForDefault editor.
     */
    @Inject
    @Named ("scriptForDefault")
    AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty> scriptForDefaultRefreshDelegate;
    /**
     * Refresh delegate for the label field, typed on String and LabelProperty.
     */
    @Inject
    @Named ("defaultValueLabel")
    AttributeFormPropertyDelegateRefresh<F, String, LabelProperty> defaultValueLabelRefreshDelegate;
    /**
     * Injected under "composite" and used by the composite checkbox.
     */
    @Inject
    @Named ("composite")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> compositeRefereshDelegate;
    @Inject
    @Named ("template")
    AttributeFormPropertyDelegateRefresh<F, String, FootedTextBoxProperty> templateRefereshDelegate;
    @Inject
    @Named ("computableOnForm")
    AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty> computableOnFormRefreshDelegate;
    /**
     * Wired to the "computableOnFormScript" field even though the field is named
     * valueOnEditScriptRefreshDelegate.
     */
    @Inject
    @Named ("computableOnFormScript")
    AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty> valueOnEditScriptRefreshDelegate;
    
    @Inject
    @Named ("attrType")
    AttributeFormPropertyDelegateBind<F, String, ListBoxProperty> attrTypeBindDelegate;
    /**
     * Its type arguments match multiCheckBoxesPropertyFactory, which aggrClasses is registered
     * with.
     */
    @Inject
    @Named ("aggrClasses")
    AttributeFormPropertyDelegateBind<F, Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>> aggregateClassesBindDelegate;
    @Inject
    @Named ("inherit")
    AttributeFormPropertyDelegateBind<F, Boolean, BooleanCheckBoxProperty> inheritBindDelegate;
    /**
     * Bind delegate for the determiner field, typed to match listBoxWithEmptyPropertyFactory.
     */
    @Inject
    @Named ("determiner")
    AttributeFormPropertyDelegateBind<F, String, ListBoxWithEmptyOptProperty> determinerBindDelegate;
    @Inject
    ScriptPropertyBindDelegateImpl<F> scriptBindDelegate;
    
    /**
     * Each map pairs a validator with the name of the validation group it runs in. Every entry in
     * this file uses "defaultValidation". The maps are keyed by validator instance, so putting the
     * same validator into one map twice keeps only one entry.
     */
    private final Map<Validator<String>, String> titleValidators = Maps.newHashMap();
    /**
     * Left protected and filled only with the not-empty check here, so subclasses can add to it.
     * The same map is shared by targetClass, targetCatalog, directLinkTarget, targetTimer and
     * suggestCatalog, so any change reaches all of them.
     */
    protected final Map<Validator<String>, String> targetValidators = Maps.newHashMap();
    /**
     * Nothing is put into this map in this class, so the code field gets no validators unless a
     * subclass adds them.
     */
    protected final Map<Validator<String>, String> codeValidators = Maps.newHashMap();
    /**
     * Shared by script, scriptForFiltration, computableOnFormScript and scriptForDefault. It holds
     * only the not-empty check.
     */
    private final Map<Validator<String>, String> scriptValidators = Maps.newHashMap();
    /**
     * After setUpValidators runs it holds two entries: the not-empty check and the length
     * validator.
     */
    private final Map<Validator<String>, String> genRuleValidators = Maps.newHashMap();
    /**
     * Holds only the not-empty check and is used by the template field.
     */
    private final Map<Validator<String>, String> templateValiators = Maps.newHashMap();
    
    /**
     * Runs as an injected method after construction. It fills the validator maps before build()
     * hands them to the registrations.
     */
    @Inject
    public void setUpValidators(final NotEmptyValidator novaliedNotEmpty, final StringLengthValidator stringLengthValidator)
    {
        // One NotEmptyValidator instance is shared by all six maps.
        titleValidators.put(novaliedNotEmpty, "defaultValidation");
        // Because targetValidators is protected and shared, anything a subclass adds later applies
        // to all five list fields that use it.
        targetValidators.put(novaliedNotEmpty, "defaultValidation");
        // A single put covers all four script fields, because they all receive scriptValidators.
        scriptValidators.put(novaliedNotEmpty, "defaultValidation");
        // The not-empty check goes in first, and the length check is added to the same map next.
        genRuleValidators.put(novaliedNotEmpty, "defaultValidation");
        // The value stored is whatever setMaxLength returns, and that value becomes the map key.
        // The limit is 256 characters for the generation rule.
        genRuleValidators.put(stringLengthValidator.setMaxLength(256), "defaultValidation");
        // The template field gets the not-empty check but no length limit, unlike generationRule.
        templateValiators.put(novaliedNotEmpty, "defaultValidation");
    }

    /**
     * Wires each form property to its widget factory and its delegates. VCH delegates handle value
     * changes, refresh delegates recompute the property state, bind delegates handle initial
     * binding, and the maps and delegate sets supply validation. A property that gets no setter
     * keeps the base controller behaviour.
     */
    @Override
    protected void build()
    {
        // Gets a fresh set on every build call. Only the generation rule property receives it as
        // validator delegates.
        HashSet<PropertyDelegateValidator<String>> nameRuleVDelegate = new HashSet<PropertyDelegateValidator<String>>();
        // Only one delegate validator goes in, so generationRule is checked against the naming
        // rule in addition to its map validators.
        nameRuleVDelegate.add(namingRuleDelegateValidator);
        
        // Both title and code use the text box factory and differ only in the number passed here.
        // Title gets 64 and code gets 14, so the two need separate bind delegates.
        PropertyDelegateBind<String, TextBoxProperty> titleBindDelegate = textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);
        // 14 is passed here for the code field, while title above gets
        // WidgetConstants.TEXT_MAX_LENGTH.
        PropertyDelegateBind<String, TextBoxProperty> codeBindDelegate = textBoxBindDelegateFactory.create(14);
        
        // register takes the field key and its factory. Each setter returns the same chain, so a
        // field can receive any mix of delegates in one statement.
        register("inherit", booleanPropertyFactory)
            .setVchDelegate(inheritVCHDelegate)
            .setBindDelegate(inheritBindDelegate)
            .setRefreshDelegate(inheritRefreshDelegate);
        // Title is required, because titleValidators holds the not-empty check.
        register("title", textBoxPropertyFactory)
            .setBindDelegate(titleBindDelegate)
            .setValidators(titleValidators);
        // codeValidators is empty here, so code is validated only through whatever a subclass
        // adds.
        register("code", textBoxPropertyFactory)
            .setBindDelegate(codeBindDelegate)
            .setValidators(codeValidators);
        // attrType gets value-change and bind delegates but no refresh delegate, so it never
        // changes in response to other fields.
        register("attrType", listBoxPropertyFactory)
            .setVchDelegate(attrTypeVCHDelegate)
            .setBindDelegate(attrTypeBindDelegate);
        // Value-change and refresh only. computable has no bind delegate.
        register("computable",booleanPropertyFactory)
            .setVchDelegate(computableVCHDelegate)
            .setRefreshDelegate(computableRefreshDelegate);
        // The checkbox that goes with generationRule. Its own value-change and refresh delegates
        // are separate from those of the rule text field.
        register("useGenerationRule",booleanPropertyFactory)
            .setVchDelegate(useGeneratedRuleVCHDelegate)
            .setRefreshDelegate(useGeneratedRuleRefreshDelegate);
        // This property takes the most wiring in the form. It has value-change, refresh and bind
        // delegates, the not-empty and 256-length validators, and naming-rule validation through a
        // delegate.
        register("generationRule", footedTextPropertyFactory)
            .setVchDelegate(generatedRuleVCHDelegate)
            .setRefreshDelegate(generatedRuleRefreshDelegate)
            .setBindDelegate(generatedRulePropertyDelegate)
            .setValidators(genRuleValidators)
            .setValidatorDelegates(nameRuleVDelegate);
        // Wired like computable: a value-change and a refresh delegate, no bind.
        register("determinable",booleanPropertyFactory)
            .setVchDelegate(determinableVCHDelegate)
            .setRefreshDelegate(determinableRefreshDelegate);
        // editable reacts to its own changes and can also be refreshed.
        register("editable",booleanPropertyFactory)
            .setVchDelegate(editableVCHDelegate)
            .setRefreshDelegate(editableRefreshDelegate);
        // editableInLists, required and unique only refresh from other properties. They have no
        // value-change handler of their own.
        register("editableInLists",booleanPropertyFactory)
            .setRefreshDelegate(editableInListsRefreshDelegate);
        // Refresh-only, like editableInLists.
        register("required",booleanPropertyFactory)
            .setRefreshDelegate(requiredRefreshDelegate);
        // Refresh-only. It has no validators.
        register("unique",booleanPropertyFactory)
            .setRefreshDelegate(uniqueRefreshDelegate);
        // targetClass, targetCatalog, directLinkTarget and targetTimer share targetValidators with
        // suggestCatalog, so each one is required to be non-empty.
        register("targetClass",listBoxPropertyFactory)
            .setVchDelegate(targetClassVCHDelegate)
            .setRefreshDelegate(targetClassRefreshDelegate)
            .setValidators(targetValidators);
        // Same delegate shape as targetClass and the same shared validator map.
        register("targetCatalog", listBoxPropertyFactory)
            .setVchDelegate(targetCatalogVCHDelegate)
            .setRefreshDelegate(targetCatalogRefreshDelegate)
            .setValidators(targetValidators);
        // Same delegate shape and shared validator map as the other target list boxes.
        register("directLinkTarget", listBoxPropertyFactory)
            .setVchDelegate(directLinkVCHDelegate)
            .setRefreshDelegate(directLinkRefreshDelegate)
            .setValidators(targetValidators);
        // No value-change delegate, unlike the three target fields above.
        register("targetTimer", listBoxPropertyFactory)
            .setRefreshDelegate(targetTimerRefreshDelegate)
            .setValidators(targetValidators);
        // No validators, so an empty selection passes the checks set here.
        register("aggrClasses", multiCheckBoxesPropertyFactory)
            .setVchDelegate(aggregateClassesVCHDelegate)
            .setBindDelegate(aggregateClassesBindDelegate);
        // aggrAttrs, defaultValue and description are registered with their factory alone, with no
        // delegates or validators.
        register("aggrAttrs", textBoxPropertyFactory);
        // One scriptBindDelegate instance is used for all four script editor properties: script,
        // scriptForFiltration, computableOnFormScript and scriptForDefault. Each of them keeps its
        // own refresh delegate.
        register("script", scriptEditorPropertyFactory)
            .setBindDelegate(scriptBindDelegate)
            .setRefreshDelegate(scriptRefreshDelegate)
            .setValidators(scriptValidators);
        // Gets bind and refresh delegates but no validators. The blank line inside the chain does
        // not affect it.
        register("determiner", listBoxWithEmptyPropertyFactory)
            .setBindDelegate(determinerBindDelegate)

            .setRefreshDelegate(ruleDetermineRefreshDelegate);
        // The permitted-types property uses its own controller factory, which is generic in the
        // form type, rather than one of the shared widget factories.
        register("permittedTypes", permittedTypesPropertyFactory)
            .setVchDelegate(permittedTypesVCHDelegate);
        // Refresh-only. Its value is never validated here.
        register("showPrs", listBoxPropertyFactory)
            .setRefreshDelegate(showPrsRefreshDelegate);
        // Unlike showPrs, editPrs also has a value-change handler.
        register("editPrs", listBoxPropertyFactory)
            .setVchDelegate(editPrsVCHDelegate)
            .setRefreshDelegate(editPrsRefreshDelegate);
        // Shares targetValidators, so suggestCatalog must be non-empty like the target list boxes.
        register("suggestCatalog", listBoxPropertyFactory)
            .setVchDelegate(suggestCatalogVCHDelegate)
            .setRefreshDelegate(suggestCatalogRefreshDelegate)
            .setValidators(targetValidators);
        // No validators. Only value-change and refresh delegates.
        register("selectSorting", listBoxPropertyFactory)
            .setVchDelegate(selectSortVCHDelegate)
            .setRefreshDelegate(selectSortRefreshDelegate);
        // Registered with the Object-typed factory alone.
        register("defaultValue", defaultValuePropertyFactory);
        // The checkbox that goes with scriptForFiltration. Each of the two has its own refresh
        // delegate.
        register("filteredByScript", booleanPropertyFactory)
            .setVchDelegate(filteredByScriptVCHDelegate)
            .setRefreshDelegate(filteredByScriptRefreshDelegate);
        // Reuses scriptBindDelegate and scriptValidators. Only the refresh delegate is specific to
        // this field.
        register("scriptForFiltration", scriptEditorPropertyFactory)
            .setBindDelegate(scriptBindDelegate)
            .setRefreshDelegate(scriptForFiltrationRefreshDelegate)
            .setValidators(scriptValidators);
        // Both delegates are set, refresh first. The chained setters are called in the order
        // written.
        register("computableOnForm", booleanPropertyFactory)
            .setRefreshDelegate(computableOnFormRefreshDelegate)
            .setVchDelegate(computableOnFormVCHDelegate);
        // The script editor that goes with computableOnForm. It uses the shared script bind
        // delegate and validators.
        register("computableOnFormScript", scriptEditorPropertyFactory)
            .setBindDelegate(scriptBindDelegate)
            .setRefreshDelegate(valueOnEditScriptRefreshDelegate)
            .setValidators(scriptValidators);
        // The checkbox that goes with scriptForDefault.
        register("defaultByScript", booleanPropertyFactory)
            .setVchDelegate(defaultByScriptVCHDelegate)
            .setRefreshDelegate(defaultByScriptRefreshDelegate);
        // The last of the four script fields that share scriptBindDelegate.
        register("scriptForDefault", scriptEditorPropertyFactory)
            .setBindDelegate(scriptBindDelegate)
            .setRefreshDelegate(scriptForDefaultRefreshDelegate)
            .setValidators(scriptValidators);
        // The label gets only a refresh delegate.
        register("defaultValueLabel", labelPropertyFactory)
            .setRefreshDelegate(defaultValueLabelRefreshDelegate);
        // Rich text description with no delegates or validators.
        register("description", simpleRichTextAreaPropertyFactory);
        // Refresh and value-change delegates, set in that order.
        register("composite", booleanPropertyFactory)
            .setRefreshDelegate(compositeRefereshDelegate)
            .setVchDelegate(compositeVCHDelegate);
        // Uses the same footed text factory as generationRule, but only the not-empty validator
        // and no delegate validators.
        register("template", footedTextPropertyFactory)
            .setBindDelegate(templatePropertyDelegate)
            .setRefreshDelegate(templateRefereshDelegate)
            .setValidators(templateValiators);
    }
}
