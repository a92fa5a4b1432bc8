/*
 * Lets objects expose a profile code and offers a shared function that extracts it.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import com.google.common.base.Function;

public interface HasProfile
{
	/**
	 * Maps an object to its profile code and returns an empty string for null input instead of
	 * failing.
	 */
	Function<HasProfile, String> PROFILE_EXTRACTOR = new Function<HasProfile, String>()
	{
		@Override
		public String apply( HasProfile input )
		{
			if( input == null )
				return "";
			return input.getProfile();
		}
	};

	String getProfile();
}
