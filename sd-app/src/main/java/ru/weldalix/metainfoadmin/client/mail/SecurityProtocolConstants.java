/*
 * GWT localised constants; securityProtocols maps protocol enum names to display labels.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.i18n.client.Constants;

import java.util.Map;

/**
 * 
 * Константы для протоколов безопасности почты
 * 
 * 
 */
public interface SecurityProtocolConstants extends Constants
{
    Map<String, String> securityProtocols();
}
