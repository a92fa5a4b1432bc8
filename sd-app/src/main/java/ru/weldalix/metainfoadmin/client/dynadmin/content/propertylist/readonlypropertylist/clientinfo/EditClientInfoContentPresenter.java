/*
 * Dialog that edits a ClientInfo content. onBind adds the caption field, the three attribute-group
 * lists and the profiles field, then attaches the caption validators and shows the dialog. It then
 * loads the Employee, OU and Team metaclasses asynchronously, fills each list with that class's
 * sorted groups, and selects the content's stored group codes. saveContent copies the field values
 * back into the content and saves the root UI content under the parent metaclass FQN and the
 * context code. On success it fires a refresh for the content and unbinds.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.MetainfoStringLengthValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ClientInfo;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

/**
 * Диалоговое окно для редактирования {@link ClientInfo}
 * 
 */
public class EditClientInfoContentPresenter extends EditContentPresenter<ClientInfo>
{

    /**
     * утилиты для работы с метаинформацией
     */
    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    private MetainfoServiceAsync metainfoService;

    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    /**
     * валидатор для Caption
     */
    @Inject
    private MetainfoStringLengthValidator lengthValidator;

    @Inject
    private DialogMessages messages;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private ContentUtils contentUtils;

    /**
     * заголовок
     */
    @Inject
    private TextBoxProperty caption;

    /**
     * список групп атрибутов (организации)
     */
    @Named("listBox")
    @Inject
    private HasProperties.Property<String> ouAttributeGroup;
    /**
     * список групп атрибутов (сотрудника)
     */
    @Named("listBox")
    @Inject
    private HasProperties.Property<String> emplAttributeGroup;
    /**
     * список групп атрибутов (команды)
     */
    @Named("listBox")
    @Inject
    private HasProperties.Property<String> teamAttributeGroup;
    /** Список профилей */
    HasProperties.Property<Collection<String>> profiles;

    @Inject
    public EditClientInfoContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Empty: all filling of the fields happens in onBind and its metaclass callback.
     */
    @Override
    public void refreshDisplay()
    {}

    /**
     * Переопределяет {@link EditContentPresenter#saveContent()}
     *
     */
    @Override
    public void saveContent()
    {
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setEmplAttributeGroup(emplAttributeGroup.getValue());
        content.setOuAttributeGroup(ouAttributeGroup.getValue());
        content.setTeamAttributeGroup(teamAttributeGroup.getValue());
        // The content's attribute group mirrors the employee group, which is why the display
        // factory gives the presenter the Employee metaclass.
        content.setAttributeGroup(content.getEmplAttributeGroup());

        // Clearing before addAll replaces the profile set, so profiles deselected in the dialog
        // are removed, not kept.
        content.getProfiles().clear();
        // profiles is only created in onBind, so saveContent depends on onBind having run first.
        content.getProfiles().addAll(profiles.getValue());

        // The whole root content of the context is sent, keyed by the parent metaclass FQN and the
        // context code.
        metainfoModificationService.saveUI(context.getParentContext().getMetainfo().getFqn(),
            context.getRootContent(), context.getCode(), new BasicCallback<Void>(getDisplay())
            {

                @Override
                protected void handleSuccess(Void value)
                {
                    // The refresh event and unbind happen only on success; there is no unbind
                    // outside this handler.
                    context.getEventBus().fireEvent(new RefreshContentEvent(content));
                    unbind();
                }
            });
    }

    /**
     * Делает отображение диалогового окна<br/>
     */
    @Override
    protected void onBind()
    {
        ensureDebugId();
        getDisplay().setCaptionText(cmessages.editContentDialogCaption());

        caption.setCaption(cmessages.title());
        caption.setValidationMarker(true);
        getDisplay().add(caption);

        emplAttributeGroup.setCaption(messages.emplAttributeGroup());
        emplAttributeGroup.setValidationMarker(true);
        getDisplay().add(emplAttributeGroup);

        ouAttributeGroup.setCaption(messages.ouAttributeGroup());
        ouAttributeGroup.setValidationMarker(true);
        getDisplay().add(ouAttributeGroup);

        teamAttributeGroup.setCaption(messages.teamAttributeGroup());
        teamAttributeGroup.setValidationMarker(true);
        getDisplay().add(teamAttributeGroup);

        // The caption gets two checks: it must be non-empty and within the metainfo string length
        // limit.
        validation.validate(caption, notEmptyValidator);
        validation.validate(caption, lengthValidator);

        // Unlike the other fields, the profiles property is built here from the parent metaclass
        // FQN and the content, not injected.
        profiles = contentUtils.createProfilesProperty(context.getParentContext().getMetainfo().getFqn(), content);
        getDisplay().add(profiles);

        // super.onBind runs after every field is added. The caption value is set after the dialog
        // is displayed.
        super.onBind();
        getDisplay().display();
        caption.setValue(metainfoUtils.getLocalizedValue(content.getCaption()));

        // Until this callback runs, the three lists are empty.
        metainfoService.getFullMetaInfo(
            Arrays.asList(Constants.Employee.FQN, Constants.OU.FQN, Constants.Team.FQN),
            new BasicCallback<List<MetaClass>>(getDisplay())
            {
                @Override
                protected void handleSuccess(List<MetaClass> value)
                {
                    for (MetaClass metaClass : value)
                    {
                        ArrayList<AttributeGroup> groups = Lists.newArrayList(metaClass.getAttributeGroups());
                        metainfoUtils.sort(groups);
                        // Any metaclass that is neither Employee nor OU falls through to the team
                        // list. For example, the Team class returned by the request lands there.
                        HasProperties.Property<String> property =
                                Constants.Employee.FQN.isSomeClass(metaClass.getFqn())
                                        ? emplAttributeGroup
                                        : Constants.OU.FQN.isSomeClass(metaClass.getFqn())
                                                ? ouAttributeGroup
                                                : teamAttributeGroup;
                        // The cast relies on the lists being injected as the "listBox" variant.
                        @SuppressWarnings("unchecked")
                        IStringSelectList<String> sl = (IStringSelectList<String>)property.getValueWidget();
                        for (AttributeGroup grp : groups)
                        {
                            // Each item shows the group title but holds the group code, so
                            // getValue returns the code, and saveContent stores it directly.
                            sl.addItem(grp.getTitle(), grp.getCode());
                        }
                    }
                    // Stored codes are selected only after every item has been added, at the end
                    // of the callback.
                    emplAttributeGroup.setValue(content.getEmplAttributeGroup());
                    ouAttributeGroup.setValue(content.getOuAttributeGroup());
                    teamAttributeGroup.setValue(content.getTeamAttributeGroup());
                }
            });
    }

    /**
     * Assigns fixed debug ids to the caption and the three group lists. onBind calls it before
     * those fields are added.
     */
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(caption, "caption");
        DebugIdBuilder.ensureDebugId(emplAttributeGroup, "emplAttributeGroup");
        DebugIdBuilder.ensureDebugId(ouAttributeGroup, "ouAttributeGroup");
        DebugIdBuilder.ensureDebugId(teamAttributeGroup, "teamAttributeGroup");
    }
}
