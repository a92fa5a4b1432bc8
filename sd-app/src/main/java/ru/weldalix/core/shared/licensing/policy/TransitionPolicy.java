package ru.weldalix.core.shared.licensing.policy;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Разрешенный переход между состояниями: коды начального и конечного состояний
 */
public class TransitionPolicy implements IsSerializable
{
    /**
     * With the no-argument constructor both codes stay null. The other constructor does not check
     * its arguments for null either.
     */
    private String from;
    private String to;

    /** GC */
    @SuppressWarnings("unused")
    protected TransitionPolicy()
    {
    }

    /**
     * @param from код начального состояния
     * @param to код конечного состояния
     */
    public TransitionPolicy(final String from, final String to)
    {
        super();
        this.from = from;
        this.to = to;
    }

    /** @return код начального состояния */
    public String getFrom()
    {
        return from;
    }

    /** @return код конечного состояния */
    public String getTo()
    {
        return to;
    }
}
