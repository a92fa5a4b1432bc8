/*
 * Records an event when a file is attached to an object. It loads the object named by the file's
 * source string and looks up that object's parent. It then emits a plain attach event, or, when
 * the file has a relation, an attach-to-attribute event that names the attribute's title.
 */
package ru.weldalix.core.server.filestorage.bcp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.AbstractEventOperation;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Событие для добавления файла к объекту
 */
@Component("eventCreateOperationFile")
public class EventCreateOperation extends AbstractEventOperation<File>
{
    @Inject
    private IPrefixObjectLoaderService loaderService;

    @Inject
    private FileUtils fileUtils;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        File file = ctx.getContext().getObject();
        // Images marked as coming from RTF produce no event at all.
        if (file.isImgFromRTF())
        {
            return;
        }
        IUUIDIdentifiable source = null;
        IUUIDIdentifiable eventParent = null;
        try
        {
            source = loaderService.get(file.getSource());
            eventParent = getOperationHelper().getObjectParent(source);
        }
        catch (PrefixObjectLoaderException e)
        {
            // When the source cannot be loaded, the File itself stands in as the event source and
            // the parent stays null.
            source = ctx.getContext().getObject();
        }

        if (null == file.getRelation())
        {
            eventService.event("attach_file", source, eventParent, file.getTitle());
        }
        else
        {
            // The source is cast to IHasMetaInfo here and to ITitled below, so in the fallback
            // case the File itself must allow both casts. When the relation maps to no attribute
            // title, no event is written.
            String attribute = fileUtils.getAttributeTitleFromRelation(file.getRelation(),
                    ((IHasMetaInfo)source).getMetaClass());
            if (null != attribute)
            {
                eventService.event("attach_file_to_attr", source, eventParent, ((ITitled)source).getTitle(),
                        attribute, file.getTitle());
            }
        }
    }
}
