/*
 * Presents an existing attribute as an attribute of another metaclass. getMetaClass and
 * getMetaClassLite return the held metaclass, and getType returns an AttributeTypeDelegate built
 * once in the constructor. equals and hashCode go through AttributeEqualsAdapter, and toString
 * uses the held metaclass's FQN. Every other getter forwards to the wrapped attribute on each
 * call. As a result, the owner reported here and the FQN or declared metaclass reported here come
 * from different objects and need not agree.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeEqualsAdapter;

/**
 * Атрибут родительского метакласса, представленный как атрибут заданного метакласса: все свойства берутся из
 * исходного атрибута, владельцем считается заданный метакласс
 */
public class AttributeDelegate implements Attribute
{
    /** Метакласс, которому принадлежит атрибут */
    private final MetaClass metaClass;
    /** Исходный атрибут */
    private final Attribute attribute;
    /** Тип атрибута */
    private final AttributeTypeDelegate type;

    /**
     * Requires a non-null attribute, since its type is read here. The type delegate is built from
     * the type the attribute returns at this moment, so a later change in what the wrapped
     * attribute's getType returns is not seen through getType.
     */
    public AttributeDelegate(MetaClass metaClass, Attribute attribute)
    {
        this.metaClass = metaClass;
        this.attribute = attribute;
        // The type delegate is given this wrapper, not the wrapped attribute. metaClass and
        // attribute are already assigned at this point, so anything the delegate reads from this
        // during construction finds them set.
        this.type = new AttributeTypeDelegate(this, attribute.getType());
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality is decided by AttributeEqualsAdapter on this wrapper, not by the wrapped
        // attribute's own equals. hashCode uses the same adapter, so the one adapter defines both.
        return AttributeEqualsAdapter.equals(this, obj);
    }


    @Override
    public String getAccessor()
    {
        // This and the following forwarding getters read the wrapped attribute on every call and
        // cache nothing, so changes to the wrapped attribute show through this wrapper.
        return attribute.getAccessor();
    }

    @Override
    public List<String> getAttrsUsedInCompOnFormScript()
    {
        return attribute.getAttrsUsedInCompOnFormScript();
    }

    @Override
    public List<String> getAttrsUsedInScript()
    {
        return attribute.getAttrsUsedInScript();
    }

    @Override
    public String getCode()
    {
        return attribute.getCode();
    }

    @Override
    public String getComputableOnFormScript()
    {
        return attribute.getComputableOnFormScript();
    }

    @Override
    public ScriptInfo getComputableOnFormScriptInfo()
    {
        return attribute.getComputableOnFormScriptInfo();
    }

    @Override
    public ClassFqn getDeclaredConcretMetaClass()
    {
        // Returned exactly as the wrapped attribute computes it; it is not recomputed against the
        // held metaclass.
        return attribute.getDeclaredConcretMetaClass();
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        // The declared metaclass comes from the wrapped attribute, while getMetaClassLite returns
        // the held metaclass. So AttributePredicates.declaredInOwnMetaClass accepts this wrapper
        // only when the held metaclass's FQN equals the wrapped attribute's declared metaclass.
        // For a wrapper placed on a child metaclass around an attribute declared in the parent,
        // the predicate rejects it.
        return attribute.getDeclaredMetaClass();
    }

    @Override
    public <T> T getDefaultValue()
    {
        // The caller's T is passed on explicitly, and nothing here checks that the value really is
        // a T. Because of erasure, a wrong choice of T shows up as a ClassCastException where the
        // result is used.
        return attribute.<T> getDefaultValue();
    }

    @Override
    public String getDescription()
    {
        return attribute.getDescription();
    }

    @Override
    public String getDeterminer()
    {
        return attribute.getDeterminer();
    }

    @Override
    public Presentation getEditPresentation()
    {
        return attribute.getEditPresentation();
    }

    @Override
    public String getExample()
    {
        return attribute.getExample();
    }

    @Override
    public Collection<Filter> getFilters()
    {
        // The wrapped attribute's collection is handed out without a copy being made here.
        return attribute.getFilters();
    }

    @Override
    public AttributeFqn getFqn()
    {
        return attribute.getFqn();
    }

    @Override
    public String getGenerationRule()
    {
        return attribute.getGenerationRule();
    }

    @Override
    public boolean getHasDefaultValue()
    {
        return attribute.getHasDefaultValue();
    }

    @Override
    public MetaClass getMetaClass()
    {
        // Both this method and getMetaClassLite return the held metaclass, so for this class the
        // two always refer to the same object.
        return metaClass;
    }

