/*
 * Builds the attribute edit form for the edit-properties toolbar action and loads the objects
 * shown in it. getForm reads the attribute group from the toolbar's parent content and wraps it in
 * a full-width editable property list inside a new form layout. It hands that form to the callback
 * at once, with no server call. listObjects asks the server for objects through the dispatcher,
 * passing the same attribute group, and takes the object list out of the response. Subclasses
 * change only where the attribute group is read from.
 */
package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties;

import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListForEditFormAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.single.edit.AbstractEditActionHandler;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.metainfo.shared.ui.PropertyList;

/**
 * Обработчик вызова формы для редактирования атрибутов владельца тулбара в связке с
 * {@link ToolBarActionEditProperties}
 *
 */
public class EditPropertiesActionHandler<T extends ToolBarActionEditProperties> extends AbstractEditActionHandler<T>
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public EditPropertiesActionHandler(CommonMessages messages, @Assisted ActionToolContext context)
    {
        super(messages.editAttributes(), false, context);
    }

    /**
     * Определить группу атрибутов владельца тулбара
     * 
     * @param context - Контекст владельца тулбара.
     * @return Идентификатор группы атрибутов владельца тулбара.
     */
    protected String getAttributeGroup(ActionToolContext context)
    {
        // The parent content is cast to PropertyList, so any other content type throws
        // ClassCastException here. Handlers for other contents must override this method.
        return ((PropertyList)context.getParentContent()).getAttributeGroup();
    }

    @Override
    protected void getForm(ActionToolContext context, AsyncCallback<Form> callback)
    {
        String grp = getAttributeGroup(context);
        EditablePropertyList edit = new EditablePropertyList();
        Content parentContent = context.getParentContent();
        // The type is checked separately because getAttributeGroup may be overridden for contents
        // that are not a PropertyList. For those contents the description flag keeps its default.
        if( parentContent instanceof PropertyList )
           edit.setShowAttrDescription(((PropertyList)parentContent).isShowAttrDescription());
        edit.setAttributeGroup(grp);
        edit.setPosition(Position.FULL);

        Form form = new Form();
        form.setLayout(new Layout());
        form.getLayout().getContent().add(edit);
        // The callback is called synchronously, so it runs before getForm returns.
        callback.onSuccess(form);
    }

    @Override
    protected void listObjects(DtoCriteria dtoCriteria, AsyncCallback<List<DtObject>> callback)
    {
        // The request carries the criteria and a one-element set holding the same attribute group
        // that getForm uses. Here context is the handler's own field, not a parameter.
        dispatch.execute(new GetDtObjectListForEditFormAction(dtoCriteria, Sets.newHashSet(getAttributeGroup(context))), new CallbackDecorator<GetDtObjectListResponse, List<DtObject>>(callback) 
        {
            @Override
            public List<DtObject> apply(GetDtObjectListResponse result)
            {
                return result.getObjects();
            }
        });
    }
}
