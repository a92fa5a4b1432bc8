/*
 * Fills the edit-attribute form's context properties and values from an existing attribute, before
 * the form is bound. After the base initializer, it builds a text of component titles for
 * aggregate types. It decides whether the attribute can inherit, and copies each attribute field
 * into the property name that the edit form uses. The "inherit" and "attribute" values written
 * here are what the context setter, the after-bind handler and the apply handler read later.
 * Type-specific values are filled last by the attribute type factory.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.dispatch.FastSelectionChangesWithValue;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyValuesInitializerImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.GenerationRuleDelegateHelper;
import ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul.AttributeTypeFactory;

/**
 * Обработчик значений свойств для формы редактирования атрибута.
 *
 */
public class EditAttributeFormPropertyValuesInitializerImpl
        extends AttributeFormPropertyValuesInitializerImpl<ObjectFormEdit>
{
    /**
     * Field injection, so the factory is available only once the injector has built this object.
     */
    @Inject
    AttributeTypeFactory attrTypeFactory;

    @Override
    public void init(IProperties contextProps, IProperties propertyValues, Attribute attribute)
    {
        super.init(contextProps, propertyValues, attribute);

        // The metaclass must already be in the context properties, because it is dereferenced
        // without checks.
        MetaClass metainfo = (MetaClass)contextProps.getProperty("metainfo");

        if (Constants.AggregateAttributeType.CODES.contains(attribute.getType().getCode()))
        {
            AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();
            // The capacity is only an initial size; the list grows for aggregates with more than
            // three parts.
            ArrayList<String> aggrAttrs = Lists.newArrayListWithCapacity(3);
            for (AttributeDescription attrDesc : type.getAttributes())
            {
                // Each part's title is looked up on the edited metaclass by attribute code, and
                // the titles are joined into one read-only text.
                aggrAttrs.add(metainfo.getAttribute(attrDesc.getAttribute()).getTitle());
            }
            propertyValues.setProperty("aggrAttrs", StringUtilities.join(aggrAttrs));
        }

        // This is true when the attribute is declared on the metaclass being edited, and false
        // when it comes from a parent.
        boolean isDeclaredType = metainfo.getFqn().equals(attribute.getDeclaredMetaClass());
        boolean isAbstract = metainfo.isAbstract();
        boolean isMetaClassHardcoded = metainfo.isHardcoded();
        boolean isCase = MetainfoUtils.isCase(metainfo);
        boolean isAttributeHardcoded = attribute.isHardcoded();
        // Attributes that are always generated show the generation rule as on, whatever their
        // stored flag. For others, a null flag becomes false.
        boolean isUseGenerationRule = GenerationRuleDelegateHelper.isAlwaysGenaratedAttribute(attribute)
                ? true
                : Boolean.TRUE.equals(attribute.isUseGenerationRule());

        // Example: a non-abstract case (isCase true) editing a user attribute declared on its
        // parent gives hasInherit true. The same attribute edited on its declaring class gives
        // false.
        boolean hasInherit = !isAbstract && (isMetaClassHardcoded || isCase)
                && (isAttributeHardcoded || !isDeclaredType);
        contextProps.setProperty("hasInherit", hasInherit);

        // The apply handler's reset path reads this attribute back from the context properties.
        contextProps.setProperty("attribute", attribute);

        // Inherit starts on only when inheriting is possible and the attribute has not been
        // overridden, so the value is never null.
        propertyValues.setProperty("inherit", hasInherit && !attribute.isOverrided());
        propertyValues.setProperty("title", attribute.getTitle());
        propertyValues.setProperty("code", attribute.getCode());
        propertyValues.setProperty("attrType", attribute.getType().getCode());
        propertyValues.setProperty("computable", attribute.isComputable());
        propertyValues.setProperty("useGenerationRule", isUseGenerationRule);
        propertyValues.setProperty("generationRule", attribute.getGenerationRule());
        propertyValues.setProperty("determinable", attribute.isDeterminable());
        propertyValues.setProperty("editable", attribute.isEditable());
        propertyValues.setProperty("editableInLists", attribute.isEditableInLists());
        propertyValues.setProperty("required", attribute.isRequired());
        propertyValues.setProperty("unique", attribute.isUnique());
        propertyValues.setProperty("script", attribute.getScript());
        propertyValues.setProperty("determiner", attribute.getDeterminer());
        propertyValues.setProperty("filteredByScript", attribute.isFilteredByScript());
        propertyValues.setProperty("scriptForFiltration", attribute.getScriptForFiltration());
        propertyValues.setProperty("computableOnForm", attribute.isComputableOnForm());
        propertyValues.setProperty("computableOnFormScript", attribute.getComputableOnFormScript());
        // A quick-selection default is wrapped as a single-element tree value, under the fixed
        // identifier shown, because the default-value control takes that form.
        if (attribute.getDefaultValue() instanceof FastSelectionChangesWithValue)
        {
            propertyValues.setProperty("defaultValue", new FastSelectionDtObjectTreeValue(Lists.newArrayList(
                    (FastSelectionChangesWithValue)attribute.getDefaultValue()),
                    "tempUuid"));
        }
        else
        {
            propertyValues.setProperty("defaultValue", attribute.getDefaultValue());
        }
        propertyValues.setProperty("defaultByScript", attribute.isDefaultByScript());
        propertyValues.setProperty("scriptForDefault", attribute.getScriptForDefault());
        // Both presentations are dereferenced, so an attribute must carry a view and an edit
        // presentation.
        propertyValues.setProperty("showPrs", attribute.getViewPresentation().getCode()); //$NON-NLS-1$
        propertyValues.setProperty("editPrs", attribute.getEditPresentation().getCode()); //$NON-NLS-1$
        // These two values come from the edit presentation's own properties, not from the
        // attribute.
        propertyValues.setProperty("suggestCatalog",
                attribute.getEditPresentation().getProperty("suggestionClassFqn")); //$NON-NLS-1$
        propertyValues.setProperty("selectSorting",
                attribute.getEditPresentation().getProperty("selectSorting"));
        propertyValues.setProperty("description", attribute.getDescription());
        propertyValues.setProperty("composite", attribute.isComposite());
        propertyValues.setProperty("template", attribute.getTemplate());

        // The type factory runs after all shared values are set, and writes the type-specific
        // properties from the attribute type into the same map.
        attrTypeFactory.invert(attribute.getType(), propertyValues);
    }
}
