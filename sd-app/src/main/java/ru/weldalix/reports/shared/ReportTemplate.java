package ru.weldalix.reports.shared;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.HasClone;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Шаблон отчета.
 *
 */
@XmlType(name = "report-template", propOrder = {"code",
        "system",
        "title",
        "description",
        "fileUuid",
        "script",
        "scriptInfo",
        "xmlTemplateFile",
        "parameters"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ReportTemplate implements HasClone, Cloneable, IsSerializable, IUUIDIdentifiable, IHasI18nTitle,
                                       IHasI18nDescription, HasCode, HasParameters, Serializable
{
    /**
     * Префикс UUID'а объекта.
     */
    public static final String UUID_PREFIX = "reportTemplate";

    /**
     * Код шаблона отчета.
     */
    private String code;

    /**
     * Признак системного отчёта.
     */
    private boolean system;

    /**
     * Наименование шаблона отчета.
     */
    private ArrayList<LocalizedString> title;

    /**
     * Описание шаблона отчета.
     */
    private ArrayList<LocalizedString> description;

    /**
     * UUID файла с шаблоном отчета.
     */
    @CheckForNull
    private String fileUuid;

    /**
     * Скрипт генерации параметров.
     */
    @CheckForNull
    private Script script;

    /**
     * Информация о параметрах скрипта {@link #script}.
     */
    private ScriptInfo scriptInfo;

    /**
     * Список параметров отчета
     */
    private ArrayList<ReportParameter> parameters = Lists.newArrayList();

    /** Файл шаблона на клиента */
    @CheckForNull
    private DtObject clientTemplateFile;

    /**
     * Файл с шаблоном отчета, загруженный из XML'я.
     */
    @CheckForNull
    private XmlFile xmlTemplateFile;

    /**
     * Инициализирует шаблон отчёта с заданным кодом.
     *
     * @param code Код отчёта.
     */
    public ReportTemplate(final String code)
    {
        // Only the code is set; title and description are created empty when first read.
        this.code = code;
    }

    /**
     * Вспомогательный конструктор для сериализации.
     */
    ReportTemplate()
    {
        // do nothing.
    }

    // A shallow copy: the lists are new, but their elements, the script and the files are shared
    // with the original, as is scriptInfo.
    @Override
    public ReportTemplate clone()
    {
        ReportTemplate clone = new ReportTemplate();
        clone.clientTemplateFile = clientTemplateFile;
        clone.code = code;
        // Null lists stay null, so the clone's getters create empty lists just as the original's
        // would.
        clone.description = null != description ? Lists.newArrayList(description) : null;
        clone.fileUuid = fileUuid;
        clone.parameters = null != parameters ? Lists.newArrayList(parameters) : null;
        clone.script = script;
        clone.scriptInfo = scriptInfo;
        clone.system = system;
        clone.title = null != title ? Lists.newArrayList(title) : null;
        clone.xmlTemplateFile = xmlTemplateFile;
        return clone;
    }

    /**
     * Получить искомый файл
     *
     * @return искомый файл.
     */
    @CheckForNull
    @XmlTransient
    public DtObject getClientTemplateFile()
    {
        return clientTemplateFile;
    }

    /**
     * Возвращает код шаблона отчёта.
     *
     * @return Код.
     */
    @Override
    @XmlAttribute(name = "code", required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * Возвращает описание шаблона отчёта.
     *
     * @return Описание.
     */
    @Override
    @XmlElement(name = "description")
    public ArrayList<LocalizedString> getDescription()
    {
        if (null == description)
        {
            description = Lists.newArrayList();
        }
        return description;
    }

    /**
     * Возвращает UUID файла шаблона отчёта.
     *
     * @return UUID файла.
     */
    @CheckForNull
    @XmlAttribute(name = "fileUuid")
    public String getFileUuid()
    {
        return fileUuid;
    }

    @Override
    @XmlElementWrapper(name = "parameters")
    @XmlElement(name = "parameter")
    public ArrayList<ReportParameter> getParameters()
    {
        return parameters;
    }

    /**
     * Возвращает параметры шаблона отчёта с подставленными в них значениями из {@code params}.
     *
     * @param params Параметры шаблона отчёта.
     *
     * @return Параметры шаблона отчёта.
     */
    public ArrayList<ReportParameter> getParameters(ArrayList<ReportParameter> params)
    {
        // Instance parameters are indexed by code; with duplicate codes, which one wins depends on
        // CollectionUtils.index.
        final Map<String, ReportParameter> index = CollectionUtils.index(params, HasCode.CODE_EXTRACTOR);

        final ArrayList<ReportParameter> result = Lists.newArrayList();
        // The template defines the list and its order: instance parameters whose codes are not in
        // the template are dropped. For example, template [a, b] and instance [b, c] give [a, b].
        for (final ReportParameter templateParameter : parameters)
        {
            final ReportParameter instanceParameter = index.get(templateParameter.getCode());
            // An instance value is used only when its type still matches the template type;
            // otherwise the template default is used, so a stale value of another type is never
            // applied.
            if (instanceParameter != null && instanceParameter.getType().equals(templateParameter.getType()))
            {
                final ReportParameter resultParameter = instanceParameter.cloneIt();
                // The value comes from the instance, but the title and params always come from the
                // template, so template edits take effect on older saved values.
                resultParameter.setTitle(templateParameter.getTitle());
                resultParameter.setParams(Maps.newHashMap(templateParameter.getParams()));
                result.add(resultParameter);
            }
            else
            {
                // Cloned, so callers can change the result without touching the template.
                result.add(templateParameter.cloneIt());
            }
        }
        return result;
    }

    /**
     * Возвращает скрипт генерации параметров отчёта.
     *
     * @return Скрипт генерации параметров {@link #script}.
     */
    @CheckForNull
    @XmlElement
    public Script getScript()
    {
        return script;
    }

    /**
     * Возвращает информацию о параметрах скрипта {@link #script}.
     *
     * @return Информация о параметрах скрипта {@link #script}.
     */
    @XmlElement
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    /**
     * Возвращает наименование шаблона отчёта.
     *
     * @return Наименование.
     */
    @Override
    @XmlElement(name = "title", required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        if (null == title)
        {
            title = Lists.newArrayList();
        }
        return title;
    }

    @Override
    @XmlTransient
    public String getUUID()
    {
        // The UUID is derived from the code, so a change of code also changes the UUID.
        return UuidHelper.toUuid(code, UUID_PREFIX);
    }

    /**
     * Возвращает файл с шаблоном отчета, загруженный из XML'я.
     *
     * @return Файл с шаблоном отчета, загруженный из XML'я.
     */
    @CheckForNull
    @XmlElement(name = "template-file")
    public XmlFile getXmlTemplateFile()
    {
        return xmlTemplateFile;
    }

    /**
     * Возвращает признак системного шаблона отчёта.
     *
     * @return Признак отчёта.
     */
    @XmlAttribute(required = true)
    public boolean isSystem()
    {
        return system;
    }

    /**
     * Установить искомый файл
     *
     * @param clientTemplateFile искомый файл.
     */
    public void setClientTemplateFile(@Nullable final DtObject clientTemplateFile)
    {
        this.clientTemplateFile = clientTemplateFile;
    }

    /**
     * Устанавливает код шаблона отчёта.
     *
     * @param code Код.
     * @return Шаблон отчёта.
     */
    public ReportTemplate setCode(final String code)
    {
        this.code = code;
        return this;
    }

    /**
     * Устанавливает UUID файла шаблона отчёта.
     *
     * @param fileUuid UUID файла шаблона отчёта.
     * @return Шаблон отчёта.
     */
    public ReportTemplate setFileUuid(@Nullable final String fileUuid)
    {
        this.fileUuid = fileUuid;
        return this;
    }

    @Override
    public void setParameters(final ArrayList<ReportParameter> parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Устанавливает скрипт генерации параметров шаблона отчёта {@link #script}.
     *
     * @param script Скрипт генерации параметров {@link #script}.
     */
    public void setScript(@Nullable final Script script)
    {
        this.script = script;
    }

    /**
     * Устанавливает информацию о параметрах скрипта {@link #script}.
     *
     * @param scriptInfo Информация о параметрах скрипта {@link #script}.
     */
    public void setScriptInfo(@Nullable final ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    /**
     * Устанавливает признак системного отчёта.
     *
     * @param system Признак отчёта.
     */
    public void setSystem(final boolean system)
    {
        this.system = system;
    }

    /**
     * Устанавливает файл с шаблоном отчета, загруженный из XML'я.
     *
     * @param xmlTemplateFile Файл с шаблоном отчета, загруженный из XML'я.
     */
    public void setXmlTemplateFile(@Nullable final XmlFile xmlTemplateFile)
    {
        this.xmlTemplateFile = xmlTemplateFile;
    }
}
