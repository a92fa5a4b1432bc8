/*
 * Creates a new class, when the parent metaclass is abstract, or a new type under a non-abstract
 * parent. init stores the parent fqn and callback, and must run before binding. onBind loads the
 * parent asynchronously and, in its callback, sets the caption, builds the fields, registers the
 * code validators and loads the parent's children for the duplicate check. For a class, it also
 * adds the workflow and responsible checkboxes. doSave builds the new fqn from the code field and
 * calls addMetaclass. On success it unbinds, passes the result to the callback and fires a
 * MetainfoUpdatedEvent.
 */
package ru.weldalix.metainfoadmin.client.forms;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Display a dialog to create a new metaclass
 *
 */
public class AddMetaclassDialogPresenter extends AbstractMetaclassDialogPresenter
{
    /**
     * Rejects a code that matches an existing child of the parent, ignoring case. For example, a
     * stored "incident" makes "INCIDENT" fail.
     */
    class CodeDuplicationValidator implements Validator<String>
    {
        public CodeDuplicationValidator()
        {
        }
        
        @Override
        public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
        {
            // Both sides are lower-cased, so the check is case-insensitive.
            boolean valid = !existingCases.contains(hasValue.getValue().toLowerCase());
            if (!valid)
            {
                //для класса одно сообщение, для типа - другое
                String message = parentMetaclass.isAbstract() ? messages.classCodeDuplication() : messages.typeCodeDuplication();
                c.addValidationMessage(message);
            }
            return valid;
        }

        @Override
        public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
        {
            // The async variant reuses the local check and makes no server request.
            validate(hasValue, c);
        }
    }
    
    /**
     * Holds lower-cased class ids, when adding a class, or case codes, when adding a type, of the
     * parent's children; it is filled by the getChildren callback in onBind.
     */
    private HashSet<String> existingCases;
    private ClassFqn parentClassFqn;
    private MetaClass parentMetaclass;
    /**
     * These are created only for an abstract parent; otherwise they stay null and doSave treats
     * them as false.
     */
    private HasProperties.Property<Boolean> hasWorkflowProp;
    private HasProperties.Property<Boolean> hasResponsibleProp;
    
    @Inject
    public AddMetaclassDialogPresenter(PropertyDialogDisplay display,
            EventBus eventBus,
            DialogMessages messages)
    {
        super(display, eventBus, messages);
    }
    
    public void init(ClassFqn parentFqn, AsyncCallback<MetaClass> callback)
    {
        super.init(callback);
        this.parentClassFqn = parentFqn;
    }
    
    @Override
    protected void doSave()
    {
        ClassFqn parentFqn = null;
        String newTitle = titleProp.getValue();
        String newDescription = descriptionProp.getValue();
        // With no parent-class field, parentClsVal is null and no parent class is set below.
        String parentClsVal = null == parentClsProp ? null : parentClsProp.getValue();
        // For example, code "incident" under a non-abstract parent with id "call" is parsed from
        // ("call", "incident"); under an abstract parent, only the code is parsed.
        ClassFqn newFqn = parentMetaclass.isAbstract() ? 
                ClassFqn.parse(codeProp.getValue()) : 
                ClassFqn.parse(parentMetaclass.getFqn().getId(), codeProp.getValue());
        
        // This special select value makes the new class its own parent class.
        if ("toTheObjectsOfTheSameClass".equals(parentClsVal))
        {
           parentFqn = newFqn;
        }
        else if (parentMetaclass.isAbstract() && !StringUtilities.isEmptyTrim(parentClsVal))
        {
            parentFqn = ClassFqn.parse(parentClsVal);
        }
        
        metainfoModificationService.addMetaclass(parentMetaclass.getFqn(), newFqn, parentFqn, newTitle, newDescription, 
                getGenerationRules(), 
                (null != hasWorkflowProp && hasWorkflowProp.getValue()),(null != hasResponsibleProp && hasResponsibleProp.getValue()), getMetaClassProperties(),
                new SafeBasicCallback<MetaClass>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(MetaClass value)
                    {
                        // Unbinding comes before the callback; the callback may be null and is
                        // then skipped.
                        AddMetaclassDialogPresenter.this.unbind();
                        if (callback != null)
                        {
                            callback.onSuccess(value);
                        }
                        eventBus.fireEvent(new MetainfoUpdatedEvent(value));
                    }
                });
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected <T> T getProperty(String name)
    {
        // Property values for the form come from the parent metaclass; the unchecked cast relies
        // on the caller asking for the matching type.
        return (T)parentMetaclass.getProperties().getProperty(name);
    }
    
