package ru.weldalix.core.shared.encryption;

/**
 * Implementations keep the password text and a flag saying whether that text is already encrypted,
 * so callers must read both together.
 */
public interface HasPassword
{
    /**
     * Возвращает зашифрованный или незашифрованный пароль.
     * @return пароль
     */
    public String getPassword();

    /**
     * Признак того, что пароль зашифрован.
     * @return признак того что пароль зашифрован true / false
     */
    public boolean isPasswordEncrypted();
    
    /**
     * Заменить пароль
     * @param password
     */
    public void setPassword(String password);
    
    /**
     * Установить признак того что пароль зашифрован или не зашифрован
     * @param passwordEncrypted признак того что он зашифрован
     */
    public void setPasswordEncrypted(boolean passwordEncrypted);   
}
