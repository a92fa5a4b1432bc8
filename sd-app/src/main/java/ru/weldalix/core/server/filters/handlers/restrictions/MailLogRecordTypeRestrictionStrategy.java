/*
 * Orders mail log records by record type title instead of the stored type code.
 * customizePropertyForOrder fetches all record types through the dispatch and sorts them by title,
 * ignoring case. It then emits a SQL CASE that maps each code to its position in that sorted list.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dispatch.GetAllMailLogRecordTypesAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class MailLogRecordTypeRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    private Dispatch dispatch;

    @Inject
    protected MailLogRecordTypeRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            public boolean apply(@Nullable Attribute attribute)
            {
                return null != attribute && "recordType".equals(attribute.getType().getCode());
            }
        }, 200);
    }

    @Override
    public HColumn customizePropertyForOrder(HCriteria criteria, Attribute attribute, String sub)
    {
        ArrayList<SimpleDtObject> types = dispatch
                .executeExceptionSafe(new GetAllMailLogRecordTypesAction()).getTypes();
        Collections.sort(types, ITitled.IGNORE_CASE_COMPARATOR);

        StringBuilder sb = new StringBuilder("(case ");
        // With types sorted as [A, B], the result is "(case  when alias.prop='uuidA' then 0 when
        // alias.prop='uuidB' then 1 else null end)". Any code not in the list sorts as null.
        for (int i = 0; i < types.size(); i++)
        {
            sb.append(String.format(" when %s.%s='%s' then %s", criteria.getAlias(),
                    getPropertyFqn(attribute, sub), getCode(types.get(i)), i));
        }
        sb.append(" else null end)");

        return HHelper.getColumn(sb.toString());
    }

    /**
     * The UUID is the value each WHEN compares against the record's column.
     */
    private String getCode(DtObject type)
    {
        return type.getUUID();
    }
}
