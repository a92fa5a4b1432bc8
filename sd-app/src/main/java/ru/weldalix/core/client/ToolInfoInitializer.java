/*
 * Registers the toolbar tools offered on object cards and on list contents in the client tool
 * registry, plus the fast state change toolbar feature. Each registration pairs a title, a factory
 * that builds the tool, and a Criteria whose doApply decides from the context's metaclass or from
 * the list content whether the tool applies. Nested criteria classes cover the recurring checks:
 * the card's class fqn, whether the metaclass has a given attribute, and whether a list uses the
 * default or the advanced presentation. init must run after injection, and it registers tools,
 * then toolbar features, then initialises the formatter service.
 */
package ru.weldalix.core.client;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.FastChangeStateToolBarFeature;
import ru.weldalix.core.client.content.toolbar.LocalisedToolFactory;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolRegistry.Criteria;
import ru.weldalix.core.client.content.toolbar.ToolRegistry.ToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolRegistryImpl;
import ru.weldalix.core.shared.Constants.Employee;
import ru.weldalix.core.shared.Constants.Event;
import ru.weldalix.core.shared.Constants.File;
import ru.weldalix.core.shared.Constants.OU;
import ru.weldalix.core.shared.Constants.Root;
import ru.weldalix.core.shared.Constants.ServiceCall;
import ru.weldalix.core.shared.Constants.Team;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ObjectListBase.PresentationType;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.Window;

public class ToolInfoInitializer
{
    /**
     * Kept as a Provider and handed to the registry as is, so no feature instance is created by
     * this class.
     */
    @Inject
    Provider<FastChangeStateToolBarFeature> fastChangeStateToolBarFeatureProvider;

    protected ActionHandlerRegistry registry;

    /**
     * Gives access to the formatter service that init initialises after all registrations.
     */
    protected CoreGinjector injector;

    protected ToolRegistryImpl toolRegistry;

    protected CommonMessages messages;

    /**
     * Window criteria that compares the class-level fqn (fqnOfClass) of the card's metaclass with
     * a list. With ifEquals true it accepts only listed classes; with false it accepts every class
     * except those listed. Example: FqnWindowCriteria(false, Event.FQN) rejects an Event card and
     * accepts a File card.
     */
    private static class FqnWindowCriteria extends Criteria
    {
        private ClassFqn[] classFqns;
        private boolean ifEquals;

        public FqnWindowCriteria(boolean ifEquals, ClassFqn... classFqns)
        {
            super(Window.class);
            this.classFqns = classFqns;
            this.ifEquals = ifEquals;
        }

        /**
         * Shorthand for the inclusive form, used where a tool belongs only to the listed classes.
         */
        public FqnWindowCriteria(ClassFqn... classFqns)
        {
            this(true, classFqns);
        }

        @Override
        protected boolean doApply(Context context, Content content)
        {
            // Without metainfo nothing can match, so the result is the same as a miss: an
            // exclusion criteria accepts, an inclusion criteria rejects.
            if (context.getMetainfo() == null)
                return !ifEquals;
            ClassFqn fqnOfClass = context.getMetainfo().getFqn().fqnOfClass();
            for (ClassFqn fqn : classFqns)
                if (fqnOfClass.equals(fqn))
                    return ifEquals;

            return !ifEquals;
        }
    }

    /**
     * Accepts when the card's metaclass reports a responsible; getMetainfo is dereferenced without
     * a check, so the context must carry metainfo.
     */
    private static class HasResponsibleCriteria extends Criteria
    {
        @Override
        protected boolean doApply(Context context, Content content)
        {
            return context.getMetainfo().isHasResponsible();
        }
    }

    /**
     * Accepts list contents whose presentation code equals the advanced-list code. The content is
     * cast to ObjectListBase, so it must only be applied to list contents; the given classes are
     * passed to Criteria.
     */
    private static class IsAdvlistCriteria extends Criteria
    {
        public IsAdvlistCriteria(Class<?>... classes)
        {
            super(classes);
        }

        @Override
        protected boolean doApply(Context context, Content content)
        {
            return PresentationType.ADVLIST.getCode().equals(((ObjectListBase)content).getPresentation());
        }
    }

