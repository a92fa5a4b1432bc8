/*
 * Builds the presenter for a list of properties of an object linked to the current one through an
 * attribute. It reads the linked object from a property of the context object and resolves the
 * class either from that object or from the attribute's declared related class. It then loads that
 * metaclass asynchronously, and only then initializes and binds the presenter with a new
 * DefaultDynaContext.
 */
package ru.weldalix.dynaform.client.content.factory;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.factory.DefaultContentFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;

/**
 * Фабрика создания для списка свойств обьекта, связанного с текущим, по аттрибуту
 */
public class RelObjPropertyListFactory extends DefaultContentFactory<RelObjPropertyList, DefaultDynaContext>
{
    @Inject
    private MetainfoServiceAsync metainfoService;

    /**
     * @see ru.weldalix.core.client.content.factory.DefaultContentFactory#create(ru.weldalix.metainfo.shared.ui.Content,
     * ru.weldalix.core.client.content.Context)
     */
    @Override
    public ContentPresenter<RelObjPropertyList, DefaultDynaContext> create(Content content, Context context)
    {
        final ContentPresenter<RelObjPropertyList, DefaultDynaContext> presenter = create(content);
        final RelObjPropertyList list = (RelObjPropertyList)content;
        DynaContext ctx = (DynaContext)context;
        DtObject objectFromContext = ctx.getObject();
        CommonUtils.assertObjectNotNull(objectFromContext);
        // The property named by the list's attribute code is cast to DtObject; it is null when
        // nothing is linked.
        final DtObject obj = (DtObject)objectFromContext.getProperty(list.getAttrCode());
        ClassFqn fqn = obj != null ? obj.getMetainfo() : null;
        // When there is no linked object, or it carries no metainfo, the class comes from the
        // attribute's type, which is cast to ObjectAttributeType and so must be an object
        // attribute.
        if (null == fqn)
        {
            Attribute attr = context.getMetainfo().getAttribute(list.getAttrCode());
            ObjectAttributeType type = attr.getType().cast();
            fqn = type.getRelatedMetaClass();
        }
        metainfoService.getMetaClass(fqn, new ContextualCallback<MetaClass>(context)
        {
            /**
             * @see ru.weldalix.core.client.content.ContextualCallback#handleSuccess(java.lang.Object)
             */
            @Override
            protected void handleSuccess(MetaClass metaClass)
            {
                DefaultDynaContext listContext = new DefaultDynaContext(getContext(), metaClass, obj);
                presenter.init(list, listContext);
                presenter.bind();
            }
        });
        // Returned before the metaclass arrives, so callers receive a presenter that is not yet
        // initialized or bound; if the request fails, handleSuccess never runs and it stays that
        // way.
        return presenter;
    }
}
