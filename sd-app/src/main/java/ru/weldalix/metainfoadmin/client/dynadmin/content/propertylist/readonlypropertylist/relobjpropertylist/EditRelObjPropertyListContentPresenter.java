/*
 * Provides the dialog that edits an existing related-object property list. onBind builds the form:
 * a caption, a show-caption checkbox, a list of the parent class's object-type attributes, a
 * read-only related-class title, the attribute groups of that class, a description checkbox and
 * profiles. It then calls refreshDisplay with the stored group, which fetches the related class
 * asynchronously and refills the group list. Changing the attribute runs the same reload, but with
 * an empty default group code. saveContent copies the fields into the content and saves the root
 * UI. On success it points the context's metainfo at the newly related class, fires a refresh
 * event and unbinds.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.BasicUIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

public class EditRelObjPropertyListContentPresenter extends EditContentPresenter<RelObjPropertyList>
{
    @Inject
    private MetainfoUtils metainfoUtils;
    
    @Inject
    private MetainfoServiceAsync metainfoService;
    
    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;
    
    @Inject
    private NotEmptyValidator notEmptyValidator;
    
    @Inject
    private TextBoxProperty caption;
    
    /**
     * Holds attribute codes, with titles as labels, of the parent class's attributes whose type
     * code is "object".
     */
    @Inject
    @Named("listBox")
    private Property<String> attribute;
    
    @Inject
    private TextBoxProperty relObjClass;
    
    /**
     * Rebuilt by refreshDisplay from the groups of the class that the selected attribute refers
     * to.
     */
    @Inject
    @Named("listBox")
    private Property<String> attributeGroup;
    
    @Inject
    private DialogMessages messages;
    
    @Inject
    private CommonMessages cmessages;
    
    @Inject
    @Named("checkBox")
    private Property<Boolean> showCaption;
    
    @Inject
    @Named("checkBox")
    private Property<Boolean> showAttrDescription;

    @Inject
    private ContentUtils contentUtils;

    /**
     * Not injected: onBind creates it, so saveContent must not run before onBind.
     */
    private Property<Collection<String>> profiles;    
    
    @Inject
    public EditRelObjPropertyListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    public void refreshDisplay()
    {
        // Passes an empty code instead of the stored group, because the group list is being
        // rebuilt for a different class.
        refreshDisplay("");
    }

    @Override
    public void saveContent()
    {
        // Writes the typed text into the caption object the content already holds; the call's
        // return value is not used.
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setShowCaption(showCaption.getValue());     
        content.setShowAttrDescription(showAttrDescription.getValue());
        content.setAttributeGroup(attributeGroup.getValue());
        content.setAttrCode(attribute.getValue());
        // Clearing and then refilling replaces the profiles inside the content's own collection
        // instead of swapping in a new one.
        content.getProfiles().clear();
        content.getProfiles().addAll(profiles.getValue());
        // The whole root content is saved under the parent class's FQN, not just this list.
        metainfoModificationService.saveUI(context.getParentContext().getMetainfo().getFqn(), context.getRootContent(),
                context.getCode(), new BasicCallback<Void>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(Void value)
                    {
                        // Resolves the saved attribute code again, because the user may have
                        // picked an attribute that refers to a different class than before.
                        Attribute objectAttribute = context.getParentContext().getMetainfo().getAttribute(content.getAttrCode());
                        ObjectAttributeType type = (ObjectAttributeType)objectAttribute.getType().cast();
                        metainfoService.getMetaClass(type.getRelatedMetaClass(), new BasicCallback<MetaClass>()
                        {
                            @Override
                            protected void handleSuccess(MetaClass value)
                            {
                                // The cast assumes the context is a BasicUIContext, so that its
                                // metainfo can be replaced with the related class before the
                                // refresh.
                                BasicUIContext newContext = (BasicUIContext)context;
                                newContext.setMetainfo(value);
                                // The event is fired after the metainfo swap, so listeners see the
                                // new class; unbind then closes the dialog.
                                context.getEventBus().fireEvent(new RefreshContentEvent(content));
                                unbind();
                            }
                        });
                    }
                });
    }
    
    @Override
    protected void onBind()
    {
        // Debug ids are assigned before the widgets are added to the display.
        ensureDebugId();
        getDisplay().setCaptionText(cmessages.editContentDialogCaption());
        caption.setCaption(cmessages.title());
        caption.setValidationMarker(true);
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        getDisplay().add(caption);
        showCaption.setCaption(cmessages.showCaption());
        showCaption.setValue(content.isShowCaption());
        getDisplay().add(showCaption);
        attribute.setCaption(cmessages.attribute());
        attribute.setValidationMarker(true);
        getDisplay().add(attribute);
        relObjClass.setCaption(messages.relObjectClass());
        relObjClass.setDisable();
        getDisplay().add(relObjClass);
        attributeGroup.setCaption(cmessages.attributeGroup());
        attributeGroup.setValidationMarker(true);
        getDisplay().add(attributeGroup);
        showAttrDescription.setCaption(cmessages.showAttrDescription());
        showAttrDescription.setValue(content.isShowAttrDescription());
        getDisplay().add(showAttrDescription);
        // Only the caption is checked; the attribute and group lists carry a marker but no
        // validator.
        validation.validate(caption, notEmptyValidator);
        profiles = contentUtils.createProfilesProperty(context.getParentContext().getMetainfo().getFqn(), content);
        getDisplay().add(profiles);
        List<Attribute> attributes = Lists.newArrayList();
        for (Attribute attr : context.getParentContext().getMetainfo().getAttributes())
        {
            // The filter matters: refreshDisplay casts the selected attribute's type to
            // ObjectAttributeType.
            if ("object".equals(attr.getType().getCode()))
            {
                attributes.add(attr);
            }
        }
        metainfoUtils.sort(attributes);
        for (Attribute attr : attributes)
        {
            ((IStringSelectList)attribute.getValueWidget()).addItem(attr.getTitle(), attr.getCode());
        }
        // The value is set only after the items exist, so that the stored code can match an entry.
        attribute.setValue(content.getAttrCode());
        caption.setValue(metainfoUtils.getLocalizedValue(content.getCaption()));
        // Registered after the initial value is set; every later change reloads the groups.
        registerHandler(attribute.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshDisplay();
            }
        }));
        // The base binding runs after all properties are added, and the dialog is shown before the
        // first group load finishes.
        super.onBind();
        getDisplay().setFixed(false);
        getDisplay().display();
        // The first load keeps the content's stored group selected, unlike later attribute
        // changes.
        refreshDisplay(content.getAttributeGroup());
    }
    
    /**
     * Reads the selected attribute, looks up its related class in the parent class's metainfo and
     * requests that class. On reply it clears the group list, shows the class title, adds the
     * groups in sorted order and selects defaultGroupCode. Example: an attribute pointing to a
     * class with groups B and A adds A then B, then selects the given code.
     */
    protected void refreshDisplay(final String defaultGroupCode)
    {
        String attrCode = attribute.getValue();
        Attribute attribute = context.getParentContext().getMetainfo().getAttribute(attrCode);
        ObjectAttributeType type = (ObjectAttributeType)attribute.getType().cast();
        metainfoService.getMetaClass(type.getRelatedMetaClass(), new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass selectedMetaClass)
            {
                ((IStringSelectList)attributeGroup.getValueWidget()).clear();
                // Clearing happens inside the callback, so the old groups stay visible until the
                // reply arrives.
                relObjClass.setValue(selectedMetaClass.getTitle());
                ArrayList<AttributeGroup> groups = Lists.newArrayList(selectedMetaClass.getAttributeGroups());
                metainfoUtils.sort(groups);
                for (AttributeGroup grp : groups)
                {
                    ((IStringSelectList)attributeGroup.getValueWidget()).addItem(grp.getTitle(), grp.getCode());
                }
                // Set after the items are added, so that the code can match one of the new
                // entries.
                attributeGroup.setValue(defaultGroupCode);
            }
        });
    }
    
    /**
     * Gives stable debug ids to the six form widgets; the profiles property gets none.
     */
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(caption, "caption");
        DebugIdBuilder.ensureDebugId(attribute, "attribute");
        DebugIdBuilder.ensureDebugId(relObjClass, "relObjCalss");
        DebugIdBuilder.ensureDebugId(attributeGroup, "attributeGroup");
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
        DebugIdBuilder.ensureDebugId(showAttrDescription, "showAttrDescription");
    }
}
