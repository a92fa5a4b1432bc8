package ru.weldalix.core.server.dispatch;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.common.DefaultValueHelper;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Отображение шаблона объекта (ещё не созданного объекта для формы добавления) в DtObject:
 * значения атрибутов берутся из свойств контекста формы, а при их отсутствии вычисляются как
 * значения по умолчанию
 */
@Component
public class TemplateDtoMapper extends DefaultMetaObjectToDtObjectMapper<TemplateDtoMapper.TemplateFakeObject>
{
    /**
     * Шаблон объекта: метакласс, временный UUID и свойства контекста формы
     */
    public static class TemplateFakeObject extends MapProperties implements IUUIDIdentifiable, IHasMetaInfo
    {
        private static final long serialVersionUID = 1L;

        /**
         * The class of the object to be created. The base mapper reads attributes from it.
         */
        private final ClassFqn fqn;
        private final String uuid;
        /**
         * Transient, so it is null after deserialization; callers must handle null.
         */
        @CheckForNull
        private final transient IUUIDIdentifiable object;

        /**
         * @param fqn метакласс создаваемого объекта
         * @param uuid UUID шаблона
         * @param contextProperties свойства контекста формы
         * @param object объект контекста формы
         */
        public TemplateFakeObject(ClassFqn fqn, String uuid, MapProperties contextProperties,
                @Nullable IUUIDIdentifiable object)
        {
            // The form context properties become this object's own properties. Values found there
            // win over defaults in the mapper.
            super((java.util.Map<String, ?>)contextProperties);
            this.fqn = fqn;
            this.uuid = uuid;
            this.object = object;
        }

        @Override
        public ClassFqn getMetaClass()
        {
            return fqn;
        }

        /**
         * @return объект контекста формы
         */
        @CheckForNull
        public IUUIDIdentifiable getObject()
        {
            return object;
        }

        @Override
        public String getUUID()
        {
            return uuid;
        }
    }

    @Inject
    private DefaultValueHelper defaultValueHelper;

    @Inject
    private OperationHelper operationHelper;

    public TemplateDtoMapper()
    {
        // Registers the type so the base mapper handles template objects.
        super(TemplateFakeObject.class);
    }

    @Override
    protected Object getValueWithoutPermission(TemplateFakeObject from, Attribute attr) throws AuthorizeException
    {
        // A value already present on the form is returned unchanged, and no default is computed
        // for it.
        if (from.hasProperty(attr.getCode()))
        {
            return from.getProperty(attr.getCode());
        }
        // The template itself is passed in, so defaults can depend on the form context and the
        // context object.
        Object value = defaultValueHelper.getDefaultValue(attr, from);
        // Ссылки значения по умолчанию (элемент справочника, агрегат, их наборы) разрешаются в объекты, как при
        // создании объекта; значение дерева быстрого выбора форма получает как есть
        return value instanceof FastSelectionDtObjectTreeValue ? value
                : operationHelper.resolveDefaultValueMaybeFastSelectionTree(attr, value, from);
    }
}
