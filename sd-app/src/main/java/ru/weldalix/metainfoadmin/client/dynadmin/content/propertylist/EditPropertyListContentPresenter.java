/*
 * Edit dialog for a property list content. onBind fills a property dialog with show-caption and
 * show-description checkboxes, an attribute group selector with sorted groups, and a profiles
 * multiselect, all seeded from the content. saveContent writes the chosen values into the content
 * object before asking the modification service to save the context's whole root content. On
 * failure the group code, caption and profiles are put back; on success a refresh event is fired
 * and the presenter unbinds. onBind must run before saveContent, since it creates the profiles
 * property that saveContent reads.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.PropertyListBase;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

/**
 *  Редактирует List of properties
 * @param <T> Контент
 */
public class EditPropertyListContentPresenter<T extends PropertyListBase> extends EditContentPresenter<T>
{
    @Inject
    MetainfoUtils metainfoUtils;
    
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    
    /**
     * Выбор группы атрибутов
     */
    @Inject
    SingleSelectProperty<AttributeGroup> selectAttributeGroup;
    
    /**
     * Чекбокс "Отображать заголовок"
     */
    @Inject
    BooleanCheckBoxProperty showCaption;
    
    /**
     * Чекбокс "Отображать описание"
     */
    @Inject
    BooleanCheckBoxProperty showAttrDescription;
    
    @Inject
    DialogMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    @Inject
    ContentUtils contentUtils;
    
    /** Мультиселекция профилей */
    HasProperties.Property<Collection<String>> profiles;

    /**
     * Конструктор
     * @param display диалог
     * @param eventBus событийная шина
     */
    @Inject
    public EditPropertyListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    public void refreshDisplay()
    {
    }
    
    @Override
    public void saveContent()
    {
        // Old values are captured before the content is changed, so handleFailure can restore
        // them.
        String oldGroupCode = content.getAttributeGroup();
        String oldGroupTitle = metainfoUtils.getLocalizedValue(content.getCaption());
        // Copied because the content's own profile list is cleared and refilled below.
        List<String> oldProfiles = Lists.newArrayList(content.getProfiles());
        // onBind removes the empty option from this selector, so only a listed group can be
        // chosen.
        AttributeGroup grp = selectAttributeGroup.getValue();
        content.setAttributeGroup(grp.getCode());
        // The content caption becomes the group title, so the list is headed by the group name.
        metainfoUtils.setCaption(content.getCaption(), grp.getTitle());
        content.setShowCaption(showCaption.getValue());
        content.setShowAttrDescription(showAttrDescription.getValue());
        // Сбрасываем и записываем в контент выбранные профили
        content.getProfiles().clear();
        content.getProfiles().addAll(profiles.getValue());
        // Saves the context's whole root content under the metainfo fqn and context code, not this
        // list alone.
        metainfoModificationService.saveUI(context.getMetainfo().getFqn(), context.getRootContent(), context.getCode(),
            new SafeBasicCallback<Void>(getDisplay())
            {
                @Override
                protected void handleFailure(Throwable t)
                {
                    // Restores the group code and caption captured before the change.
                    content.setAttributeGroup(oldGroupCode);
                    metainfoUtils.setCaption(content.getCaption(), oldGroupTitle);
                    // Восстанавливаем профили в контенте
                    content.getProfiles().clear();
                    content.getProfiles().addAll(oldProfiles);
                    // The base handler runs after the content is restored.
                    super.handleFailure(t);
                }
                
                @Override
                protected void handleSuccess(Void value)
                {
                    // The refresh event goes on the context's bus so the shown content is redrawn
                    // with the saved values.
                    context.getEventBus().fireEvent(new RefreshContentEvent(content));
                    EditPropertyListContentPresenter.this.unbind();
                }
            });
    }
    
    @Override
    protected void onBind()
    {
        ensureDebugId();
        getDisplay().setCaptionText(cmessages.editContentDialogCaption());
        showCaption.setCaption(cmessages.showCaption());
        getDisplay().add(showCaption);
        // No empty option, so the selector cannot be left without a group.
        selectAttributeGroup.getValueWidget().setHasEmptyOption(false);
        selectAttributeGroup.setCaption(cmessages.attributeGroup());
        selectAttributeGroup.setValidationMarker(true);
        getDisplay().add(selectAttributeGroup);
        showAttrDescription.setCaption(cmessages.showAttrDescription());
        getDisplay().add(showAttrDescription);
        
        // Добавление мультиселекта профилей
        profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn(), content);
        getDisplay().add(profiles);
        
        showCaption.setValue(content.isShowCaption());
        showAttrDescription.setValue(content.isShowAttrDescription());
        
        // Sorting a fresh list leaves the metainfo's own group collection unchanged.
        ArrayList<AttributeGroup> groups = Lists.newArrayList(context.getMetainfo().getAttributeGroups());
        metainfoUtils.sort(groups);
        selectAttributeGroup.getValueWidget().addItems(groups);
        // The current group is found by the code stored in the content and selected after the
        // items are added.
        AttributeGroup grp = context.getMetainfo().getAttributeGroup(content.getAttributeGroup());
        selectAttributeGroup.setValue(grp);
        // Base binding runs after all fields are added; the dialog is then set not fixed and
        // shown.
        super.onBind();
        getDisplay().setFixed(false);
        getDisplay().display();
    }
    
    /**
     * Gives the three fields fixed debug ids; the profiles field gets none here.
     */
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(selectAttributeGroup, "selectAttributeGroup");
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
        DebugIdBuilder.ensureDebugId(showAttrDescription, "showAttrDescription");
    }
}
