/*
 * Wraps a configuration object whose class carries @ConfigElement. The annotation is read once, at
 * construction, into a key prefix that always ends in a dot, a documentation text and a visibility
 * flag. Subclasses supply only the container name.
 */
package ru.weldalix.core.server.configuration;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.annotations.ConfigElement;

public abstract class ConfigElementWrapper
{
    private Object _instance;
    private String _prefix;
    private String _doc;
    private boolean _visible;

    protected ConfigElementWrapper(Object instance)
    {
        _instance = instance;
        
        // A class without the annotation fails here with FxException, so every wrapper that exists
        // has a prefix.
        ConfigElement ce = _instance.getClass().getAnnotation(ConfigElement.class);

        if (ce == null)
            throw new FxException("Class " + _instance.getClass() + " does not have the @ConfigElement annotation");

        _prefix = ce.value();
        
        // The trailing dot makes prefix matching exact: "mail" becomes "mail.", so a key such as
        // "mailer.host" does not match.
        if (!_prefix.endsWith("."))
            _prefix = _prefix + ".";
        _doc = ce.doc();
        _visible = ce.visible();
    }
    
    public abstract String getContainerName();

    public String getDoc()
    {
        return _doc;
    }

    public String getElementClassName()
    {
        return _instance.getClass().getName();
    }

    public Object getInstance()
    {
        return _instance;
    }

    public String getPrefix()
    {
        return _prefix;
    }

    public boolean isVisible()
    {
        return _visible;
    }
}
