package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.HasAttributeType;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.HasViewPresentation;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Фильтры над атрибутами.
 *
 */
@SuppressWarnings("Convert2MethodRef")
public class AttributeFilters
{
    /**
     * This matches an attribute whose code is listed under the id of its own metaclass fqn in the
     * multimap.
     */
    public static class AttrReferencePredicate implements Predicate<Attribute>
    {
        private Multimap<String, String> references;

        /**
         * конструктор
         *
         * @param references
         *            набор идентификаторов классов и атрибутов
         */
        @SuppressWarnings("TypeMayBeWeakened")
        public AttrReferencePredicate(Multimap<String, String> references)
        {
            this.references = references;
        }

        @Override
        public boolean apply(Attribute attr)
        {
            // A Guava Multimap returns an empty collection for an absent key, never null, so a
            // missing class id makes the predicate return false.
            Collection<String> attrCodes = references.get(attr.getMetaClassLite().getFqn().getId());
            return (attrCodes != null) && attrCodes.contains(attr.getCode());
        }
    }

    /**
     * This selects attributes that block saving a form: values that are not unique, or required
     * values that are empty. It excludes determinable attributes and attributes the user cannot
     * write.
     */
    public static class EmptyRequiredFormAttributePredicate implements Predicate<Attribute>
    {
        private final DtObject dtObject;
        private final Set<String> nonUniqueAttrCodes;

        /**
         * Конструктор.
         *
         * @param dtObject
         *            объект, значения атрибутов которого проверяются
         * @param nonUniqueAttrCodes
         *            коды атрибутов с неуникальными значениями
         */
        public EmptyRequiredFormAttributePredicate(DtObject dtObject, Set<String> nonUniqueAttrCodes)
        {
            this.dtObject = dtObject;
            this.nonUniqueAttrCodes = nonUniqueAttrCodes;
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings({ "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE",
                "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE" })
        public boolean apply(Attribute attr)
        {
            Preconditions.checkNotNull(attr);
            // неуникальный либо незаполненный обязательный атрибут, кроме определяемых
            boolean res = nonUniqueAttrCodes.contains(attr.getCode());
            res |= attr.isRequired() && ObjectUtils.isEmpty((Object)dtObject.getProperty(attr.getCode()));
            // Determinable attributes are always excluded, even if they are non-unique or empty.
            res &= !attr.isDeterminable();
            if (!res)
            {
                return false;
            }
            // Write permission is checked only after the value test passes. Null permission data
            // fails fast with NullPointerException instead of being treated as false.
            Boolean hasWritePermission = dtObject.hasWritePermission(attr.getCode());
            Preconditions.checkNotNull(hasWritePermission);
            return hasWritePermission;
        }
    }

    public static class ReferToPredicate implements Predicate<Attribute>
    {
        private final Predicate<ClassFqn> fqnFilter;

        /**
         * Конструктор.
         *
         * @param fqnFilter
         *            Фильтр для метаклассов (фильтр принимает fqn класса), по которым фильтруются ссылочные атрибуты.
         */
        public ReferToPredicate(Predicate<ClassFqn> fqnFilter)
        {
            super();
            this.fqnFilter = fqnFilter;
        }

        @Override
        public boolean apply(Attribute attr)
        {
            // The type is cast first so that instanceof sees the concrete type and not a wrapper.
            AttributeType type = attr.getType().cast();
            return (type instanceof ObjectAttributeType)
                    && fqnFilter.apply(((ObjectAttributeType)type).getRelatedMetaClass());
        }
    }

    static class AttributeInCodesFilter implements Predicate<Attribute>
    {
        private final Set<String> codes;

        /**
         * Конструктор.
         *
         * @param codes
         *            коды атрибутов (простые или полные)
         */
        public AttributeInCodesFilter(Set<String> codes)
        {
            this.codes = codes;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // This accepts either a short code or a full fqn string, so the set may mix both
            // forms.
            return codes.contains(input.getCode()) || codes.contains(input.getFqn().toString());
        }
    }

    static class AttributeInTypesCodesFilter implements Predicate<Attribute>
    {
        private final Set<String> typesCodes;

        /**
         * Конструктор.
         *
         * @param typesCodes
         *            codes of types
         */
        public AttributeInTypesCodesFilter(Set<String> typesCodes)
        {
            this.typesCodes = typesCodes;
        }

        @Override
        public boolean apply(Attribute input)
        {
            return typesCodes.contains(input.getType().getCode());
        }
    }

    static class AttributeTypeFilter implements Predicate<Attribute>
    {
        private final boolean isHardCoded;

        /**
         * Конструктор.
         *
         * @param isHardCoded
         *            если {@code true} пропускаются только хардкордные атрибуты. иначе пропускаются только атрибуты,
         *            созданные в ui.
         */
        public AttributeTypeFilter(boolean isHardCoded)
        {
            this.isHardCoded = isHardCoded;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // This is equivalent to input.isHardcoded() == isHardCoded.
            return isHardCoded ? input.isHardcoded() : !input.isHardcoded();
        }
    }

