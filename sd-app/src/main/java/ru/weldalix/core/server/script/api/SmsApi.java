/*
 * Script API registered as "sms" that forwards sender, phone number and text to the injected
 * ISmsService and lets its exceptions propagate to the calling script.
 */
package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.sms.ISmsService;

/**
 * SMS API
 */
@Component
public class SmsApi implements ISmsApi
{
    @Inject
    private ISmsService smsService;

    @Override
    public String code()
    {
        return "sms";
    }
    
    @Override
    public void sendSms(String from, String phone, String text) throws Exception
    {
        smsService.sendSms(from, phone, text);
    }
}
