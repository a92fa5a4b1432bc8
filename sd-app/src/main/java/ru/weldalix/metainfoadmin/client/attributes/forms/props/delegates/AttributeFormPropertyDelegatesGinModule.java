/*
 * Maps each named property of the attribute add and edit forms to the GIN delegate implementation
 * that serves it. Each binding key is a generic delegate interface plus a @Named string such as
 * "inherit" or "script". The interface is parameterized by the form type (ObjectFormAdd or
 * ObjectFormEdit) and, for bind and refresh delegates, also by the value type and the property
 * widget type. configure installs the permitted-types module first, then registers the add-form
 * keys, then the edit-form keys, all singleton-scoped. Both private methods bind the same names
 * for each role; where a form needs different behaviour, its binding targets a dedicated Add or
 * Edit class instead of the shared generic one.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.LabelProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.aggrClasses.AggregateClassesBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.attrType.AttrTypeBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.attrType.AttrTypeVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks.FilterByScriptRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks.FilterByScriptRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks.FilterByScriptVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks.ScriptForFiltrationRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform.ComputableOnFormEditRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform.ComputableOnFormRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform.ComputableOnFormScriptRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform.ComputableOnFormVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.computable.ComputableRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.computable.ComputableRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.computable.ComputableVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue.DefaultByScriptRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue.DefaultByScriptRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue.DefaultByScriptVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue.DefaultValueLabelRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue.ScriptForDefaultRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate.CompositeRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate.CompositeRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate.CompositeVCHDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate.CompositeVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine.DeterminableRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine.DeterminableVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine.DeterminerBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine.DeterminerRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.editable.EditableInListsRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.editable.EditableVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.GenRuleBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.GenerationRuleRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.GenerationRuleRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.GenerationRuleVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.UseGenerationRuleBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.UseGenerationRuleRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.UseGenerationRuleRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.UseGenerationRuleVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit.InheritBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit.InheritRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit.InheritVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes.PermittedTypesDelegatesGinModule;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes.PermittedTypesVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.edit.EditPresentationRefreshDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.edit.EditPresentationRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.edit.EditPresentationVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.show.ShowPresentationRefreshDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.show.ShowPresentationRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.required.RequiredRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.script.ScriptRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.sort.SelectSortRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.catalog.TargetCatalogRefreshDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas.TargetClassRefreshDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas.TargetClassRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas.TargetClassVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink.DirectLinkRefreshDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink.DirectLinkRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink.DirectLinkVCHDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.timer.TargetTimerRefreshDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.timer.TargetTimerRefreshDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.template.TemplateBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.template.TemplateRefreshDelegateImpl;

public class AttributeFormPropertyDelegatesGinModule extends AbstractGinModule
{

    /**
     * Bindings are collected before the injector is built, so the order of the calls below does
     * not change which implementation a key resolves to. Each key may be bound only once across
     * this module and the module it installs; a repeated key makes injector creation fail.
     */
    @Override
    protected void configure()
    {
        // Brings the permitted-types module's bindings into the same injector, so installing this
        // module supplies both sets. Any key that module binds must not repeat one bound in the
        // two methods below.
        install(new PermittedTypesDelegatesGinModule());
        // Registers every key whose first type argument is ObjectFormAdd.
        bindAddFormDelegates();
        // Registers the ObjectFormEdit counterparts. When a property is added to one form, bind
        // the same name for the same roles here too, or the other form's injection point finds no
        // binding.
        bindEditFormDelegates();
    }

    /**
     * Делегаты свойств формы добавления атрибута
     */
    private void bindAddFormDelegates()
    {
        // The trailing {} creates an anonymous TypeLiteral subclass, which keeps the generic
        // arguments that erasure would otherwise drop, so both the key and the target carry the
        // full parameterized type. Value-change delegates are keyed only by form type and name,
        // while bind and refresh delegates also carry the value and widget types. Singleton scope
        // means every injection of this key in one injector gets the same instance, so any state
        // it holds is shared by every add form that injector serves.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("editable")).to(new TypeLiteral<EditableVCHDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // The name attrType is used again below for a bind delegate. Because the interface type
        // differs, the two bindings are separate keys and do not clash.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("attrType")).to(new TypeLiteral<AttrTypeVCHDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // The edit form binds the same generic TargetClassVCHDelegateImpl with ObjectFormEdit.
        // Only the refresh delegate for targetClass is split into Add and Edit classes.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("targetClass")).to(new TypeLiteral<TargetClassVCHDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // Three names share RefreshDefaultValueVCHDelegateImpl: targetCatalog, suggestCatalog and
        // selectSorting. A change to that class therefore alters value-change handling for all
        // three on both forms. Giving one of them its own behaviour means pointing its key, in
        // this method and in the edit-form method, at another target.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("targetCatalog"))
          .to(new TypeLiteral<RefreshDefaultValueVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The matching bind delegate for aggrClasses, further down, works with a
        // Collection<MetaClassLite> value in a ValueCellListProperty widget.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("aggrClasses")).to(new TypeLiteral<AggregateClassesVCHDelegate<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // editPrs also has a refresh delegate, which is bound per form to a separate Add or Edit
        // class. This value-change delegate is the generic one used by both forms.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("editPrs")).to(new TypeLiteral<EditPresentationVCHDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // Second of the three names routed to RefreshDefaultValueVCHDelegateImpl. Its refresh key,
        // bound later, goes to SuggestCatalogRefreshDelegateImpl instead.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("suggestCatalog"))
          .to(new TypeLiteral<RefreshDefaultValueVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Third name sharing RefreshDefaultValueVCHDelegateImpl. Its refresh counterpart is
        // SelectSortRefreshDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("selectSorting"))
          .to(new TypeLiteral<RefreshDefaultValueVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // directLinkTarget uses one generic value-change delegate for both forms, while its
        // refresh delegate differs between add and edit.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("directLinkTarget"))
          .to(new TypeLiteral<DirectLinkVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // The inherit name is bound under all three roles on this form: value change here, bind
        // and refresh further down. Each role is its own key.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("inherit")).to(new TypeLiteral<InheritVCHDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);

        // The computable value-change delegate is shared in form. Its refresh delegate is generic
        // for the add form but a dedicated ComputableRefreshDelegateEditImpl on the edit form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("computable")).to(new TypeLiteral<ComputableVCHDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);

        // useGenerationRule and generationRule each get a value-change, a bind and a refresh
        // delegate. The refresh delegates for both are split by form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("useGenerationRule"))
          .to(new TypeLiteral<UseGenerationRuleVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("generationRule"))
          .to(new TypeLiteral<GenerationRuleVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // determinable has value-change and refresh delegates. The related name determiner has
        // bind and refresh delegates but no value-change key in this module.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("determinable"))
          .to(new TypeLiteral<DeterminableVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The filteredByScript value-change delegate is generic for both forms; only its refresh
        // delegate has an edit-specific class.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("filteredByScript"))
          .to(new TypeLiteral<FilterByScriptVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // defaultByScript follows the same split as filteredByScript: a shared value-change
        // delegate and an edit-specific refresh delegate.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("defaultByScript"))
          .to(new TypeLiteral<DefaultByScriptVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // The value-change delegate for permittedTypes is registered in this module, next to
        // whatever the installed permitted-types module contributes, so the installed module must
        // not bind this key too.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("permittedTypes"))
          .to(new TypeLiteral<PermittedTypesVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Bind delegates begin here. Their second and third type arguments, the value type and the
        // widget type, must match what the injection point declares. Here that is a String value
        // in a ListBoxProperty widget.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("attrType")).to(new TypeLiteral<AttrTypeBindDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // Both levels of generics are part of the key. An injection point must spell
        // Collection<MetaClassLite> and ValueCellListProperty<MetaClassLite> exactly, and a List
        // or a different element type would not match.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>>>()
        {
        }).annotatedWith(Names.named("aggrClasses"))
          .to(new TypeLiteral<AggregateClassesBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The inherit bind key uses Boolean with BooleanCheckBoxProperty, the same pair as its
        // refresh key below.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("inherit")).to(new TypeLiteral<InheritBindDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);

        // determiner uses ListBoxWithEmptyOptProperty, so its key never collides with the
        // ListBoxProperty keys even if a name were reused.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, ListBoxWithEmptyOptProperty>>()
        {
        }).annotatedWith(Names.named("determiner")).to(new TypeLiteral<DeterminerBindDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // Four script-editor names resolve to ScriptPropertyBindDelegateImpl:
        // computableOnFormScript, scriptForDefault, scriptForFiltration and script. Each name is a
        // separate singleton key, while the binding logic lives in one class. Their refresh
        // delegates, by contrast, are distinct classes per name.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("computableOnFormScript"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Shares ScriptPropertyBindDelegateImpl with the other script-editor names; the matching
        // refresh delegate is ScriptForDefaultRefreshDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForDefault"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Shares the same bind implementation. The refresh side for this name uses
        // ScriptForFiltrationRefreshDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForFiltration"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // Last of the four script names bound to ScriptPropertyBindDelegateImpl on the add form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("script"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // Refresh delegates begin here. They take the same three type arguments as bind delegates,
        // so the value and widget types must again match the injection point exactly.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("inherit")).to(new TypeLiteral<InheritRefreshDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);

        // targetCatalog refresh uses one generic class for both forms. Its value-change key maps
        // to RefreshDefaultValueVCHDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("targetCatalog"))
          .to(new TypeLiteral<TargetCatalogRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The target is a plain class literal, not a TypeLiteral. The compiler still requires it
        // to implement the interface with exactly these type arguments. The edit form uses
        // TargetClassRefreshDelegateEditImpl for the same name.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("targetClass")).to(TargetClassRefreshDelegateAddImpl.class).in(Singleton.class);
        // targetTimer is bound only as a refresh delegate, with separate Add and Edit classes.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("targetTimer")).to(TargetTimerRefreshDelegateAddImpl.class).in(Singleton.class);

        // showPrs is bound only as a refresh delegate in this module, again split into Add and
        // Edit classes.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("showPrs")).to(ShowPresentationRefreshDelegateAddImpl.class).in(Singleton.class);
        // Add-form refresh class for editPrs; the value-change delegate bound earlier is shared
        // with the edit form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("editPrs")).to(EditPresentationRefreshDelegateAddImpl.class).in(Singleton.class);
        // Unlike its value-change key, which is shared with two other names, the suggestCatalog
        // refresh key has its own implementation.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("suggestCatalog"))
          .to(new TypeLiteral<SuggestCatalogRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The selectSorting refresh delegate is generic and bound identically for the edit form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("selectSorting"))
          .to(new TypeLiteral<SelectSortRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Add-specific refresh for directLinkTarget; the edit form binds
        // DirectLinkRefreshDelegateEditImpl instead.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("directLinkTarget")).to(DirectLinkRefreshDelegateAddImpl.class).in(Singleton.class);

        // The add form uses the generic computable refresh delegate, while the edit form binds a
        // dedicated edit class under this name.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("computable"))
          .to(new TypeLiteral<ComputableRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // Generic for the add form; the edit form replaces it with
        // UseGenerationRuleRefreshDelegateEditImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("useGenerationRule"))
          .to(new TypeLiteral<UseGenerationRuleRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // generationRule pairs a String value with FootedTextBoxProperty. The template refresh and
        // bind keys use the same pair, so only the name distinguishes those keys.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("generationRule"))
          .to(new TypeLiteral<GenerationRuleRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // A bind key placed among the refresh bindings. Its position has no effect, since only the
        // key and target matter.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("useGenerationRule"))
          .to(new TypeLiteral<UseGenerationRuleBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The generationRule bind delegate targets GenRuleBindDelegateImpl, while its value-change
        // and refresh delegates carry the full GenerationRule name.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("generationRule"))
          .to(new TypeLiteral<GenRuleBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The template bind key differs from the generationRule bind key above only by its name
        // string.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormAdd, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("template"))
          .to(new TypeLiteral<TemplateBindDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // The determinable refresh delegate is generic and bound the same way on the edit form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("determinable"))
          .to(new TypeLiteral<DeterminableRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // Refresh counterpart of the determiner bind key. It shares the
        // ListBoxWithEmptyOptProperty widget type.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ListBoxWithEmptyOptProperty>>()
        {
        }).annotatedWith(Names.named("determiner")).to(new TypeLiteral<DeterminerRefreshDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        // Generic refresh for filteredByScript on the add form; the edit form binds
        // FilterByScriptRefreshDelegateEditImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("filteredByScript"))
          .to(new TypeLiteral<FilterByScriptRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Generic refresh for defaultByScript on the add form; the edit form uses
        // DefaultByScriptRefreshDelegateEditImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("defaultByScript"))
          .to(new TypeLiteral<DefaultByScriptRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // Script refresh delegates are distinct per name, even though all four script names share
        // one bind implementation.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("script")).to(new TypeLiteral<ScriptRefreshDelegateImpl<ObjectFormAdd>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForFiltration"))
          .to(new TypeLiteral<ScriptForFiltrationRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForDefault"))
          .to(new TypeLiteral<ScriptForDefaultRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // editable and unique (bound below) share BooleanComputableDependentRefreshDelegateImpl,
        // so a change to that class affects both checkboxes on both forms.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("editable"))
          .to(new TypeLiteral<BooleanComputableDependentRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // editableInLists uses its own refresh class rather than the one shared by editable and
        // unique.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("editableInLists"))
          .to(new TypeLiteral<EditableInListsRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The required refresh delegate is generic and bound identically for both forms.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("required"))
          .to(new TypeLiteral<RequiredRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // Second name routed to BooleanComputableDependentRefreshDelegateImpl, alongside editable.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("unique"))
          .to(new TypeLiteral<BooleanComputableDependentRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The only key in this module using LabelProperty as its widget type, with a String value.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, LabelProperty>>()
        {
        }).annotatedWith(Names.named("defaultValueLabel"))
          .to(new TypeLiteral<DefaultValueLabelRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // For composite, the add form uses the generic refresh delegate but an add-specific
        // value-change delegate (next binding). The edit form reverses this: an edit-specific
        // refresh delegate and the generic value-change delegate.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("composite"))
          .to(new TypeLiteral<CompositeRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // A plain class literal works here for the same reason as the other Add classes: the
        // compiler checks that it implements AttributeFormPropertyDelegateVCH<ObjectFormAdd>.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("composite")).to(CompositeVCHDelegateAddImpl.class).in(Singleton.class);

        // The template refresh key shares its type arguments with the generationRule refresh key
        // and is told apart only by name.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("template"))
          .to(new TypeLiteral<TemplateRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // The add form uses the generic computableOnForm refresh delegate, while the edit form
        // binds ComputableOnFormEditRefreshDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("computableOnForm"))
          .to(new TypeLiteral<ComputableOnFormRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
        // The computableOnForm value-change delegate is generic and bound identically on both
        // forms.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormAdd>>()
        {
        }).annotatedWith(Names.named("computableOnForm"))
          .to(new TypeLiteral<ComputableOnFormVCHDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);

        // Refresh delegate for the script that goes with computableOnForm. Its bind key uses the
        // shared ScriptPropertyBindDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormAdd, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("computableOnFormScript"))
          .to(new TypeLiteral<ComputableOnFormScriptRefreshDelegateImpl<ObjectFormAdd>>()
          {
          }).in(Singleton.class);
    }

    /**
     * Делегаты свойств формы редактирования атрибута
     */
    private void bindEditFormDelegates()
    {
        // Each binding from here on mirrors an add-form key with ObjectFormEdit as the form
        // argument. These keys form a separate set of singletons, so no delegate instance is
        // shared between the add and edit forms.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("editable")).to(new TypeLiteral<EditableVCHDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("attrType")).to(new TypeLiteral<AttrTypeVCHDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("targetClass")).to(new TypeLiteral<TargetClassVCHDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        // Same RefreshDefaultValueVCHDelegateImpl sharing as on the add form, covering
        // targetCatalog, suggestCatalog and selectSorting.
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("targetCatalog"))
          .to(new TypeLiteral<RefreshDefaultValueVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("aggrClasses")).to(new TypeLiteral<AggregateClassesVCHDelegate<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("editPrs")).to(new TypeLiteral<EditPresentationVCHDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("suggestCatalog"))
          .to(new TypeLiteral<RefreshDefaultValueVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("selectSorting"))
          .to(new TypeLiteral<RefreshDefaultValueVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("directLinkTarget"))
          .to(new TypeLiteral<DirectLinkVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("inherit")).to(new TypeLiteral<InheritVCHDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("computable")).to(new TypeLiteral<ComputableVCHDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("useGenerationRule"))
          .to(new TypeLiteral<UseGenerationRuleVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        // The bind key is interleaved with value-change keys here, unlike its position on the add
        // form. Placement does not affect resolution.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("useGenerationRule"))
          .to(new TypeLiteral<UseGenerationRuleBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("generationRule"))
          .to(new TypeLiteral<GenerationRuleVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        // The edit form binds the same GenRuleBindDelegateImpl class as the add form, so the
        // generation-rule bind logic is shared.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("generationRule"))
          .to(new TypeLiteral<GenRuleBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("template"))
          .to(new TypeLiteral<TemplateBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("determinable"))
          .to(new TypeLiteral<DeterminableVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("filteredByScript"))
          .to(new TypeLiteral<FilterByScriptVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("defaultByScript"))
          .to(new TypeLiteral<DefaultByScriptVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("permittedTypes"))
          .to(new TypeLiteral<PermittedTypesVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        // The edit-form bind keys for attrType, aggrClasses, inherit and determiner use the same
        // value and widget types as their add-form counterparts.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("attrType")).to(new TypeLiteral<AttrTypeBindDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>>>()
        {
        }).annotatedWith(Names.named("aggrClasses"))
          .to(new TypeLiteral<AggregateClassesBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("inherit")).to(new TypeLiteral<InheritBindDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, ListBoxWithEmptyOptProperty>>()
        {
        }).annotatedWith(Names.named("determiner")).to(new TypeLiteral<DeterminerBindDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);
        // As on the add form, the four script-editor bind keys all resolve to
        // ScriptPropertyBindDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("computableOnFormScript"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForDefault"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForFiltration"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateBind<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("script"))
          .to(new TypeLiteral<ScriptPropertyBindDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("inherit")).to(new TypeLiteral<InheritRefreshDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("targetCatalog"))
          .to(new TypeLiteral<TargetCatalogRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        // Edit-specific class for the targetClass refresh, in place of the add form's
        // TargetClassRefreshDelegateAddImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("targetClass")).to(TargetClassRefreshDelegateEditImpl.class).in(Singleton.class);
        // Edit-specific targetTimer refresh class.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("targetTimer")).to(TargetTimerRefreshDelegateEditImpl.class).in(Singleton.class);

        // Edit-specific class for the showPrs refresh.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("showPrs")).to(ShowPresentationRefreshDelegateEditImpl.class).in(Singleton.class);
        // Edit-specific class for the editPrs refresh; the value-change delegate stays generic.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("editPrs")).to(EditPresentationRefreshDelegateEditImpl.class).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("suggestCatalog"))
          .to(new TypeLiteral<SuggestCatalogRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("selectSorting"))
          .to(new TypeLiteral<SelectSortRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        // Edit-specific directLinkTarget refresh, bound by class literal like the other per-form
        // classes.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxProperty>>()
        {
        }).annotatedWith(Names.named("directLinkTarget")).to(DirectLinkRefreshDelegateEditImpl.class)
          .in(Singleton.class);

        // Replaces the generic ComputableRefreshDelegateImpl used on the add form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("computable")).to(ComputableRefreshDelegateEditImpl.class).in(Singleton.class);

        // Edit-specific refresh for useGenerationRule; the add form uses the generic
        // UseGenerationRuleRefreshDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("useGenerationRule")).to(UseGenerationRuleRefreshDelegateEditImpl.class)
          .in(Singleton.class);
        // Edit-specific refresh for generationRule; the add form uses the generic
        // GenerationRuleRefreshDelegateImpl.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("generationRule")).to(GenerationRuleRefreshDelegateEditImpl.class)
          .in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("determinable"))
          .to(new TypeLiteral<DeterminableRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ListBoxWithEmptyOptProperty>>()
        {
        }).annotatedWith(Names.named("determiner"))
          .to(new TypeLiteral<DeterminerRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        // Edit-specific filteredByScript refresh; its value-change delegate is the shared generic
        // class.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("filteredByScript")).to(FilterByScriptRefreshDelegateEditImpl.class)
          .in(Singleton.class);
        // Edit-specific defaultByScript refresh, in place of the generic class used on the add
        // form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("defaultByScript")).to(DefaultByScriptRefreshDelegateEditImpl.class)
          .in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("script")).to(new TypeLiteral<ScriptRefreshDelegateImpl<ObjectFormEdit>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForFiltration"))
          .to(new TypeLiteral<ScriptForFiltrationRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("scriptForDefault"))
          .to(new TypeLiteral<ScriptForDefaultRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        // editable and unique share BooleanComputableDependentRefreshDelegateImpl on the edit form
        // as well.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("editable"))
          .to(new TypeLiteral<BooleanComputableDependentRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("editableInLists"))
          .to(new TypeLiteral<EditableInListsRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("required"))
          .to(new TypeLiteral<RequiredRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("unique"))
          .to(new TypeLiteral<BooleanComputableDependentRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, LabelProperty>>()
        {
        }).annotatedWith(Names.named("defaultValueLabel"))
          .to(new TypeLiteral<DefaultValueLabelRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        // On the edit form, composite refresh is the form-specific piece, while its value-change
        // delegate below is generic. This is the reverse of the add form.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("composite")).to(CompositeRefreshDelegateEditImpl.class).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("composite"))
          .to(new TypeLiteral<CompositeVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, FootedTextBoxProperty>>()
        {
        }).annotatedWith(Names.named("template"))
          .to(new TypeLiteral<TemplateRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        // No type arguments are written inside this TypeLiteral, so it names the same key target a
        // class literal would. It binds the edit-specific computableOnForm refresh class.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, Boolean, BooleanCheckBoxProperty>>()
        {
        }).annotatedWith(Names.named("computableOnForm"))
          .to(new TypeLiteral<ComputableOnFormEditRefreshDelegateImpl>()
          {
          }).in(Singleton.class);

        bind(new TypeLiteral<AttributeFormPropertyDelegateVCH<ObjectFormEdit>>()
        {
        }).annotatedWith(Names.named("computableOnForm"))
          .to(new TypeLiteral<ComputableOnFormVCHDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

        // Last edit-form key, mirroring the final add-form binding for computableOnFormScript
        // refresh.
        bind(new TypeLiteral<AttributeFormPropertyDelegateRefresh<ObjectFormEdit, String, ScriptEditorProperty>>()
        {
        }).annotatedWith(Names.named("computableOnFormScript"))
          .to(new TypeLiteral<ComputableOnFormScriptRefreshDelegateImpl<ObjectFormEdit>>()
          {
          }).in(Singleton.class);

    }
}
