/*
 * Fetches a URL's body as text with a plain GET, turning every I/O failure into null.
 */
package com.valravia.pirates.pop.puzzle.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

	/**
	 * The body that the URL answers over HTTP, or null when it can't be had.
	 */
	public static String getJSONString(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets '\n', the last one too, so "a\r\nb" comes back as "a\nb\n".
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
