/*
 * Drives the edit dialog of an existing related-objects list. The user picks an attribute in the
 * tree that the nested-items feature provides. The presenter then fills the read-only class list
 * with that attribute's related class, offers its cases and sets a form caption. On save it writes
 * the caption and both feature settings back into the content. The two features share the form,
 * and each one's checkbox hides the other's widget while it is set. selectedAttribute holds the
 * current tree choice. casesInitialized separates the first metaclass load, which restores the
 * stored cases and caption, from later loads, which keep what the user entered.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.EditObjectListBaseContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeObject;

/**
 * Презентер окна редактирования связанных объектов.
 *
 */
public class EditRelObjListContentPresenter extends EditObjectListBaseContentPresenter<RelObjectList>
{
    /**
     * Caption of the form opened from the list. It is added to the dialog at position 10 and must
     * not be empty.
     */
    @Named("textBox")
    @Inject
    HasProperties.Property<String> formCaption;
    @Inject
    ContentUtils contentUtils;
    @Inject
    ContentCreatorMessages contentCreatorMessages;
    
    @Inject
    private ShowLinkedItemsFeature showRelatedItemsFeature;
    
    @Inject
    private ShowLinkedWithNestedItemsFeature showLinkedWithNestedFeature;
    
    /**
     * Set only by the tree handler registered in showSelectListBlock. It is null until something
     * is chosen or after the selection is cleared.
     */
    AttrTreeObject selectedAttribute;
    
    /**
     * Stays false until the first successful metaclass load. Until then the stored content's cases
     * and caption are shown; after it, the values currently in the form are used.
     */
    private boolean casesInitialized = false;

    /**
     * @param display - представление формы редактирования свойств элемента
     */
    @Inject
    public EditRelObjListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        // When the nested-items checkbox is set, the linked-objects checkbox is hidden. When it is
        // cleared, that checkbox is shown again and its label is recomputed for the current
        // attribute.
        showLinkedWithNestedFeature.getShowRelatedWithNestedProperty().
                addValueChangeHandler(new ValueChangeHandler<Boolean>() {

                    @Override
                    public void onValueChange(ValueChangeEvent<Boolean> event)
                    {
                        showRelatedItemsFeature.getShowLinkedObjectsProperty().getValueWidget().asWidget().setVisible(!event.getValue());
                        if(!event.getValue())
                            showRelatedItemsFeature.updateShowLinkedLabel(context.getMetainfo(), selectedAttribute);
                    }
                });
        
