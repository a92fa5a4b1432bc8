/*
 * Holds the settings an attribute presentation needs to show or edit one value: the attribute and
 * its type, the object that carries the value (kept by FormatterContext), and flags and filters
 * used by selection widgets. The constructors derive the type and the script-filter flag from the
 * attribute. getValue reads the value by looking up the attribute code in the object. Setters that
 * return the context can be chained; the void setters cannot, so a chain has to end with them.
 * EMPTY_CONTEXT is one shared instance built with no attribute, and
 * PresentationFactoryBaseImpl.createCell falls back to it when it is given null.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.common.base.Predicate;

import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/** Класс контекста отображения аттрибута */
@SuppressWarnings({"PMD.CommentRequired", "PMD.UselessOverridingMethod"})
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD", justification = "No bug")
public class PresentationContext extends FormatterContext implements WidgetContext<Attribute>
{
    private static final long serialVersionUID = -4294252688483853011L;

    /** Пустой контекст */
    public static final PresentationContext EMPTY_CONTEXT = new PresentationContext();

    // Can differ from the attribute's declared type, for example a computed type passed to the
    // three-argument constructor; setAttributeType replaces it later without touching the
    // attribute.
    private AttributeType attributeType;
    // Starts as the attribute's own script-filter setting, or false when there is no attribute;
    // setFilteredByScript overrides it.
    private boolean filteredByScript;
    // This is the only flag that defaults to true, so filtering stays on unless a caller turns it
    // off.
    private boolean filterEnabled = true;
    // Stays null until setPermittedTypeFqns is called; no default set is ever built here.
    private Collection<ClassFqn> permittedTypeFqns;
    // Stays null until set; a reader has to handle the unset case.
    private Predicate<Object> selectablePredicate;
    private Context parentContext;
    private boolean useThumbnail;
    // Per its setter, true means the drop-down list also offers an empty value.
    private boolean selectAnyOption = false;
    private String editPresentationCode;
    private boolean isAdvlist = false;
    /** Текущее значение атрибута сущности, в контексте поддержки которой был вызван */
    private Object initialValue;
    private boolean attributeValuesExcluded = false;

    //  Конструкторы
    //--------------------------------------------------------------------------------------------------------------------

    /** @param attribute описатель атрибута */
    public PresentationContext(Attribute attribute)
    {
        // getType is called before delegating, so the attribute must not be null here. The value
        // object is a fresh empty SimpleDtObject, so no attribute value is present yet.
        this(attribute, attribute.getType(), new SimpleDtObject());
    }

    /**
     * @param attribute описатель атрибута
     * @param attributeType тип атрибута ({@code attribute.getType()} или {@code attribute.getComputedType()})
     * @param object значение атрибута
     */
    public PresentationContext(@Nullable Attribute attribute, AttributeType attributeType, @Nullable DtObject object)
    {
        super(attribute, object);
        this.attributeType = attributeType;
        // A null attribute counts as not filtered by script; otherwise the attribute's Boolean
        // setting is unboxed.
        this.filteredByScript = attribute == null
            ? false
            : attribute.isFilteredByScript().booleanValue();
    }

    // The attribute comes from the type itself, so attributeType must not be null.
    public PresentationContext(AttributeType attributeType)
    {
        this(attributeType.getAttribute(), attributeType, new SimpleDtObject());
    }

    // Leaves attributeType null and sets only an empty value object; EMPTY_CONTEXT is built this
    // way.
    protected PresentationContext()
    {
        setObject(new SimpleDtObject());
    }

    //  Методы
    //--------------------------------------------------------------------------------------------------------------------

    /** @see #attributeValuesExcluded */
    public boolean areAttributeValuesExcluded()
    {
        return attributeValuesExcluded;
    }

    public AttributeType getAttributeType()
    {
        return attributeType;
    }

    @Override
    public Attribute getContextObject()
    {
        // As a WidgetContext, the context exposes the attribute as its context object.
        return getAttribute();
    }

