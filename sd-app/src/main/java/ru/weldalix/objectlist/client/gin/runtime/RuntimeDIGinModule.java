/*
 * Assembles the runtime bindings of an object list: it installs the content,
 * content-and-presentation, presentation and mode-and-presentation submodules, then binds the
 * presentation display, data provider and metainfo provider as singletons. The display and data
 * providers dispatch on the injected presentation code, content class and list mode, and take a
 * concrete instance from their injected providers. Combinations they do not recognise throw
 * IllegalArgumentException when first injected. The protected getters are hooks: a subclass
 * returns its own submodule or provider class and configure installs or binds it as is.
 */
package ru.weldalix.objectlist.client.gin.runtime;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListPresenterDisplayImpl;
import ru.weldalix.objectlist.client.celllist.filelist.FileListPresentationDisplayImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvListPresentationDisplayImpl;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultListPresentationDisplayImpl;
import ru.weldalix.objectlist.client.metainfo.ObjectListMetainfoProvider;
import ru.weldalix.objectlist.client.metainfo.ObjectListMetainfoProviderImpl;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.celllist.CommentListActivePresenterDisplayImpl;
import ru.weldalix.objectlist.client.mode.active.data.AdvListDataProviderImpl;
import ru.weldalix.objectlist.client.mode.active.data.CommentListDataProviderImpl;
import ru.weldalix.objectlist.client.mode.active.data.ObjectListDataProvider;
import ru.weldalix.objectlist.client.mode.active.data.ObjectListDataProviderActiveImpl;
import ru.weldalix.objectlist.client.mode.active.data.ObjectListDataProviderPassiveImpl;
import ru.weldalix.objectlist.client.mode.active.data.RelObjectListDataProvider;
import ru.weldalix.objectlist.client.mode.active.data.SearchListDataProvider;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Runtime-часть DI зависимостей.
 *
 * ListPresentationDisplay
 * ObjectListDataProvider
 * ObjectListMetainfoProvider
 *
 */
public class RuntimeDIGinModule extends AbstractGinModule
{
    /*
     * код ссылается на Content и Presentation, в то время как является частью
     * *GinModule, чтобы упростить наследование используйте аннотации
     */

    public static class ListPresentationDisplayProvider implements Provider<ListPresentationDisplay>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        /**
         * Mode is consulted only when choosing between the two comment cell list displays.
         */
        @Inject
        ObjectListMode mode;

        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        Provider<AdvListPresentationDisplayImpl> advList;

        @Inject
        Provider<DefaultListPresentationDisplayImpl> defaultList;

        @Inject
        Provider<CommentListActivePresenterDisplayImpl> activeCommentCellList;

        @Inject
        Provider<CommentListPresenterDisplayImpl> passiveCommentCellList;

        @Inject
        Provider<FileListPresentationDisplayImpl> fileCellList;

        /**
         * Advanced and default lists get one display each, whatever the content and mode; only
         * "cellList" looks further at content and mode.
         */
        @Override
        public ListPresentationDisplay get()
        {
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            else if ("cellList".equals(prsCode))
            {
                if (CommentList.class.equals(content))
                {
                    // A comment cell list whose mode is neither ObjectListActive nor
                    // ObjectListPassive falls through to the exception below.
                    if (mode instanceof ObjectListActive)
                    {
                        return activeCommentCellList.get();
                    }
                    else if (mode instanceof ObjectListPassive)
                    {
                        return passiveCommentCellList.get();
                    }
                }
                else if (FileList.class.equals(content))
                {
                    return fileCellList.get();
                }
            }

            // Thrown for a null or unknown code, for a cell list of any content other than
            // comments and files, and for the mode case above.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Chooses the data source; mode takes priority over presentation, and content decides only
     * within a presentation.
     */
    protected static class ObjectListDataProviderProvider implements Provider<ObjectListDataProvider>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        @Inject
        protected Class<? extends ObjectListBase> content;

        @Inject
        ObjectListMode mode;

        @Inject
        Provider<ObjectListDataProviderPassiveImpl> passive;

        @Inject
        Provider<AdvListDataProviderImpl> advList;

        @Inject
        Provider<SearchListDataProvider> searchAdvList;

        @Inject
        Provider<ObjectListDataProviderActiveImpl> defaultList;

        @Inject
        Provider<RelObjectListDataProvider> relObjectDefaultList;

        @Inject
        Provider<CommentListDataProviderImpl> commentCellList;

        @Override
        public ObjectListDataProvider get()
        {
            // Passive mode is checked first, so any passive list, even one with an unknown or null
            // presentation code, gets the passive provider and never reaches the exception.
            if (mode instanceof ObjectListPassive)
            {
                return passive.get();
            }

            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                // Example: an active "singleAdvList" of SearchList content gets
                // SearchListDataProvider, while every other active advanced-list content gets
                // AdvListDataProviderImpl.
                if (SearchList.class.equals(content))
                {
                    return this.searchAdvList.get();
                }

                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                // Related-object default lists get their own provider; other default lists use the
                // active default one.
                if (RelObjectList.class.equals(content))
                {
                    return relObjectDefaultList.get();
                }

                return defaultList.get();
            }
            else if ("cellList".equals(prsCode))
            {
                // File cell lists share the active default-list provider, as
                // DtoCriteriaGeneratorProvider shares the default generator for them.
                if (FileList.class.equals(content))
                {
                    return defaultList.get();
                }
                else if (CommentList.class.equals(content))
                {
                    return commentCellList.get();
                }
            }

            // Only active lists get here: a null or unknown code, or a cell list that is neither
            // file nor comment content.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Always returns the one implementation; the provider class exists so
     * getMetainfoProviderProvider can be overridden.
     */
    protected static class ObjectListMetainfoProviderProvider implements Provider<ObjectListMetainfoProvider>
    {
        @Inject
        Provider<ObjectListMetainfoProviderImpl> defaultMetainfo;

        @Override
        public ObjectListMetainfoProvider get()
        {
            return defaultMetainfo.get();
        }
    }

    @Override
    protected void configure()
    {
        // This submodule has no getter hook, so subclasses cannot replace it; the other three come
        // from overridable getters.
        install(new RuntimeDIContentGinModule());

        // Guice rejects a key bound twice, so the installed submodules and the bindings below must
        // each bind distinct keys.
        install(getContentPrsGinModule());
        install(getPrsGinModule());
        install(getModePrsGinModule());

        // The display provider class is fixed here, while the data and metainfo provider classes
        // come from overridable getters.
        bind(ListPresentationDisplay.class).toProvider(ListPresentationDisplayProvider.class).in(Singleton.class);

        bind(ObjectListDataProvider.class).toProvider(getDataProviderProvider()).in(Singleton.class);

        bind(ObjectListMetainfoProvider.class).toProvider(getMetainfoProviderProvider()).in(Singleton.class);
    }

    protected RuntimeDIContentPrsGinModule getContentPrsGinModule()
    {
        return new RuntimeDIContentPrsGinModule();
    }

    protected Class<? extends Provider<ObjectListDataProvider>> getDataProviderProvider()
    {
        return ObjectListDataProviderProvider.class;
    }

    protected Class<? extends Provider<ObjectListMetainfoProvider>> getMetainfoProviderProvider()
    {
        return ObjectListMetainfoProviderProvider.class;
    }

    protected RuntimeDIModePrsGinModule getModePrsGinModule()
    {
        return new RuntimeDIModePrsGinModule();
    }

    protected RuntimeDIPrsGinModule getPrsGinModule()
    {
        return new RuntimeDIPrsGinModule();
    }
}
