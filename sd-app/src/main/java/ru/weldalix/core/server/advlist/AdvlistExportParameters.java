package ru.weldalix.core.server.advlist;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Управляющий класс для экспорта расширенного списка.
 *
 */
@Component
public class AdvlistExportParameters
{
    @Value("${ru.weldalix.advlist.export.size}")
    private int advlistSizeParameters;
    @Value("${ru.weldalix.advlist.export.live_day}")
    private int liveDay;
    @Value("${ru.weldalix.max.files.size}")
    private int maxFilesSizeMbParameter;
    private int advlistSize;
    private int defaultAdvlistSize;
    private static final int DAFAULT_ADVLIST_SIZE = 1000;
    private static final int DEFAULT_MAX_ZIP_FILE_SIZE_MB = 500;

    public int getAdvlistSize()
    {
        return advlistSize;
    }

    public int getDefaultAdvlistSize()
    {
        return defaultAdvlistSize;
    }

    /**
     * Возвращает время хранения сформированных файлов
     * @return время хранения файла в днях
     */
    public int getLiveDay()
    {
        return liveDay;
    }

    /**
     * Возвращает максимально допустимый размер сформированного файла для сохранения
     * @return размер файла в мегабайтах, при привышении этого размера файл не будет хранится на сервере
     */
    public int getMaxFileSizeInMb()
    {
        return maxFilesSizeMbParameter;
    }

    @PostConstruct
    public void init()
    {
        // Configured sizes below 1000 are raised to 1000; larger values are kept.
        advlistSize = advlistSizeParameters < DAFAULT_ADVLIST_SIZE ? DAFAULT_ADVLIST_SIZE : advlistSizeParameters;
        setDefaultAdvlistSize(DAFAULT_ADVLIST_SIZE);
        // Zero or negative limits fall back to 500 MB.
        maxFilesSizeMbParameter = maxFilesSizeMbParameter <= 0 ? DEFAULT_MAX_ZIP_FILE_SIZE_MB : maxFilesSizeMbParameter;
    }

    public void setAdvlistSize(final int size)
    {
        // 0 is kept as given, values from 1 to 999 become 1000, and 1000 or more stay as they are.
        this.advlistSize = size == 0 || size >= DAFAULT_ADVLIST_SIZE ? size : DAFAULT_ADVLIST_SIZE;
    }

    public void setDefaultAdvlistSize(final int size)
    {
        this.defaultAdvlistSize = size == 0 || size >= DAFAULT_ADVLIST_SIZE ? size : DAFAULT_ADVLIST_SIZE;
    }
}
