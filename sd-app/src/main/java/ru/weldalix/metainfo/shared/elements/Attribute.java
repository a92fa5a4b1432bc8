package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Атрибут метакласса
 */
public interface Attribute extends HasCode, ITitled, HasDescription, HasFqn, HasMetaClass, HasDeclaredMetaClass,
        HasAttributeType, HasAccessor, HasHardcoded, HasEditable, HasEditableInLists, HasRequired, HasUnique,
        HasSystemEditable, HasSystemRequired, HasSystemUnique, HasComputable, HasComputableOnForm, HasExample,
        HasDefaultValue, HasGenarationRule, HasEditPresentation, HasViewPresentation, HasSearchable,
        HasPermissionChecker, HasScript, HasFilteredByScript, HasDefaultByScript, HasDeterminable,
        HasAttributeStringTemplate, HasSearchSetting, Snapshotable
{
    /**
     * Пропускает атрибут с заданным кодом (или строковым представлением полного кода)
     */
    public static class AttributeCodePredicate implements Predicate<Attribute>
    {
        private final String code;

        public AttributeCodePredicate(String code)
        {
            this.code = code;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // A match on either the short code or the full code's string form is accepted. The
            // code must not be null. getFqn is consulted only when the short code does not match.
            return code.equals(input.getCode()) || code.equals(input.getFqn().toString());
        }
    }

    /**
     * Предикаты над атрибутами
     */
    public static class AttributePredicates
    {
        /**
         * @return предикат, пропускающий атрибуты, объявленные в метаклассе, которому они принадлежат
         */
        public static Predicate<Attribute> declaredInOwnMetaClass()
        {
            return new Predicate<Attribute>()
            {
                @Override
                public boolean apply(Attribute input)
                {
                    // An attribute taken from a parent metaclass into a child, for example through
                    // AttributeDelegate, fails here. Its owner is the child, but its declared
                    // metaclass stays the parent's.
                    return input.getMetaClassLite().getFqn().equals(input.getDeclaredMetaClass());
                }
            };
        }
    }

    /**
     * Пропускает атрибуты с одним из заданных кодов типа
     */
    public static class AttributeWithTypeCode implements Predicate<Attribute>
    {
        private final Set<String> typeCodes;

        public AttributeWithTypeCode(Collection<String> typeCodes)
        {
            // The codes are copied into a set, so later changes to the caller's collection have no
            // effect, lookups stay constant time and duplicates collapse.
            this.typeCodes = new HashSet<String>(typeCodes);
        }

        public AttributeWithTypeCode(String... typeCodes)
        {
            this(Arrays.asList(typeCodes));
        }

        @Override
        public boolean apply(Attribute input)
        {
            // Requires getType to return non-null.
            return typeCodes.contains(input.getType().getCode());
        }
    }

    /**
     * Пропускает атрибуты с одним из заданных кодов представления для просмотра
     */
    public static class AttributeWithViewPrsCode implements Predicate<Attribute>
    {
        private final Set<String> prsCodes;

        public AttributeWithViewPrsCode(String... prsCodes)
        {
            this.prsCodes = new HashSet<String>(Arrays.asList(prsCodes));
        }

        @Override
        public boolean apply(Attribute input)
        {
            Presentation prs = input.getViewPresentation();
            // An attribute without a view presentation never matches.
            return null != prs && prsCodes.contains(prs.getCode());
        }
    }

    /**
     * Извлекает код атрибута
     */
    Function<Attribute, String> ATTTRIBUTE_CODE_EXTRACTOR = new Function<Attribute, String>()
    {
        @Override
        public String apply(Attribute input)
        {
            return input.getCode();
        }
    };

    /**
     * Извлекает полный код атрибута
     */
    Function<Attribute, AttributeFqn> ATTTRIBUTE_FQN_EXTRACTOR = new Function<Attribute, AttributeFqn>()
    {
        @Override
        public AttributeFqn apply(Attribute input)
        {
            return input.getFqn();
        }
    };

    /**
     * Сравнивает атрибуты по метаклассу, в котором они объявлены, затем по коду
     */
    Comparator<Attribute> DECLARED_METACLASS_COMPARATOR = new Comparator<Attribute>()
    {
        @Override
        public int compare(Attribute o1, Attribute o2)
        {
            // String.valueOf turns a null declared metaclass into the text "null", which is
            // compared instead of throwing. Attributes from the same metaclass are then ordered by
            // code, which must not be null.
            int result = String.valueOf(o1.getDeclaredMetaClass()).compareTo(String.valueOf(o2.getDeclaredMetaClass()));
            return result != 0 ? result : o1.getCode().compareTo(o2.getCode());
        }
    };

    /**
     * @return метакласс, в котором объявлен атрибут, если он находится в иерархии метакласса атрибута, иначе -
     *         класс метакласса атрибута
     */
    ClassFqn getDeclaredConcretMetaClass();

    /**
     * @return фильтры значений атрибута
     */
    Collection<Filter> getFilters();

    /**
     * @return полный код атрибута
     */
    @Override
    AttributeFqn getFqn();

    /**
     * @return облегченное описание метакласса, которому принадлежит атрибут
     */
    MetaClassLite getMetaClassLite();

    /**
     * @return property представление полного кода атрибута
     */
    String getPropertyFqn();

    /**
     * @return является ли атрибут составным (значение формируется по шаблону)
     */
    Boolean isComposite();

    /**
     * @return перекрыт ли атрибут в метаклассе
     */
    @Deprecated
    boolean isOverrided();
}