    public String getEditPresentationCode()
    {
        return editPresentationCode;
    }

    // The cast is unchecked: the caller picks T, and a wrong choice shows up as a
    // ClassCastException where the result is assigned.
    @SuppressWarnings("unchecked")
    public <T> T getInitialValue()
    {
        return (T) initialValue;
    }

    @Override
    @CheckForNull
    public DtObject getObject()
    {
        // Narrows the superclass object to DtObject; it can still be null, so callers must check.
        return (DtObject)super.getObject();
    }

    public Context getParentContext()
    {
        return parentContext;
    }

    public Collection<ClassFqn> getPermittedTypeFqns()
    {
        return permittedTypeFqns;
    }

    public Predicate<Object> getSelectablePredicate()
    {
        return selectablePredicate;
    }

    // Looks up the attribute code in the object. For example, an attribute with code "title" and
    // an object holding "title" = "Report" gives "Report".
    public Object getValue()
    {
        Attribute attribute = getAttribute();
        DtObject object = getObject();
        // With no attribute or no object there is nothing to look up, so null is returned instead
        // of an exception.
        if (attribute == null || object == null)
            return null;
        return object.get(attribute.getCode());
    }

    public boolean isAdvlist()
    {
        return isAdvlist;
    }

    public boolean isFilteredByScript()
    {
        return filteredByScript;
    }

    public boolean isFilterEnabled()
    {
        return filterEnabled;
    }

    public boolean isSelectAnyOption()
    {
        return selectAnyOption;
    }

    public boolean isUseThumbnail()
    {
        return useThumbnail;
    }

    // Does not recompute filteredByScript, which keeps the value taken from the attribute at
    // construction.
    public void setAttributeType(AttributeType attributeType)
    {
        this.attributeType = attributeType;
    }

    /**
     * При attributeValuesExcluded = true* для привязанных списков значения атрибута (текущие значения) будут исключаться
     * из доступных
     *
     * @param attributeValuesExcluded - исключать ли значения или нет
     * @return текущий контекст для дальнейших настроек
     */
    public PresentationContext setAttributeValuesExcluded(boolean attributeValuesExcluded)
    {
        this.attributeValuesExcluded = attributeValuesExcluded;
        return this;
    }

    // Returns this so the call can be chained.
    public PresentationContext setEditPresentationCode(String editPresentationCode)
    {
        this.editPresentationCode = editPresentationCode;
        return this;
    }

    // Replaces the value the constructor took from the attribute.
    public void setFilteredByScript(boolean value)
    {
        this.filteredByScript = value;
    }

    public void setFilterEnabled(boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
    }

    public void setInitialValue(Object initialValue)
    {
        this.initialValue = initialValue;
    }

    public void setIsAdvlist(boolean isAdvlist)
    {
        this.isAdvlist = isAdvlist;
    }

    public PresentationContext setParentContext(Context parentContext)
    {
        this.parentContext = parentContext;
        return this;
    }

    public PresentationContext setPermittedTypeFqns(Collection<ClassFqn> permittedTypeFqns)
    {
        this.permittedTypeFqns = permittedTypeFqns;
        return this;
    }

    @Override
    public PresentationContext setPresentation(IProperties presentation)
    {
        // Overridden only to narrow the return type so a chain keeps PresentationContext; the cast
        // relies on the superclass returning this instance.
        return (PresentationContext) super.setPresentation(presentation);
    }

    public PresentationContext setSelectablePredicate(Predicate<Object> selectablePredicate)
    {
        this.selectablePredicate = selectablePredicate;
        return this;
    }

    /** @param selectAnyOption true, если выподающий список должен содержать пустое значение */
    public void setSelectAnyOption(boolean selectAnyOption)
    {
        // Returns void, so this call cannot sit in the middle of a chain.
        this.selectAnyOption = selectAnyOption;
    }

    public void setUseThumbnail(boolean useThumbnail)
    {
        this.useThumbnail = useThumbnail;
    }
}
