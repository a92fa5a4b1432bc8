/*
 * Creates presenters for related-object property lists against the class that the list's attribute
 * refers to. create builds the presenter and returns it at once, before it is ready. init fetches
 * the related class and then wraps the given context in a BasicUIContext with the same root
 * content info and editable flag, but with the related class as its metainfo. Only then are the
 * presenter's init and bind called, so the presenter exists but stays unbound until that reply
 * arrives.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.DefaultContentFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfoadmin.client.dynadmin.BasicUIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class RelObjPropertyListFactory extends DefaultContentFactory<RelObjPropertyList, UIContext>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    
    @Override
    public ContentPresenter<RelObjPropertyList, UIContext> create(Content content, Context context)
    {
        // The presenter returned here is not yet initialized; init finishes later in a callback.
        ContentPresenter<RelObjPropertyList, UIContext> presenter = create(content);
        init(presenter, content, context);
        return presenter;
    }
    
    protected void init(final ContentPresenter<RelObjPropertyList, UIContext> presenter, Content content, final Context context)
    {
        final RelObjPropertyList list = (RelObjPropertyList)content;
        // The attribute is resolved in the owning class's metainfo taken from the incoming
        // context.
        Attribute objectAttribute = context.getMetainfo().getAttribute(list.getAttrCode());
        ObjectAttributeType type = (ObjectAttributeType)objectAttribute.getType().cast();
        metainfoService.getMetaClass(type.getRelatedMetaClass(), new BasicCallback<MetaClass>()
        {
            
            @Override
            protected void handleSuccess(MetaClass value)
            {
                UIContext uiContext = (UIContext)context;
                // The new context keeps the incoming one as its parent, which is how presenters
                // reach the owning class.
                BasicUIContext propertyContext = new BasicUIContext(context, uiContext.getRootContentInfo(),
                        uiContext.isEditable());
                propertyContext.setMetainfo(value);
                // The presenter must be initialized with the list and its context before it is
                // bound.
                presenter.init(list, propertyContext);
                presenter.bind();
            }
        });
    }

}
