/*
 * Carries the request to add one attribute to a metaclass. Every value except the attribute type
 * code is passed to AttributeModificationAction; this class keeps only typeCode. Most constructors
 * are shorter overloads that fill omitted arguments with fixed defaults (false, "" or null) and
 * chain through this(...) until one of the first two constructors calls super. The injected
 * constructor and the properties-based constructor take the values as property sets instead of
 * positional arguments. The protected no-arg constructor is only for GWT.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * <p>
 * Добавление атрибута
 * </p>
 *
 */
public class AddAttributeAction extends AttributeModificationAction
{
    /**
     * Code of the attribute's type, which the superclass does not receive. Every public
     * constructor sets it; it stays null only after the GWT no-arg constructor.
     */
    private String typeCode;

    /**
     * Конструктор.
     */
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean computable,
            Boolean editable,
            Boolean editableInLists,
            Boolean required,
            Boolean unique,
            @Nullable IProperties typeProperties,
            String script,
            Boolean filteredByScript,
            String scriptForFiltration,
            IProperties viewPresentation,
            IProperties editPresentation,
            Boolean computableOnForm,
            @Nullable String computableOnFormScript,
            @Nullable Object defaultValue)
    {
        // The order differs from this constructor's parameters: typeCode is not passed, and
        // typeProperties goes last. defaultByScript and scriptForDefault are not supplied, so they
        // keep whatever this super overload gives them.
        super(fqn,
                code,
                title,
                description,
                computable,
                editable,
                editableInLists,
                required,
                unique,
                script,
                filteredByScript,
                scriptForFiltration,
                viewPresentation,
                editPresentation,
                computableOnForm,
                computableOnFormScript,
                defaultValue,
                typeProperties);
        // Assigned after super because typeCode is not part of the superclass arguments.
        this.typeCode = typeCode;
    }

    /**
     * Конструктор.
     */
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean computable,
            Boolean editable,
            Boolean editableInLists,
            Boolean required,
            Boolean unique,
            @Nullable IProperties typeProperties,
            String script,
            Boolean filteredByScript,
            String scriptForFiltration,
            IProperties viewPresentation,
            IProperties editPresentation,
            Boolean computableOnForm,
            String computableOnFormScript,
            @Nullable Object defaultValue,
            Boolean defaultByScript,
            String scriptForDefault)
    {
        // Same mapping as the constructor above, but defaultByScript and scriptForDefault are also
        // forwarded. Only this constructor passes them on.
        super(fqn,
                code,
                title,
                description,
                computable,
                editable,
                editableInLists,
                required,
                unique,
                script,
                filteredByScript,
                scriptForFiltration,
                viewPresentation,
                editPresentation,
                computableOnForm,
                computableOnFormScript,
                defaultValue,
                typeProperties,
                defaultByScript,
                scriptForDefault);
        this.typeCode = typeCode;
    }

    /**
     * Конструктор.
     */
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean computable,
            Boolean editable,
            Boolean required,
            Boolean unique,
            @Nullable IProperties typeProperties,
            String script,
            Boolean filteredByScript,
            String scriptForFiltration,
            IProperties viewPresentation,
            IProperties editPresentation,
            Boolean computableOnForm,
            @Nullable String computableOnFormScript,
            @Nullable Object defaultValue)
    {
        // Forwards to the first constructor with editableInLists fixed to false. All other
        // arguments keep their positions.
        this(fqn,
                code,
                typeCode,
                title,
                description,
                computable,
                editable,
                false,
                required,
                unique,
                typeProperties,
                script,
                filteredByScript,
                scriptForFiltration,
                viewPresentation,
                editPresentation,
                computableOnForm,
                computableOnFormScript,
                defaultValue);
    }

    /**
     * Конструктор.
     */
    @SuppressWarnings("unused")
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean computable,
            Boolean editable,
            Boolean required,
            Boolean unique,
            @Nullable IProperties typeProperties,
            String script,
            IProperties viewPresentation,
            IProperties editPresentation,
            Boolean computableOnForm,
            @Nullable String computableOnFormScript,
            @Nullable Object defaultValue)
    {
        // Fills filteredByScript with false and scriptForFiltration with "", then calls the
        // overload above, which adds editableInLists = false. For example, a call with computable
        // = true ends in the first constructor with filteredByScript false, scriptForFiltration ""
        // and editableInLists false.
        this(fqn,
                code,
                typeCode,
                title,
                description,
                computable,
                editable,
                required,
                unique,
                typeProperties,
                script,
                false,
                "",
                viewPresentation,
                editPresentation,
                computableOnForm,
                computableOnFormScript,
                defaultValue);
    }

    /**
     * Конструктор.
     */
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean editable,
            Boolean required,
            Boolean unique,
            IProperties typeProperties,
            IProperties viewPresentation,
            IProperties editPresentation)
    {
        // Fixes computableOnForm to false and computableOnFormScript to "", then calls the next
        // overload.
        this(fqn,
                code,
                typeCode,
                title,
                description,
                editable,
                required,
                unique,
                typeProperties,
                viewPresentation,
                editPresentation,
                false,
                "");
    }

    /**
     * Конструктор.
     */
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean editable,
            Boolean required,
            Boolean unique,
            IProperties typeProperties,
            IProperties viewPresentation,
            IProperties editPresentation,
            Boolean computableOnForm,
            String computableOnFormScript)
    {
        // Fixes computable to false, script to "" and defaultValue to null. The chain runs from
        // here to the no-filtration overload, then to the editableInLists overload, and ends at
        // the first constructor.
        this(fqn,
                code,
                typeCode,
                title,
                description,
                false,
                editable,
                required,
                unique,
                typeProperties,
                "",
                viewPresentation,
                editPresentation,
                computableOnForm,
                computableOnFormScript,
                null);
        // Runs after the whole chain and clears the inherited hasDefaultValue flag, so the null
        // passed as defaultValue above is not recorded as a default. The defaultValue overload
        // below leaves this flag untouched.
        hasDefaultValue = false;
    }

    /**
     * Конструктор.
     */
    public AddAttributeAction(
            ClassFqn fqn,
            String code,
            String typeCode,
            String title,
            String description,
            Boolean editable,
            Boolean required,
            Boolean unique,
            @Nullable IProperties typeProperties,
            IProperties viewPresentation,
            IProperties editPresentation,
            @Nullable Object defaultValue)
    {
        // Fixes computable to false, script to "", computableOnForm to false and
        // computableOnFormScript to null, and forwards the caller's defaultValue. It then follows
        // the same chain as the overload above.
        this(fqn,
                code,
                typeCode,
                title,
                description,
                false,
                editable,
                required,
                unique,
                typeProperties,
                "",
                viewPresentation,
                editPresentation,
                false,
                null,
                defaultValue);
    }

    /**
     * Конструктор.
     */
    @Inject
    public AddAttributeAction(
            @Assisted("contextProps") IProperties contextProps,
            @Assisted("propertyValues") IProperties propertyValues,
            @Assisted AttributeType attrType)
    {
        // Guice assisted-injection entry point. The names on @Assisted tell apart the two
        // IProperties parameters, which share a type. The attribute type is wrapped in
        // MapProperties to form the type-specific values, and its getCode() becomes typeCode.
        this(contextProps, propertyValues, new MapProperties(attrType), attrType.getCode());
    }

    /**
     * Конструктор
     * @param contextProps свойства контекста действия
     * @param propertyValues свойства атрибута, относящиеся к данному действию независимо от выбранного типа атрибута
     * @param attrTypeValues свойства типа атрибута, имена которых известны только конкретному типу атрибута
     * @param typeCode код типа атрибута
     */
    public AddAttributeAction(
            IProperties contextProps,
            IProperties propertyValues,
            IProperties attrTypeValues,
            String typeCode)
    {
        // The superclass takes the context, the common attribute values and the type-specific
        // values as three separate property sets.
        super(contextProps, propertyValues, attrTypeValues);
        this.typeCode = typeCode;
    }

    /**
     * Пустой конструктор для GWT
     */
    @SuppressWarnings("unused")
    protected AddAttributeAction()
    {
    }

    public String getTypeCode()
    {
        return typeCode;
    }
}
