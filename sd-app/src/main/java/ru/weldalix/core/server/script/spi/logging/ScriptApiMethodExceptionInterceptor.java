/*
 * A Spring-managed AspectJ aspect that runs after any public method on a ScriptApi target throws,
 * and logs the failure. logException builds one error line from the declaring type's simple name,
 * the method name, the comma-joined arguments, and the exception's class and localized message. It
 * then logs the full stack trace separately at info level.
 */
package ru.weldalix.core.server.script.spi.logging;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class ScriptApiMethodExceptionInterceptor
{
    public static final Logger LOG = LoggerFactory.getLogger(ScriptApiMethodExceptionInterceptor.class);

    /**
     * After-throwing advice cannot swallow the throwable, so the exception still reaches the
     * caller once logging is done.
     */
    @AfterThrowing(pointcut = "target(ru.weldalix.core.server.script.ScriptApi) && execution(public * *(..))",
                   throwing = "e")
    public void logException(JoinPoint joinPoint,
            Throwable e)
    {
        // Failures while building the message are caught here, so an exception thrown during
        // logging does not escape the advice.
        try
        {
            final StringBuilder arguments = new StringBuilder();
            arguments.append("Exception in api: ").append(getClassWhereThrow(joinPoint));
            arguments.append("; Method: ").append(getMethodWhereThrow(joinPoint));
            arguments.append("; Args: ");
            setArgsWhenThrow(joinPoint, arguments);
            arguments.append("; Ex info: ").append(getExcetionInfo(e));
            LOG.error(arguments.toString());
            LOG.info(e.getMessage(), e);
        }
        catch (Throwable exception)
        {
            LOG.error(exception.getMessage(), e);
        }
    }

    private String getClassWhereThrow(JoinPoint joinPoint)
    {
        // Takes the type that lexically contains the join point, which can differ from the runtime
        // class of the target.
        return joinPoint.getSourceLocation().getWithinType().getSimpleName();
    }

    private String getExcetionInfo(Throwable e)
    {
        return e.getClass().getSimpleName() + " " + e.getLocalizedMessage();
    }

    private String getMethodWhereThrow(JoinPoint joinPoint)
    {
        return joinPoint.getSignature().getName();
    }

    private void setArgsWhenThrow(JoinPoint joinPoint,
            StringBuilder arguments)
    {
        // Arguments are joined with ", ", and null arguments print as "null". For example, args
        // (5, null) give "5, null", and a method with no arguments appends nothing.
        boolean isFirst = true;
        for (Object arg : joinPoint.getArgs())
        {
            if (!isFirst)
            {
                arguments.append(", ");
            }
            arguments.append(arg);
            isFirst = false;
        }
    }
}
