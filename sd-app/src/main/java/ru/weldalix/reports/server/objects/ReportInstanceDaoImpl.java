/*
 * Hibernate-backed ReportInstanceDao that uses the session bound to the current transaction, with
 * the whole class marked Transactional. serializeParameters and deserializeParameters convert
 * parameters between the entity's transient list and its stored text, calling storageUtils hooks
 * around the serializer. Generated data lives in a separate File: saveData attaches a new file and
 * points the instance at it, while clearData detaches the old one and deletes it. Only
 * update(report) and the three-argument update re-serialize parameters; update(report, data) swaps
 * the data file only.
 */
package ru.weldalix.reports.server.objects;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportParametersContainer;
import ru.weldalix.reports.shared.ReportTemplate;

@Component
@Transactional
public class ReportInstanceDaoImpl implements ReportInstanceDao
{
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private FileContentStorage contentStorage;

    @Inject
    @Named("parametersSerializer")
    private StorageSerializer<ReportParametersContainer> parametersSerializer;

    @Inject
    private ReportsStorageUtils storageUtils;

    @Inject
    private ReportsStorageService storageService;

    @Inject
    private AuthorizationRunnerService authorizeRunner;

    /**
     * Удалить образец с возможными данными
     */
    @Override
    public void delete(ReportInstance report)
    {
        // Удаляем сохраненные данные если имеются
        clearData(report);

        // Удаляем сам образец
        getSession().delete(report);
    }

    @Override
    public void deserializeParameters(Collection<ReportInstance> instances)
    {
        for (ReportInstance instance : instances)
        {
            deserializeParameters(instance);
        }
    }

    @Override
    public void deserializeParameters(ReportInstance instance)
    {
        // Null, blank or whitespace-only text leaves the current list untouched, which for a
        // freshly loaded instance is the empty default.
        if (!StringUtilities.isEmptyTrim(instance.getParametersSerialized()))
        {
            ReportParametersContainer container = parametersSerializer.deserialize(instance.getParametersSerialized());
            // afterDeserialize runs on the container before its parameters are copied onto the
            // instance.
            storageUtils.afterDeserialize(container);
            instance.setParameters(container.getParameters());
        }
    }

    /**
     * Вернуть сохраненные данные
     * 
     * @return строковое представление данных
     */
    @Override
    public String getStringData(ReportInstance report)
    {
        File data = report.getData();
        // Guards against reports with no attached file before the storage is read.
        ru.weldalix.core.shared.utils.CommonUtils.assertNotNull(data, "Report file");
        // try-with-resources closes the content stream; an IOException is wrapped in FxException.
        try (InputStream content = contentStorage.getContent(data))
        {
            // Converted as UTF-8, the default encoding of XML.
            return IOUtils.toString(content, "UTF-8");
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Получить образцы шаблона из базы
     */
    @Override
    public List<ReportInstance> list(String templateCode)
    {
        // Newest first by creation date; each result has its parameters deserialized before it is
        // returned.
        List<ReportInstance> instances = HHelper.create(ReportInstance.CLASS_ID)
                .add(HRestrictions.eq(HHelper.getColumn("templateCode"), templateCode))
                .addOrder(HOrder.desc(HHelper.getColumn("creationDate")))
                .createQuery(getSession()).list();
        deserializeParameters(instances);
        return instances;
    }

    @Override
    public String save(IProperties properties)
    {
        return saveInt(properties).getUUID();
    }

    @Override
    public String save(IProperties properties, byte[] data)
    {
        // The instance is saved before the file is attached to it.
        ReportInstance instance = saveInt(properties);
        saveData(instance, data);
        return instance.getUUID();
    }

    @Override
    public void update(ReportInstance report)
    {
        // The list is serialized on every call. If it was never filled by deserializeParameters,
        // the serialized empty list replaces the stored text.
        report.setParametersSerialized(serializeParameters(report.getParameters()));
        getSession().update(report);
    }

    @Override
    public void update(ReportInstance report, ArrayList<ReportParameter> parameters, byte[] data)
    {
        // Заменяем параметры целиком и сохраняем
        report.setParameters(parameters);
        // Order: parameters are replaced and saved first, then the old data file is removed and
        // the new one attached.
        update(report);

        // Удаляем прежние данные
        clearData(report);

        // Сохраняем новые данные
        saveData(report, data);
    }

    /** {@inheritDoc} */
    @Override
    public void update(ReportInstance report, byte[] data)
    {
        // Удаляем прежние данные
        clearData(report);

        // Сохраняем новые данные
        saveData(report, data);
    }

    /**
     * Вернуть текущую hibernate сессию
     */
    Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    private void clearData(ReportInstance report)
    {
        // With no attached file nothing happens, so calling this on a new instance is harmless.
        if (report.getData() != null)
        {
            final File file = report.getData();
            // The instance is detached from the file and updated before the file is deleted, so it
            // never points at a deleted file.
            report.setData(null);
            
            getSession().update(report);

            authorizeRunner.runWithAllPermission(new Runnable()
            {
                @Override
                public void run()
                {
                    commonUtils.delete(file);
                }
            });
        }
    }

    private void saveData(ReportInstance report, byte[] data)
    {
        // Прикрепляем xml к образцу
        File file = commonUtils.attachFile(report, "ReportInstance", "text/xml",
                "ReportInstance", data);
        // The instance now references the new file; the session update records the link.
        report.setData(file);
        getSession().update(report);
    }

    private ReportInstance saveInt(IProperties properties)
    {
        // Reads the keys templateCode, title, parameters, subjectUUID and recipientEmail. A
        // missing parameter list defaults to empty, and a missing subjectUUID defaults to "".
        String templateCode = (String)properties.getProperty("templateCode");
        String title = (String)properties.getProperty("title");
        ReportTemplate template = storageService.getTemplate(templateCode);
        @SuppressWarnings({ "unchecked", "rawtypes" })
        ArrayList<ReportParameter> parameters =
                (ArrayList)properties.getProperty("parameters", Lists.newArrayList());

        // Parameters pass through the template's getParameters before serialization. The new
        // instance always starts with isSent false and no data file.
        ReportInstance instance = new ReportInstance()
                .setTitle(title)
                .setTemplateCode(templateCode)
                .setSubjectUUID(properties.getProperty("subjectUUID", ""))
                .setParametersSerialized(serializeParameters(template.getParameters(parameters)))
                .setRecipientEmail(properties.getProperty("recipientEmail", ""))
                .setIsSent(false)
                .setData(null);

        // Persists the new instance; the save methods return its UUID after this.
        getSession().save(instance);

        return instance;
    }

    private String serializeParameters(ArrayList<ReportParameter> parameters)
    {
        ReportParametersContainer container = new ReportParametersContainer();
        container.setParameters(parameters);
        // beforeSerialize runs on the container so the stored text reflects its adjustments.
        storageUtils.beforeSerialize(container);
        return parametersSerializer.serialize(container);
    }
}
