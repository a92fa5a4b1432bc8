/*
 * Serves each type pooled in ListResources, inside the injector that installs this module, by
 * delegating to the ListResources held in a singleton Container. configure binds that container
 * and then binds every pooled type to a nested provider. On each request the provider reads the
 * container, picks one field through getProvider and calls that field's get(). The abstract
 * ResourcesDependencyProvider holds the shared lookup; each concrete subclass only chooses a
 * field. The container has to hold a ListResources by the time the first pooled type is requested.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.styles.DefaultCellTableResources;
import ru.weldalix.core.shared.Container;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListCellTemplates;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListResources;
import ru.weldalix.objectlist.client.celllist.filelist.FileListCellTemplates;
import ru.weldalix.objectlist.client.celllist.filelist.FileListMessages;
import ru.weldalix.objectlist.client.celllist.filelist.FileListResources;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistCellTableResources;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellResources;
import ru.weldalix.objectlist.client.extended.advlist.columns.EditableCellTemplates;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnCheckBoxResources;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListCellTemplates;
import ru.weldalix.objectlist.client.gin.modeprscontent.FileListExampleMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.listeditor.AdvListListEditorResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterAndElementConstants;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterConstants;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterTemplates;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.ListFilterOrElementI18NConstants;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.ListSearchMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.ListSearchResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor.ListSortElementListEditorResources;

/**
 * Основной модуль инъекции ресурсов списка. <br/>
 * Для обработки специфики получения ресурсов через внутренний класс внешней модели, ресурсы, со
 * всем необходимы зависимостями, в пропертях лежат ресурсы лежат провайдеры конкретных ресурсов. <br/>
 * Это позволяет ресурсам списка располагаться в биндингах периферийных моделей, например, в
 * основной модели ресурсы спика окрывали для конкретной моды, а этот модуль во всех, в которых
 * этот список нужен.
 */
@SuppressWarnings("deprecation")
public class ListResourcesGinModule extends AbstractGinModule
{
    /**
     * Each concrete provider below pairs one resource type with one ListResources field. Because
     * getProvider returns Provider<T>, the compiler rejects a field of another type. A wrong
     * pairing could only pass between fields of the same type, and every field in ListResources
     * has a distinct type.
     */
    public static class AdvlistCellTableResourcesProvider extends ResourcesDependencyProvider<AdvlistCellTableResources>
    {
        
        /**
         * Called on every get(). Returning the field rather than its value keeps creation in the
         * injector that built ListResources.
         */
        @Override
        protected Provider<AdvlistCellTableResources> getProvider(ListResources res)
        {
            return res.advlistCellTableResources;
        }
    }
    
    public static class AdvListColumnCheckBoxResourcesProvider
            extends ResourcesDependencyProvider<AdvListColumnCheckBoxResources>
    {
        
        @Override
        protected Provider<AdvListColumnCheckBoxResources> getProvider(ListResources res)
        {
            return res.advListColumnCheckBoxResources;
        }
    }
    
    public static class AdvListListEditorResourcesProvider
            extends ResourcesDependencyProvider<AdvListListEditorResources>
    {
        
        @Override
        protected Provider<AdvListListEditorResources> getProvider(ListResources res)
        {
            return res.advListListEditorResources;
        }
    }
    
    /**
     * Mass-operation messages and resources have separate providers and separate bindings. Only
     * the types actually bound in configure are routed through ListResources.
     */
    public static class AdvListMassOperationMessagesProvider
            extends ResourcesDependencyProvider<AdvListMassOperationMessages>
    {
        
        @Override
        protected Provider<AdvListMassOperationMessages> getProvider(ListResources res)
        {
            return res.advListMassOperationMessages;
        }
    }
    
    public static class AdvListMassOperationResourcesProvider
            extends ResourcesDependencyProvider<AdvListMassOperationResources>
    {
        
        @Override
        protected Provider<AdvListMassOperationResources> getProvider(ListResources res)
        {
            return res.advListMassOperationResources;
        }
    }
    
    /**
     * AdvlistResources and AdvlistCellTableResources are distinct types with distinct providers
     * despite their similar names. Returning the other one's field here would not compile.
     */
    public static class AdvlistResourcesProvider extends ResourcesDependencyProvider<AdvlistResources>
    {
        
