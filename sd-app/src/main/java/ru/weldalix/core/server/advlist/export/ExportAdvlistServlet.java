/*
 * Serves an advanced list export as a file download for one export request registered earlier. The
 * uuid request parameter selects a criteria and a property map stored in
 * ExportListFeaturesRegistry. The servlet counts the matches and lists up to the configured number
 * of object UUIDs. It builds a workbook through a new GetAdvlistXlsFile bean and streams it with
 * download headers. All of this runs in one new transaction, and start and finish are logged with
 * the elapsed time.
 */
package ru.weldalix.core.server.advlist.export;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.CacheMode;
import org.hibernate.FlushMode;
import org.hibernate.SessionFactory;
import org.joda.time.Instant;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.advlist.AdvlistExportParameters;
import ru.weldalix.core.server.advlist.export.DeferredExport.AdvlistExportService;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервлет, выносит в отдельный поток ответ клиенту на форму для скачивания
 *
 */
public class ExportAdvlistServlet extends AutowiredHttpServlet
{
    private static final long serialVersionUID = 2401288084023374078L;
    @Inject
    private SpringContext springContext;
    @Inject
    private DaoFactory dao;
    @Inject
    private PlatformTransactionManager txManager;
    @Inject
    private ExportListFeaturesRegistry exportCriterias;
    @Inject
    private AdvlistExportParameters advlistParams;
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;
    @Inject
    private AdvlistExportService advlistExportService;
    private static final Logger logger = LoggerFactory.getLogger(ExportAdvlistServlet.class);

    /**
     * GET and POST are handled the same way.
     */
    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
        throws ServletException, IOException
    {
        doExportAdvlist(request, response);
    }

    @Override
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
        throws ServletException, IOException
    {
        doExportAdvlist(request, response);

    }

        /**
         * Получает список объектов, помещает в файл excel и отправляет на скачивание
         * @param request HttpServeltRequest
         * @param response HttpServeltResponse
         * @throws IOException
         */
    private void doExportAdvlist(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException
    {
        TransactionTemplate tt = new TransactionTemplate(txManager);
        // REQUIRES_NEW runs the export in its own transaction, suspending any transaction the
        // caller holds, with a timeout of 15 minutes (900 seconds).
        tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        tt.setTimeout((int)TimeUnit.MINUTES.toSeconds(15));

        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(final TransactionStatus status)
            {
                int advlistSize = advlistParams.getAdvlistSize();
                String uuid = request.getParameter("uuid");
                DtoCriteria crit = exportCriterias.getCriteria(uuid);
                Map<String, String> properties = exportCriterias.getProperties(uuid);
                // Removing the registry entry makes each uuid usable for one download only; a
                // repeated request finds no criteria.
                exportCriterias.removeCriteriaAndProperties(uuid);
                ClassFqn fqn = crit.getClassFqn();
                IDao<?> iDao = dao.get(fqn.fqnOfClass());
                // Counted before setMaxResults, so the log shows the full total; with 5000 matches
                // and a size of 1000, only 1000 UUIDs are exported while 5000 is reported.
                int realCount = iDao.count(crit);
                crit.setMaxResults(advlistSize);
                logger.info("Start object export " + fqn + " max size: " + advlistSize + " total: " + realCount);
                Instant startDate = new Instant();
                // Only UUIDs are fetched here and handed to the file builder.
                List<String> uuids = iDao.listUuids(crit);
                // These settings take effect after listUuids, so they cover the later work in the
                // same session and not the UUID query. The second-level cache is read but not
                // filled, loaded entities are read-only, and no automatic flush happens.
                sessionFactory.getCurrentSession().setCacheMode(CacheMode.GET);
                sessionFactory.getCurrentSession().setDefaultReadOnly(true);
                sessionFactory.getCurrentSession().setFlushMode(FlushMode.MANUAL);
                // Each request gets its own builder instance from the Spring context; prepare,
                // then createWorkbook, then write is the order used here.
                GetAdvlistXlsFile xlsFile = springContext.createBean(GetAdvlistXlsFile.class);

                xlsFile.prepare(fqn, uuids, properties, null);
                xlsFile.createWorkbook();

                // Headers are set before write sends the body, and try-with-resources closes the
                // output stream afterwards.
                try (ServletOutputStream out = response.getOutputStream())
                {
                    response.setContentType(
                            MimeTypeRegistry.getMimeTypeByFileExtension(advlistExportService.getFormat()));
                    // The file name is sent as a MIME encoded word in UTF-8 with Base64, so
                    // non-ASCII characters survive in the header.
                    response.addHeader("Content-Disposition", "attachment; filename=\""
                            + MimeUtility.encodeText(advlistExportService.buildFileName(), "utf-8", "B") + "\"");
                    addNoCacheHeaders(request, response);
                    xlsFile.write(out);
                }
                catch(IOException ex)
                {
                    // Write failures are logged but not rethrown, so the transaction still
                    // completes and the finish message is still logged.
                    logger.error(ex.getMessage(), ex);
                }

                Instant endDate = new Instant();
                Period period = new Period(startDate, endDate);
                logger.info("Finish object export " + fqn + " export Time: " + PeriodFormat.getDefault().print(period));

                return null;
            }

        });

    }
}
