/*
 * Carries one report image from HtmlPrinter.writeImage to writeImageDataToFile in final fields:
 * the raw bytes, the MIME type and a file name that already ends with an extension taken from the
 * MIME subtype.
 */
package ru.weldalix.reports.engine.classic.core.modules.output.table.html;

/**
 * Изображение, построенное отчётом: содержимое, mime-тип и исходное имя файла.
 */
public class ImageData
{
    private final byte[] imageData;
    private final String mimeType;
    private final String originalFileName;

    public ImageData(byte[] imageData, String mimeType, String originalFileName)
    {
        // The array is kept as given, not copied, so changes made to it later show through
        // getImageData.
        this.imageData = imageData;
        this.mimeType = mimeType;
        this.originalFileName = originalFileName;
    }

    public byte[] getImageData()
    {
        return imageData;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getOriginalFileName()
    {
        return originalFileName;
    }
}
