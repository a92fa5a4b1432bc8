package ru.weldalix.advimport.shared.config.converters.decoders;

import com.google.common.base.Joiner;

import javax.inject.Inject;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Декодер используемый при декодировании изображения
 */
@Component
public class ADImageDecoder
{

	@Inject
	MessageFacade messager;

	/** Кодировка/декодировка для строкового представления изображения */
	public static final String DEFAULT = "default";
	public static final String HEX = "hex";
	public static final String BASE64 = "base64";

	/**
	 * Декодировать строку, по умолчанию используется декодер HEX
	 * @param input исходная строка
	 * @return декодированный массив байтов
	 */
	public byte[] decode(String input)
	{
		// Input with no decoder named is treated as hex, so callers passing base64 text here get a
		// DecoderException wrapped in FxException.
		return decode(input, HEX);
	}

	/**
	 * Декодировать строку с использованием переданного декодера
	 * @param input исходная строка
	 * @param decoder декодер
	 * @return декодированный массив байтов
	 */
	public byte[] decode(String input, String decoder)
	{
		if (DEFAULT.equals(decoder))
		{
			// Uses the platform default charset, so the bytes depend on the JVM's encoding
			// setting.
			return input.getBytes();
		}
		if (HEX.equals(decoder))
		{
			try
			{
				// Backslashes are stripped before decoding, so escaped input such as "\\0A\\FF"
				// decodes the same as "0AFF"; an odd digit count or a non-hex character raises
				// DecoderException.
				return Hex.decodeHex(input.replace("\\", "").toCharArray());
			}
			catch (DecoderException e)
			{
				throw new FxException(e);
			}
		}
		if (BASE64.equals(decoder))
		{
			// Characters outside the base64 alphabet are skipped by the codec rather than
			// rejected, so this branch does not fail on malformed input.
			return Base64.decodeBase64(input.replace("\\", ""));
		}
		String possibleDecoders = Joiner.on(", ").join(DEFAULT, HEX, BASE64);
		// Any other decoder name, including a different letter case, ends here; the message lists
		// the three accepted names.
		throw new FxException(messager.getMessage("ADImageDecoder.incorrectDecoder", decoder, possibleDecoders ));
	}

}