    @Override
    public MetaClassLite getMetaClassLite()
    {
        return metaClass;
    }

    @Override
    public String getPermissionChecker()
    {
        return attribute.getPermissionChecker();
    }

    @Override
    public String getPropertyFqn()
    {
        return attribute.getPropertyFqn();
    }

    @Override
    public String getScript()
    {
        return attribute.getScript();
    }

    @Override
    public String getScriptForDefault()
    {
        return attribute.getScriptForDefault();
    }

    @Override
    public ScriptInfo getScriptForDefaultInfo()
    {
        return attribute.getScriptForDefaultInfo();
    }

    @Override
    public String getScriptForFiltration()
    {
        return attribute.getScriptForFiltration();
    }

    @Override
    public ScriptInfo getScriptForFiltrationInfo()
    {
        return attribute.getScriptForFiltrationInfo();
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return attribute.getScriptInfo();
    }

    @Override
    public String getSearchAlias()
    {
        return attribute.getSearchAlias();
    }

    @Override
    public String getSearchAnalyzer()
    {
        return attribute.getSearchAnalyzer();
    }

    @Override
    public Float getSearchBoost()
    {
        return attribute.getSearchBoost();
    }

    @Override
    public SearchSetting getSearchSetting()
    {
        return attribute.getSearchSetting();
    }

    @Override
    public SearchSetting getSearchSettingWithoutAdding()
    {
        return attribute.getSearchSettingWithoutAdding();
    }

    @Override
    public String getTemplate()
    {
        return attribute.getTemplate();
    }

    @Override
    public String getTitle()
    {
        return attribute.getTitle();
    }

    @Override
    public AttributeType getType()
    {
        // Returns the delegate built in the constructor with this wrapper, not the wrapped
        // attribute's own type object.
        return type;
    }

    @Override
    public Presentation getViewPresentation()
    {
        return attribute.getViewPresentation();
    }

    @Override
    public Boolean isComposite()
    {
        return attribute.isComposite();
    }

    @Override
    public Boolean isComputable()
    {
        return attribute.isComputable();
    }

    @Override
    public Boolean isComputableOnForm()
    {
        return attribute.isComputableOnForm();
    }

    @Override
    public Boolean isDefaultByScript()
    {
        return attribute.isDefaultByScript();
    }

    @Override
    public Boolean isDeterminable()
    {
        return attribute.isDeterminable();
    }

    @Override
    public Boolean isEditable()
    {
        return attribute.isEditable();
    }

    @Override
    public Boolean isEditableInLists()
    {
        return attribute.isEditableInLists();
    }

    @Override
    public Boolean isExtendedSearchableForLicensed()
    {
        return attribute.isExtendedSearchableForLicensed();
    }

    @Override
    public Boolean isExtendedSearchableForNotLicensed()
    {
        return attribute.isExtendedSearchableForNotLicensed();
    }

    @Override
    public Boolean isFilteredByScript()
    {
        return attribute.isFilteredByScript();
    }

    @Override
    public boolean isHardcoded()
    {
        return attribute.isHardcoded();
    }

    @Override
    public boolean isOverrided()
    {
        return attribute.isOverrided();
    }

    @Override
    public Boolean isRequired()
    {
        return attribute.isRequired();
    }

    @Override
    public Boolean isSimpleSearchableForLicensed()
    {
        return attribute.isSimpleSearchableForLicensed();
    }

    @Override
    public Boolean isSimpleSearchableForNotLicensed()
    {
        return attribute.isSimpleSearchableForNotLicensed();
    }

    @Override
    public Boolean isSystemEditable()
    {
        return attribute.isSystemEditable();
    }

    @Override
    public Boolean isSystemRequired()
    {
        return attribute.isSystemRequired();
    }

    @Override
    public Boolean isSystemUnique()
    {
        return attribute.isSystemUnique();
    }

    @Override
    public Boolean isUnique()
    {
        return attribute.isUnique();
    }

    @Override
    public Boolean isUseGenerationRule()
    {
        return attribute.isUseGenerationRule();
    }

    @Override
    public Boolean isWithDefaultValue()
    {
        return attribute.isWithDefaultValue();
    }

    @Override
    public int hashCode()
    {
        // Uses the same adapter as equals.
        return AttributeEqualsAdapter.hashCode(this);
    }

    @Override
    public String toString()
    {
        // Joins the held metaclass's FQN and the wrapped code with a colon: for an FQN whose
        // string form is X and the code title, the result is X:title.
        return metaClass.getFqn() + ":" + getCode();
    }
}
