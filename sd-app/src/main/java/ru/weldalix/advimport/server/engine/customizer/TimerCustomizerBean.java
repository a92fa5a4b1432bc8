/*
 * Sets a timer attribute on each processed object from a numeric column of the import item: the
 * elapsed value comes from the column, and the start time is reset to the current moment in epoch
 * milliseconds.
 */
package ru.weldalix.advimport.server.engine.customizer;

import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.customizers.TimerCustomizer;
import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Устанавливает заданное значение времени
 */
@Component("TimerCustomizerBean")
@Scope("prototype")
public class TimerCustomizerBean extends TimerCustomizerBase<TimerCustomizer, Timer>
{
    /**
     * Hold the evaluated configuration values; prototype scope gives each customizer its own copy,
     * and init must run before afterProcess.
     */
    private String column;
    private String attrCode;

    /** Выставить переданное время таймеру */
    @Override
    public void afterProcess(Item item, IUUIDIdentifiable obj)
    {
        Long elapsed = getLongValue(item, column);
        // Items with an empty column, and objects whose metaclass lacks the attribute, are left
        // untouched.
        if (elapsed == null || !hasTimerAttr(obj, attrCode))
        {
            return;
        }

        Timer timer = getTimer(obj, attrCode);
        timer.setElapsed(elapsed);
        timer.setStartTime(new Date().getTime());
    }

    @Override
    public void init(ImportContext ctx, TimerCustomizer conf)
    {
        column = ctx.evaluate(conf.getColumn());
        attrCode = ctx.evaluate(conf.getAttrCode());

    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, TimerCustomizer conf)
    {
        // Only the column is checked here; the attribute code is not validated.
        column = ctx.evaluate(conf.getColumn());
        validateColumn(vctx, "advimport.validation.timerCustomizerColumnError", column);
    }
}
