package com.dm.codelib.utils;

import java.util.HashMap;

/**
 * The parameter map of a server request.
 */
public class MyHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
