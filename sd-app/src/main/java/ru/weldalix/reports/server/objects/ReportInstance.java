/*
 * JPA entity for a saved report result in tbl_report_instance. It stores the title, creation time,
 * template code, a raw template snapshot, a lazy link to the File holding generated data,
 * serialized parameters, subject UUID, table size, an error code and email delivery fields.
 * Parameters exist twice: as the transient parameters list used in code and as the stored
 * parametersSerialized text. ReportInstanceDaoImpl converts between them in deserializeParameters
 * and in the update methods that serialize, so list edits persist only through those. Every setter
 * except setParameters returns this for chaining.
 */
package ru.weldalix.reports.server.objects;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.reports.shared.HasParameters;
import ru.weldalix.reports.shared.IHasSubjectUUID;
import ru.weldalix.reports.shared.Report;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Реализация сохраненных результатов печатной формы
 */
@Entity(name = "reportInstance")
@Table(name = "tbl_report_instance")
public class ReportInstance extends UUIDIdentifiableBase
        implements ITitled, Report, HasParameters, Cloneable, IHasSubjectUUID
{
    public static final String CLASS_ID = "reportInstance";
    public static final String UUID_PREFIX = CLASS_ID;

    @Column(name = "title")
    private String title;
    @Column(name = "creation_date")
    private Date creationDate = new Date();
    @Index(name = "idx_reportins_tmpl_code")
    @Column(name = "template_code")
    private String templateCode;
    /**
     * Raw template bytes stored by saveTemplate when the report is built.
     */
    @Column(name = "template_data")
    @Lob
    private byte[] template;
    /**
     * Lazily loaded attached data file; null before any data is saved and after the DAO's
     * clearData detaches it.
     */
    @Index(name = "idx_reportins_data")
    @ManyToOne(targetEntity = File.class, fetch = FetchType.LAZY)
    @CheckForNull
    private File data;

    /**
     * Stored text form of the parameters, mapped through FlexTextType; the transient list below is
     * rebuilt from it.
     */
    @Column(name = "parameters_serialized")
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    private String parametersSerialized;

    @Index(name = "idx_reportins_subj_uuid")
    @Column(name = "subject_uuid")
    private String subjectUUID;
    /**
     * Null until a build sets it from the generated data.
     */
    @Column(name = "table_size")
    private Long tableSize;
    
    /**
     * Set when generation throws; the code comes from ReportsExceptionsHelper.
     */
    @Column(name = "error_message_code")
    private String errorMessageCode;

    @Column(name = "recipient_email")
    private String recipientEmail;
    
    /**
     * A Boolean, so it can be null; the DAO's saveInt sets it to false for new instances.
     */
    @Column(name = "is_sent")
    private Boolean isSent;
    
    /**
     * Not persisted; it stays empty after loading until deserializeParameters fills it.
     */
    @Transient
    private ArrayList<ReportParameter> parameters = Lists.newArrayList();
    
    /**
     * super.clone already copies every field shallowly, so the explicit setters re-assign the same
     * references. Only the parameter list is deep-copied, element by element, through cloneIt. The
     * File, the Date and the template array stay shared with the original.
     */
    @Override
    public ReportInstance clone()
    {
        try
        {
            ReportInstance copy = (ReportInstance)super.clone();
            copy.parameters = Lists.newArrayList();
            copy.setTemplateCode(templateCode);
            copy.setSubjectUUID(subjectUUID);
            copy.setErrorMessageCode(errorMessageCode);
            copy.setData(data);
            copy.setCreationDate(creationDate);
            copy.setTableSize(tableSize);
            for (ReportParameter parameter : parameters)
            {
                copy.parameters.add(parameter.cloneIt());
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new FxException(e);
        }
    }
    
    public Date getCreationDate()
    {
        return creationDate;
    }

    @CheckForNull
    public File getData()
    {
        return data;
    }

    public String getErrorMessageCode()
    {
        return errorMessageCode;
    }

    public Boolean getIsSent()
    {
        return isSent;
    }
    
    @Override
    public ArrayList<ReportParameter> getParameters()
    {
        return parameters;
    }

    public String getParametersSerialized()
    {
        // Удаляем пространство имен из xml
        return XmlUtils.deleteNamespace(parametersSerialized);
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return UUID_PREFIX;
    }

    public String getRecipientEmail()
    {
        return recipientEmail;
    }
    
    @Override
    public String getSubjectUUID()
    {
        return subjectUUID;
    }

    public Long getTableSize()
    {
        return tableSize;
    }

    public byte[] getTemplate()
    {
        return template;
    }

    @Override
    public String getTemplateCode()
    {
        return templateCode;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public ReportInstance saveTemplate(byte[] template)
    {
        // The array is kept as given, without copying.
        this.template = template;
        return this;
    }

    public ReportInstance setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
        return this;
    }

    public ReportInstance setData(@Nullable File data)
    {
        this.data = data;
        return this;
    }

    public ReportInstance setErrorMessageCode(String errorMessageCode)
    {
        this.errorMessageCode = errorMessageCode;
        return this;
    }
    
    public ReportInstance setIsSent(Boolean isEmailSent)
    {
        this.isSent = isEmailSent;
        return this;
    }
    
    @Override
    public void setParameters(ArrayList<ReportParameter> parameters)
    {
        this.parameters = parameters;
    }

    public ReportInstance setParametersSerialized(String parametersSerialized)
    {
        this.parametersSerialized = parametersSerialized;
        return this;
    }
    
    public ReportInstance setRecipientEmail(String recipientEmail)
    {
        // An empty string is stored as null. For example, the DAO's default of "" for a missing
        // recipientEmail becomes null; a null argument also stays null.
        this.recipientEmail = "".equals(recipientEmail) ? null : recipientEmail;
        return this;
    }

    public ReportInstance setSubjectUUID(String subjectUUID)
    {
        this.subjectUUID = subjectUUID;
        return this;
    }

    public ReportInstance setTableSize(Long tableSize)
    {
        this.tableSize = tableSize;
        return this;
    }

    public ReportInstance setTemplateCode(String templateCode)
    {
        this.templateCode = templateCode;
        return this;
    }

    public ReportInstance setTitle(String title)
    {
        this.title = title;
        return this;
    }
}
