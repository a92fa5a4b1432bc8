/*
 * GWT place for the page of one inbound mail server, identified only by its code. The Tokenizer
 * turns a history token into a place holding just that code, and a place back into its code. The
 * assisted constructor also keeps the full config, so the presenter can show it without loading it
 * again. equals and hashCode use only the code, so a place built from a config equals one parsed
 * from a token with the same code.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Place для страницы с настройками сервера входящей почты.
 */
public class InboundMailServerConfigPlace extends Place
{
    public static final String PLACE_PREFIX = "in-mail-server";

    /**
     * Tokenizer for place
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<InboundMailServerConfigPlace>
    {
        @Override
        public InboundMailServerConfigPlace getPlace(String token)
        {
            return new InboundMailServerConfigPlace(token);
        }

        @Override
        public String getToken(InboundMailServerConfigPlace place)
        {
            // A null place gives an empty token.
            return null == place ? "" : place.getCode();
        }
    }

    /**
     * Transient and not part of equality; it stays null for places made from a token or by the
     * no-argument constructor.
     */
    private transient InboundMailServerConfig serverConfig;

    private String code;

    public InboundMailServerConfigPlace()
    {
    }

    @AssistedInject
    public InboundMailServerConfigPlace(@Assisted InboundMailServerConfig serverConfig)
    {
        // Guava throws NullPointerException with this message for a null config, before any field
        // is set.
        Preconditions.checkNotNull(serverConfig, "InboundMailServerConfig can't be null");
        this.code = serverConfig.getCode();
        this.serverConfig = serverConfig;
    }

    public InboundMailServerConfigPlace(String code)
    {
        this.code = code;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this==obj)
        {
            return true;
        }
        if (obj==null || getClass()!=obj.getClass())
        {
            return false;
        }
        // Only the codes are compared, through ObjectUtils.equals.
        return ObjectUtils.equals(code, ((InboundMailServerConfigPlace)obj).code);
    }

    public String getCode()
    {
        return code;
    }

    public InboundMailServerConfig getServerConfig()
    {
        return serverConfig;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code);
    }

    @Override
    public String toString()
    {
        return "InboundMailServerConfigPlace [" + code + "]";
    }
}
