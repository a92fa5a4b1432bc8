/*
 * Builds the add form for file objects on top of AddForm, with its own caption. Closing the form
 * first deletes any file already uploaded into the form's "content" property, then closes it. The
 * form is closed only from the success handler of that server call. When the new file's properties
 * are prepared, it is bound to the parent object through "source" and "sourceFqn", marked
 * temporary when that parent is itself temporary, and "relation" is cleared. The file is found by
 * getFileObject, which accepts either a single object or a list.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.file;

import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.events.CancelFormEvent;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.dispatch.DeleteTempUploadedFileAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddForm;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;

public class AddFileForm extends AddForm
{
    @Inject
    public AddFileForm(@Assisted Form form,
                         @Assisted ActionToolContext context,
                         @Assisted MetaClass metaClass,
                         @Assisted Collection<MetaClassLite> possibleCases,
                         @Assisted Date date,
                         @Assisted DtObject template,
                         ActionCommandMessages messages)
    {
        // Every assisted argument is forwarded unchanged; the only difference from a generic add
        // form is the caption text from ActionCommandMessages.
        super(form, context, metaClass, possibleCases, date, template, messages.addFileFormCaption());
    }

    /** Если есть файлы на удаление - удаляем, если нет - просто закрываем диалог */
    @Override
    public void onCancelForm(CancelFormEvent event)
    {
        // The form object must exist at cancel time; assertObjectNotNull guards it before its
        // "content" property is read.
        DtObject object = formContext.getObject();
        CommonUtils.assertObjectNotNull(object);
        Object content = object.getProperty("content");
        // The content may be one uploaded object or a list of them, so getFileObject picks one
        // file or returns null.
        SimpleDtObject file = getFileObject(content);
                
        if(file != null){
            // Deletion is asynchronous and sends only the UUID of the file that getFileObject
            // picked. The dialog is closed only inside handleSuccess, so it stays open until the
            // server confirms the delete.
            dispatch.execute(new DeleteTempUploadedFileAction(file.getUUID()), new SafeBasicCallback<SimpleResult<String>>(){
                @Override
                protected void handleSuccess(SimpleResult<String> value)
                {
                    // The qualified AddFileForm.super is required because a bare super here would
                    // refer to the anonymous SafeBasicCallback, not to AddForm.
                    AddFileForm.super.onCancelForm(event);
                }
            });
        }else{
            // Nothing was uploaded, so there is no temporary file to remove and the form closes at
            // once.
            super.onCancelForm(event);
        }
    }

    @Override
    protected void customizeProperties(IProperties properties, DtObject parentObject, DtObject object)
    {
        // The base class fills its properties first, so the values set below override any it wrote
        // for the same keys.
        super.customizeProperties(properties, parentObject, object);
        if (null != parentObject)
        {   
            properties.setProperty("source", parentObject.getUUID());
            // The class FQN comes from the metainfo of the action context's parent context, not
            // from parentObject itself.
            properties.setProperty("sourceFqn", context.getParentContext().getMetainfo().getFqn());
            // если приаттачиваем файл к временному объекту, то текущему файлу так же указываем, что он временный
            if (parentObject.getUUID().startsWith("tempUuid"))
            {
                // For example, a parent UUID beginning with "tempUuid" sets temporary to true. Any
                // other UUID leaves "temporary" as the base class set it.
                properties.setProperty("temporary", true);
            }
        }
        // Cleared on every call, with or without a parent object.
        properties.setProperty("relation", null);
    }

    /** получить содержимое для аттача */
    private SimpleDtObject getFileObject(Object content)
    {
        // A null content fails both instanceof checks and yields null. A list of two files yields
        // only the first. An empty list, or a list whose first element is not a SimpleDtObject,
        // yields null.
        if(content instanceof SimpleDtObject){
            return (SimpleDtObject)content;
        }else{
            if(content instanceof ArrayList
                    && ((ArrayList<?>)content).size()>0
                    && (((ArrayList<?>)content).get(0)) instanceof SimpleDtObject){
                
                return (SimpleDtObject)((ArrayList<?>) content).get(0);
            }
            
            return null;
        }
    }
}
