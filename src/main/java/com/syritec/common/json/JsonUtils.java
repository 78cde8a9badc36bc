/*
 * Turns JSON text into an object of a given class through one shared Jackson ObjectMapper.
 */
package com.syritec.common.json;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public class JsonUtils {

	/**
	 * Default settings: an unknown property fails unless the class ignores it. Empty or broken
	 * JSON throws.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Parse failures come out as IOException, which the caller must handle to fall back.
	 */
	public static <T> T jsonToObject(String json, Class<T> clazz) throws IOException {
		return MAPPER.readValue(json, clazz);
	}
}
