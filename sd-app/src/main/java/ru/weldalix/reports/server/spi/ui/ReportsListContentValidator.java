/*
 * Checks that every report template referenced by a reports-list content exists. The codes of all
 * stored templates are collected. The content's template codes are copied into a set, and the
 * stored codes are removed from it. Any codes that remain are missing; they are joined into one
 * localized message and thrown as a CheckUsageException.
 */
package ru.weldalix.reports.server.spi.ui;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.CheckUsageException;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.UIValidator;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.reports.server.ReportsStorageService;

/**
 * Валидатор контента списка отчётов.
 * Если какой-либо из шаблонов отчётов, на которые ссылается контент, не найден, выбрасывается {@link CheckUsageException}
 */
@Component
public class ReportsListContentValidator implements UIValidator.ContentValidator<ReportsList>
{
    @Inject
    ReportsStorageService reportsStorageService;

    @Inject
    MessageFacade messages;

    @Inject
    MetainfoFormatters metainfoFormatters;

    @Override
    public void validate(MetaClass metaClass, ReportsList content) throws CheckUsageException
    {
        // Collections2.transform returns a lazy view, so codes are extracted from the templates
        // only when removeAll reads it, not copied here.
        Collection<String> codes = Collections2.transform(reportsStorageService.getTemplates(), HasCode.CODE_EXTRACTOR);
        // Copying into a set drops duplicate codes, so each missing code is reported once: for
        // example, references [a, b, b] with only a stored leave {b}.
        Set<String> set = Sets.newHashSet(content.getTemplates());
        set.removeAll(codes);

        if (!set.isEmpty())
        {
            String msg = messages.getMessage("UIValidatorBean.useAtObjectList", StringUtilities.join(set), metainfoFormatters.getMetaClassTitle(metaClass));
            throw new CheckUsageException(msg);
        }
    }
}
