/*
 * Holds one class configuration under validation and a shared error set, so validators can record
 * localized errors and look up data-source columns. Each assert method ends in addError, which
 * turns the message key and arguments into text through MessageFacade. That text goes into the set
 * passed to the constructor, so errors from every context built on the same set collect in one
 * place, and identical texts are kept only once.
 */
package ru.weldalix.advimport.server;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.advimport.shared.config.ClassConfig;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.core.server.util.MessageFacade;

public class ValidationContext
{   
    private final MessageFacade messages;
    private final Set<String> errors;
    private final String className;
    private final ClassConfig classConfig;
    
    public ValidationContext(MessageFacade messages,
                             ClassConfig classConfig,
                             String className,
                             Set<String> errors)
    {
        this.messages = messages;
        this.classConfig = classConfig;
        this.className = className;
        // The set is kept by reference, so errors added through this context are visible to
        // whoever passed the set in.
        this.errors = errors;
    }

    public void addError(String error, Object... args)
    {
        errors.add(messages.getMessage(error, args));
    }

    public void assertFalse(boolean condition, String msg, Object... args)
    {
        assertTrue(!condition, msg, args);
    }

    public void assertNotNull(Object value, String msg, Object... args)
    {
        assertTrue(null != value, msg, args);
    }

    public void assertTrue(boolean condition, String msg, Object... args)
    {
        if (!condition)
        {
            addError(msg, args);
        }
    }
    
    public ClassConfig getClassConfig()
    {
        return classConfig;
    }
    
    public String getClassName()
    {
        return className;
    }
    
    public Column getColumn(@Nullable final String name)
    {
        // Returns null when name is null or the data source has no column list. Otherwise it
        // returns the first column whose name equals name exactly, or null (the default given to
        // find) when no column matches.
        if (null != name && null != classConfig.getDataSource().getColumns())
        {
            return Iterables.find(classConfig.getDataSource().getColumns(),
                new Predicate<Column>()
                {
                    @Override
                    public boolean apply(@Nullable Column input)
                    {
                        return null != input && name.equals(input.getName());
                    }
                },
                null);
        }
        else
        {
            return null;
        }
    }
}
