/*
 * Runs the dialog that edits an object-list content: it builds the form, loads its choices from
 * the server and saves the edited content. onBind adds the caption, show-caption, class, type,
 * attribute-group, presentation and profile properties, then calls showSelectListBlock so the
 * subclass can fill the class list. A class change runs showClassCases, which fetches the class's
 * types and then their attribute groups through getAttributeGroups. showAttributeGroups then
 * offers only the groups shared by every selected type. The paging position is shown only for the
 * advanced-list presentation, and pagingLocationReg records whether it is shown. saveContent
 * writes the form into the content object in place and sends it to the server.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.AttributeGroupInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosAction;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosResponse;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentFormHelper;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

/**
 * Base presenter for editing object base content lists.
 */
public abstract class EditObjectListBaseContentPresenter<T extends ObjectListBase> extends EditContentPresenter<T>
{
    @Inject
    DispatchAsync dispatch;

    @Inject
    protected AdminMetainfoServiceAsync metainfoService;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    protected MetainfoUtils metainfoUtils;

    @Inject
    protected ContentFormHelper contentHelper;

    @Inject
    protected NotEmptyValidator notEmptyValidator;

    @Inject
    protected NotNullValidator<String> notNullValidator;

    @Inject
    protected CommonUtils commonUtils;

    @Inject
    TextBoxProperty caption;

    @Inject
    protected CommonMessages messages;

    @Inject
    BooleanCheckBoxProperty showCaption;

    @Named("listBox")
    @Inject
    protected Property<String> classList;

    /**
     * Registration of classList in the display, set in onBind.
     */
    protected PropertyRegistration<String> classListReg;

    @Named("listBox")
    @Inject
    Property<String> attributeGroupList;

    @Named("multiSelectBox")
    @Inject
    protected Property<Collection<String>> caseList;

    @Named("listBox")
    @Inject
    protected Property<String> presentationList;

    /**
     * Set in bindPresentationList before the first refreshPagingSettings call, because that method
     * inserts the paging position right after this registration.
     */
    protected PropertyRegistration<String> presentationListReg;

    protected final ReadyState readyState;

    @Inject
    ToolBarUtils toolBarUtils;

    @Inject
    ContentUtils contentUtils;

    @Inject
    RadioButtonGroupProperty pagingPosition;

    /**
     * Non-null exactly while the paging position property is shown; getPagingSettings uses this to
     * decide whether the content gets paging settings at all.
     */
    protected PropertyRegistration<String> pagingLocationReg;

    /**
     * Created in onBind, so saveContent, which reads it, works only after the presenter is bound.
     */
    Property<Collection<String>> profiles;

    protected PropertyRegistration<Collection<String>> caseListPR;

    /**
     * Attribute groups keyed by class or type fqn, replaced as a whole by each getAttributeGroups
     * response. showClassCases clears it while a new class loads, and showAttributeGroups then
     * leaves the group list empty.
     */
    private Map<ClassFqn, ? extends List<AttributeGroupInfo>> attrGroups = Maps.newHashMap();

    /**
     * Codes of all possible types of the current class, rebuilt by showClassCases.
     * getContentFqnList falls back to them when no type is selected for a type fqn.
     */
    private List<String> cases = Lists.newArrayList();

    public EditObjectListBaseContentPresenter(PropertyDialogDisplay display, final EventBus eventBus)
    {
        super(display, eventBus);

        readyState = new ReadyState(this);
    }

    @Override
    public void refreshDisplay()
    {
        // nothing
    }

