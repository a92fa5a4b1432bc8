/*
 * Post-processing hook for imported objects that carry a back timer. After each row, it compares a
 * per-row allowance with the resolution time named by the timer definition, then either updates
 * the timer or marks it exceeded. init evaluates the column names and the attribute code through
 * the import context, and afterProcess, exceed and getDeadLineTime read those fields, so init must
 * run first. validate fills the same column fields except the attribute code and checks the two
 * columns. The bean is prototype-scoped, so each requested instance keeps its own column settings.
 */
package ru.weldalix.advimport.server.engine.customizer;

import java.util.Date;

import javax.inject.Inject;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.customizers.BackTimerCustomizer;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.elements.Attribute;

@SuppressWarnings("rawtypes")
@Component("BackTimerCustomizerBean")
@Scope("prototype")
public class BackTimerCustomizerBean extends TimerCustomizerBase<BackTimerCustomizer, BackTimer>
{
    @Inject
    TimerUtils timerUtils;

    private String deadlineColumnFormat;
    private String deadlineColumn;
    private String allowanceColumn;
    private String attrCode;

    @Override
    public void afterProcess(Item item, IUUIDIdentifiable obj)
    {
        Long allowance = getLongValue(item, allowanceColumn);
        // Nothing happens when getLongValue yields null for the allowance column, or when the
        // object has no timer attribute named by attrCode.
        if (null != allowance && hasTimerAttr(obj, attrCode))
        {
            Attribute timerAttr = metainfoService.getMetaClass(obj).getAttribute(attrCode);
            BackTimer timer = getTimer(obj, timerAttr);

            TimerDefinition td = timerUtils.getTimerDefinition(timerAttr);
            DateTimeInterval resolutionTimeInt = (DateTimeInterval)accessorHelper.getAttributeValue(obj,
                td.getResolutionTimeAttribute());
            // Without a resolution time there is nothing to measure against, so the timer is left
            // unchanged.
            if (resolutionTimeInt == null)
                return;
            long resolutionTime = resolutionTimeInt.toMiliseconds();
            // The allowance is taken in the unit of toMiliseconds. For example, 7,200,000 minus
            // 1,800,000 gives 5,400,000, which updates the timer; an allowance of 9,000,000 gives
            // -1,800,000, which marks it exceeded.
            long elapsed = resolutionTime - allowance;

            // A zero allowance also counts as exceeded, even though elapsed would then equal the
            // full resolution time.
            if (0 != allowance && elapsed >= 0)
            {
                timerUtils.updateBackTimer(obj, timer, td, allowance, elapsed);
            }
            else
            {
                exceed(item, timer);
            }
        }
    }

    /**
     * Converts string date to java date format
     * 
     * @param date
     *            String
     * @param format
     *            DateTimeFormatter
     * @return java date
     */
    public Date convertDate(String date, DateTimeFormatter format)
    {
        // Null or empty text yields null. Any parse failure is rethrown as AdvImportException
        // carrying the raw text.
        if (null == date || date.isEmpty())
            return null;

        try
        {
            return format.parseDateTime(date).toDate();
        }
        catch (Exception e)
        {
            throw new AdvImportException("Error date format: '" + date + "'", e);
        }
    }

    @Override
    public void init(ImportContext ctx, BackTimerCustomizer conf)
    {
        deadlineColumnFormat = ctx.evaluate(conf.getDeadlineColumnFormat());
        deadlineColumn = ctx.evaluate(conf.getDeadlineColumn());
        allowanceColumn = ctx.evaluate(conf.getAllowanceColumn());
        attrCode = ctx.evaluate(conf.getAttrCode());
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, BackTimerCustomizer conf)
    {
        // Fills the same fields as init, apart from attrCode, so that validation checks the
        // evaluated column names.
        deadlineColumnFormat = ctx.evaluate(conf.getDeadlineColumnFormat());
        deadlineColumn = ctx.evaluate(conf.getDeadlineColumn());
        allowanceColumn = ctx.evaluate(conf.getAllowanceColumn());
        validateColumn(vctx, "advimport.validation.backTimerCustomizerDeadLineColumnError", deadlineColumn);
        validateColumn(vctx, "advimport.validation.backTimerCustomizerAllowanceColumnError", allowanceColumn);
    }

    private void exceed(Item item, BackTimer timer)
    {
        // An already exceeded timer keeps its earlier deadline; status and deadline are set only
        // on the first transition.
        if (Status.EXCEED.equals(timer.getStatus()))
            return;

        String deadLine = (String)item.getProperties().getProperty(deadlineColumn);
        // A blank or missing deadline cell clears the deadline time. Otherwise the text is parsed
        // with deadlineColumnFormat into epoch milliseconds.
        Long deadLineTime = StringUtilities.isEmptyTrim(deadLine) ? null : getDeadLineTime(deadLine);
        timer.setDeadLineTime(deadLineTime);
        timer.setStatus(Status.EXCEED);
    }

    private long getDeadLineTime(String deadLine)
    {
        // convertDate cannot return null here, because exceed calls this only for non-blank text;
        // unparsable text raises AdvImportException.
        return convertDate(deadLine, DateTimeFormat.forPattern(deadlineColumnFormat)).getTime();
    }

}
