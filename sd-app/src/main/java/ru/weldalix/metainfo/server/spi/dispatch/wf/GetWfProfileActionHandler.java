/*
 * Looks up one workflow profile by code across all profile folders and returns it in client form,
 * together with snapshots of its master and slave metaclasses. The server profiles of every folder
 * are gathered into one collection and filtered by code. The first match is then mapped to the
 * shared profile type.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfileAction;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfileResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class GetWfProfileActionHandler
        extends TransactionalActionHandler<GetWfProfileAction, GetWfProfileResponse>
{
    @Inject
    MetainfoService metainfoService;
    @Inject
    MappingService mappingService;
    @Inject
    SnapshotService snapshotService;

    @Override
    public GetWfProfileResponse executeInTransaction(GetWfProfileAction action, ExecutionContext context)
            throws DispatchException
    {
        // Collections2.filter returns a live filtered view, so the code check runs only as the
        // view is read below.
        Collection<WfProfile> profile = Collections2.filter(
                CollectionUtils.convolve(metainfoService.getWorkflowProfileFolders(),
                        WfProfileFolder.PROFILES_EXTRACTOR),
                (Predicate)new HasCode.HasCodeFilter(action.getCode()));

        if (profile.isEmpty())
        {
            // A code with no match gives a null response rather than an exception.
            return null;
        }

        // If several folders hold the same code, only the first one in iteration order is used.
        ru.weldalix.metainfo.shared.elements.wf.WfProfile result = mappingService.transform(profile.iterator().next(),
                new ru.weldalix.metainfo.shared.elements.wf.WfProfile());
        // Both metaclasses are resolved from the mapped profile's master and slave references.
        // Each is wrapped into a snapshot of type MetaClass.
        return new GetWfProfileResponse(result,
                snapshotService.prepare(
                        metainfoService.getMetaClass(result.getMaster().getMetaClass()),
                        MetaClass.class),
                snapshotService.prepare(
                        metainfoService.getMetaClass(result.getSlave().getMetaClass()),
                        MetaClass.class));
    }
}