    /**
     * Copies the form into the shared content object before the server call. On failure only the
     * class, types, attribute group and paging settings are put back; the other changed fields
     * stay on the content.
     */
    @Override
    public void saveContent()
    {
        final ClassFqn oldClazz = content.getClazz();
        final ClassFqn oldFqnOfClass = content.getFqnOfClass();
        final String oldPrs = content.getPresentation();
        // Copied because the content's own type list is cleared below.
        final List<ClassFqn> oldCases = Lists.newArrayList(content.getCase());
        final String oldAttributeGroup = content.getAttributeGroup();
        final PagingSettings oldPagingSettings = content.getPagingSettings();

        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setClazz(null);
        content.getCase().clear();

        Collection<String> selectedCases = caseList.getValue();
        ClassFqn classFqn = ClassFqn.parse(classList.getValue());
        // With no types selected the content is bound to the class itself. Otherwise it gets one
        // fqn per selected code, built from the class id: class id X with codes a and b gives fqns
        // (X, a) and (X, b), and the class stays null.
        if (selectedCases.isEmpty())
        {
            content.setClazz(classFqn);
        }
        else
        {
            content.setClazz(null);
            content.getCase().clear();
            selectedCases = selectedCases.isEmpty() ? cases : selectedCases;
            for (String caseCode : selectedCases)
            {
                content.getCase().add(ClassFqn.parse(classFqn.getId(), caseCode));
            }
        }
        content.setAttributeGroup(attributeGroupList.getValue());
        content.setShowCaption(showCaption.getValue());

        content.setPresentation(presentationList.getValue());

        // The tool panel is rebuilt only when the class or the presentation changed. The new panel
        // keeps the old panel's show-tool-captions flag.
        if (!ObjectUtils.equals(oldFqnOfClass, content.getFqnOfClass())
            || !ObjectUtils.equals(oldPrs, content.getPresentation()))
        {
            final ToolPanel toolPanel = toolBarUtils.create(content, context);
            toolPanel.setShowToolCaptions(content.getToolPanel().isShowToolCaptions());
            content.setToolPanel(toolPanel);
        }
        content.getProfiles().clear();
        content.getProfiles().addAll(profiles.getValue());

        // Null when the paging position is not shown, that is for any presentation other than the
        // advanced list.
        content.setPagingSettings(getPagingSettings());

        setCustomContentProperties();

        // The server returns the saved content, which replaces the edited object in the layout on
        // success.
        metainfoModificationService.saveUIAndGetSavedContent(context.getMetainfo().getFqn(), context.getRootContent(),
            content, context.getCode(), new SafeBasicCallback<Content>()
            {

                @Override
                protected void handleFailure(Throwable t)
                {
                    super.handleFailure(t);
                    content.setClazz(oldClazz);
                    content.getCase().clear();
                    content.getCase().addAll(oldCases);
                    content.setAttributeGroup(oldAttributeGroup);
                    content.setPagingSettings(oldPagingSettings);
                }

                @Override
                protected void handleSuccess(Content value)
                {
                    // Puts the returned object at the same index the edited one had in its parent
                    // layout, so the order of contents is kept. It then refreshes the layout and
                    // unbinds the dialog.
                    final Layout parent = (Layout)content.getParent();

                    final int pos = parent.getContent().indexOf(content);
                    parent.getContent().remove(content);
                    parent.getContent().add(pos, (FlowContent)value);
                    value.setParent(parent);

                    context.getEventBus().fireEvent(new RefreshContentEvent(parent));

                    unbind();

                }
            });
    }

    /**
     * The registration is stored in caseListPR; subclasses may override this to place or skip the
     * type list.
     */
    protected void bindCaseList()
    {
        caseList.setCaption(messages.classTypes());
        caseListPR = getDisplay().add(caseList);

    }

