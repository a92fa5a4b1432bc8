/*
 * Provides the browser's local storage, or null when the browser does not support it.
 */
package ru.weldalix.core.client;

import com.google.gwt.storage.client.Storage;
import com.google.inject.Provider;

public class LocalStorageProvider implements Provider<Storage>
{
    @Override
    public Storage get()
    {
        return Storage.getLocalStorageIfSupported();
    }
}
