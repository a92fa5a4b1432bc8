package ru.weldalix.core.server.common;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Вспомогательный класс для доступа к форвардным атрибутам объекта
 *
 * @param <F>
 *            - исходный класс, у которого буду запрошены атрибуты
 * @param <T>
 *            - класс объекта, из которого берутся атрибуты
 */
public abstract class ForwardSecuredAccessor<F extends IHasMetaInfo, T extends IHasMetaInfo> extends SecuredAccessor<F>
{

    /**
     * получает код атрибута, из которого происходит получение значения, по коду исходного атрибута
     *
     * @param fromAttrCode
     *            - код исходного атрибута
     * @return код атрибута, из которого берется значение
     */
    protected String getForwardAttrCode(String fromAttrCode)
    {
        // By default the forward attribute has the same code as the source attribute; subclasses
        // override this to map codes.
        return fromAttrCode;
    }

    /**
     * получает атрибут, из которого происходит получение значения, по исходному атрибуту и форвардному объекту
     *
     * @param forwardObject
     *            - объект, где находится данный атрибут в данной мете
     * @param fromAttr
     *            - исходный атрибут
     * @return атрибут объекта forwardObject с кодом, определенным методом getForwardAttrCode()
     */
    protected Attribute getForwardAttribute(T forwardObject, Attribute fromAttr)
    {
        // The attribute is looked up in the metaclass of the forward object, not the source, so
        // the code must exist there.
        return metainfoService.getMetaClass(forwardObject).getAttribute(getForwardAttrCode(fromAttr.getCode()));
    }

    /**
     * получает объект, по которому будет происходить поиск атрибута по исходному объекту
     *
     * @param from
     *            - объект, с которого получаем атрибут
     * @return форвардный объект атрибута overrided
     */
    protected abstract T getForwardObject(F from);

    @Override
    protected Object internalGet(F from, Attribute attr)
    {
        // Reads go to the forward object through the helper without a permission check; any access
        // check is left to the surrounding accessor.
        T forwardObject = getForwardObject(from);
        String forwardAttrCode = getForwardAttrCode(attr.getCode());
        return accessorHelper.getAttributeValueWithoutPermission(forwardObject, forwardAttrCode);
    }

    /**
     * записывает значение в атрибута
     *
     * @param from
     *            - оригинальный объект для извлечения форвардного
     * @param attr
     *            - оригинальный атрибут для извлечения форвардного
     * @param value
     *            - новое значение для атрибута attr компонента from.
     */
    @Override
    protected void internalSet(F from, Attribute attr, @Nullable Object value) throws UnsupportedOperationException
    {
        // Writes are redirected the same way as reads: forward object, mapped code, no permission
        // check.
        T forwardObject = getForwardObject(from);
        String forwardAttrCode = getForwardAttrCode(attr.getCode());
        accessorHelper.setAttributeValueWithoutPermission(forwardObject, forwardAttrCode, value);
    }
}