    protected static final Predicate<Attribute> SYSTEM_EDITABLE = new Predicate<Attribute>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(Attribute input)
        {
            Preconditions.checkNotNull(input);
            return input.isSystemEditable();
        }
    };

    protected static final Predicate<Attribute> DECLARED = new Predicate<Attribute>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(Attribute input)
        {
            Preconditions.checkNotNull(input);
            // This is true only when the attribute belongs to the metaclass that declares it.
            // Inherited copies in subclasses fail.
            return input.getMetaClassLite().getFqn().equals(input.getDeclaredMetaClass());
        }
    };

    protected static final Predicate<Attribute> COMPUTABLE = new Predicate<Attribute>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(Attribute input)
        {
            Preconditions.checkNotNull(input);
            // This uses Boolean.TRUE.equals so that a null isComputable counts as false.
            return Boolean.TRUE.equals(input.isComputable());
        }
    };

    protected static final Predicate<HasSearchable> IS_ANY_SEARCHABLE = new Predicate<HasSearchable>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(HasSearchable attr)
        {
            Preconditions.checkNotNull(attr);
            // A null flag counts as not searchable. One true flag out of the four is enough.
            return Boolean.TRUE.equals(attr.isSimpleSearchableForLicensed())
                    || Boolean.TRUE.equals(attr.isSimpleSearchableForNotLicensed())
                    || Boolean.TRUE.equals(attr.isExtendedSearchableForLicensed())
                    || Boolean.TRUE.equals(attr.isExtendedSearchableForNotLicensed());
        }
    };

    protected static final Predicate<HasSearchable> IS_SIMPLE_SEARCHABLE_FOR_LICENSED = new Predicate<HasSearchable>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(HasSearchable attr)
        {
            Preconditions.checkNotNull(attr);
            return Boolean.TRUE.equals(attr.isSimpleSearchableForLicensed());
        }
    };

    protected static final Predicate<HasSearchable> IS_SIMPLE_SEARCHABLE_FOR_NOT_LICENSED = new Predicate<HasSearchable>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(HasSearchable attr)
        {
            Preconditions.checkNotNull(attr);
            return Boolean.TRUE.equals(attr.isSimpleSearchableForNotLicensed());
        }
    };

    protected static final Predicate<HasSearchable> IS_EXTENDED_SERCHABLE_FOR_LICENSED = new Predicate<HasSearchable>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(HasSearchable attr)
        {
            Preconditions.checkNotNull(attr);
            return Boolean.TRUE.equals(attr.isExtendedSearchableForLicensed());
        }
    };

    protected static final Predicate<HasSearchable> IS_EXTENDED_SERCHABLE_FOR_NOT_LICENSED = new Predicate<HasSearchable>() {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(HasSearchable attr)
        {
            Preconditions.checkNotNull(attr);
            return Boolean.TRUE.equals(attr.isExtendedSearchableForNotLicensed());
        }
    };

    /**
     * Предикат для проверки атрибута на хардкордность.
     *
     * @param isHardCoded
     *            если {@code true} пропускаются только хардкордные атрибуты. иначе пропускаются только атрибуты,
     *            созданные в ui.
     */
    public static Predicate<Attribute> attrType(boolean isHardCoded)
    {
        return new AttributeTypeFilter(isHardCoded);
    }

    /**
     * Возвращаем функцию преобразования {@link HasAttributeType -> String}
     */
    private static <T extends HasAttributeType> Function<T, String> toTypeCode()
    {
        // This maps an attribute to its type code, extracting the type first and then the code.
        return Functions.compose(HasCode.CODE_EXTRACTOR, HasAttributeType.ATTRIBUTE_TYPE_EXTRACTOR);
    }

    /**
     * Возвращаем функцию преобразования {@link HasViewPresentation -> String}
     */
    private static <T extends HasViewPresentation> Function<T, String> toPresentationCode()
    {
        return Functions.compose(HasCode.CODE_EXTRACTOR, HasViewPresentation.PRESENTATION_EXTRACTOR);
    }

    /**
     * Возвращает предикат для проверки того, что атрибут вычислимый.
     */
    public static final Predicate<Attribute> computable()
    {
        return COMPUTABLE;
    }

    /**
     * Атрибуты объявленные в классе
     *
     * @return предикат для проверки объявленности атрибута в классе
     */
    public static final Predicate<Attribute> declared()
    {
        return DECLARED;
    }

    /**
     * @return предикат для выборки неуникальных и пустых обязательных атрибутов формы для объекта dtObject,
     *         доступных для редактирования
     */
    public static final Predicate<Attribute> emptyRequiredFormAttributes(final DtObject dtObject,
            final Set<String> nonUniqueAttrCodes)
    {
        return new EmptyRequiredFormAttributePredicate(dtObject, nonUniqueAttrCodes);
    }

    /**
     * Возвращает предикат для выборки атрибутов только с указанными кодами.
     *
     * @param codes
     *            коды атрибутов
     */
    public static final Predicate<Attribute> inCodes(Set<String> codes)
    {
        return new AttributeInCodesFilter(codes);
    }

    /**
     * Возвращает предикат для выборки атрибутов только с указанными кодами.
     *
     * @param codes
     *            коды атрибутов
     */
    public static final Predicate<Attribute> inCodes(String... codes)
    {
        return inCodes(ImmutableSet.copyOf(codes));
    }

    /**
     * Фильтрация атрибутов, на которые ссылаются указанные атрибуты
     *
     * @return предикат, который возвращает true в том случае, если код {@link Attribute} содержится среди кодов,
     *         указанных для идентификатора его класса
     */
    public static final Predicate<Attribute> inReferences(Multimap<String, String> references)
    {
        return new AttrReferencePredicate(references);
    }

    /**
     * Возвращает предикат для выборки атрибутов только с указанными кодами типов.
     *
     * @param typesCodes
     *            коды типов
     */
    public static final Predicate<Attribute> inTypeCodes(Set<String> typesCodes)
    {
        return new AttributeInTypesCodesFilter(typesCodes);
    }

    /**
     * Возвращает предикат для выборки атрибутов только с указанными кодами типов.
     *
     * @param typesCodes
     *            коды типов
     */
    public static final Predicate<Attribute> inTypeCodes(String... typesCodes)
    {
        return inTypeCodes(ImmutableSet.copyOf(typesCodes));
    }

    /**
     * Предикат для проверки возможности поиска переданного атрибута для лицензированных пользователей с помощью
     * расширенной формы.
     */
    public static Predicate<HasSearchable> isExtendedSearchableForLicensed()
    {
        return IS_EXTENDED_SERCHABLE_FOR_LICENSED;
    }

    /**
     * Предикат для проверки возможности поиска переданного атрибута для нелицензированных пользователей с помощью
     * расширенной формы.
     */
    public static Predicate<HasSearchable> isExtendedSearchableForNotLicensed()
    {
        return IS_EXTENDED_SERCHABLE_FOR_NOT_LICENSED;
    }

    /**
     * Возвращаем функцию возвращающую true в том случае если тип переданного атрибута не входит в
     * {@link Constants#NO_SUITABLE_FOR_SEARCH_TYPES}
     */
    public static Predicate<Attribute> isNotDateTime()
    {
        // Despite the name, this excludes every type code in NO_SUITABLE_FOR_SEARCH_TYPES, not
        // only date-time.
        return Predicates.compose(Predicates.not(Predicates.in(Constants.NO_SUITABLE_FOR_SEARCH_TYPES)),
                toTypeCode());
    }

    /**
     * Предикат для проверки правильности отображения атрибута.
     *
     * @return предикат для проверки типа отображения - таймер в виде времени
     */
    public static Predicate<Attribute> isNotTimerWithTimeView()
    {
        // This rejects only attributes that are both of a timer type and shown with a restricted
        // view. A timer type with any other view passes.
        return Predicates.not(Predicates.and(Predicates.compose(Predicates.in(Constants.TIMER_ATTRIBUTE_TYPES),
                toTypeCode()),
                Predicates.compose(Predicates.in(Constants.RESTRICTED_TIMER_VIEWS), toPresentationCode())));
    }

    /**
     * Предикат для проверки возможности поиска переданного атрибута.
     *
     * @return предикат проверяющий возможность поиска переданного атрибута
     */
    public static Predicate<HasSearchable> isSearchable()
    {
        return IS_ANY_SEARCHABLE;
    }

    /**
     * Предикат для проверки возможности поиска переданного атрибута для лицензированных пользователей.
     */
    @SuppressWarnings("unchecked")
    public static <T extends HasSearchable> Predicate<T> isSimpleSearchableForLicensed()
    {
        // The unchecked cast is sound because the predicate only reads HasSearchable methods, so
        // it accepts any subtype.
        return (Predicate<T>)IS_SIMPLE_SEARCHABLE_FOR_LICENSED;
    }

    /**
     * Предикат для проверки возможности поиска переданного атрибута для нелицензированных пользователей.
     */
    @SuppressWarnings("unchecked")
    public static <T extends HasSearchable> Predicate<T> isSimpleSearchableForNotLicensed()
    {
        return (Predicate<T>)IS_SIMPLE_SEARCHABLE_FOR_NOT_LICENSED;
    }

    /**
     * Возвращает предикат для выборки ссылочных атрибутов
     *
     * @param fqnFilter
     *            Фильтр для метаклассов (фильтр принимает fqn класса), по которым фильтруются ссылочные атрибуты.
     */
    public static final Predicate<Attribute> referTo(Predicate<ClassFqn> fqnFilter)
    {
        return new ReferToPredicate(fqnFilter);
    }

    /**
     * @return предикат для выборки системно-редактируемых атрибутов
     */
    public static final Predicate<Attribute> systemEditables()
    {
        return SYSTEM_EDITABLE;
    }

}
