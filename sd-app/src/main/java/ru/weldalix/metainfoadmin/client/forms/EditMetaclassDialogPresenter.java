/*
 * Edits an existing class or type; the code and parent-class fields are shown but disabled. The
 * metaclass and callback come in through assisted injection. onBind loads the parent metaclass
 * first, then sets the caption, builds the fields, copies the current code, title and description
 * into them, and shows the parent type's title. setPossibleParentCls shows the current parent
 * class, derived from the outgoing relations. doSave sends the edited values through
 * editMetaClass; on success it unbinds, calls the callback and fires a MetainfoUpdatedEvent.
 */
package ru.weldalix.metainfoadmin.client.forms;

import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Presenter для диалога редактирования класса.
 *
 */
public class EditMetaclassDialogPresenter extends AbstractMetaclassDialogPresenter
{

    /**
     * This is the metaclass being edited; property values for the form are also read from it.
     */
    private final MetaClass clazz;
    
    /**
     * Конструктор
     * 
     * @param clazz класс или тип для редактирования
     * @param callback метод обратного вызова по окончании работы диалога
     * @param display диалог ввода
     * @param eventBus шина событий
     * @param messages сообщения для Dialog
     */
    @Inject
    public EditMetaclassDialogPresenter(@Assisted MetaClass clazz,
            @Assisted AsyncCallback<MetaClass> callback,
            PropertyDialogDisplay display,
            EventBus eventBus,
            DialogMessages messages)
    {
        super(display, eventBus, messages);
        // This stores the callback that doSave's success handler invokes without a null check.
        init(callback);
        this.clazz = clazz;
    }

    @Override
    protected void doSave()
    {
        metainfoModificationService.editMetaClass(clazz, titleProp.getValue(), descriptionProp.getValue(), getGenerationRules(), getMetaClassProperties(),
            new SafeBasicCallback<MetaClass>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(MetaClass value)
                    {
                        unbind();
                        callback.onSuccess(value);
                        eventBus.fireEvent(new MetainfoUpdatedEvent(value));
                    }
                });
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected <T> T getProperty(String name)
    {
        return (T)clazz.getProperties().getProperty(name);
    }

    @Override
    protected void onBind()
    {
        // The form is built only after the parent metaclass arrives, because the parent type's
        // title is needed.
        metainfoService.getMetaClass(clazz.getParent(), new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                ClassFqn fqn = clazz.getFqn();
                boolean isClass = fqn.isClass();
                boolean isFileClass = Constants.File.FQN.isSomeClass(fqn);
                boolean isEventClass = Constants.Event.FQN.isSomeClass(fqn);
                boolean isCommentClass = Constants.Comment.FQN.isSomeClass(fqn);
                
                getDisplay().setCaptionText(
                                isClass
                                    ? messages.editClassDialogCaption()
                                    : messages.editCaseDialogCaption());
                // withParent is true only for a class that is not a file, event or comment class.
                // For example, a type gives false, a file class gives false and an ordinary class
                // gives true.
                boolean withParent = !isFileClass && !isEventClass && !isCommentClass ? isClass : false;
                prepareDialog(withParent, withParent, clazz);

                codeProp.setDisable();
                // The parent-class field may not exist, depending on what prepareDialog built,
                // hence the null check.
                if(null != parentClsProp)
                {
                    parentClsProp.setDisable();
                }
                // The code field shows the class id for a class and the case part for a type.
                codeProp.setValue(isClass ? 
                    clazz.getFqn().getId() : clazz.getFqn().getCase());
                titleProp.setValue(clazz.getTitle());
                descriptionProp.setValue(clazz.getDescription());

                if (!value.isAbstract())
                {
                    // This shows the parent's title only when the parent is itself a type, and
                    // empty text when it is a class.
                    parentTypeProp.setValue(value.getFqn().isCase() ? value.getTitle() : "");
                }
                getDisplay().display();
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setPossibleParentCls()
    {
        // The parent class is displayed but cannot be changed.
        parentClsProp.setDisable();
        
        // A relation with a null parent means the class is its own parent class, so the special
        // "same class" entry is added and selected.
        Collection<Relation> nullParentRel = Collections2.filter(clazz.getOutgoingRelation(), RelationFilters.isNullParent());
        
        if(!nullParentRel.isEmpty())
        {
            IStringSelectList<String> sl = (IStringSelectList<String>)parentClsProp.getValueWidget();
            sl.addItem(cmessages.brackets(messages.toSameCls()), "toTheObjectsOfTheSameClass");
            parentClsProp.setValue("toTheObjectsOfTheSameClass");
        }
        else
        {
            Collection<Relation> parentRel = Collections2.filter(clazz.getOutgoingRelation(), RelationFilters.isParent());
                    
            if (!parentRel.isEmpty())
            {
                Iterator<Relation> it = parentRel.iterator();
                Relation rel = it.next();
                
                //Если первая связь не manyToOne, берем следующую
                if (!"manyToOne".equals(rel.getType()) && it.hasNext())
                {
                    rel = it.next();
                }
                
                // The related class is loaded only to get the title for the select entry.
                metainfoService.getMetaClasses(Arrays.asList(rel.getRight()), new BasicCallback<List<MetaClassLite>>()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    protected void handleSuccess(List<MetaClassLite> value)
                    {
                        // The first returned metaclass is used; its full fqn string, not just the
                        // id, is both the option value and the selection.
                        MetaClassLite parentMetaClass = value.get(0);
                        String idStr = parentMetaClass.getFqn().toString();
                        
                        IStringSelectList<String> sl = (IStringSelectList<String>)parentClsProp.getValueWidget();
                        sl.addItem(parentMetaClass.getTitle(), idStr);
                        parentClsProp.setValue(idStr);
                    }
                });
            }
            else
            {
                // With no parent relation at all, the field is left without a value.
                parentClsProp.setValue(null);
            }
        }
    }
}
