/*
 * Models one tag-length-value node whose 4-byte header holds a little-endian 2-byte tag and a
 * 2-byte length, optionally with child nodes. parse reads a node from a byte array and, when the
 * tag has the recursive flag, splits the value into children with parseSubTags. The constructors
 * and addSubTag build wrapper nodes whose value is the concatenated encoding of their children,
 * and getRawData writes a node back out. findTag and findMultipleTag walk the tree depth-first.
 */
package com.galtenex.fido.uaf.core.tlv;

import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.rpclient.error.FidoException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TLVStructure {

	protected short tag = 0;
	protected short len = 0;
	protected byte value[] = null;
	protected ArrayList<TLVStructure> subTags = null;

	public TLVStructure() {

	}

	/**
	 * Advances by the 4-byte header plus the length read as unsigned (len & 0xffff), so a 10-byte
	 * array holding one node of length 6 steps from 0 to 10 and stops. It stops at the first
	 * header that does not fit and returns null when no node was read.
	 */
	private ArrayList<TLVStructure> parseSubTags(byte[] data) {

		if (data == null) {
			return null;
		}

		int index = 0;

		ArrayList<TLVStructure> subTags = new ArrayList<TLVStructure>();

		while (index < data.length) {

			TLVStructure subTag = new TLVStructure();

			if (subTag.parse(data, index) == null) {
				break; // Not valid sub tag
			}

			subTags.add(subTag);

			index += 4 + (subTag.getLen() & 0xffff);
		}

		if (subTags.size() > 0)
			return subTags;

		return null;
	}

	/**
	 * Appends the child's encoding after the existing value and resets len to the new length,
	 * keeping its low 16 bits; throws FidoException if this tag lacks the recursive bit.
	 */
	public TLVStructure addSubTag(TLVStructure subTag) throws FidoException,
			IOException {

		// Only support append sub tags if data is wrapper tag
		if ((tag & Registry.TAG_FLAG_RECURSIVE) == 0) {
			throw new FidoException(
					"Append sub tag without recursive bit in tag!");
		}

		ByteArrayOutputStream newValueBuilder = new ByteArrayOutputStream();

		if (value != null && value.length > 0) {
			newValueBuilder.write(value);
		}

		newValueBuilder.write(subTag.getRawData());

		value = newValueBuilder.toByteArray();
		len = (short) value.length;

		if (subTags == null) {
			subTags = new ArrayList<TLVStructure>();
		}

		subTags.add(subTag);

		return this;
	}

	/**
	 * A matching node is returned without searching its own children; otherwise the matches of
	 * every child are collected in child order, giving an empty list when none match.
	 */
	public ArrayList<TLVStructure> findMultipleTag(short id) {

		ArrayList<TLVStructure> tags = new ArrayList<TLVStructure>();

		// Tag matched!
		if (this.tag == id) {
			tags.add(this);
		}
		// Look in sub tags
		else if (subTags != null) {
			for (TLVStructure subTag : subTags) {

				ArrayList<TLVStructure> foundTags = subTag
						.findMultipleTag(id);
				tags.addAll(foundTags);
			}
		}

		return tags;
	}

	/**
	 * Depth-first search that returns the first match in child order, or null.
	 */
	public TLVStructure findTag(short id) {

		// Tag matched!
		if (this.tag == id) {
			return this;
		}
		// Look in sub tags
		else if (subTags != null) {
			for (TLVStructure subTag : subTags) {
				TLVStructure matchedTag = subTag.findTag(id);

				if (matchedTag != null) {
					return matchedTag;
				}
			}
		}

		return null;
	}

	public short getLen() {
		return len;
	}

	/**
	 * Writes tag then len in little-endian order, so tag 0x2e06 becomes bytes 0x06, 0x2e. The
	 * header uses the stored len, not the body length.
	 */
	public byte[] getRawData() {
		byte[] body = (value != null) ? value : new byte[0];
		byte[] data = new byte[body.length + 4];

		data[0] = (byte) (tag);
		data[1] = (byte) (tag >> 8);
		data[2] = (byte) (len);
		data[3] = (byte) (len >> 8);

		System.arraycopy(body, 0, data, 4, body.length);

		return data;
	}

	public ArrayList<TLVStructure> getSubTags() {
		return subTags;
	}

	public short getTag() {
		return tag;
	}

	public byte[] getValue() {
		return value;
	}

	/**
	 * Bytes 06 2E 02 00 AA BB give tag 0x2e06, len 2 and value {AA, BB}. When the declared length
	 * is zero or overruns the array, value becomes null but len still keeps the declared length.
	 * Returns null only for a negative index or fewer than 4 remaining bytes.
	 */
	public TLVStructure parse(byte[] data, int index) {
		if (index < 0) {
			return null;
		}

		if (index + 4 > data.length)
			return null;

		tag = (short) (((data[index + 1] & 0xff) << 8 | (data[index] & 0xff)));
		int valueLen = ((data[index + 3] & 0xff) << 8 | (data[index + 2] & 0xff));
		len = (short) valueLen;

		index += 4;

		if (valueLen <= 0) {
			value = null;
		}
		// Value runs past the end of the data
		else if (index + valueLen > data.length) {
			value = null;
		} else {
			value = new byte[valueLen];

			System.arraycopy(data, index, value, 0, valueLen);
		}

		// Parse sub tags
		if ((tag & Registry.TAG_FLAG_RECURSIVE) != 0) {
			this.subTags = parseSubTags(this.value);
		}

		return this;
	}

	/**
	 * Prints the tag name from Registry.tagToString and len, then either the hex dump of the value
	 * or each child's text.
	 */
	public String toHumanString() {

		StringBuilder builder = new StringBuilder();

		builder.append(Registry.tagToString(tag));
		builder.append(":");
		builder.append(len);
		builder.append("\n");

		if (subTags == null) {
			builder.append(DEBUG.showBytes(value));
		} else {
			for (TLVStructure subTag : subTags) {
				builder.append(subTag.toHumanString());
			}
		}

		return DEBUG.removeExtraNewLine(builder.toString());
	}

	/**
	 * value must be non-null, since its length sets len.
	 */
	public TLVStructure(short tag, byte[] value) {
		this.tag = tag;
		this.len = (short) value.length;
		this.value = value;
		this.subTags = null;
	}

	/**
	 * Creates an empty wrapper with len 0 and an empty child list, ready for addSubTag.
	 */
	public TLVStructure(short tag) throws FidoException {

		if ((tag & Registry.TAG_FLAG_RECURSIVE) == 0) {
			throw new FidoException(
					"Construct wrapper tag without recursive bit in tag!");
		}

		this.tag = tag;
		this.len = 0;
		this.value = null;
		this.subTags = new ArrayList<TLVStructure>();
	}

	/**
	 * The wrapper's value is mainTag's full encoding, header included, and mainTag becomes its
	 * only child.
	 */
	public TLVStructure(short tag, TLVStructure mainTag) throws FidoException {

		if ((tag & Registry.TAG_FLAG_RECURSIVE) == 0) {
			throw new FidoException(
					"Construct wrapper tag without recursive bit in tag!");
		}

		this.tag = tag;
		this.value = mainTag.getRawData();
		this.len = (short) this.value.length;

		this.subTags = new ArrayList<TLVStructure>();
		this.subTags.add(mainTag);
	}

}
