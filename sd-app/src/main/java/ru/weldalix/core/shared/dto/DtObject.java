package ru.weldalix.core.shared.dto;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Map;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.HasAttrPermissions;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Объект для передачи данных бизнес-объекта (и других сущностей) между сервером и клиентом: значения атрибутов
 * хранятся по их кодам, вместе с правами на чтение и редактирование атрибутов
 */
public interface DtObject extends Map<String, Object>, IProperties, IUUIDIdentifiable, IHasMetaInfo, ITitled,
        IHasHierarchyLevel, ISDtObject, HasAttrPermissions, IsSerializable
{
    /**
     * Отбирает объекты с заданным метаклассом
     */
    public static class FqnFilter implements Predicate<DtObject>
    {
        private final ClassFqn fqn;

        public FqnFilter(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        @Override
        public boolean apply(DtObject input)
        {
            // Null objects never match, so the predicate can be applied to lists that contain
            // nulls.
            return input != null && ObjectUtils.equals(fqn, input.getMetainfo());
        }
    }

    /**
     * Извлекает метакласс объекта
     */
    public static final Function<DtObject, ClassFqn> FQN_EXTRACTOR = new Function<DtObject, ClassFqn>()
    {
        @Override
        public ClassFqn apply(DtObject input)
        {
            // A null input gives a null metaclass instead of throwing.
            return input == null ? null : input.getMetainfo();
        }
    };

    /**
     * Создает объект, представляющий метакласс: UUID - строковое представление fqn, метакласс - сам fqn
     */
    public static final Function<ClassFqn, DtObject> CREATE_FROM_FQN = new Function<ClassFqn, DtObject>()
    {
        @Override
        public DtObject apply(ClassFqn input)
        {
            // The UUID is the fqn's string form, so objects built from equal fqns share a UUID,
            // and the title stays null. A null fqn throws NullPointerException.
            return new SimpleDtObject(input.toString(), null, input);
        }
    };

    /**
     * Создает объект, представляющий метакласс, с его названием
     */
    public static final Function<MetaClassLite, DtObject> CREATE_FROM_METACLASSLITE =
            new Function<MetaClassLite, DtObject>()
            {
                @Override
                public DtObject apply(MetaClassLite input)
                {
                    // Uses the same UUID scheme as CREATE_FROM_FQN and adds the metaclass title. A
                    // null input throws NullPointerException.
                    return new SimpleDtObject(input.getFqn().toString(), input.getTitle(), input.getFqn());
                }
            };

    /**
     * @return метакласс объекта
     */
    ClassFqn getMetainfo();

    /**
     * Есть ли у пользователя право (по настройкам прав доступа) на просмотр/редактирование атрибута
     * @param attrCode код атрибута
     * @param edit true - право на редактирование, false - на просмотр
     * @return null, если право неизвестно
     */
    Boolean hasAuthAttrPermission(String attrCode, boolean edit);

    /**
     * Значение разрешения с заданным кодом
     * @return null, если разрешение неизвестно
     */
    Boolean hasPermission(String name);

    /**
     * Установить метакласс объекта
     */
    void setMetainfo(ClassFqn metainfo);
}
