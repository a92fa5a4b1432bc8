package ru.weldalix.core.server.encryption;

import ru.weldalix.core.shared.encryption.HasPassword;

/**
 * Интерфейс, описывающий сервис шифрования/дешифрования паролей к сервисам, используемым системой. 
 * @see HasPassword
 */
public interface EncryptionService
{
    /**
     * Расшифровывает пароль.
     * @param value - пароль в зашифрованном виде в base64
     * @return - расшифрованный пароль.  
     */
    String decrypt(String value);
    
    /** Расшифровывает все хранилища с паролями. Возможен только при выключенном режиме шифрования. */
    void decryptAllPasswords();
    
    /**
     * Расшифровывает пароль в переданном объекте.
     * @param object - объект, пароль которого требуется расшифровать.
     */
    void decryptPassword(HasPassword object);
    
    /**
     * Шифрует пароль.
     * @param value - пароль
     * @return - зашифрованный пароль в base64
     */
    String encrypt(String value);
    
    /** Шифрует все хранилища с паролями. Возможно только при включеном режиме шифрования. */
    void encryptAllPasswords();
    
    /**
     * Шифрует пароль в переданном объекте. Если режим шифрования выключен, просто снимает флаг шифрования.
     * @param object - объект, пароль которого требуется зашифровать.
     */
    void encryptPassword(HasPassword object);
    
    /**
     * Определяет включен ли режим шифрования паролей.
     * @return {@code true} если включен, {@code false} иначе.
     */
    boolean isEncryptionEnabled();

    /**
     * Переключает в режим, гарантирующий расшифровку всех паролей.
     * 
     * @param forceDecrypt
     *            - если true, расшифровываются все пароли
     */
    void setForceDecrypt(boolean forceDecrypt);
}
