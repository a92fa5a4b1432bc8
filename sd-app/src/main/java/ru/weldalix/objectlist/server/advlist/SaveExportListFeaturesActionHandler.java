/*
 * Stores the export criteria and properties from the action in ExportListFeaturesRegistry under a
 * newly generated UUID, and returns that UUID as the result.
 */
package ru.weldalix.objectlist.server.advlist;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.advlist.export.ExportListFeaturesRegistry;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.objectlist.shared.advlist.SaveExportListFeaturesAction;

@Component
public class SaveExportListFeaturesActionHandler
        extends AbstractActionHandler<SaveExportListFeaturesAction, SimpleResult<String>>
{
    @Inject
    ExportListFeaturesRegistry exportFeaturesRegistry;

    @Override
    public SimpleResult<String> execute(SaveExportListFeaturesAction action, ExecutionContext context)
            throws DispatchException
    {
        // The caller gets back only this UUID, which is the registry key for the stored criteria.
        String uuid = UUIDGenerator.get().nextUUID();

        exportFeaturesRegistry.addCriteria(uuid, action.getDtoCriteria(), action.getProperties());

        return new SimpleResult<>(uuid);
    }
}
