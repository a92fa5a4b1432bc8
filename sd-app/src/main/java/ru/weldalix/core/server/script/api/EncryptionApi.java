/*
 * Exposes the password encryption operations under the code "encryption", passing each call
 * straight to EncryptionService: encrypting or decrypting all stored passwords, or encrypting one
 * string.
 */
package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.encryption.EncryptionService;

@Component
public class EncryptionApi implements IEncrytionApi
{
    @Inject
    private EncryptionService encryptionService;

    @Override
    public String code()
    {
        return "encryption";
    }

    @Override
    public void decryptAllPasswords()
    {
        encryptionService.decryptAllPasswords();
    }

    @Override
    public void encryptAllPasswords()
    {
        encryptionService.encryptAllPasswords();
    }

    @Override
    public String encryptString(String string)
    {
        return encryptionService.encrypt(string);
    }
}
