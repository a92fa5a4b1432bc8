/*
 * String constants naming the full-text search analyzers, plus the "@" field delimiter.
 */
package ru.weldalix.fts.shared;

public class FtsConstants
{
	public static final String ANALYZER_RUSSIAN = "ftsRussianAnalyzer";

	public static final String ANALYZER_STRICT = "ftsNoAnalyzer";
	
	public static final String ANALYZER_NO_MORPH_NO_STRICT = "ftsNoMorphNoStrictAnalyzer";
	
	public static final String FIELD_DELIMITER = "@";
}
