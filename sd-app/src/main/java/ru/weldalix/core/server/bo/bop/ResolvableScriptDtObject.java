package ru.weldalix.core.server.bo.bop;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.script.spi.AbstractScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализует обеспечение резолвинга объектов для DtObject
 *
 */
public class ResolvableScriptDtObject extends AbstractScriptDtObject<DtObject>
{
    /**
     * Помошник резолва значений атрибутов
     */
    protected final ResolverUtils resolverUtils;
    /**
     * Raw attribute values keyed by attribute code.
     */
    protected final IProperties properties;
    protected MetaClass metaclass;

    /**
     * Конструктор
     *
     * @param metaclass - мета информация
     * @param properties - объект, знающий о значениях аттрибутов
     * @param helper - помошник оборачивания объектов для скрипта
     */
    public ResolvableScriptDtObject(MetaClass metaclass, IProperties properties, ScriptDtOHelper helper,
            ResolverUtils resolverUtils)
    {
        // The wrapped DtObject only carries the metaclass fqn; attribute values are read from
        // properties, not from it.
        super(new SimpleDtObject("", "", metaclass.getFqn()), helper);
        this.metaclass = metaclass;
        this.properties = properties;
        this.resolverUtils = resolverUtils;
    }

    @Override
    public Object get(Object key)
    {
        // An unknown key gives whatever the metaclass returns for a missing attribute, which is
        // then passed to the resolver.
        Attribute attribute = metaclass.getAttribute(key.toString());
        return helper.wrap(prepareValue(attribute), true, false);
    }

    @Override
    public Boolean hasPermission(String name)
    {
        // Every property is reported readable; no permission check is made for these values.
        return Boolean.TRUE;
    }

    /**
     * Получить актуальное значения атрибута по данному свойству.
     *
     * @param attribute - свойсвто объекта
     * @return значение свойства
     */
    protected Object getRawValue(Attribute attribute)
    {
        return properties.getProperty(attribute.getCode());

    }

    @Override
    protected MetaClass metaclass()
    {
        return metaclass;
    }

    private Object prepareValue(Attribute attribute)
    {
        // Values are resolved on every read, so repeated get calls resolve again.
        return resolverUtils.resolv(new ResolverContext(attribute, getRawValue(attribute)));
    }
}
