package ru.weldalix.reports.client.common;

import com.google.common.collect.ImmutableList;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Представляет place для шаблона отчета
 *
 */
public class ReportTemplatePlace extends OperatorAbstractPlace
{
    /**
     * Текст в токене, идущий первым
     */
    public static final String PLACE_PREFIX = "reportTemplate";
    /**
     * Ключ в параметрах, используемый для вкладки шаблона отчета
     */
    public static final String TAB_PARAM_KEY = "tab";

    /**
     * Filled only when the place is built from a loaded template; it is not part of the token,
     * equals or hashCode.
     */
    private ReportTemplate template;
    private String code;
    private String subjectUUID;

    /**
     * Реализация PlaceTokenizer для ReportTemplatePlace
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<ReportTemplatePlace>
        implements PlaceTokenizer<ReportTemplatePlace>
    {
        /**
         * Создаёт Tokenizer
         */
        public Tokenizer()
        {
            // Two string parts: the template code, then the subject UUID, matching getTokenParts.
            super(ImmutableList.of(STRING_CONVERTER, STRING_CONVERTER));
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        protected ReportTemplatePlace getPlace(List<Object> split)
        {
            // Token parts are read by position, so the order must match getTokenParts.
            String code = (String)split.get(0);
            String subjectUUID = (String)split.get(1);
            return new ReportTemplatePlace(code).setSubjectUUID(subjectUUID);
        }
    }

    /**
     * Создаёт place с уже загруженным шаблоном
     */
    @AssistedInject
    public ReportTemplatePlace(@Assisted ReportTemplate template)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.template = template;
        this.code = template.getCode();
    }

    /**
     * Создаёт place по коду шаблона
     */
    public ReportTemplatePlace(String code)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.code = code;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ReportTemplatePlace cloneIt()
    {
        // The loaded template is not copied, so the clone has to load it again by code.
        return (ReportTemplatePlace)new ReportTemplatePlace(this.code).setSubjectUUID(subjectUUID)
                .setParameters(cloneParameters());
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public boolean equals(Object obj)
    {
        // в базовом классе есть equals и hashCode, поэтому вызывается и он
        if (this == obj)
        {
            return true;
        }
        // Exact class match, so subclasses are never equal to this place.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        ReportTemplatePlace other = (ReportTemplatePlace)obj;
        // Equality covers the base parameters (including the tab) plus code and subject; the
        // template is ignored.
        return super.equals(obj) && ObjectUtils.equals(code, other.code)
                && ObjectUtils.equals(subjectUUID, other.subjectUUID);
    }

    public String getCode()
    {
        return code;
    }

    public String getSubjectUUID()
    {
        return subjectUUID;
    }

    /**
     * Возвращает вкладку созданного шаблона отчета из параметров по ключу {@value #TAB_PARAM_KEY}
     */
    public String getTab()
    {
        return getString(TAB_PARAM_KEY);
    }

    /**
     * Возвращает шаблон отчета
     */
    public ReportTemplate getTemplate()
    {
        return template;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public int hashCode()
    {
        // в базовом классе есть equals и hashCode, поэтому вызывается и он
        return ObjectUtils.hashCode(super.hashCode(), code, subjectUUID);
    }

    /**
     * Сохраняет субъекта
     */
    public ReportTemplatePlace setSubjectUUID(String subjectUUID)
    {
        this.subjectUUID = subjectUUID;
        return this;
    }

    /**
     * Сохраняет вкладку
     */
    public ReportTemplatePlace setTab(String tab)
    {
        put(TAB_PARAM_KEY, tab);
        return this;
    }

    /**
     * Сохраняет шаблон
     */
    public ReportTemplatePlace setTemplate(ReportTemplate template)
    {
        this.template = template;
        return this;
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        // This order defines the token layout parsed by Tokenizer.getPlace.
        return Arrays.<Object> asList(code, subjectUUID);
    }
}
