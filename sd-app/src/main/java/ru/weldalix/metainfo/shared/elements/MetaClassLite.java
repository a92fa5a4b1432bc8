package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.WorkflowLite;

/**
 * Облегченное описание метакласса: свойства класса/типа без атрибутов, групп и связей
 */
public interface MetaClassLite extends HasCode, ITitled, HasDescription, HasFqn, HasHidden, HasHardcoded,
        Snapshotable
{
    /**
     * Состояние метакласса
     */
    public enum Status implements IsSerializable
    {
        /** Метакласс действует */
        DEFAULT,
        /** Метакласс помещен в архив */
        REMOVED
    }

    /**
     * Предикаты над метаклассами
     */
    public static class MetaClassLitePredicates
    {
        /**
         * @return предикат, пропускающий действующие метаклассы
         */
        public static <T extends MetaClassLite> Predicate<T> active()
        {
            // This generic factory fits the caller's element type without a cast and returns a new
            // instance per call.
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // A null input yields false instead of throwing. Only DEFAULT status passes,
                    // so a REMOVED metaclass or a null status is rejected.
                    return null != input && Status.DEFAULT.equals(input.getStatus());
                }
            };
        }

        /**
         * @return предикат, пропускающий метаклассы, помещенные в архив
         */
        public static <T extends MetaClassLite> Predicate<T> removed()
        {
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // A null input yields false. Only REMOVED passes, so active and removed never
                    // both accept the same metaclass.
                    return null != input && Status.REMOVED.equals(input.getStatus());
                }
            };
        }

        /**
         * @return предикат, пропускающий абстрактные метаклассы
         */
        public static <T extends MetaClassLite> Predicate<T> abstractClass()
        {
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // Unlike active and removed, this has no null check, so a null input throws
                    // NullPointerException.
                    return input.isAbstract();
                }
            };
        }

        /**
         * @return предикат, пропускающий метаклассы элементов справочников
         */
        public static <T extends MetaClassLite> Predicate<T> catalogItem()
        {
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // There is no null check here either. The result comes straight from the
                    // primitive isCatalogItem flag.
                    return input.isCatalogItem();
                }
            };
        }

        /**
         * @return предикат, пропускающий метаклассы папок
         */
        public static <T extends MetaClassLite> Predicate<T> folder()
        {
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // A null input throws NullPointerException. The result reflects only isFolder
                    // and ignores status.
                    return input.isFolder();
                }
            };
        }

        /**
         * @return предикат, пропускающий метаклассы с папками
         */
        public static <T extends MetaClassLite> Predicate<T> hasFolders()
        {
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // Archived metaclasses with folders still pass. Combine this with active to
                    // keep only active ones.
                    return input.isHasFolders();
                }
            };
        }

        /**
         * @return предикат, пропускающий метаклассы с ответственным
         */
        public static <T extends MetaClassLite> Predicate<T> hasResponsible()
        {
            return new Predicate<T>()
            {
                @Override
                public boolean apply(T input)
                {
                    // Status is ignored here too, so REMOVED metaclasses with a responsible person
                    // pass.
                    return input.isHasResponsible();
                }
            };
        }
    }

    /**
     * Извлекает fqn метакласса
     */
    Function<MetaClassLite, ClassFqn> FQN_EXTRACTOR = new Function<MetaClassLite, ClassFqn>()
    {
        @Override
        public ClassFqn apply(MetaClassLite input)
        {
            // getFqn returns ClassFqn here, narrowed from Object in HasFqn, so no cast is needed.
            return input.getFqn();
        }
    };

    /**
     * @return можно ли копировать объекты метакласса
     */
    boolean canCopy();

    /**
     * @return полные коды атрибутов
     */
    Set<AttributeFqn> getAttributeFqns();

    /**
     * @return fqn дочерних метаклассов
     */
    Collection<ClassFqn> getChildren();

    /**
     * @return полный код метакласса
     */
    @Override
    ClassFqn getFqn();

    /**
     * @return fqn родительского метакласса
     */
    ClassFqn getParent();

    /**
     * @return fqn ближайшего видимого родительского метакласса
     */
    ClassFqn getParentVisible();

    /**
     * @return состояние метакласса
     */
    Status getStatus();

    /**
     * @return облегченный жизненный цикл
     */
    WorkflowLite getWorkflow();

    /**
     * @return есть ли у метакласса атрибут с заданным полным кодом
     */
    boolean hasAttribute(AttributeFqn fqn);

    /**
     * @return является ли метакласс абстрактным
     */
    boolean isAbstract();

    /**
     * @return является ли метакласс метаклассом элементов справочника
     */
    boolean isCatalogItem();

    /**
     * @return является ли метакласс метаклассом папок
     */
    boolean isFolder();

    /**
     * @return есть ли у метакласса типы
     */
    boolean isHasCases();

    /**
     * @return есть ли у метакласса папки
     */
    boolean isHasFolders();

    /**
     * @return есть ли у метакласса связь с родителем
     */
    boolean isHasParentRelation();

    /**
     * @return есть ли у метакласса ответственный
     */
    boolean isHasResponsible();

    /**
     * @return есть ли у метакласса пользовательские классы
     */
    boolean isHasUserClasses();

    /**
     * @return есть ли у метакласса жизненный цикл
     */
    boolean isHasWorkflow();

    /**
     * @return может ли существовать только один объект метакласса
     */
    boolean isSingleton();

    /**
     * @return является ли тип системным
     */
    boolean isSystemCase();
}
