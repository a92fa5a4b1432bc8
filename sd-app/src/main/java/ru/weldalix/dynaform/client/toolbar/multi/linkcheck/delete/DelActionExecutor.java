/*
 * Runs the toolbar delete action on top of LinkCheckExecutor. It gives the base class confirmation
 * texts and a DeleteCallback. Once the user confirms, DeleteCallback sends one DeleteObjectsAction
 * with every selected UUID. On success it shows per-object errors, fires a DeleteObjectEvent for
 * each deleted UUID and an ObjectListChangedEvent, then picks a follow-up by content type. List
 * contents refresh their selection, while other contents leave the page when their own object was
 * deleted. The page reloads only inside those branches and only when the response asks for it.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck.delete;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.AppHistoryController;
import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.events.DeleteObjectEvent;
import ru.weldalix.core.client.utils.WindowReloadHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.DeleteObjectsAction;
import ru.weldalix.core.shared.dispatch.DeleteObjectsResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.ChildDynaContex;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListChangedEvent;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ErrorMessageGenerator;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheckExecutor;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * @see ToolBarActionDelete
 */
public class DelActionExecutor extends LinkCheckExecutor<ToolBarActionDelete>
{
    /**
     * Confirmation callback that does nothing until onYes. It keeps the objects, content and
     * context handed over by getLinkCheckCallback.
     */
    class DeleteCallback extends DialogCallback
    {
        private final Set<DtObject> objects;
        private final DynaContext context;
        private final Content content;

        public DeleteCallback(Set<DtObject> objects, Content content, DynaContext context)
        {
            this.objects = objects;
            this.content = content;
            this.context = context;
        }

        @Override
        protected void onYes(Dialog dialog)
        {
            // The HashSet drops duplicate UUIDs, so each object is sent once in a single request.
            HashSet<String> uuids = Sets.newHashSet(CommonUtils.extractUuids(objects));
            dispatch.execute(new DeleteObjectsAction(uuids),
                    new ContextualCallback<DeleteObjectsResponse>(context, dialog)
                    {
                        @Override
                        protected void handleSuccess(DeleteObjectsResponse result)
                        {
                            // The keys of result.getUuids() are the UUIDs the server deleted. The
                            // map's values are used further down as the place to open when no
                            // history is left.
                            errorMessageGenerator.showError(result.getUuids().keySet(), result.getErrorMessages(), context);
                            // удаляем каждый объект из списка
                            for (String deletedUuid : result.getUuids().keySet())
                            {
                                eventBus.fireEvent(new DeleteObjectEvent(deletedUuid));
                            }
                            //Диспатчим событие , перечитываем ОЛ
                            eventBus.fireEvent(new ObjectListChangedEvent(getParentObject(), context.getMetainfo().getFqn()));
                            
                            // Picks the object that decides the follow-up: the form object for an
                            // advlist toolbar context, a new SimpleDtObject for a file list, and
                            // otherwise the context's own object.
                            DtObject object = context.getObject();
                            if(context instanceof AdvListToolBarDynaContext)
                                object = ((AdvListToolBarDynaContext)context).getFormObject();
                            else if(content instanceof FileList)
                                object = new SimpleDtObject();
                            // List contents only refresh here: they fire ActionExecutedEvent and
                            // never navigate.
                            if (content instanceof ObjectListBase )
                            {
                                context.getEventBus().fireEvent(new ActionExecutedEvent(content));
                                // Selection is updated, and a reload considered, only when the
                                // chosen object was not in the deletion request.
                                if (!objects.contains(object))//Отмечаем текущий объект, если удалили не его
                                {
                                    context.getEventBus().fireEvent(
                                            new UpdateAdvlistSelectionEvent());
                                    if (result.isNeedToReloadPage())
                                    {
                                        WindowReloadHelper.sessionTerminatedWindowReload();
                                    }
                                }
                            }
                            else if (objects.contains(object)
                                    && result.getUuids().containsKey(object.getUUID()))
                            {
                                // Reached only for non-list content whose chosen object was both
                                // requested and reported deleted. The first history item wins;
                                // with empty history, a UserPlace is built from the value the
                                // response maps to that object's UUID.
                                Iterator<AppHistoryItem> iter =
                                        historyController.getHistoryItems().iterator();
                                // Текущий объект удалён: уходим на первое место из истории,
                                // а если истории нет - на место, полученное из ответа
                                Place toGo = iter.hasNext() ? iter.next().getPlace() : new UserPlace(result.getUuids().get(object.getUUID()));
                                placeController.goTo(toGo);
                                // The reload runs after goTo has been called.
                                if (result.isNeedToReloadPage())
                                {
                                    WindowReloadHelper.sessionTerminatedWindowReload();
                                }
                            }
                        }
                    });
        }

        /**
         * The context must be a ChildDynaContex because the cast is unchecked. Returns the parent
         * context's object, or the context's own object when there is no parent.
         */
        private DtObject getParentObject()
        {
            DynaContext parentContext = ((ChildDynaContex)context).getParentContext();
            if (parentContext == null)
            {
                return context.getObject();
            }
            return parentContext.getObject();
        }
    }

    @Inject
    AppHistoryController historyController;
    @Inject
    PlaceController placeController;
    @Inject
    EventBus eventBus;
    @Inject
    Dialogs dialogs;
    @Inject
    ErrorMessageGenerator errorMessageGenerator;
    private final CommonMessages cmessages;

    @Inject
    public DelActionExecutor(@Assisted ActionToolContext context, CommonMessages cmessages)
    {
        // Hands the delete-specific message endings and the confirmation title to the base
        // executor.
        super(context, cmessages.delOuMessageEnd(), cmessages.delGenericMessageEnd(), cmessages.confirmDelete());
        this.cmessages = cmessages;
    }

    @Override
    protected DialogCallback getLinkCheckCallback(Set<DtObject> objects, Content content, DynaContext context)
    {
        return new DeleteCallback(objects, content, context);
    }

    @Override
    protected String getQuestionText(DtObject object, DynaContext parentContext)
    {
        // The wording depends on the metaclass FQN. Comments get a question without a title. Files
        // and all other objects get a lowercased noun plus the object's title.
        MetaClass mc = parentContext.getMetainfo();
        if (Constants.Comment.FQN.equals(mc.getFqn()))
        {
            return cmessages.confirmDeleteQuestion2(cmessages.comment());
        }
        if (Constants.File.FQN.equals(mc.getFqn()))
        {
            return cmessages.confirmDeleteQuestion(cmessages.file().toLowerCase(), object.getTitle());
        }
        return cmessages.confirmDeleteQuestion(cmessages.object().toLowerCase(), object.getTitle());
    }
    
    @Override
    protected String getQuestionText(Set<DtObject> objects, DynaContext parentContext)
    {
        // For several objects the titles are joined with a bare comma, so titles A and B give
        // "A,B".
        Collection<String> objectTitles = CommonUtils.extactTitles(objects);
        String dialogTitle = StringUtilities.join(objectTitles, ",");
        return cmessages.confirmDeleteQuestion(cmessages.objects().toLowerCase(), dialogTitle);
    }
}