        // This is the reverse link: a set linked-objects checkbox hides the nested-items checkbox,
        // so at most one of the two is visible at a time.
        showRelatedItemsFeature.getShowLinkedObjectsProperty().addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                showLinkedWithNestedFeature.getShowRelatedWithNestedProperty().getValueWidget()
                        .asWidget().setVisible(!event.getValue());
            }
        });
        
        super.onBind();
        
        showRelatedItemsFeature.addControlsToEditForm(context.getMetainfo(), display);
        
        formCaption.setCaption(messages.addingLinkFormCaption());
        formCaption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        formCaption.setValidationMarker(true);
        display.addProperty(formCaption, 10);
        
        // The caption is checked with the same non-empty validator as the other required fields.
        validation.validate(formCaption, notEmptyValidator);
        // The class cannot be chosen by hand, because it is always taken from the selected
        // attribute in onAttrSelectChanged.
        classList.setDisable();
    }

    @Override
    protected void setCustomContentProperties()
    {
        // The plain text of the caption field is stored into the content's localized caption. Each
        // feature then copies its own settings into the content.
        metainfoUtils.setLocalizedValue(content.getFormCaption(), formCaption.getValue());
        showRelatedItemsFeature.updateContent(content);
        showLinkedWithNestedFeature.updateContent(content);
    }

    @Override
    protected void showClasses()
    {
        //классы не предоставляем выбирать
        //т.к. мы их должны достать из аттрибута и отфильтровать
    }
    
    @Override
    protected void showSelectListBlock()
    {
        // Each tree selection stores the chosen node and re-derives the class, cases and caption
        // from it.
        showLinkedWithNestedFeature.init(2, context, validation, new ValueChangeHandler<AttrTreeObject>() {
            @Override
            public void onValueChange(ValueChangeEvent<AttrTreeObject> event)
            {
                selectedAttribute = event.getValue();
                onAttrSelectChanged();
            }
        });
        showLinkedWithNestedFeature.addControlsToEditForm(context.getMetainfo(), display);
        // Passing no attribute here only sets the feature's controls from the stored content.
        // Nothing has been picked in the tree yet.
        showLinkedWithNestedFeature.updateControls(context.getMetainfo(), null, content);
    }
    
    /**
     * Builds case identifiers by pairing the class id from classList with each selected case code.
     * For example, codes a and b under class x give two identifiers, x with case a and x with case
     * b. An empty selection gives an empty list.
     */
    private List<ClassFqn> getCaseListValue()
    {
        List<ClassFqn> result = Lists.newArrayList();
        Collection<String> selectedCases = caseList.getValue();
        ClassFqn classFqn = ClassFqn.parse(classList.getValue());
        for(String caseCode : selectedCases){
            result.add(ClassFqn.parse(classFqn.getId(), caseCode));
        }
        return result;
    }

    /**
     * Presentation and paging are refreshed before the null checks, so they also follow a cleared
     * selection. With no attribute, the caption and class are emptied. Otherwise the class part of
     * the related metaclass is loaded asynchronously, and the rest of the form is filled in the
     * callback.
     */
    private void onAttrSelectChanged()
    {
        ((IStringSelectList)classList.getValueWidget()).clear();
        contentUtils.updateObjectListPresentation(selectedAttribute, presentationListReg, formCaption);
        refreshPagingSettings(presentationList.getValue());
        if (selectedAttribute == null)
        {
            formCaption.setValue("");
            classList.setValue("");
            return;
        }
        final Attribute attribute = selectedAttribute.getAttribute();
        if (attribute == null)
        {
            formCaption.setValue("");
            classList.setValue("");
            return;
        }
        final ClassFqn relatedFqn = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass();
        metainfoService.getMetaClass(relatedFqn.fqnOfClass(),
                new BasicCallback<MetaClass>(getDisplay()) {
                    @Override
                    protected void handleSuccess(MetaClass relatedClass)
                    {
                        ((IStringSelectList)classList.getValueWidget()).addItem(relatedClass.getTitle(), relatedFqn.toString());
                        classList.setValue(relatedFqn.toString());
                        // On the first load the cases stored in the content are shown. On later
                        // loads the case codes still selected in the form are used, rebuilt under
                        // the class that was just selected.
                        showClassCases(classList.getValue(),
                                        !casesInitialized ? content.getCase() : getCaseListValue());
                        // A non-empty stored caption is restored only on the first load. In every
                        // other case a default caption is built from the related class title.
                        if(!content.getFormCaption().isEmpty() && !casesInitialized)
                        {
                            formCaption.setValue(metainfoUtils.getLocalizedValue(content.getFormCaption()));
                        }else{
                            formCaption.setValue(messages.defaultAddingLinkFormCaption(relatedClass.getTitle()));
                        }
                        casesInitialized = true;
                        updateElementVisibility();
                    }
                });       
    }

    /**
     * Runs only from the metaclass callback. The class list and caption are editable only for an
     * existing attribute that is not computable. The linked-objects controls are also refreshed
     * for the chosen attribute.
     */
    private void updateElementVisibility()
    {
        final Attribute attribute = selectedAttribute.getAttribute();
        boolean visible = (null != attribute && !attribute.isComputable());
        classListReg.setEnabled(visible);                
        formCaption.setEnabled(visible);
        showRelatedItemsFeature.updateControls(context.getMetainfo(), selectedAttribute, content);
    }
}
