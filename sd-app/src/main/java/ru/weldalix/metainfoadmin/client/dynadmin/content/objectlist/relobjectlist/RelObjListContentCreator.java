/*
 * Builds the add form for a new related-objects list. The user picks an object attribute through
 * the nested-items feature's tree. Each pick refills the read-only class list with the attribute's
 * related class, sets a default caption, updates presentation and paging, and enables or disables
 * the controls. getContentInner then assembles the RelObjectList from the caption and both feature
 * settings. PossibleLinkAttributeFilter is a predicate that picks the attributes able to back such
 * a list.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist;

import com.google.common.base.Predicate;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeObject;

/**
 * Cоздатель панели добавления связанных объектов
 *
 */
public class RelObjListContentCreator extends ObjectListBaseContentCreator<RelObjectList>
{
    /**
     * Фильтр, возвращающий только объектные аттрибуты, указывающие на класс карточки или на сам метакласс карточки
     *
     */
    public static class PossibleLinkAttributeFilter implements Predicate<Attribute>
    {
        /**
         * The card's metaclass. An attribute passes only if its related class matches this value
         * or is its class.
         */
        private final ClassFqn cardFqn;
        public PossibleLinkAttributeFilter(ClassFqn cardFqn)
        {
            this.cardFqn = cardFqn;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // Attributes whose type code is not object are rejected first. This makes the cast to
            // ObjectAttributeType below valid.
            if(!"object".equals(input.getType().getCode()))
                return false;

            //Исключаем вычисляемые атрибуты, т.к. по ним гарантируется невозможность редактирования
            if(input.isComputable())
                return false;

            //Исключаем Руководителя, чтобы нельзя было добавить такой элемент в таблицу связанных объектов
            if("immediateSupervisor".equals(input.getCode()))
                return false;

            // The check passes when relFqn.isClassOf(cardFqn) holds or when both identifiers are
            // equal. ObjectUtils.equals is used for the comparison.
            ClassFqn relFqn = ((ObjectAttributeType)input.getType().cast()).getRelatedMetaClass();
            return relFqn.isClassOf(cardFqn) || ObjectUtils.equals(relFqn, cardFqn);
        }
    }

    /**
     * Форма добавления контента
     */
    PropertyDialogDisplay display;

    /**
     * Название формы
     */
    @Named("textBox")
    @Inject
    HasProperties.Property<String> formCaption;

    /**
     * It is used in updatePresentation to adjust the presentation list and caption to the selected
     * attribute.
     */
    @Inject
    ContentUtils contentUtils;
    
    //Вспомогательный класс - помогает отобразить группу контролов для задания необходимости отображения связанных
    //подчиненных объектов
    @Inject
    ShowLinkedItemsFeature showRelatedItemsFeature;
    
    @Inject
    ShowLinkedWithNestedItemsFeature showLinkedWithNestedItemsFeature;

    /**
     * Выбранный атрибут
     */
    AttrTreeObject selectedAttribute;

