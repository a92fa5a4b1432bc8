/*
 * Returns mail-processing rules from the meta storage to administrators, filtered and sorted on
 * request. The rules stored under the "mailProcessorRule" key are first narrowed to the requested
 * codes. When a first-version code is given, they are then narrowed to that one version chain.
 * Unless old versions are asked for, old versions are then dropped. The result is sorted newest
 * version first when old versions are included, and by localized title otherwise.
 */
package ru.weldalix.mailreader.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.dispatch.GetMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Хэндлер получения правила обработки аткшена
 */
@Component
public class GetMailProcessorRuleActionHandler extends
        TransactionalActionHandler<GetMailProcessorRuleAction, SimpleResult<List<MailProcessorRule>>>
{
    /**
     * Логгер
     */
    protected static final Logger _log = LoggerFactory.getLogger(GetMailProcessorRuleActionHandler.class);

    /**
     * Orders rules alphabetically by localized title, ignoring case. It reads the injected
     * metainfoUtils at compare time, so it works only once injection has happened.
     */
    private final Comparator<MailProcessorRule> TITLE_COMPARATOR = new Comparator<MailProcessorRule>()
    {
        @Override
        public int compare(MailProcessorRule o1, MailProcessorRule o2)
        {
            return metainfoUtils.getLocalizedValue(o1.getTitle_2())
                    .compareToIgnoreCase(metainfoUtils.getLocalizedValue(o2.getTitle_2()));
        }
    };

    /**
     * The arguments are swapped so that higher versions come first: versions 1, 3, 2 sort as 3, 2,
     * 1.
     */
    private final Comparator<MailProcessorRule> VERSION_COMPARATOR = new Comparator<MailProcessorRule>()
    {
        @Override
        public int compare(MailProcessorRule o1, MailProcessorRule o2)
        {
            return Integer.compare(o2.getVersion(), o1.getVersion());
        }
    };

    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private MetainfoUtils metainfoUtils;

    public GetMailProcessorRuleActionHandler()
    {
        super(GetMailProcessorRuleAction.class);
    }

    @Override
    public SimpleResult<List<MailProcessorRule>> executeInTransaction(GetMailProcessorRuleAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // Callers who are not administrators are rejected before anything is read.
        AdminChecker.check();

        List<MailProcessorRule> result = new ArrayList<MailProcessorRule>();

        final List<String> codes = action.getCodes();
        Collection<MailProcessorRule> allProcessors = metaStorage.get("mailProcessorRule");
        final String firstVersionCode = action.getFirstVersionCode();
        // Starts as a pass-all filter so that later conditions can be combined onto it with
        // Predicates.and.
        Predicate<MailProcessorRule> lastVersionPredicate = Predicates.alwaysTrue();
        // A blank or whitespace-only first-version code means no version-chain filter is added.
        if (!StringUtilities.isEmptyTrim(firstVersionCode))
        {
            lastVersionPredicate = new Predicate<MailProcessorRule>()
            {
                @Override
                public boolean apply(MailProcessorRule input)
                {
                    return firstVersionCode.equals(input.getFirstVersionCode());
                }
            };
        }
        // With an empty code list every stored rule is a candidate; otherwise only rules whose
        // code is in the list are kept.
        if (ObjectUtils.isEmpty(codes))
        {
            result.addAll(allProcessors);
        }
        else
        {
            result.addAll(
                    Collections2.filter(allProcessors, new Predicate<MailProcessorRule>()
                    {
                        @Override
                        public boolean apply(MailProcessorRule input)
                        {
                            return codes.contains(input.getCode());
                        }
                    }));
        }

        // When old versions are excluded, this condition is added to the version-chain filter, so
        // both apply together.
        if (!action.isIncludeOldVersions())
        {
            lastVersionPredicate = Predicates.and(lastVersionPredicate, new Predicate<MailProcessorRule>()
            {
                @Override
                public boolean apply(MailProcessorRule input)
                {
                    return !input.isOldVersion();
                }
            });
        }

        // Collections2.filter yields a filtered view rather than a List, so the matches are copied
        // into an ArrayList that Collections.sort can reorder.
        result = Lists.newArrayList(Collections2.filter(result, lastVersionPredicate));

        // The same flag picks the ordering: a whole version chain reads newest first, while
        // current rules alone read by title.
        Collections.sort(result, action.isIncludeOldVersions() ? VERSION_COMPARATOR : TITLE_COMPARATOR);

        return new SimpleResult<>(result);
    }
}