        @Override
        protected Provider<AdvlistResources> getProvider(ListResources res)
        {
            return res.advlistResources;
        }
    }
    
    public static class AdvlistSettingsFormsResourcesProvider
            extends ResourcesDependencyProvider<AdvlistSettingsFormsResources>
    {
        
        @Override
        protected Provider<AdvlistSettingsFormsResources> getProvider(ListResources res)
        {
            return res.advlistSettingsFormsResources;
        }
    }
    
    public static class AdvListSettingsMessagesProvider
            extends ResourcesDependencyProvider<AdvListSettingsMessages>
    {
        
        @Override
        protected Provider<AdvListSettingsMessages> getProvider(ListResources res)
        {
            return res.advListSettingsMessages;
        }
    }
    
    /**
     * The comment-list templates and resources go through the same container read but through
     * different fields. A caller injecting both gets each from its own provider in the injector
     * behind ListResources.
     */
    public static class CommentListCellTemplatesProvider
            extends ResourcesDependencyProvider<CommentListCellTemplates>
    {
        
        @Override
        protected Provider<CommentListCellTemplates> getProvider(ListResources res)
        {
            return res.commentListCellTemplates;
        }
    }
    
    public static class CommentListResourcesProvider extends ResourcesDependencyProvider<CommentListResources>
    {
        
        @Override
        protected Provider<CommentListResources> getProvider(ListResources res)
        {
            return res.commentListResources;
        }
    }
    
    /**
     * The type comes from the core styles package, so the binding in configure affects more than
     * list code, as noted there.
     */
    public static class DefaultCellTableResourcesProvider
            extends ResourcesDependencyProvider<DefaultCellTableResources>
    {
        
        @Override
        protected Provider<DefaultCellTableResources> getProvider(ListResources res)
        {
            return res.defaultCellTableResources;
        }
    }
    
    /**
     * EditableCellResourcesProvider comes before EditableCellTemplatesProvider here, while
     * ListResources declares the fields the other way round. The order is irrelevant, since each
     * getProvider names its field.
     */
    public static class EditableCellResourcesProvider extends ResourcesDependencyProvider<EditableCellResources>
    {
        
        @Override
        protected Provider<EditableCellResources> getProvider(ListResources res)
        {
            return res.editableCellResources;
        }
    }
    
    public static class EditableCellTemplatesProvider extends ResourcesDependencyProvider<EditableCellTemplates>
    {
        
        @Override
        protected Provider<EditableCellTemplates> getProvider(ListResources res)
        {
            return res.editableCellTemplates;
        }
    }
    
    public static class ExtendedListCellTemplatesProvider
            extends ResourcesDependencyProvider<ExtendedListCellTemplates>
    {
        
        @Override
        protected Provider<ExtendedListCellTemplates> getProvider(ListResources res)
        {
            return res.extendedListCellTemplates;
        }
    }
    
    public static class FileListCellTemplatesProvider extends ResourcesDependencyProvider<FileListCellTemplates>
    {
        
        @Override
        protected Provider<FileListCellTemplates> getProvider(ListResources res)
        {
            return res.fileListCellTemplates;
        }
    }
    
    /**
     * FileListExampleMessages comes from the gin.modeprscontent package but is served through the
     * same pool as the file-list types around it.
     */
    public static class FileListExampleMessagesProvider
            extends ResourcesDependencyProvider<FileListExampleMessages>
    {
        
        @Override
        protected Provider<FileListExampleMessages> getProvider(ListResources res)
        {
            return res.fileListExampleMessages;
        }
    }
    
    public static class FileListMessagesProvider extends ResourcesDependencyProvider<FileListMessages>
    {
        
        @Override
        protected Provider<FileListMessages> getProvider(ListResources res)
        {
            return res.fileListMessages;
        }
    }
    
    public static class FileListResourcesProvider extends ResourcesDependencyProvider<FileListResources>
    {
        
        @Override
        protected Provider<FileListResources> getProvider(ListResources res)
        {
            return res.fileListResources;
        }
    }
    