    /**
     * The dialog is kept in display for later use. The feature tree is set up here, and the two
     * features' checkboxes are wired so that each hides the other.
     */
    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        super.afterAddProperties(display);
        this.display = display;
        
        
        // The order matters for each pick. showClasses starts the asynchronous class load first,
        // and presentation, enabled state and the linked-objects label are then updated at once
        // from selectedAttribute.
        showLinkedWithNestedItemsFeature.init(3, context, validation, new ValueChangeHandler<AttrTreeObject>() {
            @Override
            public void onValueChange(ValueChangeEvent<AttrTreeObject> event)
            {
                selectedAttribute = event.getValue();
                showClasses();
                updatePresentation();
                updateElementVisibility();
                updateShowLinkedLabel();
            }
        });
        showLinkedWithNestedItemsFeature.addControlsToEditForm(context.getMetainfo(), display);
        // A set nested-items checkbox hides the linked-objects checkbox. Clearing it shows that
        // checkbox again and recomputes its label.
        showLinkedWithNestedItemsFeature.getShowRelatedWithNestedProperty().addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                showRelatedItemsFeature.getShowLinkedObjectsProperty().getValueWidget().asWidget().setVisible(!event.getValue());
                if(!event.getValue())
                    showRelatedItemsFeature.updateShowLinkedLabel(context.getMetainfo(), selectedAttribute);
            }
        });
        
        // A set linked-objects checkbox hides the nested-items checkbox in turn.
        showRelatedItemsFeature.getShowLinkedObjectsProperty().addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                showLinkedWithNestedItemsFeature.getShowRelatedWithNestedProperty().getValueWidget()
                    .asWidget().setVisible(!event.getValue());
            }
        });
    }
    

    /**
     * The feature's own controls are removed together with the base properties.
     */
    @Override
    public void removeProperties()
    {
        super.removeProperties();
        showLinkedWithNestedItemsFeature.removeProperties();
    }

    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        
        // The linked-objects controls are registered on this creator, so they appear in the add
        // form.
        showRelatedItemsFeature.addControlsToAddForm(context.getMetainfo(), this);
        
        // название формы
        formCaption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        addWithMarker(cmessages.addingLinkFormCaption(), formCaption);
        addValidation(formCaption, notEmptyValidator);

        // The class is never chosen by hand; showClasses sets it from the attribute.
        classList.setDisable();

        // No attribute has been selected yet at this point. This call therefore disables the class
        // list and the caption until a suitable attribute is picked.
        updateElementVisibility();
    }

    @Override
    protected RelObjectList getContentInner()
    {
        // The attributes chain inherited from the base content is emptied. After that the caption
        // and the two features' settings are written into the content.
        RelObjectList content = super.getContentInner();
        content.getAttributesChain().clear();

        metainfoUtils.setLocalizedValue(content.getFormCaption(), formCaption.getValue());
        
        metainfoUtils.setLocalizedValue(content.getFormCaption(), formCaption.getValue());
        
        showLinkedWithNestedItemsFeature.updateContent(content);
        showRelatedItemsFeature.updateContent(content);
        return content;
    }
    
    @Override
    protected String getDefaultCaption()
    {
        return messages.relatedObjects();
    }

    /**
     * Refreshes the class list and the linked-objects label for the current attribute.
     * showDependentListsBlock calls this in place of the base lists.
     */
    protected void showAttributes()
    {
        showClasses();
        updateShowLinkedLabel();
    }

    /**
     * Passing true to the caption setter fires change events when the field is cleared. A null
     * node and a node without an attribute are handled the same way. Otherwise the class part of
     * the related metaclass is loaded, and its title yields the default caption.
     */
    @Override
    protected void showClasses()
    {
        ((ISelectList)classList.getValueWidget()).clear();
        if (selectedAttribute == null)
        {
            formCaption.setValue("", true);
            classList.setValue("");
            return;
        }
        final Attribute attribute = selectedAttribute.getAttribute();
        if (attribute == null)
        {
            formCaption.setValue("", true);
            classList.setValue("");
            return;
        }
        final ClassFqn relatedFqn = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass();
        metainfoService.getMetaClass(relatedFqn.fqnOfClass(),
                new BasicCallback<MetaClass>() {
                    @Override
                    protected void handleSuccess(MetaClass relatedClass)
                    {
                        formCaption.setValue(cmessages.defaultAddingLinkFormCaption(relatedClass.getTitle()), true);
                        showClasses(relatedClass, relatedFqn);
                    }
                });
    }

    /**
     * The related class becomes the only option in the class list and is selected. The cases are
     * then shown for the full related identifier, which may itself name a case.
     */
    protected void showClasses(MetaClass relatedClass, ClassFqn relatedFqn)
    {
        ((IStringSelectList)classList.getValueWidget()).addItem(relatedClass.getTitle(), relatedFqn.toString());
        classList.setValue(relatedFqn.toString());
        showCases(relatedFqn);
    }

    @Override
    protected void showDependentListsBlock()
    {
        showAttributes();
    }

    /**
     * It tolerates a null selection, so it can run before any attribute is picked. In that case
     * both controls are disabled. A computable attribute also disables them.
     */
    protected void updateElementVisibility()
    {
        Attribute attribute = (null == selectedAttribute ? null : selectedAttribute.getAttribute());
        boolean visible = (null != attribute && !attribute.isComputable());

        classList.setEnabled(visible);
        formCaption.setEnabled(visible);
    }

    /**
     * The presentation list is adjusted to the attribute first. If the resulting presentation code
     * equals DEFAULT, the paging position property is removed from the form.
     */
    protected void updatePresentation()
    {
        contentUtils.updateObjectListPresentation(selectedAttribute, getPropertyRegistration(presentationList),
                formCaption);
        HasProperties.Property<String> property = getPropertyRegistration(presentationList).getProperty();
        if(property.getValue() != null && ObjectListBase.PresentationType.DEFAULT.getCode().equals(property.getValue().toString())){
            remove(pagingPosition);
        }
    }
    
    /**
     * Does nothing while no attribute is selected. It passes no content, so the label is computed
     * from the attribute alone.
     */
    protected void updateShowLinkedLabel()
    {
        if(selectedAttribute == null)
            return;
        showRelatedItemsFeature.updateControls(context.getMetainfo(), selectedAttribute, null);
    }

}
