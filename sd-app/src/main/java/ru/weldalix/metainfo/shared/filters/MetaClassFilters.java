/*
 * Builds Guava predicates that select metaclasses by kind, status, flags, parent or FQN. Checks
 * that need no argument are enum singletons handed out through withNarrowedType. Checks that take
 * an FQN, an FQN collection or a search-setting predicate are small objects that hold that
 * argument. Every leaf check returns false for a null input before touching it. The and, or and
 * not factories combine the leaves into AndFilter, OrFilter and NotFilter, and the nested types
 * implement IsSerializable so the built filters can be sent over GWT RPC with their fields.
 */
package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Фабрика фильтров {@link MetaClassLite}
 */
public class MetaClassFilters
{
    /**
     * Проверяет активен класс или нет. Класс считается активным если
     * <dl>
     * <dt><code>{@link MetaClassLite.Status Status}.{@link MetaClassLite.Status#DEFAULT DEFAULT}</code></dt>
     * <dd>Основной(дефолтный) класс</dd>
     * </dl>
     */
    static enum ActiveFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        /**
         * Single constant, so every call to isActive returns the same stateless instance.
         */
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            // A class with a null status, or any status other than DEFAULT, is rejected; equals is
            // called on the constant, so a null status gives false instead of an exception.
            return null != input && MetaClassLite.Status.DEFAULT.equals(input.getStatus());
        }

        @Override
        public String toString()
        {
            return "is active";
        }

        /**
         * Returns the same singleton typed as a predicate of T; the cast is unchecked, and the
         * public factories call it only with T bounded by MetaClassLite, so apply still receives
         * MetaClassLite values.
         */
        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }

    }

    /**
     * Matches classes whose own FQN reports isCaseOf for the stored IClassFqn, which is fixed at
     * construction.
     */
    static class CaseOfFilter<T extends MetaClassLite> implements Predicate<T>, IsSerializable
    {
        private IClassFqn classFqn;

        public CaseOfFilter(final IClassFqn classFqn)
        {
            // Rejects a null FQN at once with NullPointerException, so apply never passes null to
            // isCaseOf.
            this.classFqn = Preconditions.checkNotNull(classFqn);
        }

        /**
         * No-argument constructor used by GWT RPC deserialization, which then restores classFqn.
         */
        protected CaseOfFilter()
        {
        }

        @Override
        public boolean apply(@Nullable final T input)
        {
            return null != input && input.getFqn().isCaseOf(classFqn);
        }

        @Override
        public String toString()
        {
            return "is Case of " + classFqn;
        }

    }

    static enum CatalogItemFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            return null != input && input.isCatalogItem();
        }

        @Override
        public String toString()
        {
            return "is catalog item";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static enum ClassFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            // Decided by the FQN alone through isClass, not by any flag on the metaclass.
            return null != input && input.getFqn().isClass();
        }

        @Override
        public String toString()
        {
            return "is Class";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static class EqualsClassFilter<T extends MetaClassLite> implements Predicate<T>, IsSerializable
    {
        private ClassFqn fqn;

        public EqualsClassFilter(final ClassFqn fqn)
        {
            this.fqn = Preconditions.checkNotNull(fqn);
        }

        protected EqualsClassFilter()
        {
        }

        @Override
        public boolean apply(@Nullable final T input)
        {
            // equals is called on the stored non-null fqn, so an input whose getFqn returns null
            // fails instead of throwing; only an exact FQN match passes, unlike SomeClassFilter
            // and CaseOfFilter.
            return null != input && fqn.equals(input.getFqn());
        }

        @Override
        public String toString()
        {
            return "equal class for " + fqn;
        }

    }

    static class HasExtendedSearchableAttributes<T extends MetaClass> implements Predicate<T>, IsSerializable
    {
        /**
         * Tested against each search setting returned by getAllSearchSettings.
         */
        Predicate<HasSearchable> searchable;

        HasExtendedSearchableAttributes(final Predicate<HasSearchable> searchable)
        {
            this.searchable = Preconditions.checkNotNull(searchable);
        }

        @Override
        public boolean apply(@Nullable final T input)
        {
            // any stops at the first setting that passes; a class with no search settings gives
            // false.
            return null != input && FunctionalIterables.make(input.getAllSearchSettings()).any(searchable);
        }

        @Override
        public String toString()
        {
            return "has searchable attributes";
        }
    }

    static enum HasParentRelationFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            return null != input && input.isHasParentRelation();
        }

        @Override
        public String toString()
        {
            return "has parent relation";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }

    }

    static enum HasWorkflowFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            return null != input && input.isHasWorkflow();
        }

        @Override
        public String toString()
        {
            return "has workflow";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static enum HiddenFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            // Passes visible classes: true only when isHidden is false, despite the enum name.
            return null != input && !input.isHidden();
        }

        @Override
        public String toString()
        {
            return "is not hidden";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static class InFilter<T extends MetaClassLite> implements Predicate<T>, IsSerializable
    {
        /**
         * Own copy of the FQNs, looked up through ClassFqn equals and hashCode.
         */
        private HashSet<ClassFqn> fqns;

        public InFilter()
        {
        }

        public InFilter(final Collection<ClassFqn> fqns)
        {
            // Copying into a new HashSet detaches the filter from later changes to the caller's
            // collection and merges duplicates; an empty collection makes the filter match
            // nothing.
            this.fqns = new HashSet<>(Preconditions.checkNotNull(fqns));
        }

        @Override
        public boolean apply(@Nullable final T input)
        {
            return null != input && fqns.contains(input.getFqn());
        }

        @Override
        public String toString()
        {
            return "in " + fqns;
        }

    }

    static enum NotAbstractFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            return null != input && !input.isAbstract();
        }

        @Override
        public String toString()
        {
            return "is not abstract";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static enum NotEventFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            // A class without a parent is never treated as an event; otherwise its parent is
            // checked with isSomeClass against the AbstractStateResponsibleEvent FQN.
            return null != input
                   && (null == input.getParent() || !Constants.AbstractStateResponsibleEvent.FQN.isSomeClass(input.getParent()));
        }

        @Override
        public String toString()
        {
            return "is not event";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static enum NotSystemFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            // Same shape as the event check: no parent passes, otherwise the parent must not
            // satisfy isSomeClass for the AbstractSystemObject FQN.
            return null != input
                   && (null == input.getParent() || !Constants.AbstractSystemObject.FQN.isSomeClass(input.getParent()));
        }

        @Override
        public String toString()
        {
            return "is not system";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static enum PossibleFilter implements Predicate<MetaClassLite>, IsSerializable
    {
        INSTANCE;

        @Override
        public boolean apply(@Nullable final MetaClassLite input)
        {
            // Runs several checks in one expression: the class is not abstract, its own id is not
            // catalogItem, and, if it has a parent, the parent id is not catalogItem and the
            // parent is under neither the system root nor the event root. Unlike isBoClass it does
            // not require isClass, and it compares ids rather than calling isCatalogItem. Example:
            // a non-abstract class with no parent and an id other than catalogItem passes.
            return null != input && !input.isAbstract() && !"catalogItem".equals(input.getFqn().getId())
                   && (input.getParent() == null || (!"catalogItem".equals(input.getParent().getId())
                                                     && !Constants.AbstractSystemObject.FQN.isSomeClass(input.getParent())
                                                     && !Constants.AbstractStateResponsibleEvent.FQN.isSomeClass(input.getParent())));
        }

        @Override
        public String toString()
        {
            return "possible";
        }

        @SuppressWarnings("unchecked")
        <T> Predicate<T> withNarrowedType()
        {
            return (Predicate<T>)this;
        }
    }

    static class SomeClassFilter<T extends MetaClassLite> implements Predicate<T>, IsSerializable
    {
        private ClassFqn fqn;

        public SomeClassFilter(final ClassFqn fqn)
        {
            this.fqn = Preconditions.checkNotNull(fqn);
        }

        protected SomeClassFilter()
        {
        }

        @Override
        public boolean apply(@Nullable final T input)
        {
            // isSomeClass is called on the stored fqn with the input's FQN as the argument, so the
            // check runs from the filter's FQN to the input.
            return null != input && fqn.isSomeClass(input.getFqn());
        }

        @Override
        public String toString()
        {
            return "some class for " + fqn;
        }

    }

    /**
     * Wraps the filters in an AndFilter; how they are combined is up to AndFilter.
     */
    public static <T extends MetaClassLite> Predicate<T> and(final Iterable<Predicate<T>> filters)
    {
        return new AndFilter<>(filters);
    }

    @SafeVarargs
    public static <T extends MetaClassLite> Predicate<T> and(final Predicate<T>... filters)
    {
        // Arrays.asList wraps the varargs array without copying it.
        return new AndFilter<>(Arrays.asList(filters));
    }

    public static <T extends MetaClassLite> Predicate<T> caseOf(final IClassFqn fqn)
    {
        return new CaseOfFilter<>(fqn);

    }

    /**
     * Возвращает предикат проверяющий метакласс на соответствие точной метаинформации о классе
     * 
     * @param fqn фильтруемый FQN
     * 
     * @return новый предикат проверяющий метакласс на соответствие точной метаинформации о классе
     */
    public static <T extends MetaClassLite> Predicate<T> equal(final ClassFqn fqn)
    {
        return new EqualsClassFilter<>(fqn);
    }

    /**
     * Проверяет есть ли у класса хоть один поисковый атрибут<br/>
     * Допускаются только поисковые атрибуты (т.е. тот же синтаксис что и для {@link AttributeFilters#isSearchable()})
     * 
     * @return предикат проверяющий есть ли у класса хоть один поисковый атрибут
     */
    public static <T extends MetaClass> Predicate<T> hasAnySearchableAttr()
    {
        // Uses the attribute-level isSearchable predicate, so a class matches when at least one of
        // its search settings passes it.
        return hasSearchableAttr(AttributeFilters.<HasSearchable>isSearchable());
    }

    public static <T extends MetaClassLite> Predicate<T> hasParentRelation()
    {
        return HasParentRelationFilter.INSTANCE.withNarrowedType();
    }

    /**
     * Возвращает предикат проверяющий метакласс на наличие расширенных поисковых атрибутов
     * 
     * @param searchable фильтр расширенных поисковых параметров
     * 
     * @return создает предикат проверяющий метакласс на наличие расширенных поисковых атрибутов
     */
    public static <T extends MetaClass> Predicate<T> hasSearchableAttr(final Predicate<HasSearchable> searchable)
    {
        return new HasExtendedSearchableAttributes<>(searchable);
    }

    public static <T extends MetaClassLite> Predicate<T> hasWorkflow()
    {
        return HasWorkflowFilter.INSTANCE.withNarrowedType();

    }

    /**
     * Возвращает предикат проверяющий метакласс на нахождение во входящей коллекции
     * 
     * @param fqns входящая коллекция
     * 
     * @return новый предикат проверяющий метакласс на нахождение во входящей коллекции
     */
    public static <T extends MetaClassLite> Predicate<T> in(final Collection<ClassFqn> fqns)
    {
        return new InFilter<>(fqns);
    }

    public static <T extends MetaClassLite> Predicate<T> isActive()
    {
        return ActiveFilter.INSTANCE.withNarrowedType();
    }

    /**
     * Возвращает предикат проверяющий метакласс на соответствие бизнес класс
     * 
     * @return новый предикат
     */
    public static <T extends MetaClassLite> Predicate<T> isBoClass()
    {
        // Guava's and evaluates left to right and stops at the first false, so the checks run as
        // class, not abstract, not catalog item, not system, not event. isClass runs first and
        // rejects null. This matters because not(isCatalogItem()) on its own accepts null: the
        // inner filter returns false and NotFilter turns that into true.
        return Predicates.and(Predicates.and(Predicates.and(Predicates.and(isClass(),
                                                                           isNotAbstract()),
                                                            not(isCatalogItem())),
                                             isNotSystem()),
                              isNotEvent());
    }

    public static <T extends MetaClassLite> Predicate<T> isCatalogItem()
    {
        return CatalogItemFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isClass()
    {
        return ClassFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isNotAbstract()
    {
        return NotAbstractFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isNotEvent()
    {
        return NotEventFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isNotHidden()
    {
        return HiddenFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isNotSystem()
    {
        return NotSystemFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isPossible()
    {
        return PossibleFilter.INSTANCE.withNarrowedType();
    }

    public static <T extends MetaClassLite> Predicate<T> isSomeClass(final ClassFqn fqn)
    {
        return new SomeClassFilter<>(fqn);
    }

    public static <T extends MetaClassLite> Predicate<T> not(final Predicate<T> filter)
    {
        // NotFilter does no null check of its own, so not(p).apply(null) is true for every leaf
        // filter here, since each returns false on null.
        return new NotFilter<>(filter);
    }

    @SafeVarargs
    public static <T extends MetaClassLite> Predicate<T> or(final Predicate<T>... filters)
    {
        // OrFilter copies the wrapped array into its own list, so later writes to the array do not
        // reach it.
        return new OrFilter<>(Arrays.asList(filters));
    }

}
