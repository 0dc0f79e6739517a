/*
 * Parses base64url input. An unknown tag is kept with an ERR_UNKNOWN status and its raw value, and
 * truncated input throws IOException.
 */
package com.galtenex.fido.uaf.core.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import org.junit.Test;

import java.io.IOException;

public class TlvAssertionParserTest {

    @Test
    public void keepsUnknownTagsAndRejectsTruncatedData() throws IOException {
        // Little-endian fields: tag 0x34,0x12 becomes 0x1234, length 2,0 becomes 2, and 7,8 is the
        // value.
        byte[] unknown = { 0x34, 0x12, 2, 0, 7, 8 };
        Tag tag = new TlvAssertionParser().parse(Base64.encodeBase64URLSafeString(unknown)).getTags().get(0x1234);
        assertEquals(TagsEnum.UAF_CMD_STATUS_ERR_UNKNOWN.id, tag.statusId);
        assertArrayEquals(new byte[] { 7, 8 }, tag.value);

        // A tag, then a length field cut to one byte, with no value bytes.
        byte[] truncated = { 0x0b, 0x2e, 5 };
        assertThrows(IOException.class,
                () -> new TlvAssertionParser().parse(Base64.encodeBase64URLSafeString(truncated)));
    }
}