    /**
     * Counterpart of IsAdvlistCriteria for the default presentation; pairing the two gives a list
     * kind one tool set per presentation.
     */
    private static class IsDefaultlistCriteria extends Criteria
    {
        public IsDefaultlistCriteria(Class<?>... classes)
        {
            super(classes);
        }

        @Override
        protected boolean doApply(Context context, Content content)
        {
            return PresentationType.DEFAULT.getCode().equals(((ObjectListBase)content).getPresentation());
        }
    }

    /**
     * Shared by remove and restore so both appear on the same cards: service call cards are
     * rejected first, any other card is accepted when its metaclass declares a "removed"
     * attribute. Metainfo must be non-null here.
     */
    private static final Criteria REMOVE_CRITERIA = new Criteria(Window.class)
    {
        @Override
        protected boolean doApply(Context context, Content content)
        {
            MetaClass metaClass = context.getMetainfo();
            if (metaClass.getFqn().fqnOfClass().equals(ServiceCall.FQN))
                return false;
            Attribute attr = metaClass.getAttribute("removed");
            return null != attr;
        }
    };

    /**
     * Requires injectDependencies to have run, since every step reads the injected fields.
     * Formatter initialisation comes last, and any exception it throws, checked or not, is
     * rethrown wrapped in FxException.
     */
    public void init()
    {
        initTools();
        initToolBarFeatures();

        try
        {
            injector.formatterService().init();
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Card-level tools are registered first, then the per-list-type methods add the tools for list
     * contents.
     */
    public void initTools()
    {
        // "Общее"
        toolRegistry.register(messages.edit(),
                new SimpleActionToolFactory("edit", "edit", "default", messages.edit()),
                new FqnWindowCriteria(false, Event.FQN));

        // This override replaces FqnWindowCriteria.doApply entirely, so acceptance depends only on
        // whether the card's metaclass has a "parent" attribute.
        toolRegistry.register(messages.move(),
                new SimpleActionToolFactory("move", "move", "default", messages.move()),
                new FqnWindowCriteria(false, Event.FQN)
                {
                    @Override
                    protected boolean doApply(Context context, Content content)
                    {
                        Attribute attr = context.getMetainfo().getAttribute("parent");
                        return null != attr;
                    }
                });
        toolRegistry.register(messages.delete(),
                new SimpleActionToolFactory("del", "delete", "default", messages.delete()),
                new FqnWindowCriteria(false, Event.FQN));

        // Inclusive form: offered only on File cards.
        toolRegistry.register(messages.download(),
                new SimpleActionToolFactory("downloadFile", "delete", "default", messages.download()),
                new FqnWindowCriteria(true, File.FQN));

        toolRegistry.register(messages.remove(),
                new SimpleActionToolFactory("remove", "remove", "default", messages.remove()),
                REMOVE_CRITERIA);
        toolRegistry.register(messages.restore(),
                new SimpleActionToolFactory("restore", "restore", "default", messages.restore()),
                REMOVE_CRITERIA);
        // Every card except Root gets the type-change tool.
        toolRegistry.register(
                messages.changeType(),
                new SimpleActionToolFactory("changeCase", "changeType", "default", messages.changeType()),
                new FqnWindowCriteria(false, Root.FQN));

        // Inclusive form with three classes: shown on employee, OU and team cards only.
        toolRegistry.register(messages.addSc(), new SimpleActionToolFactory("addSC", "addSc", "default", messages.addSc()),
                new FqnWindowCriteria(Employee.FQN, OU.FQN, Team.FQN));

        toolRegistry.register(
                messages.changePassword(),
                new SimpleActionToolFactory("changePasswd", "changePassword", "default", messages.changePassword()),
                new FqnWindowCriteria(Employee.FQN)
                );

        toolRegistry.register(
                messages.addComment(),
                new SimpleActionToolFactory("addComment", "addComment", "default", messages.addComment()),
                new FqnWindowCriteria(ServiceCall.FQN)
                );

        // This and the next registration share the title and the ServiceCall restriction; they
        // differ only in the first argument passed to SimpleActionToolFactory.
        toolRegistry.register(
                messages.openMassServiceCallForm(),
                new SimpleActionToolFactory("openMassServiceCallFormForMassCall", "openMassServiceCallForm", "default", messages.openMassServiceCallForm()),
                new FqnWindowCriteria(ServiceCall.FQN)
                );

        toolRegistry.register(
                messages.openMassServiceCallForm(),
                new SimpleActionToolFactory("openMassServiceCallFormForRegularCall", "openMassServiceCallForm", "default", messages.openMassServiceCallForm()),
                new FqnWindowCriteria(ServiceCall.FQN)
                );

        // Null-safe check: a card with no metainfo, or whose metaclass has no workflow, gets no
        // state-change tool.
        toolRegistry.register(
                messages.changeState(),
                new SimpleActionToolFactory("changeState", "changeState", "default", messages.changeState()),
                new Criteria(Window.class)
                {
                    @Override
                    protected boolean doApply(Context context, Content content)
                    {
                        MetaClass metaClass = context.getMetainfo();
                        return null != metaClass && metaClass.isHasWorkflow();
                    }
                }
                );

        // Base Criteria for windows with doApply not overridden, so acceptance rests on Criteria's
        // own rules.
        toolRegistry.register(
                messages.editResponsible(),
                new SimpleActionToolFactory("editResponsible", "editResponsible", "default", messages.editResponsible()),
                new Criteria(Window.class)
                );

        // Change association is offered only on service call cards, while copy below is offered on
        // every card except service calls.
        toolRegistry.register(messages.changeAssociation(),
                new SimpleActionToolFactory("changeAssociation", "changeAssociation", "default", messages.changeAssociation()),
                new FqnWindowCriteria(ServiceCall.FQN));

        toolRegistry.register(messages.copy(),
                new SimpleActionToolFactory("copy", "copy", "default", messages.copy()),
                new FqnWindowCriteria(false, ServiceCall.FQN));

        // The refresh tool's criteria returns false from doApply for every context and content.
        toolRegistry.register(messages.refresh(), new LocalisedToolFactory()
        {
            @Override
            public Tool getInstance()
            {
                return new RefreshObjectListTool();
            }

            @Override
            public String getTitleCode()
            {
                return "refresh";
            }
        }, new Criteria()
        {
            @Override
            protected boolean doApply(Context context, Content content)
            {
                return false;
            }
        });

        // Event filter tool for EventList contents, titled by the code "showRelated".
        toolRegistry.register(messages.filter(), new LocalisedToolFactory()
        {
            @Override
            public Tool getInstance()
            {
                return new EventFilterTool();
            }

            @Override
            public String getTitleCode()
            {
                return "showRelated";
            }
        }, new Criteria(EventList.class));


        // "ObjectListBase"
        initToolsForObjectListBase();

        // "CommentList"
        initToolsForCommentList();

        // "RelObjectList"
        initToolsForRelObjectList();

        // "FileList"
        initToolsForFileList();

        // "Advlist"
        initToolsForAdvList();
    }

    /**
     * Method injection that sets the four collaborators every init step reads.
     */
    @Inject
    public void injectDependencies(
            CoreGinjector injector,
            ToolRegistryImpl toolRegistry,
            ActionHandlerRegistry registry,
            CommonMessages messages)
    {
        this.injector = injector;
        this.toolRegistry = toolRegistry;
        this.registry = registry;
        this.messages = messages;
    }

    /**
     * Registers the feature under the key "fastChangeState" with the provider itself.
     */
    protected void initToolBarFeatures()
    {
        this.toolRegistry.registerToolBarFeature("fastChangeState", fastChangeStateToolBarFeatureProvider);
    }

    /**
     * Advanced-list tools for EventList contents, kept apart from the other list kinds; each
     * trailing number is one above the one used for the same tool in initToolsForAdvList, e.g.
     * refreshList gets 3 here and 2 there.
     */
    private void initEventList()
    {
        // The presentation selector is registered with an empty title and an empty title code.
        toolRegistry.register("", new LocalisedToolFactory()
        {
            @Override
            public Tool getInstance()
            {
                return new AdvlistPrsSelectTool();
            }

            @Override
            public String getTitleCode()
            {
                return "";
            }
        }, new IsAdvlistCriteria(EventList.class), 1);

        toolRegistry.register(messages.savePresentation(),
                new SimpleActionToolFactory("saveAdvlistPrs", "savePresentation", "default", messages.savePresentation()),
                new IsAdvlistCriteria(EventList.class), 1);

        toolRegistry.register(messages.sort(),
                new SimpleActionToolFactory("showAdvlistSort", "sort", "push", messages.sort()),
                new IsAdvlistCriteria(EventList.class), 2);

        toolRegistry.register(messages.filtration(),
                new SimpleActionToolFactory("showAdvlistFilter", "filtration", "push", messages.filtration()),
                new IsAdvlistCriteria(EventList.class), 2);

        toolRegistry.register(messages.exportAdvlist(),
                new SimpleActionToolFactory("exportAdvlist", "exportAdvlist", "default", messages.exportAdvlist()),
                new IsAdvlistCriteria(EventList.class), 2);

        toolRegistry.register(messages.refreshList(),
                new SimpleActionToolFactory("refresh","refreshList","push", messages.refreshList()),
                new IsAdvlistCriteria(EventList.class), 3);
    }

    /**
     * initEventList runs first; the rest covers ObjectList, ChildObjectList and RelObjectList,
     * followed by the SearchList-specific tools.
     */
    private void initToolsForAdvList()
    {
        initEventList();
        // Uses the plain ToolFactory.create instead of LocalisedToolFactory, under an empty title.
        toolRegistry.register("", new ToolFactory()
        {
            @Override
            public Tool create()
            {
                return new AdvlistPrsSelectTool();
            }
        }, new IsAdvlistCriteria(ObjectList.class, ChildObjectList.class, RelObjectList.class), 0);

        toolRegistry.register(messages.savePresentation(),
                new SimpleActionToolFactory("saveAdvlistPrs", "savePresentation", "default", messages.savePresentation()),
                new IsAdvlistCriteria(ObjectList.class, ChildObjectList.class, RelObjectList.class), 0);

        // Sort is the only tool here whose class list also includes SearchList; export and
        // showRemoved reach SearchList through separate registrations below.
        toolRegistry.register(messages.sort(),
                new SimpleActionToolFactory("showAdvlistSort", "sort", "push", messages.sort()),
                new IsAdvlistCriteria(ObjectList.class, ChildObjectList.class, RelObjectList.class, SearchList.class), 1);

        toolRegistry.register(messages.filtration(),
                new SimpleActionToolFactory("showAdvlistFilter", "filtration", "push", messages.filtration()),
                new IsAdvlistCriteria(ObjectList.class, ChildObjectList.class, RelObjectList.class), 1);

        toolRegistry.register(messages.exportAdvlist(),
                new SimpleActionToolFactory("exportAdvlist", "exportAdvlist", "default", messages.exportAdvlist()),
                new IsAdvlistCriteria(ObjectList.class, ChildObjectList.class, RelObjectList.class), 1);

        // Lists of service calls get no add tool: the fqnOfClass test runs before the presentation
        // test. Example: an advanced ObjectList of service calls returns false at the first check.
        toolRegistry.register(messages.add(),
                new SimpleActionToolFactory("add", "add", "default", messages.add()),
                new IsAdvlistCriteria(ChildObjectList.class, ObjectList.class, RelObjectList.class)
                {
                    @Override
                    protected boolean doApply(Context context, Content content)
                    {
                        if (((ObjectListBase)content).getFqnOfClass().equals(ServiceCall.FQN))
                            return false;
                        return super.doApply(context, content);
                    }
                }, 2);

        toolRegistry.register(messages.addRelation(),
                new SimpleActionToolFactory("link", "addRelation", "default", messages.addRelation()),
                new IsAdvlistCriteria(RelObjectList.class), 2);

        // Отобразить удаленные
        toolRegistry.register(messages.showRemoved(), new LocalisedToolFactory()
        {
            @Override
            public Tool getInstance()
            {
                return new ShowRemovedTool("default");
            }

            // Overrides getTitle with the injected message, which the SearchList variant below
            // does not.
            @Override
            public String getTitle()
            {
                return ToolInfoInitializer.this.messages.showRemoved();
            }

            @Override
            public String getTitleCode()
            {
                return "showRemoved";
            }
        }, new IsAdvlistCriteria(ObjectList.class, RelObjectList.class, ChildObjectList.class), 2);

        toolRegistry.register(messages.refreshList(),
                new SimpleActionToolFactory("refresh","refreshList","push", messages.refreshList()),
                new IsAdvlistCriteria(ObjectList.class, ChildObjectList.class, RelObjectList.class), 2);

        toolRegistry.register(messages.exportAdvlist(),
                new SimpleActionToolFactory("exportAdvlist", "exportAdvlist", "default", messages.exportAdvlist()),
                new IsAdvlistCriteria(SearchList.class), 2);

        // Shown only for an advanced SearchList that is not full; the && short-circuits, so isFull
        // is read only after the presentation check passes.
        toolRegistry.register(messages.extendedSearchParams(),
                new SimpleActionToolFactory("searchParams", "extendedSearchParams", "push", messages.extendedSearchParams()),
                new IsAdvlistCriteria(SearchList.class)
                {
                    @Override
                    protected boolean doApply(Context context, Content content)
                    {
                        return super.doApply(context, content) && !((SearchList)content).isFull();
                    }
                }, 1);

        toolRegistry.register(messages.showRemoved(), new LocalisedToolFactory()
        {
            @Override
            public Tool getInstance()
            {
                return new ShowRemovedTool("default");
            }
            @Override
            public String getTitleCode()
            {
                return "showRemoved";
            }
        }, new IsAdvlistCriteria(SearchList.class), 3);
    }

    /**
     * Comment lists get only the add-comment tool, in "link" style rather than the "default" style
     * used on cards.
     */
    private void initToolsForCommentList()
    {
        toolRegistry.register(messages.addComment(),
                new SimpleActionToolFactory("addComment", "addComment", "link", messages.addComment()),
                new Criteria(CommentList.class));
    }

    /**
     * A file list gets one add-file tool per presentation: "addFile" for the default one,
     * "addFileFromAdvlist" for the advanced one, both under the same title.
     */
    private void initToolsForFileList()
    {
        toolRegistry.register(messages.addFile(),
                new SimpleActionToolFactory("addFile", "addFile", "default", messages.addFile()),
                new IsDefaultlistCriteria(FileList.class));

        toolRegistry.register(messages.addFile(),
                new SimpleActionToolFactory("addFileFromAdvlist", "addFile", "default", messages.addFile()),
                new IsAdvlistCriteria(FileList.class));
    }

    /**
     * Default-presentation counterparts of the advanced add and showRemoved tools, using "link"
     * style where the advanced ones use "default".
     */
    private void initToolsForObjectListBase()
    {
        // Same service call exclusion as the advanced add tool.
        toolRegistry.register(messages.add(),
                new SimpleActionToolFactory("add", "add", "link", messages.add()),
                new IsDefaultlistCriteria(ChildObjectList.class, ObjectList.class, RelObjectList.class)
                {
                    @Override
                    protected boolean doApply(Context context, Content content)
                    {
                        if (((ObjectListBase)content).getFqnOfClass().equals(ServiceCall.FQN))
                            return false;
                        return super.doApply(context, content);
                    }
                });

        // Отобразить удаленные
        toolRegistry.register(messages.showRemoved(), new LocalisedToolFactory()
        {
            @Override
            public Tool getInstance()
            {
                return new ShowRemovedTool("link");
            }

            @Override
            public String getTitle()
            {
                return ToolInfoInitializer.this.messages.showRemoved();
            }

            @Override
            public String getTitleCode()
            {
                return "showRemoved";
            }
        }, new IsDefaultlistCriteria(ObjectList.class, RelObjectList.class, ChildObjectList.class));
    }

    /**
     * Default RelObjectList gets the relation tool in "link" style; the advanced variant is
     * registered in initToolsForAdvList.
     */
    private void initToolsForRelObjectList()
    {
        toolRegistry.register(
                messages.addRelation(),
                new SimpleActionToolFactory("link", "addRelation", "link", messages.addRelation()),
                new IsDefaultlistCriteria(RelObjectList.class));
    }
}
