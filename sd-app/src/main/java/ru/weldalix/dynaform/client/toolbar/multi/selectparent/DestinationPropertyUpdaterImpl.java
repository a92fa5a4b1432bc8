/*
 * Refreshes the two fields of the move form, the current location and the destination tree. update
 * first starts the location request, then finds the class that the "parent" attribute points to
 * from the form's metaclass. It then asks asynchronously for the types permitted as parent for the
 * moved objects' types. The reply goes to a callback that callbackFactory builds from that class
 * and the context. The location request and the permitted-types request run independently, so
 * either may finish first.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.common.collect.Iterables;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.GetObjectHierarchyAction;
import ru.weldalix.core.shared.dispatch.GetObjectHierarchyResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Реализация {@link DestinationPropertyUpdater}.
 * 
 */
public class DestinationPropertyUpdaterImpl implements DestinationPropertyUpdater
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    private SelectParentFormGinModule.DestinationPropertyUpdateCallbackFactory callbackFactory;

    @Inject
    private MetainfoServiceSync metainfoService;

    @Inject
    private MetainfoServiceAsync metainfoServiceAsync;

    private final SelectParentFormContext context;

    @Inject
    public DestinationPropertyUpdaterImpl(@Assisted SelectParentFormContext context)
    {
        this.context = context;
    }

    @Override
    public void update()
    {
        updateLocation();
        MetaClass metaClass = metainfoService.getMetaClass(context.getMetainfo().getFqn());
        Attribute parentAttr = metaClass.getAttribute("parent");
        ClassFqn parentFqn = ((ObjectAttributeType)parentAttr.getType().cast()).getRelatedMetaClass();
        // Lazy view that maps each object to its type fqn through DtObject.FQN_EXTRACTOR.
        Iterable<ClassFqn> objectTypes = Iterables.transform(context.getObjects(), DtObject.FQN_EXTRACTOR);
        metainfoServiceAsync.getPermittedTypesFqn(objectTypes, "parent",
                callbackFactory.create(parentFqn, context));
    }
    
    public void updateLocation()
    {
        // Holds the parent UUID common to all objects; it becomes null as soon as the objects
        // disagree or one of them has no parent.
        String parentUuid = null;
        boolean first = true;
        for(DtObject object : context.getObjects()){
          String pUuid = null;
          if (object.getProperty("parent") != null){
              pUuid = ((DtObject)object.getProperty("parent")).getUUID();
          }
          // The first object seeds the candidate, even when its parent is null.
          if (first){
            parentUuid = pUuid;
            first = false;
            continue;
          }
          // For example, parents p1 and p1 keep p1; p1 then p2 gives null and stops; a null first
          // parent stops at the second object. With one object, its parent is kept.
          if (parentUuid == null || !parentUuid.equals(pUuid)){
            parentUuid = null;
            break;
          }
        }
        // The location field is filled only when all objects share one parent; otherwise it is
        // left unchanged.
        if (parentUuid != null){
            dispatch.execute(new GetObjectHierarchyAction(parentUuid),
                    new BasicCallback<GetObjectHierarchyResponse>(context.getReadyState())
                    {
                        @Override
                        protected void handleSuccess(GetObjectHierarchyResponse value)
                        {
                            context.getLocationProperty().setValue(formLocationString(value.getParents()));
                        }
                    });
        }
    }

    /**
     * Joins the titles from last to first with " / ": for [A, B, C] it returns "C / B / A", and an
     * empty list gives "".
     */
    private String formLocationString(List<DtObject> list)
    {
        if (list.isEmpty())
        {
            return "";
        }
        ListIterator<DtObject> it = list.listIterator(list.size());
        StringBuilder builder = new StringBuilder(it.previous().getTitle());
        while (it.hasPrevious())
        {
            builder.append(" / ").append(it.previous().getTitle());
        }
        return builder.toString();
    }
}
