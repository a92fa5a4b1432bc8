package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ManyToManyRelation;
import ru.weldalix.metainfo.shared.elements.ManyToOneRelation;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.NullParentRelation;
import ru.weldalix.metainfo.shared.elements.Relation;

public class RelationFilters
{

    static class ChildRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {

        /**
         * The metaclass is not null-checked; a null value fails only when apply runs.
         */
        private MetaClass metaClass;

        public ChildRelationFilter(final MetaClass metaClass)
        {
            this.metaClass = metaClass;
        }

        @Override
        public boolean apply(final T input)
        {

            // True when this metaclass is a parent of the relation's left-side class.
            return metaClass.isParentForClassFqn(input.getLeft());
        }

        @Override
        public String toString()
        {
            return "is delete relation";
        }

    }

    static class FolderRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {
        @Override
        public boolean apply(final T input)
        {
            // Only many-to-many relations on the attribute "folders" count as folder relations.
            final boolean isFoldersReference =
                    (input instanceof ManyToManyRelation)
                            && "folders".equals(((ManyToManyRelation)input).getAttribute());

            return isFoldersReference;
        }

        @Override
        public String toString()
        {
            return "is folder relation";
        }
    }

    static class LeftRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {
        /**
         * The field is package-visible so that ReferenceRelationFilter can print it.
         */
        HashSet<ClassFqn> fqns;

        public LeftRelationFilter(final ClassFqn fqn)
        {
            this.fqns = Sets.newHashSet(fqn);
        }

        public LeftRelationFilter(final Collection<ClassFqn> fqns)
        {
            this.fqns = Sets.newHashSet(fqns);
        }

        private LeftRelationFilter()
        {
        }

        @Override
        public boolean apply(final T input)
        {
            // A linear scan with equals, so a null left side yields false rather than an
            // exception.
            for (final ClassFqn fqn : fqns)
            {
                if (fqn.equals(input.getLeft()))
                {
                    return true;
                }
            }

            return false;
        }

        @Override
        public String toString()
        {
            return new StringBuilder("left=")
                    .append(StringUtilities.join(Collections2.transform(fqns, ClassFqn.TO_STRING_CONVERTER), ","))
                    .toString();
        }
    }

    /**
     * Фильтр отношений, фильтрует нулевые родительские связи
     * 
     */
    static class NullParentRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {

        @Override
        public boolean apply(final T input)
        {
            // Matches on the relation's type string, not on its class, unlike the
            // NullParentRelation check in ParentRelationFilter.
            return "nullRelation".equals(input.getType());
        }

        @Override
        public String toString()
        {
            return "is NULL parent relation";
        }

    }

    static class ParentRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {

        @Override
        public boolean apply(final T input)
        {
            final boolean isParentReference =
                    (input instanceof ManyToOneRelation)
                            && "parent".equals(((ManyToOneRelation)input).getAttribute());

            // Null parent relations also count as parent relations.
            return isParentReference || input instanceof NullParentRelation;
        }

        @Override
        public String toString()
        {
            return "is parent relation";
        }
    }

    /**
     * Requires both a left-side match and a many-to-one relation on the given attribute.
     */
    static class ReferenceRelationFilter<T extends Relation> extends LeftRelationFilter<T>
    {
        private String attribute;

        public ReferenceRelationFilter(final ClassFqn metaClass, final String attribute)
        {
            super(metaClass);
            this.attribute = attribute;
        }

        private ReferenceRelationFilter()
        {
        }

        @Override
        public boolean apply(final T input)
        {
            // The cheaper left-side check runs first and short-circuits the rest.
            if (!super.apply(input))
            {
                return false;
            }
            // The attribute is not null-checked; a null attribute throws here once the left side
            // has matched.
            return (input instanceof ManyToOneRelation)
                   && attribute.equals(((ManyToOneRelation)input).getAttribute());
        }

        @Override
        public String toString()
        {
            return new StringBuilder("is relation for attribute ")
                    .append(StringUtilities.join(Collections2.transform(this.fqns, ClassFqn.TO_STRING_CONVERTER), ","))
                    .append(':').append(attribute).toString();
        }
    }

    static class RightRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {
        ClassFqn fqn;

        public RightRelationFilter(final ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        private RightRelationFilter()
        {
        }

        @Override
        public boolean apply(final T input)
        {
            // Equality is called on the stored FQN, so a null fqn throws, but a null right side
            // yields false.
            return fqn.equals(input.getRight());
        }

        @Override
        public String toString()
        {
            return "right=" + fqn;
        }
    }

    /**
     * Специальный фильтр на служебные статусные отношения вида "объект сам на себя".<br>
     * Отношение, полученное при установке статуса в объекте вида самоссылка: объект==объект
     * 
     */
    static class SelfRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {

        @Override
        public boolean apply(@Nullable final T input)
        {
            if (input != null)
            {
                // Null-tolerant comparison, so two null sides also count as a self relation.
                return ObjectUtils.equals(input.getLeft(), input.getRight());
            }
            else
            {
                return false;
            }
        }

        @Override
        public String toString()
        {
            return "is self relation";
        }
    }

    /**
     * Фильтр отношений, фильтрует source отношения
     * 
     */
    static class SourceRelationFilter<T extends Relation> implements Predicate<T>, IsSerializable
    {

