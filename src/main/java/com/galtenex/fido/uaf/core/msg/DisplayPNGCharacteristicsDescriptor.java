package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object to describe a PNG image in pixel.
 * Refer to http://www.w3.org/TR/PNG/ for details.<br/>
 * <pre>
 Keys for this object:
 width
    Width of image as 32-bit integer.
 height
    Height of image as 32-bit integer.
 bitDepth
    bit depth: either 1, 2, 4, 8, or 16.
        Gray             allowed bit depths        1, 2, 4, 8, 16
        RGB                                        8, 16
        palette                                    1, 2, 4, 8
        gray + alpha                               8, 16
        RGBA                                       8, 16
 colorType
    color type: one of:
        Gray                 0
        RGB                  2
        palette              3
        gray + alpha         4
        RGBA                 6

        Other values are not allowed!
 compression
    compression method: 0 (for deflate/inflate).
 filter
    filter method: 0 (default).
 interlace
    interlace method: either 0 (none) or 1 (Adam7).
 plte
    This object specifies the palette colors:
        R - red; G - green; B - blue; A - alpha

        See the class 'rgbPalletteEntry'

 </pre>
 */
public class DisplayPNGCharacteristicsDescriptor implements JsonConversion<DisplayPNGCharacteristicsDescriptor> {

    /**
     * Held as long so any 32-bit size fits, including values above Integer.MAX_VALUE.
     */
    public long width;
    public long height;
    /**
     * Kept as strings: parse reads through optString, so a JSON 8 becomes "8" and is written back
     * as a string.
     */
    public String bitDepth;
    public String colorType;
    public String compression;
    public String filter;
    public String interlace;
    public rgbPalletteEntry plte[];

    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("width", width);
            jObject.put("height", height);
            // org.json drops a key whose value is null, so unset string fields are left out.
            jObject.put("bitDepth", bitDepth);
            jObject.put("colorType", colorType);
            jObject.put("compression", compression);
            jObject.put("filter", filter);
            jObject.put("interlace", interlace);

            if (plte != null) {
                JSONArray plteArray = new JSONArray();
                for (rgbPalletteEntry ele : plte) {
                    plteArray.put(ele.getJSONObject());
                }
                jObject.put("plte", plteArray);
            }
            return jObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DisplayPNGCharacteristicsDescriptor parse(JSONObject object) {
        // Returns null for a null object; every other read uses opt*, so missing keys never fail
        // the parse.
        if (object == null) return null;
        // Absent or non-numeric width and height read as 0.
        width = object.optLong("width");
        height = object.optLong("height");
        bitDepth = object.optString("bitDepth");
        colorType = object.optString("colorType");
        compression = object.optString("compression");
        filter = object.optString("filter");
        interlace = object.optString("interlace");

        JSONArray plteArray = object.optJSONArray("plte");
        // An absent or empty palette leaves plte unchanged.
        if (plteArray != null && plteArray.length() > 0) {
            plte = new rgbPalletteEntry[plteArray.length()];
            for (int i = 0; i < plteArray.length(); i++) {
                plte[i] = new rgbPalletteEntry();
                // A non-object entry is handed to rgbPalletteEntry.parse as null.
                plte[i] = plte[i].parse(plteArray.optJSONObject(i));
            }
        }
        return this;
    }

    @Override
    public DisplayPNGCharacteristicsDescriptor parse(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            return parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
