/*
 * Lets a component report and change the maximum length it allows.
 */
package ru.weldalix.core.client.validation;

public interface HasLimitedLength
{
    public int getMaxLength();

    public void setMaxLength(int maxLength);
}
