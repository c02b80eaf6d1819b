package com.bradera.app.http;

import java.util.LinkedHashMap;

/**
 * The form fields of a request, in insertion order; null values are not sent.
 */
public class ParamsMap extends LinkedHashMap<String, Object> {
}
