/*
 * Asks the administrator to confirm archiving, restoring or deleting a metaclass or case. On YES
 * it sends the request to the metainfo modification service and passes the caller's callback
 * through. On any other button the dialog is hidden and the callback gets onSuccess(null), so
 * callers see null for a cancelled action. Deletion first makes one or two asynchronous lookups
 * through the admin metainfo service to list cases and child classes. It builds an HTML warning
 * from them and only then opens the dialog through questAndDelete. Two small helpers build a
 * reset-confirmation question and test whether UI settings are declared locally.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.common.base.Predicate;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class CommonUtils
{
    @Inject
    DialogMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    @Inject
    MetainfoUtils metainfoUtils;
    
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    Dialogs dialogs;

    @Inject
    EventBus eventBus;
    
    /**
     * Архивация класса или вариации
     */
    public void archiveClassMetainfo(final MetaClassLite cls, final AsyncCallback<MetaClass> callback)
    {
        String type = cmessages.type();
        String additionalInfo = cmessages.removeTypeMessage();
        // A blank or whitespace-only case part of the FQN means the object is a class, so class
        // wording replaces the default type wording in both the question and the extra text.
        if (StringUtilities.isEmptyTrim(cls.getFqn().getCase()))
        {
            type = cmessages.clazzToLowerCase();
            additionalInfo = cmessages.removeClassMessage();
        }
        dialogs.question(cmessages.confirmRemove(), cmessages.confirmRemoveQuestion(type, cls.getTitle()), additionalInfo, new DialogCallback()
        {
            
            @Override
            protected void handleSuccess(Dialogs.DialogResult result)
            {
                // Only YES sends the archive request, and the service's result goes straight to
                // the caller's callback; any other choice reports onSuccess(null).
                if (Dialogs.Buttons.YES.equals(result.getButtons()))
                {
                    result.getWidget().hide();
                    metainfoModificationService.removeClassMetainfo(cls.getFqn(), callback);
                }
                else
                {
                    result.getWidget().hide();
                    callback.onSuccess(null);
                }
            }
            
        });
    }
    
    /**
     * Удаление класса или вариации
     */
    public void delClassMetainfo(final MetaClassLite metaClass, final AsyncCallback<Void> callback)
    {
        metainfoService.getDescendantClasses(metaClass.getFqn(), false, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> cases)
            {
                StringBuilder additionalInfo = new StringBuilder();
                // additionalInfo collects HTML fragments for the dialog: first the list of
                // descendant cases, if there are any, then, for a class, the child-class warning.
                if (!cases.isEmpty())
                {
                    String caseTitles = collectTitles(cases);
                    String caseTitleMsg =
                            metaClass.getFqn().isClass()
                                    ? cmessages.deleteClassWithCases(caseTitles)
                                    : cmessages.deleteTypeMessageWithCases(caseTitles);
                    
                    additionalInfo.append(caseTitleMsg);
                }
                
                if (metaClass.getFqn().isClass())
                {
                    // A line break is added only after a cases message, so the text never starts
                    // with an empty line.
                    additionalInfo.append(cases.isEmpty() ? "" : "<br>");
                    
                    //получаем дочерние классы,
                    //но не получаем те, которые созданы для включения истории изменения состояний
                    //и с ними не проверяем родителей
                    Predicate<Relation> filter = RelationFilters.and(
                    RelationFilters.and(RelationFilters.right(metaClass.getFqn()), RelationFilters.isParent()),
                    RelationFilters.not(RelationFilters.left(MetainfoUtils.getStateResponsibleEventFqn(metaClass.getFqn()))));

                    //у найденных дочерних классов родитель будет очищен, сообщаем об этом в вопросе
                    metainfoService.getRelatedMetaClasses(filter, true, new BasicCallback<List<MetaClassLite>>()
                    {

                        @Override
                        protected void handleSuccess(List<MetaClassLite> classes)
                        {
                            if (!classes.isEmpty())
                            {
                                String classTitleMsg = cmessages.deleteClassWithInnerClasses(collectTitles(classes));
                                // Example: children titled A and B give the inner-classes message
                                // for "A, B", then a line break, then the clear-parent notice.
                                additionalInfo.append(classTitleMsg).append("<br>").append(cmessages.deleteClassClearParent());
                            }
                            questAndDelete(metaClass, callback, cmessages.type(), additionalInfo.toString());
                        }

                    });

                }
                else
                {
                    questAndDelete(metaClass, callback, cmessages.type(), additionalInfo.toString());
                }
            }
            
            // Joins the titles of the given metaclasses with ", ", so titles Alpha and Beta give
            // "Alpha, Beta".
            final String collectTitles(List<MetaClassLite> metaClasses)
            {
                return FunctionalIterables.make(metaClasses).map(ITitled.TITLE_EXTRACTOR).join(", ");
            }
        });
    }
    
    /**
     * Сформировать сообщение подтверждения сброса настроики для случая или типа
     * 
     * @param objForResetSettings объект, для которого произойдет сброс настроек
     * @param fqn FQN объекта, для которого произойдет сброс настроек
     * @return текст вопроса подтверждения
     */
    public String getConfirmResetQuestion(String objForResetSettings, ClassFqn fqn)
    {
        // A case FQN gets the reset-settings question; any other FQN, such as a class, gets the
        // use-system-settings question.
        return fqn.isCase() ? cmessages.confirmResetSettingsQuestion(objForResetSettings) :
                              cmessages.confirmUseSystemSettingsQuestion(objForResetSettings);

    }

    /**
     * Восстановить архивный класс или случай
     */
    public void restoreClassMetainfo(final MetaClassLite cls, final AsyncCallback<MetaClass> callback)
    {
        String type = cmessages.type();
        String additionalInfo = cmessages.restoreTypeMessage();
        if (StringUtilities.isEmptyTrim(cls.getFqn().getCase()))
        {
            type = cmessages.clazzToLowerCase();
            additionalInfo = cmessages.restoreClassMessage();
        }
        dialogs.question(cmessages.confirmRestore(), cmessages.confirmRestoreQuestion(type, cls.getTitle()), additionalInfo, new DialogCallback()
        {

            @Override
            protected void handleSuccess(Dialogs.DialogResult result)
            {
                // As with archiving, only YES restores; any other choice hides the dialog and
                // reports onSuccess(null).
                if (Dialogs.Buttons.YES.equals(result.getButtons()))
                {
                    result.getWidget().hide();
                    metainfoModificationService.restoreClassMetainfo(cls.getFqn(), callback);
                }
                else
                {
                    result.getWidget().hide();
                    callback.onSuccess(null);
                }
            }

        });
    }
    
    
    /**
     * Возвращает true, если метаинформация контекста является классом
     * или именно в ней объявлен корневой контент
     */
    public boolean uiNotInherit(UIContext context)
    {
        // For a case whose root content was declared in its parent class, the second check fails,
        // so the result is false and the UI counts as inherited.
        return context.getMetainfo().getFqn().isClass()
                || context.getMetainfo().getFqn().equals(context.getRootContentInfo().getDeclaredMetaclass());
    }


    /**
     * Shows the delete confirmation with the prepared extra text. On YES it deletes by FQN
     * together with the parent taken from cls; otherwise it hides the dialog and reports
     * onSuccess(null).
     */
    final void questAndDelete(final MetaClassLite cls, final AsyncCallback<Void> callback, String type, String additionalInfo){
    
        dialogs.question(cmessages.confirmDelete(), cmessages.confirmDeleteQuestion(type, cls.getTitle()), additionalInfo, new DialogCallback() {
            @Override
            protected void handleSuccess(Dialogs.DialogResult result) {
                if (Dialogs.Buttons.YES.equals(result.getButtons())) {
                    result.getWidget().hide();
                    metainfoModificationService.delClassMetainfo(cls.getFqn(),cls.getParent(), callback);
                } else {
                    result.getWidget().hide();
                    callback.onSuccess(null);
                }
            }
        });
    }
}
