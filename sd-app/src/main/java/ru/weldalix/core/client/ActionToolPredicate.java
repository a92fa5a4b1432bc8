package ru.weldalix.core.client;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Предикат для инструментов на открытой карточке.
 * Включает в себя функционал проверки первоначального условия на соответствие с классом
 * 
 */
public class ActionToolPredicate implements Predicate<ActionToolContext>
{
    /**
     * Parent content classes the tool is allowed for; null means no class check.
     */
    private final Class<?>[] classes;

    public ActionToolPredicate(Class<?>... classes)
    {
        this.classes = classes;
    }

    @Override
    public boolean apply(ActionToolContext input)
    {
        // The class check runs first, and doApply is called only if it passes.
        if (classes != null)
        {
            boolean check = doClassesCheck(input.getParentContent());
            if (!check)
                return false;
        }
        return doApply(input);
    }

    /**
     * Возвращает результат выполнения предиката с ActionToolContext
     * 
     * @param input
     *            - ActionToolContext
     * @return результат выполнения предиката
     */
    protected boolean doApply(ActionToolContext input)
    {
        return true;
    }

    /**
     * Exact class match only: a subclass of a listed class does not pass. An empty list passes
     * nothing.
     */
    private boolean doClassesCheck(Content content)
    {
        for (Class<?> cl : classes)
        {
            if (content.getClass().equals(cl))
                return true;
        }
        return false;
    }

}
