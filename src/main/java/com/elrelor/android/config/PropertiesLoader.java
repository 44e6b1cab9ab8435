/*
 * Reads config.properties from the classpath root into a Properties object, returning null when
 * the resource is absent or fails to load.
 */
package com.elrelor.android.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {

	/**
	 * The leading slash makes getResourceAsStream resolve from the classpath root rather than this
	 * class's package.
	 */
	private static final String PROPERTIES_FILE = "/config.properties";

	public static Properties load() {
		InputStream inputStream = PropertiesLoader.class.getResourceAsStream(PROPERTIES_FILE);
		if (inputStream == null) {
			return null;
		}
		try {
			Properties properties = new Properties();
			properties.load(inputStream);
			return properties;
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed on every path, and close failures are ignored so they cannot
			// replace the result.
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
}