    /**
     * The filter providers cover constants, messages, resources and templates from the filter and
     * filter.or packages. Each has a separate key, so replacing one binding leaves the others
     * untouched.
     */
    public static class ListFilterAndElementConstantsProvider
            extends ResourcesDependencyProvider<ListFilterAndElementConstants>
    {
        
        @Override
        protected Provider<ListFilterAndElementConstants> getProvider(ListResources res)
        {
            return res.listFilterAndElementConstants;
        }
    }
    
    public static class ListFilterConstantsProvider extends ResourcesDependencyProvider<ListFilterConstants>
    {
        
        @Override
        protected Provider<ListFilterConstants> getProvider(ListResources res)
        {
            return res.listFilterConstants;
        }
    }
    
    public static class ListFilterMessagesProvider extends ResourcesDependencyProvider<ListFilterMessages>
    {
        
        @Override
        protected Provider<ListFilterMessages> getProvider(ListResources res)
        {
            return res.listFilterMessages;
        }
    }
    
    public static class ListFilterOrElementI18NConstantsProvider
            extends ResourcesDependencyProvider<ListFilterOrElementI18NConstants>
    {
        
        @Override
        protected Provider<ListFilterOrElementI18NConstants> getProvider(ListResources res)
        {
            return res.listFilterOrElementI18NConstants;
        }
    }
    
    public static class ListFilterOrMessagesProvider extends ResourcesDependencyProvider<ListFilterOrMessages>
    {
        
        @Override
        protected Provider<ListFilterOrMessages> getProvider(ListResources res)
        {
            return res.listFilterOrMessages;
        }
    }
    
    public static class ListFilterResourcesProvider extends ResourcesDependencyProvider<ListFilterResources>
    {
        
        @Override
        protected Provider<ListFilterResources> getProvider(ListResources res)
        {
            return res.listFilterResources;
        }
    }
    
    public static class ListFilterTemplatesProvider extends ResourcesDependencyProvider<ListFilterTemplates>
    {
        
        @Override
        protected Provider<ListFilterTemplates> getProvider(ListResources res)
        {
            return res.listFilterTemplates;
        }
    }
    
    /**
     * The search messages and resources each read their own field of ListResources.
     */
    public static class ListSearchMessagesProvider extends ResourcesDependencyProvider<ListSearchMessages>
    {
        
        @Override
        protected Provider<ListSearchMessages> getProvider(ListResources res)
        {
            return res.listSearchMessages;
        }
    }
    
    public static class ListSearchResourcesProvider extends ResourcesDependencyProvider<ListSearchResources>
    {
        
        @Override
        protected Provider<ListSearchResources> getProvider(ListResources res)
        {
            return res.listSearchResources;
        }
    }
    
    /**
     * The sort providers, including the one for the sort list editor, follow the same pattern: one
     * field, one provider, one binding.
     */
    public static class ListSortElementListEditorResourcesProvider
            extends ResourcesDependencyProvider<ListSortElementListEditorResources>
    {
        
        @Override
        protected Provider<ListSortElementListEditorResources> getProvider(ListResources res)
        {
            return res.listSortElementListEditorResources;
        }
    }
    
    public static class ListSortMessagesProvider extends ResourcesDependencyProvider<ListSortMessages>
    {
        
        @Override
        protected Provider<ListSortMessages> getProvider(ListResources res)
        {
            return res.listSortMessages;
        }
    }
    
    public static class ListSortResourcesProvider extends ResourcesDependencyProvider<ListSortResources>
    {
        
        @Override
        protected Provider<ListSortResources> getProvider(ListResources res)
        {
            return res.listSortResources;
        }
    }
    
    /**
     * Subclasses need no constructor or injected fields of their own, because the private
     * container field is injected into this base class.
     */
    public abstract static class ResourcesDependencyProvider<T> implements Provider<T>
    {
        
        @Inject
        private Container<ListResources> listResources;
        
        @Override
        public T get()
        {
            // Reads the container and the field on every call instead of caching them. A
            // ListResources placed in or replaced in the container later is therefore picked up by
            // subsequent requests. There are two chained get() calls: getProvider hands over the
            // provider from ListResources, and its get() creates or fetches the resource.
            return getProvider(listResources.getValue()).get();
        }
        
