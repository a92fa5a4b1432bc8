/*
 * Presents a list-style content in the admin form editor: a caption, a help line naming the class,
 * types and attribute group the list uses, and an embedded list view built by a factory for the
 * content's current presentation. onBind creates the first list view. Each refreshDisplay updates
 * the caption and help text and, when the presentation differs from lastPresentation, unbinds the
 * old list presenter and builds a new one. The help text comes from a fixed message, from one
 * metaclass fetch when the content has a class, or from a batch metaclass fetch followed by an
 * attribute-group dispatch when only cases are given.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AttributeGroupInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosAction;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosResponse;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListContainerPresenter;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ListPresenterPrsFactory;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Базовый презентер контентов-списков.
 *
 * <P>Тип контента может быть как {@link ObjectList}, так и {@link ru.weldalix.metainfo.shared.ui.CommentList}
 * и другими списками. Представление списка пересоздаётся при его смене.
 */
public class ObjectListBaseContentPresenter<T extends ObjectListBase> extends
        AbstractFlowContentPresenter<ObjectListContentDisplay, T, UIContext>
        implements ListContainerPresenter<T, UIContext>
{
    /**
     * Runs GetAttributeGroupInfosAction to resolve the attribute group title when the list is
     * defined by cases.
     */
    @Inject
    protected DispatchAsync dispatch;

    /**
     * Loads metaclasses asynchronously; the help text is set only once these callbacks succeed.
     */
    @Inject
    protected MetainfoServiceAsync metainfoService;

    @Inject
    protected ObjectListContentDisplayMessages messages;

    @Inject
    AdminContentFactory contentFactory;

    /**
     * Builds a list presenter from the presentation code, and is called again whenever the
     * presentation changes.
     */
    @Inject
    ListPresenterPrsFactory<T, UIContext, ObjectListPassive> presenterFactory;

    /**
     * Type-specific admin messages, resolved through the binding for T; a non-empty bindMessage
     * replaces the computed help text entirely.
     */
    @Inject
    ObjectListBaseAdminMessages<T> objectListMessages;
    /**
     * Презентер текущего представления списка
     */
    ListPresenter<T, UIContext, ?, ObjectListPassive> listPresenter;

    /**
     * Последнее представление, для которого был создан дисплей
     */
    private String lastPresentation = "";

    /**
     * init later assigns debugPrefix according to the concrete content class.
     */
    @Inject
    public ObjectListBaseContentPresenter(ObjectListContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "");
    }

    /**
     * The first matching instanceof check chooses debugPrefix, and a content matching none keeps
     * the value debugPrefix already held; the prefix is assigned before super.init runs.
     */
    @Override
    public void init(T content, UIContext context)
    {
        if (content instanceof ObjectList)
        {
            debugPrefix = "ObjectList";
        }
        else if (content instanceof CommentList)
        {
            debugPrefix = "CommentList";
        }
        else if (content instanceof EventList)
        {
            debugPrefix = "EventList";
        }
        else if (content instanceof ChildObjectList)
        {
            debugPrefix = "ChildObjectList";
        }
        else if (content instanceof RelObjectList)
        {
            debugPrefix = "RelObjectList";
        }
        else if (content instanceof FileList)
        {
            debugPrefix = "FileList";
        }
        else if (content instanceof SearchList)
        {
            debugPrefix = "SearchList";
        }
        else if (content instanceof CustomList)
        {
            debugPrefix = "CustomList";
        }
        super.init(content, context);
    }

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // On the new-entry form the second flag is false, and every other form passes true; for
        // form id "newEntryForm" the call becomes setCaptionVisible(showCaption, false).
        if ("newEntryForm".equals(getContext().getRootContentInfo().getFormId()))
        {
            getDisplay().setCaptionVisible(getContent().isShowCaption(), false);
        }
        else
        {
            getDisplay().setCaptionVisible(getContent().isShowCaption(), true);
        }
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        // Help text is rebuilt on every refresh; when it is loaded asynchronously it arrives after
        // listPresenter.refreshDisplay below has already run.
        bindObjectListText();
        // Если у нас теперь другой тип представления - перепривязываем его
        if (! ObjectUtils.equals(lastPresentation, getContent().getPresentation()))
        {
            // listPresenter is used without a null check, so onBind must have run bindComponents
            // first; the old presenter is unbound here because bindComponents overwrites the field
            // and the old instance would no longer be reachable.
            listPresenter.unbind();
            bindComponents();
        }
        listPresenter.refreshDisplay();
    }

    /**
     * Создание и привязка нового представления для списка
     */
    protected void bindComponents()
    {
        // Recorded first so refreshDisplay can detect a later change by comparing against it.
        lastPresentation = getContent().getPresentation();
        listPresenter = presenterFactory.create(getContent().getPresentation());
        listPresenter.init(getContent(), getContext());
        listPresenter.bind();
        // The display detaches any earlier presentation widget, so only the newest list view stays
        // attached.
        getDisplay().setPresentationDisplay(listPresenter.getDisplay());
        getDisplay().asWidget().addStyleName(WidgetResources.INSTANCE.all().advlistPresentation());
    }

    /**
     * Надпись в начале представления. В нее может быть выведена информация об используемых
     * в нем классах и типах.
     */
    protected void bindObjectListText()
    {
        // A non-empty bind message skips every metadata lookup.
        if (onlyBindHelpTextMessage())
        {
            getDisplay().setHelpText(objectListMessages.bindMessage());
        }
        else
        {
            // With a class set, one getMetaClass call supplies both the class title and the
            // attribute group title.
            ClassFqn clazz = getContent().getClazz();
            if (null != clazz)
            {
                metainfoService.getMetaClass(clazz, new BasicCallback<MetaClass>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(MetaClass value)
                    {
                        AttributeGroup group = value.getAttributeGroup(getContent().getAttributeGroup());
                        // An unknown group code yields the groupError text in place of a title.
                        String groupTitle = null == group ? messages.groupError() : group.getTitle();
                        processHelpMessageForClass(value, groupTitle);
                    }
                });
            }
            else
            {
                // Without a class, the help text is assembled from the class of the content
                // together with its cases.
                showCases();
            }
        }
    }

    /**
     * Text placed directly before the class and type description; subclasses can override it.
     */
    protected String getHelpTextPrefix()
    {
        return objectListMessages.helpMessage();
    }

    protected ObjectListBaseAdminMessages<T> getObjectListMessages()
    {
        return objectListMessages;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Caption visibility is set here with true, before the first refreshDisplay;
        // bindComponents then creates the initial list view.
        getDisplay().setCaptionVisible(getContent().isShowCaption(), true);
        bindComponents();
    }

    /**
     * Returns true exactly when bindMessage is non-empty, which makes bindObjectListText use that
     * message alone.
     */
    protected boolean onlyBindHelpTextMessage()
    {
        return !objectListMessages.bindMessage().isEmpty();
    }

    /**
     * Joins the case titles into one string, asks the server for attribute groups, and uses the
     * title of the first group whose code equals the content's group code; if no group matches,
     * the help text is not updated.
     */
    protected void processCasesHelpMessage(MetaClassLite classMetaClass, Collection<MetaClassLite> cases)
    {
        final String types = StringUtilities.join(cases, (Function) CommonUtils.TitleExtractor.INSTANCE);
        Collection<ClassFqn> fqns = getContent().getCase();
        ClassFqn clazz = getContent().getClazz();
        if (null == clazz && fqns.isEmpty())
        {
            // Having neither a class nor cases raises FxException before any request is sent.
            throw new FxException("ObjectList has no class or cases");
        }
        // Example: class C with no cases requests groups for {C}; cases {A, B} request groups for
        // A and B only, and the class is not included.
        fqns = fqns.isEmpty() ? ImmutableSet.of(clazz) : fqns;
        GetAttributeGroupInfosAction action = new GetAttributeGroupInfosAction(fqns);
        dispatch.execute(action, new BasicCallback<GetAttributeGroupInfosResponse>()
        {
            @Override
            protected void handleSuccess(GetAttributeGroupInfosResponse response)
            {
                for (Map.Entry<ClassFqn, ? extends List<AttributeGroupInfo>> entry : response.getGroupInfos().entrySet())
                {
                    for (AttributeGroupInfo groupInfo : entry.getValue())
                    {
                        if (getContent().getAttributeGroup().equals(groupInfo.getCode()))
                        {
                            processHelpMessage(classMetaClass, types, groupInfo.getTitle());
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Classes that have cases get the class-and-types wording with the types string, others the
     * classes wording without types; the prefix is concatenated with no separator.
     */
    protected void processHelpMessage(MetaClassLite value, final String types, String groupTitle)
    {
        String helpText = value.isHasCases()
                ? messages.classAndTypes(value.getTitle(), types, groupTitle)
                : messages.classes(value.getTitle(), groupTitle);
        getDisplay().setHelpText(getHelpTextPrefix() + helpText);
    }

    /**
     * A list bound to a whole class describes its types with the anyType text.
     */
    protected void processHelpMessageForClass(MetaClass forClass, String groupTitle)
    {
        processHelpMessage(forClass, messages.anyType(), groupTitle);
    }

    /**
     * Fetches the class and its cases in one request, then separates the class entry from the case
     * entries.
     */
    private void showCases()
    {
        final ClassFqn fqnOfClass = getContent().getFqnOfClass();
        List<ClassFqn> fqns = Lists.newArrayList(getContent().getCase());
        // Appending the class fqn lets one getMetaClasses call return everything; for example,
        // cases [A, B] and class C request [A, B, C].
        fqns.add(fqnOfClass);
        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> value)
            {
                MetaClassLite classMetaClass = CollectionUtils.find(value,
                        MetaClassFilters.equal(fqnOfClass));
                // Removing the class leaves only case metaclasses in value, which
                // processCasesHelpMessage joins into the types string.
                value.remove(classMetaClass);
                processCasesHelpMessage(classMetaClass, value);
            }

        });
    }
}
