package ru.weldalix.metainfo.shared.eventaction;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.Constants.Employee;
import ru.weldalix.core.shared.Constants.Root;
import ru.weldalix.core.shared.Constants.ServiceCall;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Поддерживаемые типы событий для реализации действий на эти события.
 *
 */
public enum EventType implements IsSerializable
{
    /** Добавление объекта */
    add(false)
    {
        // Not offered for the Root class. A null metaclass passes, since Root.FQN never equals
        // null.
        @Override
        public boolean apply(@Nullable MetaClassLite metaClass)
        {
            return !Root.FQN.equals(getFqnSafe(metaClass));
        }
    },
    /** Редактирование объекта */
    edit(true),
    /** Удаление объекта */
    delete(true)
    {
        @Override
        public boolean apply(@Nullable MetaClassLite metaClass)
        {
            return !Root.FQN.equals(getFqnSafe(metaClass));
        }
    },
    /** Добавление комментария */
    addComment(false),
    /** Добавление файла */
    addFile(false),
    /** Отсылка почты с заявки */
    mail(false)
    {
        @Override
        public boolean apply(MetaClassLite metaClass)
        {
            // Only for service call classes.
            return ServiceCall.FQN.isSomeClass(getFqnSafe(metaClass));
        }
    },
    /** Изменение состояния */
    changeState(true)
    {
        @Override
        public boolean apply(@Nullable MetaClassLite metaClass)
        {
            // A null metaclass or one without a workflow is rejected.
            return null != metaClass && metaClass.isHasWorkflow();
        }
    },
    /** Наступление времени атрибута **/
    onsetTimeOfAttr(false),
    /** Изменение ответственного */
    changeResponsible(true)
    {
        @Override
        public boolean apply(@Nullable MetaClassLite metaClass)
        {
            // A null metaclass or one without a responsible is rejected.
            return null != metaClass && metaClass.isHasResponsible();
        }
    },
    /** Срабатывание правила эскалации */
    escalation(false),
    /** Изменение атрибутов массово */
    changeMassAttr(true)
    {
        @Override
        public boolean apply(MetaClassLite metaClass)
        {
            return ServiceCall.FQN.isSomeClass(getFqnSafe(metaClass));
        }
    },
    /** Привязка к мастеру массового действия */
    bindToMassMaster(true)
    {
        @Override
        public boolean apply(MetaClassLite metaClass)
        {
            return ServiceCall.FQN.isSomeClass(getFqnSafe(metaClass));
        }
    },
    /** Привязка зависимой заявки */
    bindMassSlave(true)
    {
        @Override
        public boolean apply(MetaClassLite metaClass)
        {
            return ServiceCall.FQN.isSomeClass(getFqnSafe(metaClass));
        }
    },
    /** Событие пользователя */
    userEvent(false),
    /** Авторизация */
    loginSuccessful(false)
    {
        @Override
        public boolean apply(MetaClassLite metaClass)
        {
            return Employee.FQN.isSomeClass(getFqnSafe(metaClass));
        }
    },
    /**
     * The lone semicolon lets new constants be added with a trailing comma.
     */
    ;

    /** Имеет старый субъект */
    private final boolean hasOldSubject;

    /**
     * Adapts EventType.apply to a Guava Predicate so Iterables.all can test each metaclass.
     */
    private static final class EventTypePredicate implements Predicate<MetaClassLite>
    {
        private final EventType eventType;

        private EventTypePredicate(EventType eventType)
        {
            this.eventType = eventType;
        }

        @Override
        public boolean apply(@Nullable MetaClassLite metaClass)
        {
            return eventType.apply(metaClass);
        }
    }

    private static final class MetaClassesPredicate implements Predicate<EventType>
    {
        private final Collection<MetaClassLite> metaClasses;

        private MetaClassesPredicate()
        {
            metaClasses = Collections.emptySet();
        }
        /**
         * Собирает новый фильтр для классов
         * @param metaClasses классы
         */
        private MetaClassesPredicate(@Nullable Collection<MetaClassLite> metaClasses
        )
        {
            // Null is treated as an empty set.
            this.metaClasses = null == metaClasses ? Collections.<MetaClassLite>emptySet() : metaClasses;
        }

        @Override
        public boolean apply(EventType eventType)
        {
            // An empty set admits every type. Otherwise the type must apply to every class: a set
            // holding an Employee class and a service call class excludes both mail and
            // loginSuccessful.
            return CollectionUtils.isEmpty(metaClasses) || Iterables.all(metaClasses, new EventTypePredicate(eventType));
        }
    }

    /**
     * Возвращает все события применимые к набору классов
     * @param metaClasses классы. Если null или значение пустое, возвращаются все события
     * @return набор применимых событий
     */
    public static Collection<EventType> valuesForClasses(@Nullable Collection<MetaClassLite> metaClasses)
    {
        // Filters a fresh list of all constants, so values() itself is never changed.
        return CollectionUtils.select(Lists.newArrayList(EventType.values()),
                new MetaClassesPredicate(metaClasses));
    }

    private static ClassFqn getFqnSafe(MetaClassLite metaClass)
    {
        // Passes null on instead of failing, so each override decides how to treat a missing
        // metaclass.
        return null == metaClass ? null : metaClass.getFqn();
    }

    EventType(boolean hasOldSubject)
    {
        this.hasOldSubject = hasOldSubject;
    }

    /**
     * Проверяет, применимо ли данное событие к переданному метаклассу
     *
     * @param metaClass - метакласс, к которому проверяется применимость
     * @return применимо - true, нет - false
     */
    public boolean apply(@Nullable MetaClassLite metaClass)
    {
        // By default the event applies to any metaclass, including null. Constants with their own
        // body narrow this.
        return true;
    }

    /**
     * Имеет старый субъект
     *
     * @return есть ли
     */
    public boolean hasOldSubject()
    {
        // True for edit, delete, changeState, changeResponsible, changeMassAttr, bindToMassMaster
        // and bindMassSlave.
        return hasOldSubject;
    }
}
