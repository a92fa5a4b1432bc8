/*
 * Starts adding a business object from an object list: it asks the server which cases can be
 * added, then navigates to the add page and fires an event that the action ran. For a
 * related-object list it first resolves the linking attribute and proceeds only when its type is
 * backBOLinks; the add page then gets the current object's UUID as the value of the attribute
 * named by that type's backLinkAttr property, while other lists pass the current object itself.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.FormPlaceParameter;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetPossibleCasesForAddingBOAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetPossibleCasesForAddingBOResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.activity.add.AddPlace;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddObjectActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.add.PermissionMarkerAccessorProvider;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Исполнитель действия добавления бизнес-объекта из списка объектов.
 * Запрашивает возможные типы для добавления и переходит на форму добавления.
 * Для списка связанных объектов действие выполняется только по обратной ссылке (backBOLinks),
 * при этом на форме добавления заполняется атрибут прямой ссылки текущим объектом.
 */
public class AddBusinessObjectActionExecutor<T extends ToolBarActionAddBO> extends AddObjectActionExecutor<T>
{
    @Inject
    MetainfoServiceSync metainfoServiceSync;

    @Inject
    PlaceController placeController;

    @Inject
    protected PermissionMarkerAccessorProvider<T> markerAccessorProvider;

    @Inject
    public AddBusinessObjectActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void execute(Set<DtObject> objects)
    {
        final Content parentContent = context.getParentContent();
        final DynaContext parentContext = (DynaContext)context.getParentContext();
        // The check happens before the request, so a related-object list linked by any other
        // attribute type does nothing: no server call, navigation or event.
        if(parentContent instanceof RelObjectList)
        {
            AttrReference ar = getAttrReference((RelObjectList)parentContent, parentContext.getMetainfo().getFqn());
            Attribute attribute = metainfoServiceSync.getMetaClass(ar.getClassFqn()).getAttribute(ar.getAttrCode());
            if(!"backBOLinks".equals(attribute.getType().getCode()))
            {
                return;
            } // только для backBOLinks
        }
        // buildAction is protected so subclasses can change the request; the callback resolves the
        // link attribute again instead of reusing the one found above.
        dispatch.execute(buildAction(parentContent, parentContext),
                new BasicCallback<GetPossibleCasesForAddingBOResponse>()
                {
                    @Override
                    protected void handleSuccess(GetPossibleCasesForAddingBOResponse response)
                    {
                        if(parentContent instanceof RelObjectList)
                        {
                            AttrReference ar = getAttrReference((RelObjectList)parentContent,
                                    parentContext.getMetainfo().getFqn());
                            Attribute attribute = metainfoServiceSync.getMetaClass(ar.getClassFqn())
                                    .getAttribute(ar.getAttrCode());
                            String inAttr = (String)attribute.getType().getProperty("backLinkAttr");
                            // The object is read from the parent context when the response arrives
                            // and is asserted non-null before its UUID is used.
                            DtObject object = ((DynaContext)context.getParentContext()).getObject();
                            CommonUtils.assertObjectNotNull(object);
                            FormPlaceParameter formParameter = new FormPlaceParameter(inAttr, object.getUUID());
                            AddPlace place = new AddPlace(response.getFqn(), Lists.newArrayList(formParameter),
                                    response.getCases());
                            placeController.goTo(place);
                        }
                        else
                        {
                            placeController
                                    .goTo(new AddPlace(response.getFqn(), parentContext.getObject(), response.getCases()));
                        }
                        // Fired in both branches, only after navigation, carrying the list content
                        // that started the action.
                        context.getParentContext().getEventBus().fireEvent(new ActionExecutedEvent(parentContent));
                    }
                });
    }
    
    /**
     * Casts the content to ObjectListBase, so callers must pass a list content; the request
     * carries the list, the current metaclass, the current object's UUID and the permission marker
     * the provider derives from this tool context.
     */
    protected GetPossibleCasesForAddingBOAction buildAction(Content parentContent, DynaContext parentContext)
    {
        return new GetPossibleCasesForAddingBOAction((ObjectListBase)parentContent, parentContext.getMetainfo().getFqn(),
                parentContext.getObject().getUUID(), markerAccessorProvider.get().apply(context));
    }

    /**
     * Takes the last attribute of the chain as the link, and rebuilds a one-element chain against
     * sourceFqn. Example: chain [A.x] gives (sourceFqn, x), chain [A.x, B.y] gives B.y unchanged;
     * an empty chain throws IndexOutOfBoundsException from get(-1).
     */
    private AttrReference getAttrReference(RelObjectList content, ClassFqn sourceFqn)
    {
        List<AttrReference> attrsChain = content.getAttributesChain();
        //Получение атрибута по которому идет связь.
        AttrReference ar = attrsChain.get(attrsChain.size() - 1);
        if(attrsChain.size() == 1)
        {
            //Для цепочки из одного атрибута он берется в метаклассе текущего объекта
            ar = new AttrReference(sourceFqn, ar.getAttrCode());
        }
        return ar;
    }
}
