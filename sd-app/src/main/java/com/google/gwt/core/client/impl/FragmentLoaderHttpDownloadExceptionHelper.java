package com.google.gwt.core.client.impl;

/**
 * Распознаёт ошибку загрузки фрагмента кода по HTTP, класс которой недоступен вне пакета
 */
public class FragmentLoaderHttpDownloadExceptionHelper
{
    /**
     * @return код HTTP-ответа ошибки загрузки фрагмента
     */
    public static int getExceptionCode(Throwable t)
    {
        // Throws ClassCastException unless isItHttpDownloadFailure returned true for the same
        // throwable.
        return ((AsyncFragmentLoader.HttpDownloadFailure)t).getStatusCode();
    }

    /**
     * @return является ли исключение ошибкой загрузки фрагмента по HTTP
     */
    public static boolean isItHttpDownloadFailure(Throwable t)
    {
        return t instanceof AsyncFragmentLoader.HttpDownloadFailure;
    }
}