        /**
         * Must return a provider owned by the given ListResources. If that ListResources had been
         * injected by an injector that installs this module, its fields would resolve to these
         * same provider classes, and get() would recurse without end.
         */
        protected abstract Provider<T> getProvider(ListResources res);
    }
    
    @Override
    protected void configure()
    {
        // Untargeted singleton binding: the injector builds one Container<ListResources>, and
        // every provider bound below receives that same instance. One value placed in it therefore
        // reaches all of them.
        bind(new TypeLiteral<Container<ListResources>>(){}).in(Singleton.class);
        // Provider classes are bound unscoped, so each injection point calls get() again. Whether
        // callers share one resource instance depends on the scope of the matching binding in the
        // injector behind ListResources.
        bind(AdvlistCellTableResources.class).toProvider(AdvlistCellTableResourcesProvider.class);
        bind(AdvListColumnCheckBoxResources.class).toProvider(AdvListColumnCheckBoxResourcesProvider.class);
        bind(AdvListListEditorResources.class).toProvider(AdvListListEditorResourcesProvider.class);
        bind(AdvListMassOperationMessages.class).toProvider(AdvListMassOperationMessagesProvider.class);
        bind(AdvListMassOperationResources.class).toProvider(AdvListMassOperationResourcesProvider.class);
        bind(AdvlistResources.class).toProvider(AdvlistResourcesProvider.class);
        bind(AdvlistSettingsFormsResources.class).toProvider(AdvlistSettingsFormsResourcesProvider.class);
        bind(AdvListSettingsMessages.class).toProvider(AdvListSettingsMessagesProvider.class);
        bind(CommentListCellTemplates.class).toProvider(CommentListCellTemplatesProvider.class);
        bind(CommentListResources.class).toProvider(CommentListResourcesProvider.class);
        // Binding by class key means every request for DefaultCellTableResources in this injector
        // goes through ListResources, including requests from code outside the list.
        bind(DefaultCellTableResources.class).toProvider(DefaultCellTableResourcesProvider.class);
        bind(EditableCellTemplates.class).toProvider(EditableCellTemplatesProvider.class);
        bind(EditableCellResources.class).toProvider(EditableCellResourcesProvider.class);
        bind(ExtendedListCellTemplates.class).toProvider(ExtendedListCellTemplatesProvider.class);
        bind(FileListCellTemplates.class).toProvider(FileListCellTemplatesProvider.class);
        bind(FileListExampleMessages.class).toProvider(FileListExampleMessagesProvider.class);
        bind(FileListMessages.class).toProvider(FileListMessagesProvider.class);
        bind(FileListResources.class).toProvider(FileListResourcesProvider.class);
        // ListFilterConstants and ListFilterAndElementConstants are distinct keys. The latter is
        // bound at the end of this method, which is fine because binding order inside configure
        // does not matter.
        bind(ListFilterConstants.class).toProvider(ListFilterConstantsProvider.class);
        bind(ListFilterMessages.class).toProvider(ListFilterMessagesProvider.class);
        bind(ListFilterOrMessages.class).toProvider(ListFilterOrMessagesProvider.class);
        bind(ListFilterOrElementI18NConstants.class).toProvider(ListFilterOrElementI18NConstantsProvider.class);
        bind(ListFilterResources.class).toProvider(ListFilterResourcesProvider.class);
        bind(ListFilterTemplates.class).toProvider(ListFilterTemplatesProvider.class);
        bind(ListSearchMessages.class).toProvider(ListSearchMessagesProvider.class);
        bind(ListSearchResources.class).toProvider(ListSearchResourcesProvider.class);
        bind(ListSortElementListEditorResources.class).
                toProvider(ListSortElementListEditorResourcesProvider.class);
        bind(ListSortMessages.class).toProvider(ListSortMessagesProvider.class);
        bind(ListSortResources.class).toProvider(ListSortResourcesProvider.class);
        // Without a line here, a type added to ListResources is not routed through the container
        // in this injector, even if its provider subclass exists.
        bind(ListFilterAndElementConstants.class).toProvider(ListFilterAndElementConstantsProvider.class);
    }
}
