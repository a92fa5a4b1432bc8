/*
 * Binds the services of an object list that depend on its content. Each provider receives the
 * injected content class and picks an implementation or value by comparing that class with known
 * content classes. configure() registers the providers, and all bindings except the
 * row-permissions list are singletons, so most providers run once per injector and keep their
 * choice. The injector must supply a Class<? extends ObjectListBase> binding. Some providers have
 * no case for an unlisted class and throw IllegalArgumentException, while others fall back to a
 * default.
 */
package ru.weldalix.objectlist.client.gin.runtime;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gwt.core.client.GWT;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenterToolPanelResources;
import ru.weldalix.objectlist.client.ListPresenterToolPanelSearchListResources;
import ru.weldalix.objectlist.client.celllist.CellListCell;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListCell;
import ru.weldalix.objectlist.client.celllist.filelist.FileListCell;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnStyleBuilder;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnStyleBuilderClickableImpl;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnStyleBuilderImpl;
import ru.weldalix.objectlist.client.gin.modeprscontent.FileListExampleMessages;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorByContent;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorByContentImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorChildObjectListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorCommentListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorCustomListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorEventListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorFileListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorRelObjectListImpl;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorSearchListImpl;

/**
 * Runtime биндингов зависимостей прямо во время исполнения. От реализации контента запрашиваемые объекты
 * должны зависеть расширяемо, для каждого контента, присутсвующего в данном приложении, должен быть
 * рассмотрен конкретный случай.
 */
public class RuntimeDIContentGinModule extends AbstractGinModule
{
    /**
     * Only file lists and comment lists have a cell; any other content class makes get() throw, so
     * CellListCell may be requested only for those two.
     */
    static class CellListCellProvider implements Provider<CellListCell>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        Provider<CommentListCell> commentList;

        @Inject
        Provider<FileListCell> fileList;

