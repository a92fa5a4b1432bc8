/*
 * Gathers, by field injection, a provider for each list resource, message and template type, so
 * one injector can hand the whole set to another. ListResourcesGinModule keeps an instance in a
 * singleton Container and serves each type by calling the matching field's get(). The fields are
 * public because those providers, in another class, read them directly. Adding a type needs three
 * things: a field here, a provider subclass in the module and a bind call in its configure.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.styles.DefaultCellTableResources;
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
 * Пул ресурсов, для инъекции с внешней модели
 */
public class ListResources
{
    /**
     * Providers, not instances, are injected, so building a ListResources creates no resource.
     * Each resource is made on get() by the injector that injected this object.
     * com.google.inject.Provider extends javax.inject.Provider, which lets the module's
     * getProvider return these fields unchanged.
     */
    @Inject
    public Provider<AdvlistCellTableResources> advlistCellTableResources;
    @Inject
    public Provider<AdvListColumnCheckBoxResources> advListColumnCheckBoxResources;
    @Inject
    public Provider<AdvListListEditorResources> advListListEditorResources;
    @Inject
    public Provider<AdvListMassOperationMessages> advListMassOperationMessages;
    @Inject
    public Provider<AdvListMassOperationResources> advListMassOperationResources;
    @Inject
    public Provider<AdvlistResources> advlistResources;
    @Inject
    public Provider<AdvlistSettingsFormsResources> advlistSettingsFormsResources;
    @Inject
    public Provider<AdvListSettingsMessages> advListSettingsMessages;
    /**
     * The comment-list pair is read by name from CommentListCellTemplatesProvider and
     * CommentListResourcesProvider. Renaming a field here breaks the matching getProvider at
     * compile time.
     */
    @Inject
    public Provider<CommentListCellTemplates> commentListCellTemplates;
    @Inject
    public Provider<CommentListResources> commentListResources;
    /**
     * DefaultCellTableResources is imported from the core styles package rather than from
     * objectlist, yet it is pooled the same way as the list-specific types.
     */
    @Inject
    public Provider<DefaultCellTableResources> defaultCellTableResources;
    @Inject
    public Provider<EditableCellTemplates> editableCellTemplates;
    @Inject
    public Provider<EditableCellResources> editableCellResources;
    @Inject
    public Provider<ExtendedListCellTemplates> extendedListCellTemplates;
    @Inject
    public Provider<FileListCellTemplates> fileListCellTemplates;
    /**
     * FileListExampleMessages lives in the gin.modeprscontent package but is routed through this
     * pool like the file-list types above it.
     */
    @Inject
    public Provider<FileListExampleMessages> fileListExampleMessages;
    @Inject
    public Provider<FileListMessages> fileListMessages;
    @Inject
    public Provider<FileListResources> fileListResources;
    /**
     * The filter group covers constants, messages, resources and templates from the filter and
     * filter.or packages. Each type has its own field and its own binding in the module.
     */
    @Inject
    public Provider<ListFilterAndElementConstants> listFilterAndElementConstants;
    @Inject
    public Provider<ListFilterConstants> listFilterConstants;
    @Inject
    public Provider<ListFilterMessages> listFilterMessages;
    @Inject
    public Provider<ListFilterOrMessages> listFilterOrMessages;
    @Inject
    public Provider<ListFilterOrElementI18NConstants> listFilterOrElementI18NConstants;
    @Inject
    public Provider<ListFilterResources> listFilterResources;
    @Inject
    public Provider<ListFilterTemplates> listFilterTemplates;
    @Inject
    public Provider<ListSearchMessages> listSearchMessages;
    @Inject
    public Provider<ListSearchResources> listSearchResources;
    /**
     * The sort-related fields close the class. Field order has no effect on injection or on the
     * module, which refers to each field by name.
     */
    @Inject
    public Provider<ListSortElementListEditorResources> listSortElementListEditorResources;
    @Inject
    public Provider<ListSortMessages> listSortMessages;
    @Inject
    public Provider<ListSortResources> listSortResources;
}
