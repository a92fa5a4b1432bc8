/*
 * Dialog for editing the contact attributes and profiles of a SelectContacts content. onBind
 * builds both properties from the current content, gives them debug ids, adds them and shows the
 * dialog. saveContent snapshots the caption, profiles and attributes, then writes the new profiles
 * and parsed attributes into the content in place. It then asks the metainfo modification service
 * to save the root content. On failure the snapshots are written back before the base failure
 * handling. On success a refresh event for the content is fired and the presenter unbinds.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectcontacts;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

/**
 * Диалог редактирования компонента выбора контактных лиц
 */
public class EditSelectContactsContentPresenter extends EditContentPresenter<SelectContacts>
{
    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    private CommonMessages cmessages;
    @SuppressWarnings("cdi-ambiguous-dependency")
    @Inject
    private ContentUtils contentUtils;
    /**
     * The injected instance is replaced in onBind by one built from the content being edited.
     */
    @Inject
    @Named("multiSelectBox")
    @SuppressWarnings("cdi-ambiguous-dependency")
    private HasProperties.Property<Collection<String>> attributes;
    /**
     * Assigned only in onBind, so it is null until the presenter is bound, and saveContent depends
     * on that binding.
     */
    private HasProperties.Property<Collection<String>> profiles;

    /**
     * @param display - вид
     * @param eventBus - шина событий
     */
    @Inject
    public EditSelectContactsContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Left empty; the fields are filled once in onBind instead.
     */
    @Override
    public void refreshDisplay()
    {
        // Ничего не делаем
    }

    @Override
    public void saveContent()
    {
        // Copies are taken before the content's lists are changed in place, so handleFailure can
        // put the previous values back.
        List<LocalizedString> oldGroupTitle = Lists.newArrayList(content.getCaption());
        List<String> oldProfiles = Lists.newArrayList(content.getProfiles());
        List<SelectContacts.AttributeDescription> oldAttributes = Lists.newArrayList(content.getAttributes());
        // The content's own lists are cleared and refilled rather than replaced, so the content is
        // already changed when saveUI is called with the root content.
        content.getProfiles().clear();
        content.getProfiles().addAll(profiles.getValue());
        content.getAttributes().clear();
        // Selected attribute values from the multi-select are turned into AttributeDescription
        // objects by parse.
        content.getAttributes().addAll(SelectContacts.AttributeDescription.parse(attributes.getValue()));
        // Saves the UI for the metainfo's fqn under the context code; the callback is built with
        // the dialog display.
        metainfoModificationService.saveUI(context.getMetainfo().getFqn(),
                                           context.getRootContent(),
                                           context.getCode(),
                                           new BasicCallback<Void>(getDisplay())
                                           {
                                               @Override
                                               protected void handleFailure(Throwable t)
                                               {
                                                   // Each list is restored from its snapshot, so after
                                                   // a failed request the content matches its state
                                                   // before the edit.
                                                   content.getCaption().clear();
                                                   content.getCaption().addAll(oldGroupTitle);
                                                   content.getProfiles().clear();
                                                   content.getProfiles().addAll(oldProfiles);
                                                   content.getAttributes().clear();
                                                   content.getAttributes().addAll(oldAttributes);
                                                   // Base failure handling runs only after the content
                                                   // is restored.
                                                   super.handleFailure(t);
                                               };

                                               @Override
                                               protected void handleSuccess(Void value)
                                               {
                                                   // Announces the changed content on the context event
                                                   // bus before the dialog presenter unbinds itself.
                                                   context.getEventBus()
                                                           .fireEvent(new RefreshContentEvent(content));
                                                   unbind();
                                               };
                                           });
    }

    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(cmessages.editContentDialogCaption());
        // contentUtils builds both properties preset from this content; the profiles property also
        // needs the metainfo's fqn.
        attributes = contentUtils.createContactAttributesProperty(content);
        profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn(), content);
        ensureDebugId();
        getDisplay().add(attributes);
        getDisplay().add(profiles);
        // Base binding runs after the properties are added and before the dialog is displayed.
        super.onBind();
        getDisplay().display();
    }

    /**
     * Assigns fixed debug ids to the two properties; it must run after onBind has created them.
     */
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(attributes, "contactAttributes");
        DebugIdBuilder.ensureDebugId(profiles, "contactProfiles");
    }
}
