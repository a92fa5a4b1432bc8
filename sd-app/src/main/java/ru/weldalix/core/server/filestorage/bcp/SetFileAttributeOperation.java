/*
 * Replaces the files attached to an object's file attribute with the files named in the operation
 * context. perform checks the caller's edit-attribute permission, then does the rest through
 * runWithAllPermission in a NEW transaction, holding a lock on the mass operation id when there is
 * one. It reloads the stored files for the attribute's relation and splits the incoming value into
 * UUID entries and FileDto entries. Stored files not named are deleted, and new entries become
 * File objects through the "AddObject" process. A change is logged only if something was deleted
 * or created.
 */
package ru.weldalix.core.server.filestorage.bcp;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.filestorage.ImageFilesValidationService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.lock.ObjectsLockService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.FileDto;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class SetFileAttributeOperation<T extends IUUIDIdentifiable & IHasMetaInfo> extends ObjectOperationBase<T>
{
    /**
     * Operation codes added to every "AddObject" process that appendNewFiles starts.
     */
    private static final List<String> OPERATIONS = Arrays.asList("description", "source", "relation");

    /**
     * Maps a value element to a UUID string: identifiable objects give getUUID(), and anything
     * else is cast to String, so an element of another type throws ClassCastException.
     */
    private static final Function<Object, String> UUID_EXTRACTOR = new Function<Object, String>()
    {
        @Override
        public String apply(Object from)
        {
            if (from instanceof IUUIDIdentifiable)
                return ((IUUIDIdentifiable)from).getUUID();

            return (String)from;
        }
    };

    /**
     * Separates FileDto-like elements (raw FileDto or AnyType wrappers) from UUID elements;
     * getNewValue uses its negation, so each element lands in exactly one of the two lists.
     */
    private static final Predicate<Object> FILE_DTO_PREDICATE = new Predicate<Object>()
    {
        @Override
        public boolean apply(@Nullable Object input)
        {
            return input instanceof AnyType || input instanceof FileDto;
        }
    };

    @Inject
    IBusinessOperationsRegistry boRegistry;
    @Inject
    FileDao fileDao;
    @Inject
    UploadService uploadService;
    @Inject
    IPrefixObjectLoaderService loaderService;
    @Inject
    CommonUtils commonUtils;
    @Inject
    AuthorizationService authorizationService;
    @Inject
    AuthorizationRunnerService authorizeRunner;
    @Inject
    private ObjectsLockService lock;
    @Inject
    private ImageFilesValidationService imageFilesValidationService;
    @Inject
    private MessageFacade messages;

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        // The permission check runs before runWithAllPermission, so it uses the caller's own
        // rights rather than the elevated ones.
        authorizationService.checkEditAttrPermission(ctx.getContext().getObject(), ctx.getId(),
                operationHelper.getOldSubject(ctx.getContext()));
        authorizeRunner.runWithAllPermission(new Runnable()
        {
            @Override
            public void run()
            {
                // When a mass operation id is set, the lock on it covers the whole transaction,
                // and the finally block releases it even if the transaction throws.
                String massOperationId = ctx.getContext().getMassOperationId();
                if (massOperationId != null)
                    lock.lock(Collections.singleton(massOperationId));
                try
                {
                    TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The current files are read from fileDao inside the new transaction
                            // instead of being taken from the context, so the diff compares
                            // against what is stored now.
                            Collection<File> refreshedOldValue = fileDao.get(ctx.getContext().getObject().getUUID(),
                                    getRelation(ctx));
                            Collection<String> newValueUuids = getNewValue(ctx);
                            Collection<FileDto> fileDtos = getFileDtoValues(ctx);
                            boolean hasChanges = removeOldFiles(refreshedOldValue, newValueUuids);
                            // appendNewFiles is placed before the || so short-circuiting can never
                            // skip it. Example: stored A,B and new value [B, "u1"]: A is deleted,
                            // B is kept, a file is created from upload u1, and hasChanges is true.
                            hasChanges = appendNewFiles(ctx, refreshedOldValue, newValueUuids, fileDtos) || hasChanges;

                            if (hasChanges)
                                eventChanges(ctx, refreshedOldValue);
                        }
                    });
                }
                finally
                {
                    if (massOperationId != null)
                    {
                        lock.unlock(Collections.singleton(massOperationId));
                    }
                }
            }
        });
    }

    /**
     * Creates a File for each UUID not already stored and for every FileDto, and returns true if
     * it created at least one. FileDtos are never matched against stored files, so each one always
     * produces a new file.
     */
    protected boolean appendNewFiles(AtomOperationContext<IHasObjectBOContext<T>> ctx, Collection<File> oldValue,
            Collection<String> newValueUuids, Collection<FileDto> fileDtos)
    {
        // oldValue still holds the files just deleted by removeOldFiles, but their UUIDs are
        // absent from newValueUuids, so they never cause a skip here.
        Collection<String> existed = ru.weldalix.core.shared.utils.CommonUtils.extractUuids(oldValue);
        boolean hasChanges = false;

        for (String uuid : newValueUuids)
        {
            if (existed.contains(uuid))
                continue;

            IProperties props = new MapProperties();
            props.setProperty("source", ctx.getContext().getObject().getUUID());
            props.setProperty("relation", getRelation(ctx));

            // A "file$"-prefixed UUID names an existing object, which is loaded and passed as the
            // copy source. Any other UUID is treated as an upload and is validated first.
            if (uuid.startsWith("file$"))
                props.setProperty("originalSourceFile", loaderService.load(uuid));
            else {
                validateFileContent(ctx, uuid);
                props.setProperty("content", uuid);
            }
            // The context has no object yet; the "AddObject" process creates the File from these
            // properties.
            IHasObjectBOContext<File> opContext = new HasObjectBOContext<File>(null, Constants.File.FQN, props);
            boRegistry.createProcess("AddObject").<File> init("file", opContext)
                    .addOperations(OPERATIONS).perform();
            hasChanges = true;
        }

        for (FileDto dto : fileDtos)
        {
            IProperties props = new MapProperties();
            props.setProperty("source", ctx.getContext().getObject().getUUID());
            props.setProperty("relation", getRelation(ctx));
            props.setProperty("originalSourceFile", dto);
            IHasObjectBOContext<File> opContext = new HasObjectBOContext<File>(null, Constants.File.FQN, props);
            boRegistry.createProcess("AddObject").<File> init("file", opContext)
                    .addOperations(OPERATIONS).perform();
            hasChanges = true;
        }
        return hasChanges;
    }

    /**
     * Reloads the files after the changes and logs them against the snapshot taken before removal
     * and creation.
     */
    protected void eventChanges(AtomOperationContext<IHasObjectBOContext<T>> ctx, Collection<File> oldValue)
    {
        Collection<File> newValue = fileDao.get(ctx.getContext().getObject().getUUID(), getRelation(ctx));

        Attribute attr = metainfoService.getMetaClass(ctx.getContext().getObject()).getAttribute(ctx.getId());

        ctx.getContext().getChangeLog().logChange(attr, oldValue, newValue, false);
    }

    /**
     * Collects the FileDto elements of the attribute value, unwrapping AnyType through getValue().
     * A wrapper whose value is not a FileDto fails the cast. A missing value yields an empty list.
     */
    protected Collection<FileDto> getFileDtoValues(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        Collection<?> value = (Collection<?>)ctx.getProperty(ctx.getId());
        if (null == value)
            return Collections.emptyList();

        value = Collections2.filter(value, FILE_DTO_PREDICATE);

        return CollectionUtils.transform(value, new Function<Object, FileDto>()
        {
            @Override
            @Nullable
            public FileDto apply(@Nullable Object input)
            {
                if (null == input)
                    return null;
                if (input instanceof FileDto)
                    return (FileDto)input;

                return (FileDto)((AnyType)input).getValue();
            }
        });
    }

    /**
     * Collects the non-FileDto elements of the attribute value as UUID strings through
     * UUID_EXTRACTOR, or returns an empty list when the value is missing.
     */
    protected Collection<String> getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        Collection<?> value = (Collection<?>)ctx.getProperty(ctx.getId());
        if (null == value)
            return Collections.emptyList();

        value = Collections2.filter(value, Predicates.not(FILE_DTO_PREDICATE));

        return CollectionUtils.transform(value, UUID_EXTRACTOR);
    }

    /**
     * The relation is built from the metaclass that declares the attribute, not the object's own
     * metaclass, together with the attribute code.
     */
    protected String getRelation(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        MetaClass mc = metainfoService.getMetaClass(ctx.getContext().getObject());

        Attribute attr = mc.getAttribute(ctx.getId());

        return FileStorageHelper.getRelation(attr.getDeclaredMetaClass(), ctx.getId());
    }

    /**
     * Deletes each file whose UUID is not in val and reports whether any file was deleted. The
     * files collection itself is not modified.
     */
    protected boolean removeOldFiles(Collection<File> files, Collection<String> val)
    {
        boolean hasChanges = false;
        for (File file : files)
        {
            if (val.contains(file.getUUID()))
                continue;

            commonUtils.delete(file);
            hasChanges = true;
        }
        return hasChanges;
    }

    /**
     * Applies only to the "icon" attribute of catalog items. The uploaded item must pass the image
     * format check, or a localized "not an image" FxException is thrown. Read errors are wrapped
     * in FxException.
     */
    private void validateFileContent(AtomOperationContext<IHasObjectBOContext<T>> ctx, String uuid)
    {
        MetaClass metaClass = metainfoService.getMetaClass(ctx.getContext().getObjectFqn());
        if (metaClass.isCatalogItem() && "icon".equals(ctx.getId()))
        {
            FileItem fileItem = uploadService.get(uuid);
            try
            {
                if (!imageFilesValidationService.checkImageFormat(fileItem.getInputStream()))
                    throw new FxException(
                            messages.getMessage("validation.image.fileIsNotImage", fileItem.getName()));
            }
            catch (IOException e)
            {
                throw new FxException(e);
            }
        }
    }
}