    /**
     * Offers two presentations and starts from the content's current one. Each later change shows
     * or hides the paging position through refreshPagingSettings.
     */
    protected void bindPresentationList()
    {
        presentationList.setCaption(messages.presentation());

        presentationList.setValidationMarker(true);
        IStringSelectList<?> presentationField = (IStringSelectList<?>)presentationList.getValueWidget();
        presentationField.addItem(messages.objectListDefault(), ObjectListBase.PresentationType.DEFAULT.getCode());
        presentationField.addItem(messages.objectListAdvlist(), ObjectListBase.PresentationType.ADVLIST.getCode());
        String presentation = content.getPresentation();
        presentationList.setValue(presentation);
        presentationListReg = getDisplay().add(presentationList);
        presentationList.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshPagingSettings(event.getValue());
            }
        });

        contentHelper.initPagingLocation(pagingPosition);
        // The initial refresh adds the paging position when the content already uses the advanced
        // list, and fillPagingSettings then preselects its stored position.
        refreshPagingSettings(presentationList.getValue());
        fillPagingSettings();

    }

    protected void bindShowCaption()
    {
        showCaption.setCaption(messages.showCaption());
        showCaption.setValue(content.isShowCaption());
        getDisplay().add(showCaption);
    }

    /**
     * Adds the properties in this order, fills the class list, creates the profile property and
     * registers the change handlers. It then binds the base presenter and shows the dialog.
     */
    @Override
    protected void onBind()
    {
        ensureDebugId();
        getDisplay().setCaptionText(messages.editContentDialogCaption());
        caption.setCaption(messages.title());
        caption.setValue(metainfoUtils.getLocalizedValue(content.getCaption()));
        caption.setValidationMarker(true);
        getDisplay().add(caption);

        bindShowCaption();

        classList.setCaption(messages.objecClass());
        classList.setValidationMarker(true);
        classListReg = getDisplay().add(classList);

        bindCaseList();

        attributeGroupList.setCaption(messages.attributeGroup());
        attributeGroupList.setValidationMarker(true);
        validation.validate(attributeGroupList, notNullValidator);
        getDisplay().add(attributeGroupList);

        bindPresentationList();

        pagingPosition.setEnabled(true);

        showSelectListBlock();

        profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn(), content);
        getDisplay().add(profiles);

        // A new class drops any type selection. showClassCases then reloads the types and, after
        // them, the attribute groups.
        registerHandler(classList.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                showClassCases(classList.getValue(), new ArrayList<ClassFqn>(0));
            }
        }));

        // Changing the selected types refilters the cached groups with no server call,
        // preselecting the content's saved group if it is still offered.
        registerHandler(caseList.addValueChangeHandler(new ValueChangeHandler<Collection<String>>()
        {

            @Override
            public void onValueChange(ValueChangeEvent<Collection<String>> event)
            {
                String classId = classList.getValue();
                showAttributeGroups(classId, caseList.getValue(), content.getAttributeGroup());
            }
        }));

        super.onBind();

        validation.validate(caption, notEmptyValidator);
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        getDisplay().setFixed(false);
        getDisplay().display();
    }

    /**
     * The null checks keep the paging position from being added twice or removed twice when the
     * same presentation is chosen again.
     */
    protected void refreshPagingSettings(String presentation)
    {
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(presentation))
        {
            if (pagingLocationReg == null)
            {
                pagingLocationReg = getDisplay().addPropertyAfter(pagingPosition, presentationListReg);
            }
        }
        else
        {
            if (pagingLocationReg != null)
            {
                pagingLocationReg.unregister();
                pagingLocationReg = null;
            }
        }

    }

    protected void setCustomContentProperties()
    {
        // for children
    }

    /**
     * The list is cleared first, so while groups are loading it stays empty. getAttributeGroups
     * calls this again once its response has filled attrGroups.
     */
    protected void showAttributeGroups(final String classId, final Collection<String> caseIds, final String attrGroup)
    {
        ((IStringSelectList<?>)attributeGroupList.getValueWidget()).clear();

        if (attrGroups.isEmpty())
        {
            return;
        }

        List<ClassFqn> fqns = getContentFqnList(classId, caseIds);
        Map<String, String> visibleGroups = getVisibleAttrGroups(fqns);
        fillAttrGroupList(visibleGroups, attrGroup);
    }

    protected void showAttributeGroups(final String classId, final String attributeGroup)
    {
        showAttributeGroups(classId, Lists.<String> newArrayList(), attributeGroup);
    }

    /**
     * The second argument to getDescendantClasses is whether the parsed fqn is itself a type.
     * Attribute groups are requested only after the types arrive, because their fqns are needed
     * for the request.
     */
    protected void showClassCases(final String classId, final List<ClassFqn> selectedCases)
    {
        final ClassFqn fqn = ClassFqn.parse(classId);

        ((IStringSelectList<?>)caseList.getValueWidget()).clear();
        attrGroups.clear();
        metainfoService.getDescendantClasses(fqn, fqn.isCase(), new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> casesList)
            {
                metainfoUtils.sort(casesList);
                cases = Lists.newArrayList();
                for (MetaClassLite clz : metainfoUtils.getPossible(casesList, true))
                {
                    String caseId = clz.getFqn().getCase();
                    ((IStringSelectList<?>)caseList.getValueWidget()).addItem(clz.getTitle(), caseId);
                    cases.add(caseId);
                }

                // This local list hides the cases field. It keeps only the preselected types that
                // belong to the chosen class, so types of another class are dropped.
                List<String> cases = new ArrayList<String>();
                for (ClassFqn caseFqn : selectedCases)
                {
                    if (fqn.isSomeClass(caseFqn))
                    {
                        cases.add(caseFqn.getCase());
                    }
                }
                caseList.setValue(cases);

                // Requests groups for every returned class plus the class itself, so the no-type
                // case can also be looked up in attrGroups.
                final Set<ClassFqn> fqns =
                        Sets.<ClassFqn> newHashSet(Collections2.transform(casesList, MetaClassLite.FQN_EXTRACTOR));
                fqns.add(fqn.fqnOfClass());

                getAttributeGroups(fqns);
            }
        });
    }

    /**
     * Implemented by subclasses to fill classList with the classes the content may show.
     */
    protected abstract void showClasses();

    protected void showSelectListBlock()
    {
        showClasses();
    }

    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(caption, "caption");
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");

        DebugIdBuilder.ensureDebugId(classList, "classList");

        DebugIdBuilder.ensureDebugId(attributeGroupList, "attributeGroupList");
        DebugIdBuilder.ensureDebugId(caseList, "caseList");
        DebugIdBuilder.ensureDebugId(presentationList, "presentationList");
    }

    /**
     * Options are sorted by title. Because the map is keyed by title, two groups with the same
     * title show as one option.
     */
    private void fillAttrGroupList(Map<String, String> visibleGroups, String attrGroup)
    {
        List<String> titles = Lists.newArrayList(visibleGroups.keySet());
        Collections.sort(titles);
        for (String title : titles)
        {
            ((IStringSelectList<?>)attributeGroupList.getValueWidget()).addItem(title, visibleGroups.get(title));
        }
        attributeGroupList.setValue(attrGroup);
    }

    private void fillPagingSettings()
    {
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(presentationList.getValue()))
        {
            // Reads the position from the content's stored paging settings whenever it uses the
            // advanced list.
            pagingPosition.setValue(content.getPagingSettings().getPosition().value());
        }
    }

    private void getAttributeGroups(Collection<ClassFqn> fqns)
    {
        GetAttributeGroupInfosAction action = new GetAttributeGroupInfosAction(fqns);
        dispatch.execute(action, new BasicCallback<GetAttributeGroupInfosResponse>()
        {
            @Override
            protected void handleSuccess(GetAttributeGroupInfosResponse response)
            {
                attrGroups = response.getGroupInfos();
                // Falls back to the content's class when the class list has no value yet.
                String classId =
                        null == classList.getValue() ? content.getFqnOfClass().getId() : classList.getValue();
                showAttributeGroups(classId, caseList.getValue(), content.getAttributeGroup());
            }
        });

    }

    /**
     * No types and a class id yields just that class. Otherwise each selected type, or every known
     * type when none is selected: selected codes a and b under class X give (X, a) and (X, b).
     */
    private List<ClassFqn> getContentFqnList(final String classId, final Collection<String> caseIds)
    {
        ClassFqn classFqn = ClassFqn.parse(classId);
        List<ClassFqn> fqns = Lists.newArrayList();

        if (caseIds.isEmpty() && classFqn.isClass())
        {
            fqns.add(ClassFqn.parse(classId));
        }
        else
        {
            Collection<String> cases = caseIds.isEmpty() ? this.cases : caseIds;
            for (String caseId : cases)
            {
                fqns.add(ClassFqn.parse(classFqn.getId(), caseId));
            }
        }
        return fqns;
    }

    private PagingSettings getPagingSettings()
    {
        return null == pagingLocationReg ? null : new PagingSettings(
            PagerPosition.fromValue(pagingPosition.getValue()));
    }

    /**
     * Counts each title across all fqns and keeps it only when the count equals the number of
     * fqns. With fqns A and B, a title found in both counts 2 and is kept, while a title only in A
     * counts 1 and is removed. The code kept for a title is the one from the last fqn that listed
     * it.
     */
    private Map<String, String> getVisibleAttrGroups(Collection<ClassFqn> fqns)
    {
        Map<String, String> visibleGroups = Maps.newHashMap();
        Map<String, Integer> visibleGroupsCounter = Maps.newHashMap();
        for (ClassFqn fqn : fqns)
        {
            for (AttributeGroupInfo groupInfo : this.attrGroups.get(fqn))
            {
                visibleGroups.put(groupInfo.getTitle(), groupInfo.getCode());

                int counter = 1;
                if (visibleGroupsCounter.containsKey(groupInfo.getTitle()))
                {
                    counter = visibleGroupsCounter.get(groupInfo.getTitle()) + 1;
                }
                visibleGroupsCounter.put(groupInfo.getTitle(), counter);
            }
        }
        for (Map.Entry<String, Integer> entry : visibleGroupsCounter.entrySet())
        {
            if (!entry.getValue().equals(fqns.size()))
            {
                visibleGroups.remove(entry.getKey());
            }
        }

        return visibleGroups;
    }
}
