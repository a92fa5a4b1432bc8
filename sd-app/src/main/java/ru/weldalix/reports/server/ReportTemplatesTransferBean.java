/*
 * Exports and imports report templates as one container. Export reads every container stored under
 * "report-templates-container-2" and swaps each template's file uuid for the file's XML form. It
 * then gathers all templates into a single new container. Import dispatches one save action per
 * template through doImport: importMetainfo saves clones while holding the storage write lock, and
 * importObject saves the templates themselves without it. The first template that fails stops the
 * import.
 */
package ru.weldalix.reports.server;

import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.Action;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.server.export.ImportTarget;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.spi.FileToXmlTransformer;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;
import ru.weldalix.reports.shared.dispatch.SaveReportTemplateAction;
import ru.weldalix.reports.shared.dispatch.SaveReportTemplateFileAction;

@Component("report-templates")
public class ReportTemplatesTransferBean implements ExportSource<ReportTemplatesContainer>,
        ImportTarget<ReportTemplatesContainer>
{

    /**
     * Metainfo import dispatches a clone, so the saved template does not share state with the
     * imported container.
     */
    private static final ImportActionFactory IMPORT_METAINFO_ACTION_FACTORY = new ImportActionFactory() {
        @Override
        public Action<SimpleResult<ReportTemplate>> createAction(ReportTemplate template)
        {
            return new SaveReportTemplateAction(template.clone(), false, false);
        }
    };
    /**
     * Object import passes the template itself, including the XML file content that export
     * attached.
     */
    private static final ImportActionFactory IMPORT_OBJECT_ACTION_FACTORY = new ImportActionFactory() {
        @Override
        public Action<SimpleResult<ReportTemplate>> createAction(ReportTemplate template)
        {
            return new SaveReportTemplateFileAction(template);
        }
    };

    @Inject
    MetaStorageService metaStorageService;
    
    @Inject
    ReportsStorageService reportsStorageService;
    
    @Inject
    IPrefixObjectLoaderService prefixObjectLoader;
    
    @Inject
    FileToXmlTransformer fileToXmlTransformer;

    @Inject
    Dispatch dispatch;
    
    @Inject
    private MetainfoModification metainfoModification;
    
    @Inject
    MessageFacade messages;

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    @Nullable
    public ReportTemplatesContainer exportObject(@Nullable String options)
    {

        // When no container is stored the export result is null, and hasExportObject reports false
        // for the same query.
        Collection<ReportTemplatesContainer> containers =
                metaStorageService.get("report-templates-container-2");
        if(ObjectUtils.isEmpty(containers))
            return null;

        final ReportTemplatesContainer containerAll = new ReportTemplatesContainer();

        for(ReportTemplatesContainer container : containers)
        {
            // wrap into a functional iterable to use each
            FunctionalIterables.make(container.getTemplates()).each(new Block<ReportTemplate>() {

                @Override
                public void apply(@Nonnull ReportTemplate rt)
                {
                    // A template without a file uuid fails the whole export here.
                    String fileUuid = rt.getFileUuid();
                    CommonUtils.assertNotNull(fileUuid, "Report file uuid");

                    // The stored file is turned into XML and the uuid is cleared, so the exported
                    // template carries its content instead of a reference. This changes the
                    // template objects returned by the storage in place.
                    File templateFile = (File)prefixObjectLoader.get(fileUuid);
                    rt.setXmlTemplateFile(fileToXmlTransformer.apply(templateFile));
                    rt.setFileUuid(null);

                    containerAll.add(rt);
                }
            });
        }
        return containerAll;
    }

    @Override
    public boolean hasExportObject()
    {
        Collection<ReportTemplatesContainer> containers =
                metaStorageService.get("report-templates-container-2");
        return !ObjectUtils.isEmpty(containers);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void importMetainfo(ReportTemplatesContainer container)
    {
        // The lock is taken before the try block, so unlock in finally runs only once the lock is
        // held. It is released even when a template fails.
        reportsStorageService.getWriteLock().lock();
        try
        {
            // The metainfo change is flagged before any template is saved.
            metainfoModification.modify();
            doImport(container, IMPORT_METAINFO_ACTION_FACTORY);
        }
        finally
        {
            reportsStorageService.getWriteLock().unlock();
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void importObject(ReportTemplatesContainer container)
    {
        doImport(container, IMPORT_OBJECT_ACTION_FACTORY);
    }

    private void doImport(ReportTemplatesContainer container, ImportActionFactory actionFactory)
    {
        // A null container or a null template list imports nothing.
        if(container == null || container.getTemplates() == null)
            return;
        for(ReportTemplate template : container.getTemplates())
        {
            try
            {
                dispatch.execute(actionFactory.createAction(template));
            }
            catch(Exception e)
            {
                // The message carries the template code and the cause's message, and the original
                // exception is kept as the cause. Templates dispatched before the failing one have
                // already been saved.
                throw new FxException(messages.getMessage(
                        "ImportReportTemplatesActionHandler.importError", template.getCode() + " - " + e.getMessage()), e);
            }
        }
    }

    /**
     * Chooses which save action imports a template, so doImport's loop and error handling serve
     * both import kinds.
     */
    private interface ImportActionFactory

    {
        Action<SimpleResult<ReportTemplate>> createAction(ReportTemplate template);
    }

}
