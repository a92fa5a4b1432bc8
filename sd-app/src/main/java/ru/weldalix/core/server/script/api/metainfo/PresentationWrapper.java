/*
 * Exposes a presentation element to scripts through a thin read-only wrapper. The static WRAPPER
 * function turns a Presentation into a wrapper and maps null to null, so it can be passed to Guava
 * collection transforms.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.elements.Presentation;

/**
 * Обертка над объектом представления
 */
public class PresentationWrapper implements IPresentationWrapper
{
    private final Presentation presentation;
    
    /**
     * A null element yields null rather than a wrapper around null, so later getCode calls never
     * see a null target from this path.
     */
    public static final Function<Presentation, PresentationWrapper> WRAPPER = new Function<Presentation, PresentationWrapper>()
    {
        @Override
        public PresentationWrapper apply(Presentation input)
        {
            return null == input ? null : new PresentationWrapper(input);
        }
    };
    
    public PresentationWrapper(final Presentation presentation)
    {
        super();
        this.presentation = presentation;
    }

    public String getCode()
    {
        return presentation.getCode();
    }

    @Override
    public String toString()
    {
        return "Presentation '" + getCode() + "'";
    }
}