    @Override
    protected void onBind()
    {
        // Everything below depends on the parent metaclass, so the form is built only in this
        // callback.
        metainfoService.getMetaClass(parentClassFqn, new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                parentMetaclass = value;
                // Without a case part, the caption uses the parent's own title; with one, a second
                // request loads the owning class so its title is shown.
                if (parentClassFqn.getCase() == null)
                {
                    getDisplay().setCaptionText(
                        parentMetaclass.isAbstract()
                             ? messages.addClassDialogCaption()
                             : messages.addCaseDialogCaption(parentMetaclass.getTitle()));
                }
                else 
                {
                    //получаем класс
                    metainfoService.getMetaClass(parentClassFqn.fqnOfClass(), new BasicCallback<MetaClass>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(MetaClass value)
                        {
                            getDisplay().setCaptionText(
                                    parentMetaclass.isAbstract()
                                      ? messages.addClassDialogCaption()
                                      : messages.addCaseDialogCaption(value.getTitle()));
                        }
                    });
                }
                prepareDialog(parentMetaclass.isAbstract(), parentMetaclass.isAbstract(), value);
                
                if (!parentMetaclass.isAbstract())
                {
                    // When adding a type, this shows the parent's title if the parent is itself a
                    // type, and empty text otherwise.
                    parentTypeProp.setValue(parentMetaclass.getFqn().isCase() ? parentMetaclass.getTitle() : "");
                }
                
                // The format check is registered first, then the duplicate check.
                validation.validate(codeProp, codeValidator);
                validation.validate(codeProp, new CodeDuplicationValidator());

                // The set starts empty and gets its entries only when getChildren returns.
                existingCases = Sets.newHashSet();
                metainfoService.getChildren(parentMetaclass.getFqn(), new BasicCallback<List<MetaClassLite>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(List<MetaClassLite> value)
                    {
                        for (MetaClassLite cm : value)
                        {
                            //для класса - своя проверка по id а не по типу
                            existingCases.add(parentMetaclass.isAbstract() ? 
                                    cm.getFqn().getId().toLowerCase() : 
                                    cm.getFqn().getCase().toLowerCase());
                        }
                    }
                });
                // The workflow and responsible checkboxes appear only when creating a class.
                if(parentMetaclass.isAbstract())
                {
                    hasWorkflowProp = properties.checkBoxProperty();
                    hasWorkflowProp.setCaption(messages.hasWorkflowPropertyCaption());
                    hasWorkflowProp.ensureDebugId("hasWorkflow");
                    getDisplay().add(hasWorkflowProp);
                    hasResponsibleProp = properties.checkBoxProperty();
                    hasResponsibleProp.setCaption(messages.hasResponsiblePropertyCaption());
                    hasResponsibleProp.ensureDebugId("hasResponsible");
                    getDisplay().add(hasResponsibleProp);
                }
                getDisplay().display();
                // The tab order is refreshed after all fields, including the optional checkboxes,
                // have been added and shown.
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void setPossibleParentCls()
    {
        metainfoService.getNotSystemClasses(new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> classesList)
            {
                // The unchecked cast assumes the parent-class widget is a string select list.
                IStringSelectList<String> sl = (IStringSelectList<String>)parentClsProp.getValueWidget();
                // The "same class" entry comes first and carries the special value that doSave
                // checks.
                sl.addItem(cmessages.brackets(messages.toSameCls()), "toTheObjectsOfTheSameClass");
                // Classes are sorted in place before filtering, so the list shows them in
                // comparator order.
                Collections.sort(classesList, CommonUtils.METACLASSLITE_COMPARATOR);
                for (MetaClassLite clz : metainfoUtils.getPossible(classesList, true))
                {
                    // Classes for which the Root fqn's isSomeClass is true are left out; other
                    // entries use the class id as value.
                    if (!Constants.Root.FQN.isSomeClass(clz.getFqn()))
                    {
                        sl.addItem(clz.getTitle(), clz.getFqn().getId());
                    }
                }
            }
        });
    }
}
