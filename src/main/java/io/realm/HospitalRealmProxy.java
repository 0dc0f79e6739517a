/*
 * Maps Hospital objects onto a table named "class_Hospital" that holds fifteen nullable string
 * columns, and extends Hospital so that a managed object can be handed out as a Hospital while its
 * field values live in a table row. HospitalColumnInfo resolves each column name to a column index
 * for one table. The proxy takes its realm, row and column info from BaseRealm.objectContext the
 * first time any accessor or the constructor needs them, and every realmGet$/realmSet$ pair then
 * reads or writes that row through the stored indices. Static helpers create and check the schema,
 * build objects from JSON, copy unmanaged objects in, write rows through native table calls, and
 * copy managed objects back out. Equality and hashing depend only on the realm path, the table
 * name and the row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import realm.Hospital;

public class HospitalRealmProxy extends Hospital
    implements RealmObjectProxy, HospitalRealmProxyInterface {

    /**
     * Holds the column index of each of the fifteen Hospital fields for one concrete table, plus a
     * name-to-index map registered with the ColumnInfo base class. Accessors, validateTable and
     * the native insert paths read the typed fields directly, so an instance is only correct for
     * the table layout it was resolved against. Instances are built per table and can be refreshed
     * in place with copyColumnInfoFrom or duplicated with clone.
     */
    static final class HospitalColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each index field is a column position in the table, not a position in FIELD_NAMES. Every
         * accessor and writer in this file passes these values straight to Row or Table calls, so
         * a wrong value reads or writes another column of the same row.
         */
        public long nameEnIndex;
        public long nameZhtIndex;
        public long nameZhsIndex;
        public long addressEnIndex;
        public long addressZhtIndex;
        public long addressZhsIndex;
        public long tel1Index;
        public long tel2Index;
        public long openTimeIndex;
        public long cityCodeIndex;
        public long provinceCodeIndex;
        public long latIndex;
        public long lonIndex;
        public long hospitalCategoryTypeNameIndex;
        /**
         * The field keeps the capital first letter of the column name string it is resolved from;
         * the getter, setter and JSON keys all spell the name the same way, so a rename must touch
         * every one of those strings together.
         */
        public long HospitalSONObjectStringIndex;

        /**
         * Resolves the fifteen columns in the same order as FIELD_NAMES and records each one
         * twice: once in its typed field for fast access and once under its name in the map. The
         * realm path and the class name "Hospital" go to every lookup together with the column
         * name, so the helper can resolve the name against this table.
         */
        HospitalColumnInfo(String path, Table table) {
            // The initial capacity of 15 equals the number of columns put below, one entry per
            // Hospital field.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(15);
            // Each call resolves one column name in table; the result is stored before the
            // matching map entry, so the field and the map always hold the same value for that
            // name.
            this.nameEnIndex = getValidColumnIndex(path, table, "Hospital", "nameEn");
            indicesMap.put("nameEn", this.nameEnIndex);

            this.nameZhtIndex = getValidColumnIndex(path, table, "Hospital", "nameZht");
            indicesMap.put("nameZht", this.nameZhtIndex);

            this.nameZhsIndex = getValidColumnIndex(path, table, "Hospital", "nameZhs");
            indicesMap.put("nameZhs", this.nameZhsIndex);

            this.addressEnIndex = getValidColumnIndex(path, table, "Hospital", "addressEn");
            indicesMap.put("addressEn", this.addressEnIndex);

            this.addressZhtIndex = getValidColumnIndex(path, table, "Hospital", "addressZht");
            indicesMap.put("addressZht", this.addressZhtIndex);

            this.addressZhsIndex = getValidColumnIndex(path, table, "Hospital", "addressZhs");
            indicesMap.put("addressZhs", this.addressZhsIndex);

            this.tel1Index = getValidColumnIndex(path, table, "Hospital", "tel1");
            indicesMap.put("tel1", this.tel1Index);

            this.tel2Index = getValidColumnIndex(path, table, "Hospital", "tel2");
            indicesMap.put("tel2", this.tel2Index);

            this.openTimeIndex = getValidColumnIndex(path, table, "Hospital", "openTime");
            indicesMap.put("openTime", this.openTimeIndex);

            this.cityCodeIndex = getValidColumnIndex(path, table, "Hospital", "cityCode");
            indicesMap.put("cityCode", this.cityCodeIndex);

            this.provinceCodeIndex = getValidColumnIndex(path, table, "Hospital", "provinceCode");
            indicesMap.put("provinceCode", this.provinceCodeIndex);

            this.latIndex = getValidColumnIndex(path, table, "Hospital", "lat");
            indicesMap.put("lat", this.latIndex);

            this.lonIndex = getValidColumnIndex(path, table, "Hospital", "lon");
            indicesMap.put("lon", this.lonIndex);

            this.hospitalCategoryTypeNameIndex = getValidColumnIndex(path, table, "Hospital", "hospitalCategoryTypeName");
            indicesMap.put("hospitalCategoryTypeName", this.hospitalCategoryTypeNameIndex);

            this.HospitalSONObjectStringIndex = getValidColumnIndex(path, table, "Hospital", "HospitalSONObjectString");
            indicesMap.put("HospitalSONObjectString", this.HospitalSONObjectStringIndex);

            // The map is handed to the base class only after all fifteen entries are in place, so
            // code reading it through the base class never sees a partly filled map.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites this instance's indices with those of another instance, for example after the
         * underlying table was resolved again. The cast means other must be a HospitalColumnInfo;
         * any other ColumnInfo subclass fails with a ClassCastException before any field is
         * touched.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // All fifteen typed fields are copied one by one, so this object keeps its identity
            // while its contents match otherInfo.
            final HospitalColumnInfo otherInfo = (HospitalColumnInfo) other;
            this.nameEnIndex = otherInfo.nameEnIndex;
            this.nameZhtIndex = otherInfo.nameZhtIndex;
            this.nameZhsIndex = otherInfo.nameZhsIndex;
            this.addressEnIndex = otherInfo.addressEnIndex;
            this.addressZhtIndex = otherInfo.addressZhtIndex;
            this.addressZhsIndex = otherInfo.addressZhsIndex;
            this.tel1Index = otherInfo.tel1Index;
            this.tel2Index = otherInfo.tel2Index;
            this.openTimeIndex = otherInfo.openTimeIndex;
            this.cityCodeIndex = otherInfo.cityCodeIndex;
            this.provinceCodeIndex = otherInfo.provinceCodeIndex;
            this.latIndex = otherInfo.latIndex;
            this.lonIndex = otherInfo.lonIndex;
            this.hospitalCategoryTypeNameIndex = otherInfo.hospitalCategoryTypeNameIndex;
            this.HospitalSONObjectStringIndex = otherInfo.HospitalSONObjectStringIndex;

            // The map object is taken from otherInfo as returned by getIndicesMap, so both
            // instances then refer to whatever map that call yields rather than this instance
            // keeping its own entries.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Relies on the base class clone and narrows the result; the long index fields are
         * primitives, so the clone gets its own copy of each value.
         */
        @Override
        public final HospitalColumnInfo clone() {
            return (HospitalColumnInfo) super.clone();
        }

    }
    /**
     * Column indices used by every accessor; it is set only inside injectObjectContext, from the
     * context the realm publishes before creating this proxy.
     */
    private HospitalColumnInfo columnInfo;
    /**
     * Links this object to its realm and row and tracks whether construction has finished; null
     * until injectObjectContext runs, which is why every accessor checks it first.
     */
    private ProxyState<Hospital> proxyState;
    /**
     * Field names in declaration and column order, matching both HospitalColumnInfo and the
     * columns initTable adds.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The list is filled in a static initializer so that it exists once per class load and is
        // shared by every caller of getFieldNames.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nameEn");
        fieldNames.add("nameZht");
        fieldNames.add("nameZhs");
        fieldNames.add("addressEn");
        fieldNames.add("addressZht");
        fieldNames.add("addressZhs");
        fieldNames.add("tel1");
        fieldNames.add("tel2");
        fieldNames.add("openTime");
        fieldNames.add("cityCode");
        fieldNames.add("provinceCode");
        fieldNames.add("lat");
        fieldNames.add("lon");
        fieldNames.add("hospitalCategoryTypeName");
        fieldNames.add("HospitalSONObjectString");
        // Wrapping in an unmodifiable view means callers of getFieldNames cannot add or remove
        // names; any attempt throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The superclass constructor runs before this body, so any accessor it triggers finds
     * proxyState null and injects the context itself. The null check keeps that already injected
     * state instead of replacing it with a second ProxyState built from the same context.
     */
    HospitalRealmProxy() {
        // Injection happens here when nothing in the superclass constructor touched an accessor.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Marking construction finished switches every setter from the under-construction path,
        // which may drop values, to the normal path that checks validity and writes to the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row and column info that the realm placed in
     * BaseRealm.objectContext before creating the object. It must run before any row access, and
     * the values it reads are only meaningful while that context still describes this object.
     */
    private void injectObjectContext() {
        // The context is fetched through get() each time, so the proxy sees whatever the realm set
        // immediately before creating it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context to carry a HospitalColumnInfo; a context prepared for
        // another model class fails here with a ClassCastException.
        this.columnInfo = (HospitalColumnInfo) context.getColumnInfo();
        // A new ProxyState starts in its under-construction state, which the constructor later
        // ends with setConstructionFinished.
        this.proxyState = new ProxyState<Hospital>(Hospital.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default-value flag decides whether setters called during construction write
        // their value or silently ignore it.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field list is passed through unchanged; nothing in this file reads it back.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads nameEn from the bound row. The realm is checked for validity first, so reading from a
     * closed or otherwise invalid realm fails in checkIfValid instead of reaching the row; a null
     * column value is returned as null.
     */
    @SuppressWarnings("cast")
    public String realmGet$nameEn() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Runs on every read, after injection, because the proxy may outlive the realm it was
        // created in.
        proxyState.getRealm$realm().checkIfValid();
        // The explicit cast to String is redundant with getString's return type; the suppression
        // annotation above exists only for that cast.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameEnIndex);
    }

    /**
     * Writes nameEn with two distinct paths. While the object is still being constructed the write
     * goes through the table with a final true argument, and is skipped entirely when defaults are
     * not accepted. After construction the realm is checked and the value goes through the row;
     * null becomes setNull, because the column is nullable and setString is not used for null.
     */
    public void realmSet$nameEn(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // True only between injectObjectContext and the end of the constructor, so this branch
        // handles values assigned by the superclass constructor or its field initializers.
        if (proxyState.isUnderConstruction()) {
            // With defaults not accepted, a value assigned during construction is dropped and the
            // column keeps whatever the row already holds; the caller gets no signal that the
            // write was ignored.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The construction path writes by table, column index and row index instead of through
            // the Row object, and passes true as the last argument, unlike the row-level setters
            // used after construction.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameEnIndex, row.getIndex(), true);
                return;
            }
            // Reached only for a non-null value; the return below keeps the construction path from
            // falling through into the validity check and the second write.
            row.getTable().setString(columnInfo.nameEnIndex, row.getIndex(), value, true);
            return;
        }
        // Validity is checked only on the post-construction path; the construction path above
        // writes without this check.
        proxyState.getRealm$realm().checkIfValid();
        // Null is stored as an explicit null value rather than an empty string, so a later read
        // returns null again.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameEnIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameEnIndex, value);
    }

    /**
     * Same read pattern as nameEn, against nameZhtIndex; any change to validity checking or
     * injection has to be made in all fifteen getters.
     */
    @SuppressWarnings("cast")
    public String realmGet$nameZht() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameZhtIndex);
    }

    /**
     * Same two-path write as nameEn, against nameZhtIndex; values set during construction are
     * ignored when defaults are not accepted.
     */
    public void realmSet$nameZht(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameZhtIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameZhtIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameZhtIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameZhtIndex, value);
    }

    /**
     * Reads nameZhs through nameZhsIndex after the validity check; returns null when the column
     * holds null.
     */
    @SuppressWarnings("cast")
    public String realmGet$nameZhs() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameZhsIndex);
    }

    /**
     * Writes nameZhs; null maps to setNull and a string to setString on both the construction and
     * the normal path.
     */
    public void realmSet$nameZhs(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameZhsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameZhsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameZhsIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameZhsIndex, value);
    }

    /**
     * Reads addressEn through addressEnIndex after injection and the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$addressEn() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.addressEnIndex);
    }

    /**
     * Writes addressEn; the under-construction branch returns early, so only one of the two write
     * paths ever runs per call.
     */
    public void realmSet$addressEn(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addressEnIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.addressEnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addressEnIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.addressEnIndex, value);
    }

    /**
     * Reads addressZht through addressZhtIndex; the getter never writes, so reading does not
     * change row state.
     */
    @SuppressWarnings("cast")
    public String realmGet$addressZht() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.addressZhtIndex);
    }

    /**
     * Writes addressZht using the same construction rules as the other setters in this class.
     */
    public void realmSet$addressZht(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addressZhtIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.addressZhtIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addressZhtIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.addressZhtIndex, value);
    }

    /**
     * Reads addressZhs through addressZhsIndex after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$addressZhs() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.addressZhsIndex);
    }

    /**
     * Writes addressZhs; null is stored as a null column value, not dropped.
     */
    public void realmSet$addressZhs(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addressZhsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.addressZhsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addressZhsIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.addressZhsIndex, value);
    }

    /**
     * Reads tel1 as stored text; no format is enforced by this class.
     */
    @SuppressWarnings("cast")
    public String realmGet$tel1() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tel1Index);
    }

    /**
     * Writes tel1; any string, including an empty one, is stored as given.
     */
    public void realmSet$tel1(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tel1Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.tel1Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tel1Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.tel1Index, value);
    }

    /**
     * Reads tel2 as stored text through tel2Index.
     */
    @SuppressWarnings("cast")
    public String realmGet$tel2() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tel2Index);
    }

    /**
     * Writes tel2; tel1 and tel2 are independent nullable columns and setting one never touches
     * the other.
     */
    public void realmSet$tel2(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tel2Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.tel2Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tel2Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.tel2Index, value);
    }

    /**
     * Reads openTime as a plain string; nothing here parses or normalises it.
     */
    @SuppressWarnings("cast")
    public String realmGet$openTime() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.openTimeIndex);
    }

    /**
     * Writes openTime as given; the value is not parsed, so any text is accepted.
     */
    public void realmSet$openTime(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.openTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.openTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.openTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.openTimeIndex, value);
    }

    /**
     * Reads cityCode as a string column, so leading zeros or non-digit characters survive
     * unchanged.
     */
    @SuppressWarnings("cast")
    public String realmGet$cityCode() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cityCodeIndex);
    }

    /**
     * Writes cityCode as text; no lookup or validation against other columns happens here.
     */
    public void realmSet$cityCode(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cityCodeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.cityCodeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cityCodeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.cityCodeIndex, value);
    }

    /**
     * Reads provinceCode as a string column through provinceCodeIndex.
     */
    @SuppressWarnings("cast")
    public String realmGet$provinceCode() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.provinceCodeIndex);
    }

    /**
     * Writes provinceCode as text, independent of cityCode.
     */
    public void realmSet$provinceCode(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.provinceCodeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.provinceCodeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.provinceCodeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.provinceCodeIndex, value);
    }

    /**
     * lat is a string column, so callers receive the exact stored text with no numeric conversion.
     */
    @SuppressWarnings("cast")
    public String realmGet$lat() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.latIndex);
    }

    /**
     * Writes lat as text; a caller holding a number must turn it into a string first, and nothing
     * checks its format.
     */
    public void realmSet$lat(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.latIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.latIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.latIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.latIndex, value);
    }

    /**
     * lon is read as stored text through lonIndex, like lat.
     */
    @SuppressWarnings("cast")
    public String realmGet$lon() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lonIndex);
    }

    /**
     * Writes lon as text with no numeric checks.
     */
    public void realmSet$lon(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lonIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.lonIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lonIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.lonIndex, value);
    }

    /**
     * Reads hospitalCategoryTypeName through its index; null means the column holds null.
     */
    @SuppressWarnings("cast")
    public String realmGet$hospitalCategoryTypeName() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.hospitalCategoryTypeNameIndex);
    }

    /**
     * Writes hospitalCategoryTypeName; the same construction-time skipping applies as for every
     * other setter here.
     */
    public void realmSet$hospitalCategoryTypeName(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hospitalCategoryTypeNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.hospitalCategoryTypeNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hospitalCategoryTypeNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.hospitalCategoryTypeNameIndex, value);
    }

    /**
     * Reads HospitalSONObjectString as a single opaque string; this class does not parse its
     * contents.
     */
    @SuppressWarnings("cast")
    public String realmGet$HospitalSONObjectString() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.HospitalSONObjectStringIndex);
    }

    /**
     * Writes HospitalSONObjectString unchanged; the stored text is not checked for any format.
     */
    public void realmSet$HospitalSONObjectString(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.HospitalSONObjectStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.HospitalSONObjectStringIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.HospitalSONObjectStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.HospitalSONObjectStringIndex, value);
    }

    /**
     * Returns the schema entry for "Hospital", creating it only when the schema does not already
     * contain one. An existing entry is returned as it is, so properties missing from it are not
     * added here.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        // On a fresh schema all fifteen properties are added in FIELD_NAMES order, and the new
        // entry is returned straight away without a second lookup.
        if (!realmSchema.contains("Hospital")) {
            realmObjectSchema = realmSchema.create("Hospital");
            // Every property is a STRING with all three boolean flags false, the same for all
            // fifteen fields.
            realmObjectSchema.add(new Property("nameEn", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("nameZht", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("nameZhs", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("addressEn", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("addressZht", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("addressZhs", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("tel1", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("tel2", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("openTime", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("cityCode", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("provinceCode", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("lat", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("lon", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("hospitalCategoryTypeName", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("HospitalSONObjectString", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        // Reached when the schema already has the class; its contents are not compared with the
        // properties listed above.
        return realmSchema.get("Hospital");
    }

    /**
     * Returns the "class_Hospital" table, first adding the fifteen columns when the table does not
     * yet exist. The name must match getTableName and validateTable, which check that same table.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        // The existence check comes before getTable, so the columns are added only on the first
        // call and repeated calls never add duplicate columns.
        if (!sharedRealm.hasTable("class_Hospital")) {
            // The code adds columns to whatever getTable returns here, so on this path the call
            // must yield a usable table even though hasTable was false.
            table = sharedRealm.getTable("class_Hospital");
            // Each column is added as a STRING with true as the third argument; validateTable
            // later requires every one of these columns to be nullable, so these flags and those
            // checks must stay in step.
            table.addColumn(RealmFieldType.STRING, "nameEn", true);
            table.addColumn(RealmFieldType.STRING, "nameZht", true);
            table.addColumn(RealmFieldType.STRING, "nameZhs", true);
            table.addColumn(RealmFieldType.STRING, "addressEn", true);
            table.addColumn(RealmFieldType.STRING, "addressZht", true);
            table.addColumn(RealmFieldType.STRING, "addressZhs", true);
            table.addColumn(RealmFieldType.STRING, "tel1", true);
            table.addColumn(RealmFieldType.STRING, "tel2", true);
            table.addColumn(RealmFieldType.STRING, "openTime", true);
            table.addColumn(RealmFieldType.STRING, "cityCode", true);
            table.addColumn(RealmFieldType.STRING, "provinceCode", true);
            table.addColumn(RealmFieldType.STRING, "lat", true);
            table.addColumn(RealmFieldType.STRING, "lon", true);
            table.addColumn(RealmFieldType.STRING, "hospitalCategoryTypeName", true);
            table.addColumn(RealmFieldType.STRING, "HospitalSONObjectString", true);
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without checking its columns; validateTable is the place
        // that compares it with the expected layout.
        table = sharedRealm.getTable("class_Hospital");
        return table;
    }

    /**
     * Checks that the stored "class_Hospital" table matches the fifteen-field layout and returns
     * the resolved column info. Checks run in a fixed order and the first failure throws
     * RealmMigrationNeededException with the realm path: missing table, too few columns, too many
     * columns unless allowed, a primary key, then for each field in FIELD_NAMES order a missing
     * column, a wrong type or a non-nullable column.
     */
    public static HospitalColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // A missing table is reported immediately; none of the later checks can run without it.
        if (!sharedRealm.hasTable("class_Hospital")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Hospital' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Hospital");
        // The count check only compares numbers; which columns are present is checked field by
        // field further down.
        long columnCount = table.getColumnCount();
        if (columnCount != 15) {
            // Fewer than 15 columns always fails, even when allowExtraColumns is true; for example
            // 14 columns gives "expected 15 but was 14".
            if (columnCount < 15) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 15 but was " + columnCount);
            }
            // With extra columns allowed, a count above 15 is only logged at debug level and
            // validation continues; for example 17 columns logs "expected 15 but was 17" and the
            // per-field checks then look for the fifteen names among all 17.
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 15 but was %1$d", Long.valueOf(columnCount));
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 15 but was " + columnCount);
            }
        }
        // Collects the name and type of every column, including extra ones, so the per-field
        // checks below can test presence and type by name without caring about column position.
        Map<String, RealmFieldType> columnTypes = new HashMap();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // Column indices are resolved here, before the field checks, because the nullability
        // checks below need each field's index.
        HospitalColumnInfo columnInfo = new HospitalColumnInfo(sharedRealm.getPath(), table);
        // A primary key on the stored table is rejected even if every field is otherwise correct,
        // and it is checked before any field; the message names the key column read from the
        // table.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        } else if (!columnTypes.containsKey("nameEn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameEn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("nameEn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameEn' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.nameEnIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameEn' is required. Either set @Required to field 'nameEn' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("nameZht")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameZht' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("nameZht") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameZht' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.nameZhtIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameZht' is required. Either set @Required to field 'nameZht' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("nameZhs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameZhs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("nameZhs") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameZhs' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.nameZhsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameZhs' is required. Either set @Required to field 'nameZhs' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("addressEn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'addressEn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("addressEn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'addressEn' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.addressEnIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'addressEn' is required. Either set @Required to field 'addressEn' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("addressZht")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'addressZht' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("addressZht") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'addressZht' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.addressZhtIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'addressZht' is required. Either set @Required to field 'addressZht' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("addressZhs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'addressZhs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("addressZhs") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'addressZhs' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.addressZhsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'addressZhs' is required. Either set @Required to field 'addressZhs' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("tel1")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tel1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("tel1") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'tel1' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.tel1Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tel1' is required. Either set @Required to field 'tel1' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("tel2")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tel2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("tel2") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'tel2' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.tel2Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tel2' is required. Either set @Required to field 'tel2' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("openTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'openTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("openTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'openTime' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.openTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'openTime' is required. Either set @Required to field 'openTime' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("cityCode")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cityCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("cityCode") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'cityCode' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.cityCodeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'cityCode' is required. Either set @Required to field 'cityCode' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("provinceCode")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'provinceCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("provinceCode") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'provinceCode' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.provinceCodeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'provinceCode' is required. Either set @Required to field 'provinceCode' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("lat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("lat") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'lat' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.latIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lat' is required. Either set @Required to field 'lat' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("lon")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("lon") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'lon' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.lonIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lon' is required. Either set @Required to field 'lon' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("hospitalCategoryTypeName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hospitalCategoryTypeName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("hospitalCategoryTypeName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'hospitalCategoryTypeName' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.hospitalCategoryTypeNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hospitalCategoryTypeName' is required. Either set @Required to field 'hospitalCategoryTypeName' or migrate using RealmObjectSchema.setNullable().");
        } else if (!columnTypes.containsKey("HospitalSONObjectString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'HospitalSONObjectString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("HospitalSONObjectString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'HospitalSONObjectString' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.HospitalSONObjectStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'HospitalSONObjectString' is required. Either set @Required to field 'HospitalSONObjectString' or migrate using RealmObjectSchema.setNullable().");
        } else {
            // The column info built before the checks is returned only when every check has
            // passed.
            return columnInfo;
        }
    }

    /**
     * Returns the same name initTable and validateTable use; the "class_" prefix is part of the
     * stored table name, not of the model name.
     */
    public static String getTableName() {
        return "class_Hospital";
    }

    /**
     * Returns the shared unmodifiable list; callers get the same instance on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed Hospital and copies into it every field present in json. Keys that are
     * absent are left untouched, a JSON null becomes a null column, and any other value is read
     * with getString. Keys other than the fifteen field names are ignored. The object is created
     * before any key is read, so a JSONException thrown midway leaves the new row with only the
     * fields set so far.
     */
    public static Hospital createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // The new object is created first so that every following setter writes straight into its
        // row; the cast relies on createObjectInternal returning a Hospital.
        Hospital obj = (Hospital) realm.createObjectInternal(Hospital.class, true, Collections.emptyList());
        // has checks presence only, so a key mapped to JSON null still enters this block and is
        // handled by isNull below.
        if (json.has("nameEn")) {
            // Tested before getString so that a JSON null is stored as a null column.
            if (json.isNull("nameEn")) {
                ((HospitalRealmProxyInterface) obj).realmSet$nameEn(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$nameEn(json.getString("nameEn"));
            }
        }
        if (json.has("nameZht")) {
            if (json.isNull("nameZht")) {
                ((HospitalRealmProxyInterface) obj).realmSet$nameZht(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$nameZht(json.getString("nameZht"));
            }
        }
        if (json.has("nameZhs")) {
            if (json.isNull("nameZhs")) {
                ((HospitalRealmProxyInterface) obj).realmSet$nameZhs(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$nameZhs(json.getString("nameZhs"));
            }
        }
        if (json.has("addressEn")) {
            if (json.isNull("addressEn")) {
                ((HospitalRealmProxyInterface) obj).realmSet$addressEn(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$addressEn(json.getString("addressEn"));
            }
        }
        if (json.has("addressZht")) {
            if (json.isNull("addressZht")) {
                ((HospitalRealmProxyInterface) obj).realmSet$addressZht(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$addressZht(json.getString("addressZht"));
            }
        }
        if (json.has("addressZhs")) {
            if (json.isNull("addressZhs")) {
                ((HospitalRealmProxyInterface) obj).realmSet$addressZhs(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$addressZhs(json.getString("addressZhs"));
            }
        }
        if (json.has("tel1")) {
            if (json.isNull("tel1")) {
                ((HospitalRealmProxyInterface) obj).realmSet$tel1(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$tel1(json.getString("tel1"));
            }
        }
        if (json.has("tel2")) {
            if (json.isNull("tel2")) {
                ((HospitalRealmProxyInterface) obj).realmSet$tel2(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$tel2(json.getString("tel2"));
            }
        }
        if (json.has("openTime")) {
            if (json.isNull("openTime")) {
                ((HospitalRealmProxyInterface) obj).realmSet$openTime(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$openTime(json.getString("openTime"));
            }
        }
        if (json.has("cityCode")) {
            if (json.isNull("cityCode")) {
                ((HospitalRealmProxyInterface) obj).realmSet$cityCode(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$cityCode(json.getString("cityCode"));
            }
        }
        if (json.has("provinceCode")) {
            if (json.isNull("provinceCode")) {
                ((HospitalRealmProxyInterface) obj).realmSet$provinceCode(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$provinceCode(json.getString("provinceCode"));
            }
        }
        if (json.has("lat")) {
            if (json.isNull("lat")) {
                ((HospitalRealmProxyInterface) obj).realmSet$lat(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$lat(json.getString("lat"));
            }
        }
        if (json.has("lon")) {
            if (json.isNull("lon")) {
                ((HospitalRealmProxyInterface) obj).realmSet$lon(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$lon(json.getString("lon"));
            }
        }
        if (json.has("hospitalCategoryTypeName")) {
            if (json.isNull("hospitalCategoryTypeName")) {
                ((HospitalRealmProxyInterface) obj).realmSet$hospitalCategoryTypeName(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$hospitalCategoryTypeName(json.getString("hospitalCategoryTypeName"));
            }
        }
        if (json.has("HospitalSONObjectString")) {
            if (json.isNull("HospitalSONObjectString")) {
                ((HospitalRealmProxyInterface) obj).realmSet$HospitalSONObjectString(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$HospitalSONObjectString(json.getString("HospitalSONObjectString"));
            }
        }
        // Returns the managed object created at the start, with all present JSON fields written
        // into its row.
        return obj;
    }

    /**
     * Streams one JSON object into a new unmanaged Hospital, then copies that object into the
     * realm and returns the managed copy rather than the unmanaged one. The annotation marks the
     * use of android.util.JsonReader, which is available from API level 11.
     */
    @TargetApi(11)
    public static Hospital createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The fields are gathered on a plain Hospital first; the casts to
        // HospitalRealmProxyInterface below rely on Hospital implementing that interface.
        Hospital obj = new Hospital();
        // The reader must be positioned at the start of an object; beginObject fails otherwise and
        // nothing is created or copied.
        reader.beginObject();
        // Each iteration consumes exactly one name and its value, so every branch must read or
        // skip the value or the next nextName call would land on a value instead of a name.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nameEn")) {
                // A JSON null has to be consumed explicitly before storing null, because it is not
                // read through nextString.
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token so the reader moves on to the next name.
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$nameEn(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$nameEn(reader.nextString());
                }
            } else if (name.equals("nameZht")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$nameZht(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$nameZht(reader.nextString());
                }
            } else if (name.equals("nameZhs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$nameZhs(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$nameZhs(reader.nextString());
                }
            } else if (name.equals("addressEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$addressEn(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$addressEn(reader.nextString());
                }
            } else if (name.equals("addressZht")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$addressZht(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$addressZht(reader.nextString());
                }
            } else if (name.equals("addressZhs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$addressZhs(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$addressZhs(reader.nextString());
                }
            } else if (name.equals("tel1")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$tel1(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$tel1(reader.nextString());
                }
            } else if (name.equals("tel2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$tel2(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$tel2(reader.nextString());
                }
            } else if (name.equals("openTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$openTime(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$openTime(reader.nextString());
                }
            } else if (name.equals("cityCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$cityCode(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$cityCode(reader.nextString());
                }
            } else if (name.equals("provinceCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$provinceCode(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$provinceCode(reader.nextString());
                }
            } else if (name.equals("lat")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$lat(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$lat(reader.nextString());
                }
            } else if (name.equals("lon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$lon(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$lon(reader.nextString());
                }
            } else if (name.equals("hospitalCategoryTypeName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalRealmProxyInterface) obj).realmSet$hospitalCategoryTypeName(null);
                } else {
                    ((HospitalRealmProxyInterface) obj).realmSet$hospitalCategoryTypeName(reader.nextString());
                }
            } else if (!name.equals("HospitalSONObjectString")) {
                // Names that match none of the fifteen fields have their value skipped, whatever
                // its type, so unknown keys and nested values do not stop parsing.
                reader.skipValue();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                ((HospitalRealmProxyInterface) obj).realmSet$HospitalSONObjectString(null);
            } else {
                ((HospitalRealmProxyInterface) obj).realmSet$HospitalSONObjectString(reader.nextString());
            }
        }
        // Closing the object after the loop requires that all its names were consumed, which the
        // branches above guarantee.
        reader.endObject();
        // copyToRealm writes the gathered values as a new managed object, and its result, not obj,
        // is what callers receive.
        return (Hospital) realm.copyToRealm(obj);
    }

    /**
     * Decides whether object can be used as it is, was already copied in this operation, or needs
     * a fresh copy. An object managed by a realm on another thread throws
     * IllegalArgumentException; one managed by a realm with the same path is returned unchanged;
     * anything else goes through the cache and then copy.
     */
    public static Hospital copyOrUpdate(Realm realm, Hospital object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check comes before the path check, so an object from another thread throws
        // even when its realm has the same path as this one.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // The update argument plays no part in this early return.
            return object;
        } else {
            BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
            // The cache maps source objects to copies already made in this operation, so the same
            // source reached twice yields one row instead of two.
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
            if (cachedRealmObject != null) {
                return (Hospital) cachedRealmObject;
            }
            // Only objects not yet cached reach copy, which adds a new row for them.
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Adds one new Hospital row and copies all fifteen fields into it from newObject through the
     * accessors. The cache is checked again here, so calling copy directly with an already copied
     * source still returns the earlier copy instead of adding a second row.
     */
    public static Hospital copy(Realm realm, Hospital newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Lookup uses the source object as key, so identity and equality rules of that object
        // decide whether it counts as already copied.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Hospital) cachedRealmObject;
        }
        // The new managed object is created empty and only then filled, so each field write below
        // goes through the post-construction setter path.
        Hospital realmObject = (Hospital) realm.createObjectInternal(Hospital.class, false, Collections.emptyList());
        // The copy is registered before any field is read, so a later lookup of the same source in
        // this operation finds the copy even while it is still being filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((HospitalRealmProxyInterface) realmObject).realmSet$nameEn(((HospitalRealmProxyInterface) newObject).realmGet$nameEn());
        ((HospitalRealmProxyInterface) realmObject).realmSet$nameZht(((HospitalRealmProxyInterface) newObject).realmGet$nameZht());
        ((HospitalRealmProxyInterface) realmObject).realmSet$nameZhs(((HospitalRealmProxyInterface) newObject).realmGet$nameZhs());
        ((HospitalRealmProxyInterface) realmObject).realmSet$addressEn(((HospitalRealmProxyInterface) newObject).realmGet$addressEn());
        ((HospitalRealmProxyInterface) realmObject).realmSet$addressZht(((HospitalRealmProxyInterface) newObject).realmGet$addressZht());
        ((HospitalRealmProxyInterface) realmObject).realmSet$addressZhs(((HospitalRealmProxyInterface) newObject).realmGet$addressZhs());
        ((HospitalRealmProxyInterface) realmObject).realmSet$tel1(((HospitalRealmProxyInterface) newObject).realmGet$tel1());
        ((HospitalRealmProxyInterface) realmObject).realmSet$tel2(((HospitalRealmProxyInterface) newObject).realmGet$tel2());
        ((HospitalRealmProxyInterface) realmObject).realmSet$openTime(((HospitalRealmProxyInterface) newObject).realmGet$openTime());
        ((HospitalRealmProxyInterface) realmObject).realmSet$cityCode(((HospitalRealmProxyInterface) newObject).realmGet$cityCode());
        ((HospitalRealmProxyInterface) realmObject).realmSet$provinceCode(((HospitalRealmProxyInterface) newObject).realmGet$provinceCode());
        ((HospitalRealmProxyInterface) realmObject).realmSet$lat(((HospitalRealmProxyInterface) newObject).realmGet$lat());
        ((HospitalRealmProxyInterface) realmObject).realmSet$lon(((HospitalRealmProxyInterface) newObject).realmGet$lon());
        ((HospitalRealmProxyInterface) realmObject).realmSet$hospitalCategoryTypeName(((HospitalRealmProxyInterface) newObject).realmGet$hospitalCategoryTypeName());
        ((HospitalRealmProxyInterface) realmObject).realmSet$HospitalSONObjectString(((HospitalRealmProxyInterface) newObject).realmGet$HospitalSONObjectString());
        // Returns the managed copy, never newObject, so callers must use the result to work with
        // the stored row.
        return realmObject;
    }

    /**
     * Writes object as one new row straight through native table calls and returns its row index,
     * without creating a proxy for the new row. An object already managed by a realm with the same
     * path is not written again; its existing row index is returned. Only non-null fields are
     * written, so null fields keep whatever value the new empty row starts with.
     */
    public static long insert(Realm realm, Hospital object, Map<RealmModel, Long> cache) {
        // Unlike copyOrUpdate, this check compares only realm paths and does not test the owning
        // thread.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // Table, native pointer and column info are fetched for each call; the iterator overload
        // below fetches them once for the whole batch.
        Table table = realm.getTable(Hospital.class);
        long tableNativePtr = table.getNativeTablePointer();
        // Indices come from the realm's schema, so they match the table opened in this realm
        // rather than any column info held by object.
        HospitalColumnInfo columnInfo = (HospitalColumnInfo) realm.schema.getColumnInfo(Hospital.class);
        // Adds exactly one empty row; the returned value is used as the row index for every write
        // below and as the method's result.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // The row is recorded in the cache before its fields are written, so callers sharing the
        // cache see this object as already inserted.
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$nameEn = ((HospitalRealmProxyInterface) object).realmGet$nameEn();
        // A null field is skipped instead of written, which is the difference between insert and
        // insertOrUpdate.
        if (realmGet$nameEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
        }
        String realmGet$nameZht = ((HospitalRealmProxyInterface) object).realmGet$nameZht();
        if (realmGet$nameZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
        }
        String realmGet$nameZhs = ((HospitalRealmProxyInterface) object).realmGet$nameZhs();
        if (realmGet$nameZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
        }
        String realmGet$addressEn = ((HospitalRealmProxyInterface) object).realmGet$addressEn();
        if (realmGet$addressEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressEnIndex, rowIndex, realmGet$addressEn, false);
        }
        String realmGet$addressZht = ((HospitalRealmProxyInterface) object).realmGet$addressZht();
        if (realmGet$addressZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressZhtIndex, rowIndex, realmGet$addressZht, false);
        }
        String realmGet$addressZhs = ((HospitalRealmProxyInterface) object).realmGet$addressZhs();
        if (realmGet$addressZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressZhsIndex, rowIndex, realmGet$addressZhs, false);
        }
        String realmGet$tel1 = ((HospitalRealmProxyInterface) object).realmGet$tel1();
        if (realmGet$tel1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tel1Index, rowIndex, realmGet$tel1, false);
        }
        String realmGet$tel2 = ((HospitalRealmProxyInterface) object).realmGet$tel2();
        if (realmGet$tel2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tel2Index, rowIndex, realmGet$tel2, false);
        }
        String realmGet$openTime = ((HospitalRealmProxyInterface) object).realmGet$openTime();
        if (realmGet$openTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.openTimeIndex, rowIndex, realmGet$openTime, false);
        }
        String realmGet$cityCode = ((HospitalRealmProxyInterface) object).realmGet$cityCode();
        if (realmGet$cityCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityCodeIndex, rowIndex, realmGet$cityCode, false);
        }
        String realmGet$provinceCode = ((HospitalRealmProxyInterface) object).realmGet$provinceCode();
        if (realmGet$provinceCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceCodeIndex, rowIndex, realmGet$provinceCode, false);
        }
        String realmGet$lat = ((HospitalRealmProxyInterface) object).realmGet$lat();
        if (realmGet$lat != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.latIndex, rowIndex, realmGet$lat, false);
        }
        String realmGet$lon = ((HospitalRealmProxyInterface) object).realmGet$lon();
        if (realmGet$lon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lonIndex, rowIndex, realmGet$lon, false);
        }
        String realmGet$hospitalCategoryTypeName = ((HospitalRealmProxyInterface) object).realmGet$hospitalCategoryTypeName();
        if (realmGet$hospitalCategoryTypeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hospitalCategoryTypeNameIndex, rowIndex, realmGet$hospitalCategoryTypeName, false);
        }
        String realmGet$HospitalSONObjectString = ((HospitalRealmProxyInterface) object).realmGet$HospitalSONObjectString();
        // The last field returns early when null, which gives the same result as the pattern
        // above: nothing is written and the row index is returned.
        if (realmGet$HospitalSONObjectString == null) {
            return rowIndex;
        }
        Table.nativeSetString(tableNativePtr, columnInfo.HospitalSONObjectStringIndex, rowIndex, realmGet$HospitalSONObjectString, false);
        // The returned index is the one nativeAddEmptyRow produced for this object.
        return rowIndex;
    }

    /**
     * Inserts each object from the iterator as its own new row, with the same rules as the
     * single-object insert, and records every object's row index in cache. Objects already in the
     * cache are skipped, so an object appearing twice in the iterator, or already handled by an
     * earlier call sharing the cache, produces only one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Table, pointer and column info are resolved once before the loop and reused for every
        // object, so the whole batch writes to the same table.
        Table table = realm.getTable(Hospital.class);
        long tableNativePtr = table.getNativeTablePointer();
        HospitalColumnInfo columnInfo = (HospitalColumnInfo) realm.schema.getColumnInfo(Hospital.class);
        // The cast to Hospital below means every element must be a Hospital; another RealmModel
        // type fails with a ClassCastException partway through the batch, after earlier objects
        // were already written.
        while (objects.hasNext()) {
            Hospital object = (Hospital) objects.next();
            // The cache check comes first, so a repeated object costs no realm lookup and adds no
            // row.
            if (!cache.containsKey(object)) {
                // An object already managed by a realm with the same path is recorded with its
                // existing row index and not written again.
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex()));
                } else {
                    // Each unmanaged object gets its own new row, and its index is cached before
                    // any field is written.
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, Long.valueOf(rowIndex));
                    String realmGet$nameEn = ((HospitalRealmProxyInterface) object).realmGet$nameEn();
                    if (realmGet$nameEn != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
                    }
                    String realmGet$nameZht = ((HospitalRealmProxyInterface) object).realmGet$nameZht();
                    if (realmGet$nameZht != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
                    }
                    String realmGet$nameZhs = ((HospitalRealmProxyInterface) object).realmGet$nameZhs();
                    if (realmGet$nameZhs != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
                    }
                    String realmGet$addressEn = ((HospitalRealmProxyInterface) object).realmGet$addressEn();
                    if (realmGet$addressEn != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.addressEnIndex, rowIndex, realmGet$addressEn, false);
                    }
                    String realmGet$addressZht = ((HospitalRealmProxyInterface) object).realmGet$addressZht();
                    if (realmGet$addressZht != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.addressZhtIndex, rowIndex, realmGet$addressZht, false);
                    }
                    String realmGet$addressZhs = ((HospitalRealmProxyInterface) object).realmGet$addressZhs();
                    if (realmGet$addressZhs != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.addressZhsIndex, rowIndex, realmGet$addressZhs, false);
                    }
                    String realmGet$tel1 = ((HospitalRealmProxyInterface) object).realmGet$tel1();
                    if (realmGet$tel1 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.tel1Index, rowIndex, realmGet$tel1, false);
                    }
                    String realmGet$tel2 = ((HospitalRealmProxyInterface) object).realmGet$tel2();
                    if (realmGet$tel2 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.tel2Index, rowIndex, realmGet$tel2, false);
                    }
                    String realmGet$openTime = ((HospitalRealmProxyInterface) object).realmGet$openTime();
                    if (realmGet$openTime != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.openTimeIndex, rowIndex, realmGet$openTime, false);
                    }
                    String realmGet$cityCode = ((HospitalRealmProxyInterface) object).realmGet$cityCode();
                    if (realmGet$cityCode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cityCodeIndex, rowIndex, realmGet$cityCode, false);
                    }
                    String realmGet$provinceCode = ((HospitalRealmProxyInterface) object).realmGet$provinceCode();
                    if (realmGet$provinceCode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.provinceCodeIndex, rowIndex, realmGet$provinceCode, false);
                    }
                    String realmGet$lat = ((HospitalRealmProxyInterface) object).realmGet$lat();
                    if (realmGet$lat != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.latIndex, rowIndex, realmGet$lat, false);
                    }
                    String realmGet$lon = ((HospitalRealmProxyInterface) object).realmGet$lon();
                    if (realmGet$lon != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.lonIndex, rowIndex, realmGet$lon, false);
                    }
                    String realmGet$hospitalCategoryTypeName = ((HospitalRealmProxyInterface) object).realmGet$hospitalCategoryTypeName();
                    if (realmGet$hospitalCategoryTypeName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.hospitalCategoryTypeNameIndex, rowIndex, realmGet$hospitalCategoryTypeName, false);
                    }
                    String realmGet$HospitalSONObjectString = ((HospitalRealmProxyInterface) object).realmGet$HospitalSONObjectString();
                    if (realmGet$HospitalSONObjectString != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.HospitalSONObjectStringIndex, rowIndex, realmGet$HospitalSONObjectString, false);
                    }
                }
            }
        }
    }

    /**
     * Writes object as one new row like insert, but writes every field, storing an explicit null
     * for each null field instead of skipping it. No existing row is looked up: an unmanaged
     * object always gets a new row, while an object already managed by a realm with the same path
     * returns its existing row index without any write.
     */
    public static long insertOrUpdate(Realm realm, Hospital object, Map<RealmModel, Long> cache) {
        // Same early return as insert: only the realm path is compared.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Hospital.class);
        long tableNativePtr = table.getNativeTablePointer();
        HospitalColumnInfo columnInfo = (HospitalColumnInfo) realm.schema.getColumnInfo(Hospital.class);
        // A new empty row is added for every unmanaged object passed in.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$nameEn = ((HospitalRealmProxyInterface) object).realmGet$nameEn();
        if (realmGet$nameEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
        } else {
            // Null fields are written explicitly as null, so the row does not keep whatever value
            // a new empty row starts with.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameEnIndex, rowIndex, false);
        }
        String realmGet$nameZht = ((HospitalRealmProxyInterface) object).realmGet$nameZht();
        if (realmGet$nameZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, false);
        }
        String realmGet$nameZhs = ((HospitalRealmProxyInterface) object).realmGet$nameZhs();
        if (realmGet$nameZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, false);
        }
        String realmGet$addressEn = ((HospitalRealmProxyInterface) object).realmGet$addressEn();
        if (realmGet$addressEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressEnIndex, rowIndex, realmGet$addressEn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.addressEnIndex, rowIndex, false);
        }
        String realmGet$addressZht = ((HospitalRealmProxyInterface) object).realmGet$addressZht();
        if (realmGet$addressZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressZhtIndex, rowIndex, realmGet$addressZht, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.addressZhtIndex, rowIndex, false);
        }
        String realmGet$addressZhs = ((HospitalRealmProxyInterface) object).realmGet$addressZhs();
        if (realmGet$addressZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressZhsIndex, rowIndex, realmGet$addressZhs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.addressZhsIndex, rowIndex, false);
        }
        String realmGet$tel1 = ((HospitalRealmProxyInterface) object).realmGet$tel1();
        if (realmGet$tel1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tel1Index, rowIndex, realmGet$tel1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tel1Index, rowIndex, false);
        }
        String realmGet$tel2 = ((HospitalRealmProxyInterface) object).realmGet$tel2();
        if (realmGet$tel2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tel2Index, rowIndex, realmGet$tel2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tel2Index, rowIndex, false);
        }
        String realmGet$openTime = ((HospitalRealmProxyInterface) object).realmGet$openTime();
        if (realmGet$openTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.openTimeIndex, rowIndex, realmGet$openTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.openTimeIndex, rowIndex, false);
        }
        String realmGet$cityCode = ((HospitalRealmProxyInterface) object).realmGet$cityCode();
        if (realmGet$cityCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityCodeIndex, rowIndex, realmGet$cityCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cityCodeIndex, rowIndex, false);
        }
        String realmGet$provinceCode = ((HospitalRealmProxyInterface) object).realmGet$provinceCode();
        if (realmGet$provinceCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceCodeIndex, rowIndex, realmGet$provinceCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.provinceCodeIndex, rowIndex, false);
        }
        String realmGet$lat = ((HospitalRealmProxyInterface) object).realmGet$lat();
        if (realmGet$lat != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.latIndex, rowIndex, realmGet$lat, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.latIndex, rowIndex, false);
        }
        String realmGet$lon = ((HospitalRealmProxyInterface) object).realmGet$lon();
        if (realmGet$lon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lonIndex, rowIndex, realmGet$lon, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lonIndex, rowIndex, false);
        }
        String realmGet$hospitalCategoryTypeName = ((HospitalRealmProxyInterface) object).realmGet$hospitalCategoryTypeName();
        if (realmGet$hospitalCategoryTypeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hospitalCategoryTypeNameIndex, rowIndex, realmGet$hospitalCategoryTypeName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hospitalCategoryTypeNameIndex, rowIndex, false);
        }
        String realmGet$HospitalSONObjectString = ((HospitalRealmProxyInterface) object).realmGet$HospitalSONObjectString();
        if (realmGet$HospitalSONObjectString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HospitalSONObjectStringIndex, rowIndex, realmGet$HospitalSONObjectString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.HospitalSONObjectStringIndex, rowIndex, false);
        }
        // Returns the new row's index, which is also the value stored in cache for this object.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: objects are processed in iterator order, objects already
     * cached are skipped, managed objects from a realm with the same path are only recorded with
     * their row index, and every other object gets a new row with all fifteen fields written,
     * nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Hospital.class);
        long tableNativePtr = table.getNativeTablePointer();
        HospitalColumnInfo columnInfo = (HospitalColumnInfo) realm.schema.getColumnInfo(Hospital.class);
        while (objects.hasNext()) {
            Hospital object = (Hospital) objects.next();
            // As in the batch insert, the cache makes repeated objects in the iterator produce a
            // single row.
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex()));
                } else {
                    // The row is added and cached before any field write, so a failure during the
                    // writes still leaves the row recorded in cache.
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, Long.valueOf(rowIndex));
                    String realmGet$nameEn = ((HospitalRealmProxyInterface) object).realmGet$nameEn();
                    if (realmGet$nameEn != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
                    } else {
                        // Null is written rather than skipped, the one behavioural difference from
                        // the batch insert.
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameEnIndex, rowIndex, false);
                    }
                    String realmGet$nameZht = ((HospitalRealmProxyInterface) object).realmGet$nameZht();
                    if (realmGet$nameZht != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, false);
                    }
                    String realmGet$nameZhs = ((HospitalRealmProxyInterface) object).realmGet$nameZhs();
                    if (realmGet$nameZhs != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, false);
                    }
                    String realmGet$addressEn = ((HospitalRealmProxyInterface) object).realmGet$addressEn();
                    if (realmGet$addressEn != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.addressEnIndex, rowIndex, realmGet$addressEn, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.addressEnIndex, rowIndex, false);
                    }
                    String realmGet$addressZht = ((HospitalRealmProxyInterface) object).realmGet$addressZht();
                    if (realmGet$addressZht != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.addressZhtIndex, rowIndex, realmGet$addressZht, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.addressZhtIndex, rowIndex, false);
                    }
                    String realmGet$addressZhs = ((HospitalRealmProxyInterface) object).realmGet$addressZhs();
                    if (realmGet$addressZhs != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.addressZhsIndex, rowIndex, realmGet$addressZhs, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.addressZhsIndex, rowIndex, false);
                    }
                    String realmGet$tel1 = ((HospitalRealmProxyInterface) object).realmGet$tel1();
                    if (realmGet$tel1 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.tel1Index, rowIndex, realmGet$tel1, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tel1Index, rowIndex, false);
                    }
                    String realmGet$tel2 = ((HospitalRealmProxyInterface) object).realmGet$tel2();
                    if (realmGet$tel2 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.tel2Index, rowIndex, realmGet$tel2, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tel2Index, rowIndex, false);
                    }
                    String realmGet$openTime = ((HospitalRealmProxyInterface) object).realmGet$openTime();
                    if (realmGet$openTime != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.openTimeIndex, rowIndex, realmGet$openTime, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.openTimeIndex, rowIndex, false);
                    }
                    String realmGet$cityCode = ((HospitalRealmProxyInterface) object).realmGet$cityCode();
                    if (realmGet$cityCode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cityCodeIndex, rowIndex, realmGet$cityCode, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.cityCodeIndex, rowIndex, false);
                    }
                    String realmGet$provinceCode = ((HospitalRealmProxyInterface) object).realmGet$provinceCode();
                    if (realmGet$provinceCode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.provinceCodeIndex, rowIndex, realmGet$provinceCode, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.provinceCodeIndex, rowIndex, false);
                    }
                    String realmGet$lat = ((HospitalRealmProxyInterface) object).realmGet$lat();
                    if (realmGet$lat != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.latIndex, rowIndex, realmGet$lat, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.latIndex, rowIndex, false);
                    }
                    String realmGet$lon = ((HospitalRealmProxyInterface) object).realmGet$lon();
                    if (realmGet$lon != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.lonIndex, rowIndex, realmGet$lon, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.lonIndex, rowIndex, false);
                    }
                    String realmGet$hospitalCategoryTypeName = ((HospitalRealmProxyInterface) object).realmGet$hospitalCategoryTypeName();
                    if (realmGet$hospitalCategoryTypeName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.hospitalCategoryTypeNameIndex, rowIndex, realmGet$hospitalCategoryTypeName, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.hospitalCategoryTypeNameIndex, rowIndex, false);
                    }
                    String realmGet$HospitalSONObjectString = ((HospitalRealmProxyInterface) object).realmGet$HospitalSONObjectString();
                    if (realmGet$HospitalSONObjectString != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.HospitalSONObjectStringIndex, rowIndex, realmGet$HospitalSONObjectString, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.HospitalSONObjectStringIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged Hospital holding the current values of realmObject, honouring the depth
     * limit and the shared cache. It returns null when currentDepth is past maxDepth or
     * realmObject is null; for example maxDepth 1 with currentDepth 2 gives null. The cache keeps
     * one unmanaged copy per managed object together with the smallest depth it was reached at.
     */
    public static Hospital createDetachedCopy(Hospital realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The depth test comes first, so even a cached object is not returned once the limit is
        // exceeded.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Hospital unmanagedObject;
        // Cache entries are keyed by the managed object, so reaching the same object again reuses
        // the same unmanaged copy.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // A copy first made at the same or a smaller depth is returned as is; for example
            // minDepth 1 and currentDepth 2 returns the cached copy without touching it.
            if (currentDepth >= cachedObject.minDepth) {
                return (Hospital) cachedObject.object;
            }
            // Reaching a cached object at a smaller depth, for example currentDepth 1 after it was
            // first made at depth 2, reuses the same unmanaged instance and fills it again below.
            unmanagedObject = (Hospital) cachedObject.object;
            // Lowering minDepth records that this object has now been reached closer to the start,
            // so later visits at the same or greater depth return early.
            cachedObject.minDepth = currentDepth;
        } else {
            // A new plain Hospital is not a proxy, so the setters below only store values on it
            // and write nothing to the realm.
            unmanagedObject = new Hospital();
            // The copy is cached with its current depth before its fields are filled, so later
            // visits to the same object find it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$nameEn(((HospitalRealmProxyInterface) realmObject).realmGet$nameEn());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$nameZht(((HospitalRealmProxyInterface) realmObject).realmGet$nameZht());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$nameZhs(((HospitalRealmProxyInterface) realmObject).realmGet$nameZhs());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$addressEn(((HospitalRealmProxyInterface) realmObject).realmGet$addressEn());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$addressZht(((HospitalRealmProxyInterface) realmObject).realmGet$addressZht());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$addressZhs(((HospitalRealmProxyInterface) realmObject).realmGet$addressZhs());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$tel1(((HospitalRealmProxyInterface) realmObject).realmGet$tel1());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$tel2(((HospitalRealmProxyInterface) realmObject).realmGet$tel2());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$openTime(((HospitalRealmProxyInterface) realmObject).realmGet$openTime());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$cityCode(((HospitalRealmProxyInterface) realmObject).realmGet$cityCode());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$provinceCode(((HospitalRealmProxyInterface) realmObject).realmGet$provinceCode());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$lat(((HospitalRealmProxyInterface) realmObject).realmGet$lat());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$lon(((HospitalRealmProxyInterface) realmObject).realmGet$lon());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$hospitalCategoryTypeName(((HospitalRealmProxyInterface) realmObject).realmGet$hospitalCategoryTypeName());
        ((HospitalRealmProxyInterface) unmanagedObject).realmSet$HospitalSONObjectString(((HospitalRealmProxyInterface) realmObject).realmGet$HospitalSONObjectString());
        // Returns the unmanaged copy, whose fields no longer follow later changes to the row.
        return unmanagedObject;
    }

    /**
     * Builds a one-line text form of all fifteen fields, or "Invalid object" when the object is no
     * longer valid. The result looks like Hospital =
     * [{nameEn:A},{nameZht:null},...,{HospitalSONObjectString:B}].
     */
    public String toString() {
        String str = "Invalid object";
        // Validity is checked first so an invalid object returns the fixed text instead of failing
        // in a getter's validity check.
        if (!RealmObject.isValid(this)) {
            return str;
        }
        // Fields appear in FIELD_NAMES order, each wrapped in braces and separated by commas.
        StringBuilder append = new StringBuilder("Hospital = [");
        append.append("{nameEn:");
        // Each getter runs twice, once for the null test and once for the value, and each run
        // repeats the validity check; a null field prints as the text null.
        append.append(realmGet$nameEn() != null ? realmGet$nameEn() : "null");
        append.append("}");
        append.append(",");
        append.append("{nameZht:");
        append.append(realmGet$nameZht() != null ? realmGet$nameZht() : "null");
        append.append("}");
        append.append(",");
        append.append("{nameZhs:");
        append.append(realmGet$nameZhs() != null ? realmGet$nameZhs() : "null");
        append.append("}");
        append.append(",");
        append.append("{addressEn:");
        append.append(realmGet$addressEn() != null ? realmGet$addressEn() : "null");
        append.append("}");
        append.append(",");
        append.append("{addressZht:");
        append.append(realmGet$addressZht() != null ? realmGet$addressZht() : "null");
        append.append("}");
        append.append(",");
        append.append("{addressZhs:");
        append.append(realmGet$addressZhs() != null ? realmGet$addressZhs() : "null");
        append.append("}");
        append.append(",");
        append.append("{tel1:");
        append.append(realmGet$tel1() != null ? realmGet$tel1() : "null");
        append.append("}");
        append.append(",");
        append.append("{tel2:");
        append.append(realmGet$tel2() != null ? realmGet$tel2() : "null");
        append.append("}");
        append.append(",");
        append.append("{openTime:");
        append.append(realmGet$openTime() != null ? realmGet$openTime() : "null");
        append.append("}");
        append.append(",");
        append.append("{cityCode:");
        append.append(realmGet$cityCode() != null ? realmGet$cityCode() : "null");
        append.append("}");
        append.append(",");
        append.append("{provinceCode:");
        append.append(realmGet$provinceCode() != null ? realmGet$provinceCode() : "null");
        append.append("}");
        append.append(",");
        append.append("{lat:");
        append.append(realmGet$lat() != null ? realmGet$lat() : "null");
        append.append("}");
        append.append(",");
        append.append("{lon:");
        append.append(realmGet$lon() != null ? realmGet$lon() : "null");
        append.append("}");
        append.append(",");
        append.append("{hospitalCategoryTypeName:");
        append.append(realmGet$hospitalCategoryTypeName() != null ? realmGet$hospitalCategoryTypeName() : "null");
        append.append("}");
        append.append(",");
        append.append("{HospitalSONObjectString:");
        append.append(realmGet$HospitalSONObjectString() != null ? realmGet$HospitalSONObjectString() : "null");
        append.append("}");
        // The closing bracket follows the last field with no trailing comma.
        append.append("]");
        return append.toString();
    }

    /**
     * Returns the field as it is, without the lazy injection the accessors perform.
     */
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Derives the hash from realm path, table name and row index, the same three values equals
     * compares, so equal proxies always hash alike. With path hash P, table name hash T and row
     * index 3 the result is ((527 + P) * 31 + T) * 31 + 3; a null path or table name contributes 0
     * in place of its hash.
     */
    public int hashCode() {
        int i = 0;
        String realmName = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long rowIndex = this.proxyState.getRow$realm().getIndex();
        // 527 equals 17 * 31, the usual seed-times-multiplier start for combining several hash
        // codes.
        int hashCode = ((realmName != null ? realmName.hashCode() : 0) + 527) * 31;
        if (tableName != null) {
            i = tableName.hashCode();
        }
        // The row index is folded to an int by XOR of its high and low halves; for example index
        // 2^32 + 1 gives 1 XOR (2^32 + 1) = 2^32, which truncates to 0.
        return (((hashCode + i) * 31) + ((int) ((rowIndex >>> 32) ^ rowIndex)));
    }

    /**
     * Two proxies are equal when they belong to realms with the same path, rows in tables of the
     * same name, and the same row index. Field contents are never compared, so two rows holding
     * identical values are still unequal.
     */
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        // getClass must match exactly, so a plain Hospital never equals a proxy even if it holds
        // the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The cast is safe here because the class check above already passed.
        HospitalRealmProxy aHospital = (HospitalRealmProxy) o;
        String path = this.proxyState.getRealm$realm().getPath();
        String otherPath = aHospital.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, and one null path against
        // a non-null one does not.
        if (path != null) {
            if (!path.equals(otherPath)) {
                return false;
            }
        } else if (otherPath != null) {
            return false;
        }
        // Table names use the same null-safe comparison as the paths.
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHospital.proxyState.getRow$realm().getTable().getName();
        if (tableName != null) {
            if (!tableName.equals(otherTableName)) {
                return false;
            }
        } else if (otherTableName != null) {
            return false;
        }
        // Only row indices remain; equal path, table name and index make the objects equal.
        if (this.proxyState.getRow$realm().getIndex() != aHospital.proxyState.getRow$realm().getIndex()) {
            z = false;
        }
        return z;
    }
}
