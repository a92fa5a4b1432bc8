/*
 * Localized message strings for clipboard reading, with Russian as the default locale.
 */
package com.google.gwt.user.client.impl;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface ClipboardDataMessage extends Messages
{
    
    String error();
    
}
