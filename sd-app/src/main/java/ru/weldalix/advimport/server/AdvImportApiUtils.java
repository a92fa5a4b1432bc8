package ru.weldalix.advimport.server;

import com.google.common.base.Joiner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.tika.Tika;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.upload.NestedFileItem;
import ru.weldalix.core.server.upload.spi.UploadServiceImpl;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Вспомогательные методы для класса AdvImportAPI.
 * Собрана логика обработки параметров и отображения статусбара.
 *
 */
@Component
public class AdvImportApiUtils
{
    /**
     * Starting value from the property; showStatusBar can change it later for the whole component,
     * not for a single call.
     */
    @Value("${ru.weldalix.advimport.statusbar}")
    private boolean statusbar;

    @Inject
    private UploadServiceImpl uploadServiceImpl;
    @Inject
    private MessageFacade messages;

    /**
     * Проверяет включен ли статусбар
     *
     * @return вкл/выкл статусбар
     */
    public boolean isStatusbarEnabled()
    {
        return statusbar;
    }

    /**
     * Обработка переданных параметров импорта.
     *
     * @param parameters - параметры
     * @return коллекция параметров Parameter
     */
    public ArrayList<Parameter> prepareParameters(Map<String, Object> parameters)
    {
        ArrayList<Parameter> params = new ArrayList<>();
        ArrayList<String> wrongParameters = new ArrayList<>();

        // All entries are checked before anything is thrown, so one error lists every bad key at
        // once, while String and byte values are already turned into Parameters.
        for(Map.Entry<String, Object> parameter: parameters.entrySet())
        {
            String key = parameter.getKey();
            Object value = parameter.getValue();

            // Only String, byte[] and InputStream values are accepted; a blank key or a null value
            // is reported by String.valueOf, so a null key shows up as "null".
            if(StringUtilities.isEmptyTrim(key) || null == value
               || !(value instanceof String || value instanceof byte[] || value instanceof InputStream))
            {
                wrongParameters.add(String.valueOf(key));
                continue;
            }

            // значение в виде строки (например, UUID)
            if(value instanceof String)
            {
                params.add(new Parameter(key, (String)value));
                continue;
            }

            //значение в массив байтов
            if(value instanceof byte[])
            {
                String uuid = uploadFile((byte[])value);
                params.add(new Parameter(key, uuid));
                continue;
            }

            //значение в InputStream
            if(value instanceof InputStream)
            {
                // The stream is read fully into memory and is not closed here; the caller owns it.
                try
                {
                    String uuid = uploadFile(IOUtils.toByteArray((InputStream)value));
                    params.add(new Parameter(key, uuid));
                }
                catch(IOException | AdvImportException e)
                {
                    throw new AdvImportException(messages.getMessage("advimport.AdvimportApi.readParameterError", key));
                }
            }
        }

        if(!wrongParameters.isEmpty())
        {
            throw new AdvImportException(
                messages.getMessage("advimport.AdvimportApi.wrongParameter", Joiner.on(", ").join(wrongParameters)));
        }

        return params;
    }

    /**
     * Отображение статусбара
     */
    public void showStatusBar(boolean aStatusbar)
    {
        // Boolean.TRUE.equals on a primitive autoboxes it, so the result equals aStatusbar.
        this.statusbar = Boolean.TRUE.equals(aStatusbar);
    }

    /**
     * Получение типа файла
     *
     * @param fileContent массив байт с файлом
     * @return тип файла
     */
    private String getFileContentType(byte[] fileContent)
    {
        //определяем точный тип содержимого
        Tika tika = new Tika();
        return tika.detect(fileContent);
    }

    /**
     * Добавление файла во временное хранилище и получение его UUID
     *
     * @param fileContent массив байт с файлом
     * @return UUID файла
     */
    private String uploadFile(byte[] fileContent)
    {
        // Empty content is rejected; for a byte[] value the exception carries no message.
        if(fileContent.length <= 0)
        {
            throw new AdvImportException();
        }

        String tmpFileName = "AdvimportApi.tmp";
        // The content type is detected from the bytes, since the fixed temporary file name gives
        // no hint.
        String contentType = getFileContentType(fileContent);
        //добавляем файл во временное хранилище
        String uuid = uploadServiceImpl.add(new NestedFileItem(fileContent, tmpFileName, contentType));
        return "uploaded://" + uuid;
    }
}
