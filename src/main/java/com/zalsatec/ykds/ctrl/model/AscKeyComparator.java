/*
 * Orders map entries by their String keys read as integers, so "9" sorts before "10"; a key that
 * is not an integer string makes compare throw NumberFormatException.
 */
package com.zalsatec.ykds.ctrl.model;

import java.util.Comparator;
import java.util.Map;

public class AscKeyComparator implements Comparator<Map.Entry<String, KeyValue>> {
	@Override
	public int compare(Map.Entry<String, KeyValue> item1, Map.Entry<String, KeyValue> item2) {
		return new Integer(item1.getKey()).compareTo(new Integer(item2.getKey()));
	}
}