        @Override
        public boolean apply(final T input)
        {
            final boolean isSourceReference =
                    (input instanceof ManyToOneRelation)
                            && "source".equals(((ManyToOneRelation)input).getAttribute());
            // As with parent relations, a NullParentRelation is also accepted here.
            return isSourceReference || input instanceof NullParentRelation;
        }

        @Override
        public String toString()
        {
            return "is source relation";
        }
    }

    /**
     * Stateless shared instances, handed out through unchecked casts to any Relation subtype.
     */
    private static Predicate<Relation> PARENT_FILTER_INSTANCE = new ParentRelationFilter<>();

    private static Predicate<Relation> FOLDER_FILTER_INSTANCE = new FolderRelationFilter<>();

    private static Predicate<Relation> SOURCE_FILTER_INSTANCE = new SourceRelationFilter<>();

    private static Predicate<Relation> SELF_FILTER_INSTANCE = new SelfRelationFilter<>();

    private static Predicate<Relation> NULL_PARENT_FILTER_INSTANCE = new NullParentRelationFilter<>();

    /**
     * Возвращает предикат, объединяющий входные фильтры через AND.
     * 
     * @param filters фильтры
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> and(final Iterable<Predicate<T>> filters)
    {
        return new AndFilter<>(filters);
    }

    /**
     * Возвращает предикат, объединяющий входные фильтры через AND.
     * 
     * @param filters массив фильтров
     * 
     * @return новый предикат
     */
    @SafeVarargs
    public static <T extends Relation> Predicate<T> and(final Predicate<? super T>... filters)
    {
        return new AndFilter<T>(Arrays.asList(filters));
    }

    /**
     * Возвращает предикат проверяющий является ли отношение связью "Папка-Содержит"
     * 
     * @return предикат проверяющий является ли отношение связью "Папка-Содержит"
     */
    @SuppressWarnings("unchecked")
    public static <T extends Relation> Predicate<T> isFolder()
    {
        return (Predicate<T>)FOLDER_FILTER_INSTANCE;
    }

    /**
     * Возвращает предикат проверяющий является ли отношение нулевой родительской связью - связью с пустым
     * родительским объектом
     * 
     * @return предикат проверяющий является ли отношение нулевой родительской связью
     */
    @SuppressWarnings("unchecked")
    public static <T extends Relation> Predicate<T> isNullParent()
    {
        return (Predicate<T>)NULL_PARENT_FILTER_INSTANCE;
    }

    /**
     * Возвращает предикат проверяющий является ли отношение связью с родительским объектом
     * 
     * @return предикат проверяющий является ли отношение связью с родительским объектом
     */
    @SuppressWarnings("unchecked")
    public static <T extends Relation> Predicate<T> isParent()
    {
        return (Predicate<T>)PARENT_FILTER_INSTANCE;
    }

    /**
     * Возвращает предикат, проверяющий служебное отношение вида "объект сам на себя", которое получается при
     * установке в объекте значения статуса. Слева и справа в этом отношении указан один и тот же объект
     * 
     * @return предикат, возвращающий <code>true</code>, если отношение слева и справа указывает на один и тот же объект
     */
    @SuppressWarnings("unchecked")
    public static <T extends Relation> Predicate<T> isSelf()
    {
        return (Predicate<T>)SELF_FILTER_INSTANCE;
    }

    /**
     * Возвращает предикат проверяющий является ли отношение связью с источником данных
     * 
     * @return предикат проверяющий является ли отношение связью с источником данных
     */
    @SuppressWarnings("unchecked")
    public static <T extends Relation> Predicate<T> isSource()
    {
        return (Predicate<T>)SOURCE_FILTER_INSTANCE;
    }

    /**
     * Возвращает предикат проверяющий совпадение сущности слева
     * 
     * @param fqn сущность
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> left(final ClassFqn fqn)
    {
        return new LeftRelationFilter<T>(fqn);
    }

    /**
     * Возвращает предикат применяющий операцию отрицания к входному предикату
     * 
     * @param filter входной фильтр
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> not(final Predicate<T> filter)
    {
        return new NotFilter<T>(filter);
    }

    /**
     * Возвращает предикат, объединяющий входные фильтры через OR.
     * 
     * @param filters фильтры
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> or(final Iterable<Predicate<T>> filters)
    {
        return new OrFilter<T>(filters);
    }

    /**
     * Возвращает предикат, объединяющий входные фильтры через OR.
     * 
     * @param filters массив фильтров
     * 
     * @return новый предикат
     */
    @SafeVarargs
    public static <T extends Relation> Predicate<T> or(final Predicate<? super T>... filters)
    {
        return new OrFilter<T>(Arrays.asList(filters));
    }

    /**
     * Возвращает предикат идентификации отношения по левой сущности и атрибуту
     * 
     * @param fqn fqn класса, для которого ищем атрибут
     * @param attributeCode идентификатор атрибута
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> reference(final ClassFqn fqn, final String attributeCode)
    {
        return new ReferenceRelationFilter<T>(fqn, attributeCode);
    }

    /**
     * Возвращает предикат проверяющий совпадение сущности справа
     * 
     * @param fqn сущность
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> right(final ClassFqn fqn)
    {
        return new RightRelationFilter<T>(fqn);
    }

    /**
     * Возвращает предикат проверяющий наличие дочерней связи
     * 
     * @param metaClass - родительский класс объекта
     * 
     * @return новый предикат
     */
    public static <T extends Relation> Predicate<T> isChild(final MetaClass metaClass)
    {
        return new ChildRelationFilter<>(metaClass);

    }
}