        @Override
        public CellListCell get()
        {
            // Comparison uses equals on the class, so a subclass of FileList or CommentList does
            // not match any case.
            if (FileList.class.equals(content))
            {
                // Both cell providers are injected, but only the chosen one's get() runs, so the
                // other cell is never built.
                return fileList.get();
            }
            if (CommentList.class.equals(content))
            {
                return commentList.get();
            }
            throw new IllegalArgumentException();
        }
    }

    static class DebugIdProvider implements Provider<String>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        /**
         * Maps each handled content class to its debug id. ImmutableMap.builder fails at build()
         * on a duplicate key, so a class can appear only once.
         */
        private ImmutableMap<Class<? extends ObjectListBase>, String> debugIds = ImmutableMap.<Class<? extends ObjectListBase>, String>builder()
                .put(ChildObjectList.class, "ChildObjectList")
                .put(CommentList.class, "CommentList")
                .put(CustomList.class, "CustomList")
                .put(EventList.class, "EventList")
                .put(FileList.class, "FileList")
                .put(ObjectList.class, "ObjectList")
                .put(RelObjectList.class, "RelObjectList")
                .put(SearchList.class, "SearchList")
                .put(EventActionList.class, "EventActionList")
                .build();

        @Override
        public String get()
        {
            // The containsKey check gives an error that names the class; without it,
            // ImmutableMap.get would return null for an unknown or null content class.
            if (!debugIds.containsKey(content))
            {
                throw new IllegalArgumentException("DebugID is undefined for content class "
                        + content);
            }
            // For example, content CustomList.class gives "CustomList".
            return debugIds.get(content);
        }
    }

    /**
     * Chooses the criteria generator for the content class from nine cases. ObjectList and
     * EventActionList both get DtoCriteriaGeneratorByContentImpl, through two separate provider
     * fields.
     */
    static class DtoCriteriaGeneratorByContentProvider implements Provider<DtoCriteriaGeneratorByContent>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        Provider<DtoCriteriaGeneratorChildObjectListImpl> childObjectList;

        @Inject
        Provider<DtoCriteriaGeneratorCommentListImpl> commentList;

        @Inject
        Provider<DtoCriteriaGeneratorCustomListImpl> customList;

        @Inject
        Provider<DtoCriteriaGeneratorEventListImpl> eventList;

        @Inject
        Provider<DtoCriteriaGeneratorFileListImpl> fileList;

        @Inject
        Provider<DtoCriteriaGeneratorByContentImpl> objectList;

        @Inject
        Provider<DtoCriteriaGeneratorRelObjectListImpl> relObjectList;

        @Inject
        Provider<DtoCriteriaGeneratorSearchListImpl> searchList;

        /**
         * Same implementation type as objectList. Because DtoCriteriaGeneratorByContent is bound
         * as a singleton, at most one of these providers is ever called.
         */
        @Inject
        Provider<DtoCriteriaGeneratorByContentImpl> eventActionList;

        @Override
        public DtoCriteriaGeneratorByContent get()
        {
            if (ChildObjectList.class.equals(content))
            {
                return childObjectList.get();
            }
            if (CommentList.class.equals(content))
            {
                return commentList.get();
            }
            if (CustomList.class.equals(content))
            {
                return customList.get();
            }
            if (EventList.class.equals(content))
            {
                return eventList.get();
            }
            if (FileList.class.equals(content))
            {
                return fileList.get();
            }
            if (ObjectList.class.equals(content))
            {
                return objectList.get();
            }
            if (RelObjectList.class.equals(content))
            {
                return relObjectList.get();
            }
            if (SearchList.class.equals(content))
            {
                return searchList.get();
            }
            if (EventActionList.class.equals(content))
            {
                return eventActionList.get();
            }
            // Reached for any content class not listed above, including null, because equals on a
            // class literal returns false for null.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Event lists get the plain style builder. Every other content class gets the clickable
     * builder, and no case throws.
     */
    static class ExtendedListColumnStyleBuilderProvider implements Provider<ExtendedListColumnStyleBuilder>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        Provider<ExtendedListColumnStyleBuilderClickableImpl> defaultValue;

        @Inject
        Provider<ExtendedListColumnStyleBuilderImpl> eventList;

        @Override
        public ExtendedListColumnStyleBuilder get()
        {
            if (EventList.class.equals(content))
            {
                return eventList.get();
            }
            return defaultValue.get();
        }
    }

    /**
     * Builds a single sample file row for the file-list preview, titled with the localized example
     * file name.
     */
    static class FileListPassiveDataProvider implements Provider<ImmutableList<DtObject>>
    {
        @Inject
        private FileListExampleMessages messages;

        @Override
        public ImmutableList<DtObject> get()
        {
            DtObject example = new SimpleDtObject("", messages.exampleFileName(), Constants.File.FQN);
            // The L suffix stores the property as a Long rather than an Integer.
            example.setProperty("fileSize", 46350L);
            // Returns a one-element immutable list holding the sample.
            return ImmutableList.of(example);
        }
    }

    static class ListPresenterToolPanelResourcesProvider implements Provider<ListPresenterToolPanelResources>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Override
        public ListPresenterToolPanelResources get()
        {
            if (SearchList.class.equals(content))
            {
                // GWT.create produces the resource bundle through deferred binding. Search lists
                // get their own resource interface and all other lists get the base one; the
                // singleton scope creates it once.
                return GWT.create(ListPresenterToolPanelSearchListResources.class);
            }
            return GWT.create(ListPresenterToolPanelResources.class);
        }
    }

    static class ObjectListRowPermissionsProvider implements Provider<ImmutableList<String>>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Override
        public ImmutableList<String> get()
        {
            // Comment lists allow the delete and edit codes and file lists allow only delete.
            // Every other content class, including an unlisted one, gets the shared empty list.
            if (CommentList.class.equals(content))
            {
                return COMMENT_LIST_ROW_PERMISSIONS;
            }
            if (FileList.class.equals(content))
            {
                return FILE_LIST_ROW_PERMISSIONS;
            }
            return EMPTY_LIST;
        }
    }

    /**
     * Default passive data is an empty list, so lists other than file lists show no sample rows.
     */
    static class PassiveDataProvider implements Provider<ImmutableList<DtObject>>
    {
        @Override
        public ImmutableList<DtObject> get()
        {
            return ImmutableList.of();
        }
    }

    /**
     * Both data providers are injected as objects, not Provider wrappers, so the injector
     * constructs both, but only the one chosen here builds data.
     */
    static class PassiveDataProviderProvider implements Provider<ImmutableList<DtObject>>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        PassiveDataProvider defaultValue;

        @Inject
        FileListPassiveDataProvider fileList;

        @Override
        public ImmutableList<DtObject> get()
        {
            if (FileList.class.equals(content))
            {
                return fileList.get();
            }
            return defaultValue.get();
        }
    }

    /**
     * These static lists are returned as-is on every call; being ImmutableList, no caller can
     * change the shared instances.
     */
    private static ImmutableList<String> COMMENT_LIST_ROW_PERMISSIONS = ImmutableList.of(
            "CommentDel", "CommentEdit");
    private static ImmutableList<String> FILE_LIST_ROW_PERMISSIONS = ImmutableList.of(
            "FileDel");
    private static ImmutableList<String> EMPTY_LIST = ImmutableList.of();

    /**
     * Отладочный идентификатор списка, зависящий от класса контента.
     */
    public static final String OBJECTLIST_DEBUG_ID = "objectListDebugId";

    /**
     * Коды прав на действия над строкой списка, зависящие от класса контента.
     */
    public static final String OBJECTLIST_ROW_PERMISSIONS = "objectListRowPermissions";

    /**
     * Данные-пример, отображаемые в списке вместо реальных (непустые только для списка файлов)
     */
    public static final String PASSIVE_DATA = "passiveData";

    @Override
    protected void configure()
    {
        // The content class is read on the first request, and the resulting cell is reused for the
        // rest of the injector's life.
        bind(CellListCell.class).toProvider(CellListCellProvider.class).in(Singleton.class);
        bind(String.class).annotatedWith(Names.named(OBJECTLIST_DEBUG_ID)).toProvider(DebugIdProvider.class)
                .in(Singleton.class);
        bind(DtoCriteriaGeneratorByContent.class).toProvider(DtoCriteriaGeneratorByContentProvider.class)
                .in(Singleton.class);
        bind(ExtendedListColumnStyleBuilder.class).toProvider(ExtendedListColumnStyleBuilderProvider.class)
                .in(Singleton.class);
        bind(ListPresenterToolPanelResources.class).toProvider(ListPresenterToolPanelResourcesProvider.class)
                .in(Singleton.class);
        // Unlike the other bindings this one is unscoped, so the provider runs at each injection.
        // It still returns the same static lists, so callers share those instances.
        bind(new TypeLiteral<ImmutableList<String>>()
        {
        }).annotatedWith(Names.named(OBJECTLIST_ROW_PERMISSIONS)).toProvider(ObjectListRowPermissionsProvider.class);
        // Singleton, so every injection of the named passive data gets one list, for example the
        // one-element file sample when the content is FileList.
        bind(new TypeLiteral<ImmutableList<DtObject>>()
        {
        }).annotatedWith(Names.named(PASSIVE_DATA)).toProvider(PassiveDataProviderProvider.class)
                .in(Singleton.class);
    }
}
