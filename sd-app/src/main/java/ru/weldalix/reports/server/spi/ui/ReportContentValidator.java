/*
 * Checks that a report content placed on a metaclass UI refers to an existing report template. The
 * content's template code is looked up in the reports storage service. When the lookup returns
 * null, a localized message is built from the code and the metaclass title and thrown as a
 * CheckUsageException. Otherwise validation passes without effect.
 */
package ru.weldalix.reports.server.spi.ui;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.CheckUsageException;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.UIValidator;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.shared.ReportTemplate;

/**
* Валидатор контента отчёта.
* Если шаблон отчёта, на который ссылается контент, не найден, выбрасывается {@link CheckUsageException}
*/
@Component
public class ReportContentValidator implements UIValidator.ContentValidator<ReportContent>
{
    @Inject
    ReportsStorageService reportsStorageService;

    @Inject
    MessageFacade messages;

    @Inject
    MetainfoFormatters metainfoFormatters;

    @Override
    public void validate(MetaClass metaClass, ReportContent content) throws CheckUsageException
    {
        // The lookup is by the code stored in the content; null means no template is stored under
        // that code.
        ReportTemplate template = reportsStorageService.getTemplate(content.getTemplate());
        if (null == template)
        {
            String msg = messages.getMessage("UIValidatorBean.useAtObjectList", content.getTemplate(), metainfoFormatters.getMetaClassTitle(metaClass));
            throw new CheckUsageException(msg);
        }
    }
}
