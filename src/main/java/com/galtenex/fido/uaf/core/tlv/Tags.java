/*
 * Collects parsed TLV tags in a map keyed by tag id. A tag whose id is already present replaces
 * the earlier entry, also when addAll merges in another collection.
 */
package com.galtenex.fido.uaf.core.tlv;

import java.util.HashMap;
import java.util.Map;

public class Tags {

	private Map<Integer, Tag> tags;

	public Tags() {
		super();
		tags = new HashMap<Integer, Tag>();
	}

	public void add(Tag tag) {
		this.tags.put(tag.id, tag);
	}

	public void addAll(Tags tags) {
		this.tags.putAll(tags.getTags());
	}

	public Map<Integer, Tag> getTags() {
		return tags;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();

		// Each entry is preceded by a comma separator, and only the first character is cut after
		// the loop.
		for (Map.Entry<Integer, Tag> e : tags.entrySet()) {
			s.append(", ");
			s.append(e.getValue().toString());
		}

		if (s.length() > 0) {
			return "{" + s.substring(1) + "}";
		} else {
			return "{}";
		}
	}

	public String toUAFV1TLV() {
		return null;
	}
}
