/*
 * Maps the HospitalCategory model onto one row of a Realm table. Each accessor reads or writes one
 * column of the bound Row, using column positions held in HospitalCategoryColumnInfo, and the
 * three link-list columns are exposed as RealmLists. Static helpers do the rest of the work. They
 * build the schema and the table, with typeName as an indexed, nullable string primary key, and
 * check an existing table against 17 expected columns. They also move objects into and out of the
 * Realm through JSON objects, JSON streams, copy and update from unmanaged instances, bulk native
 * inserts and detached copies. A proxy gets its Realm, row and column info from the thread-local
 * BaseRealm.objectContext, so a caller must set that context before constructing a proxy and clear
 * it afterwards. The caches passed to the copy, insert and detached-copy methods map each source
 * object to its result, so shared or cyclic references are handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import realm.Hospital;
import realm.HospitalCategory;
import realm.RLMString;

/**
 * Proxy subclass of HospitalCategory whose accessors work on a Realm row instead of Java fields.
 * It also carries the static schema, table, validation, JSON, copy and insert routines for the
 * HospitalCategory class. An instance can be used only after proxyState has been filled from the
 * thread-local object context. Equality and hashing depend on Realm path, table name and row
 * index, not on field values.
 */
@SuppressWarnings("all")
public class HospitalCategoryRealmProxy extends HospitalCategory
    implements RealmObjectProxy, HospitalCategoryRealmProxyInterface {

    /**
     * Caches the table column index of every HospitalCategory field for one Realm file, so
     * accessors can address columns by number instead of looking up names on each read or write.
     * The constructor resolves all 17 indices against a live table. copyColumnInfoFrom refreshes
     * them from another holder of the same type, and clone returns a holder of this same type.
     */
    static final class HospitalCategoryColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Column of the typeName primary key. validateTable requires table.getPrimaryKey() to
         * equal this index, and realmSet$typeName refuses any change to the value stored here once
         * construction is over.
         */
        public long typeNameIndex;
        public long nameZhtIndex;
        public long nameZhsIndex;
        public long nameEnIndex;
        public long descriptionZhtIndex;
        public long descriptionZhsIndex;
        public long descriptionEnIndex;
        public long phoneSupportDescriptionZhtIndex;
        public long phoneSupportDescriptionZhsIndex;
        public long phoneSupportDescriptionEnIndex;
        public long phoneSupportNumberIndex;
        public long hyperlinkIndex;
        public long versionTsIndex;
        /**
         * Column index of the supportCardTypeList link list, whose entries point at rows of the
         * class_RLMString table.
         */
        public long supportCardTypeListIndex;
        /**
         * Column index of the cityList link list. It also points at class_RLMString rows, so two
         * link columns of this table share one target class.
         */
        public long cityListIndex;
        /**
         * Column index of the hospitalList link list, whose entries point at rows of the
         * class_Hospital table.
         */
        public long hospitalListIndex;
        /**
         * Column index of the last string column. The field name is used exactly as spelled here
         * in the schema, the table, the JSON keys and the validation messages, so a rename has to
         * change all of them together.
         */
        public long HospitalCategorySONObjectStringIndex;

        /**
         * Looks up each field by name in the given table through getValidColumnIndex. The Realm
         * path and class name are passed along so a failed lookup can report which file and class
         * were involved. Each index is stored twice: in its typed field for direct access, and in
         * the name-keyed map handed to the base class at the end.
         */
        HospitalCategoryColumnInfo(String path, Table table) {
            // A requested capacity of 17 becomes a table of 32 buckets with a resize threshold of
            // 24 under the default 0.75 load factor, so all 17 entries fit without rehashing.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(17);
            this.typeNameIndex = getValidColumnIndex(path, table, "HospitalCategory", "typeName");
            indicesMap.put("typeName", this.typeNameIndex);

            this.nameZhtIndex = getValidColumnIndex(path, table, "HospitalCategory", "nameZht");
            indicesMap.put("nameZht", this.nameZhtIndex);

            this.nameZhsIndex = getValidColumnIndex(path, table, "HospitalCategory", "nameZhs");
            indicesMap.put("nameZhs", this.nameZhsIndex);

            this.nameEnIndex = getValidColumnIndex(path, table, "HospitalCategory", "nameEn");
            indicesMap.put("nameEn", this.nameEnIndex);

            this.descriptionZhtIndex = getValidColumnIndex(path, table, "HospitalCategory", "descriptionZht");
            indicesMap.put("descriptionZht", this.descriptionZhtIndex);

            this.descriptionZhsIndex = getValidColumnIndex(path, table, "HospitalCategory", "descriptionZhs");
            indicesMap.put("descriptionZhs", this.descriptionZhsIndex);

            this.descriptionEnIndex = getValidColumnIndex(path, table, "HospitalCategory", "descriptionEn");
            indicesMap.put("descriptionEn", this.descriptionEnIndex);

            this.phoneSupportDescriptionZhtIndex = getValidColumnIndex(path, table, "HospitalCategory", "phoneSupportDescriptionZht");
            indicesMap.put("phoneSupportDescriptionZht", this.phoneSupportDescriptionZhtIndex);

            this.phoneSupportDescriptionZhsIndex = getValidColumnIndex(path, table, "HospitalCategory", "phoneSupportDescriptionZhs");
            indicesMap.put("phoneSupportDescriptionZhs", this.phoneSupportDescriptionZhsIndex);

            this.phoneSupportDescriptionEnIndex = getValidColumnIndex(path, table, "HospitalCategory", "phoneSupportDescriptionEn");
            indicesMap.put("phoneSupportDescriptionEn", this.phoneSupportDescriptionEnIndex);

            this.phoneSupportNumberIndex = getValidColumnIndex(path, table, "HospitalCategory", "phoneSupportNumber");
            indicesMap.put("phoneSupportNumber", this.phoneSupportNumberIndex);

            this.hyperlinkIndex = getValidColumnIndex(path, table, "HospitalCategory", "hyperlink");
            indicesMap.put("hyperlink", this.hyperlinkIndex);

            this.versionTsIndex = getValidColumnIndex(path, table, "HospitalCategory", "versionTs");
            indicesMap.put("versionTs", this.versionTsIndex);

            this.supportCardTypeListIndex = getValidColumnIndex(path, table, "HospitalCategory", "supportCardTypeList");
            indicesMap.put("supportCardTypeList", this.supportCardTypeListIndex);

            this.cityListIndex = getValidColumnIndex(path, table, "HospitalCategory", "cityList");
            indicesMap.put("cityList", this.cityListIndex);

            this.hospitalListIndex = getValidColumnIndex(path, table, "HospitalCategory", "hospitalList");
            indicesMap.put("hospitalList", this.hospitalListIndex);

            this.HospitalCategorySONObjectStringIndex = getValidColumnIndex(path, table, "HospitalCategory", "HospitalCategorySONObjectString");
            indicesMap.put("HospitalCategorySONObjectString", this.HospitalCategorySONObjectStringIndex);

            // Publishes the name-to-index map to ColumnInfo. The typed fields above and this map
            // must agree, so a new field needs both an assignment and a put.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites this holder's indices with those of another holder for the same model class.
         * The cast throws ClassCastException if other holds column info for a different model.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final HospitalCategoryColumnInfo otherInfo = (HospitalCategoryColumnInfo) other;
            this.typeNameIndex = otherInfo.typeNameIndex;
            this.nameZhtIndex = otherInfo.nameZhtIndex;
            this.nameZhsIndex = otherInfo.nameZhsIndex;
            this.nameEnIndex = otherInfo.nameEnIndex;
            this.descriptionZhtIndex = otherInfo.descriptionZhtIndex;
            this.descriptionZhsIndex = otherInfo.descriptionZhsIndex;
            this.descriptionEnIndex = otherInfo.descriptionEnIndex;
            this.phoneSupportDescriptionZhtIndex = otherInfo.phoneSupportDescriptionZhtIndex;
            this.phoneSupportDescriptionZhsIndex = otherInfo.phoneSupportDescriptionZhsIndex;
            this.phoneSupportDescriptionEnIndex = otherInfo.phoneSupportDescriptionEnIndex;
            this.phoneSupportNumberIndex = otherInfo.phoneSupportNumberIndex;
            this.hyperlinkIndex = otherInfo.hyperlinkIndex;
            this.versionTsIndex = otherInfo.versionTsIndex;
            this.supportCardTypeListIndex = otherInfo.supportCardTypeListIndex;
            this.cityListIndex = otherInfo.cityListIndex;
            this.hospitalListIndex = otherInfo.hospitalListIndex;
            this.HospitalCategorySONObjectStringIndex = otherInfo.HospitalCategorySONObjectStringIndex;

            // The indices map is taken from the other holder as well, so lookups by name stay
            // consistent with the typed fields assigned just above.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the base class clone to this type so callers get a HospitalCategoryColumnInfo
         * back without a cast. The index fields are primitive longs, so no index value is shared
         * between the two holders.
         */
        @Override
        public final HospitalCategoryColumnInfo clone() {
            return (HospitalCategoryColumnInfo) super.clone();
        }

    }
    /**
     * Names of all 17 persisted fields in declaration order. getFieldNames hands out this list,
     * and the unmodifiable wrapper makes any attempt by a caller to change it throw
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the column order created by initTable and the property order in
        // createRealmObjectSchema. Keep all three in step when a field is added or removed.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("typeName");
        fieldNames.add("nameZht");
        fieldNames.add("nameZhs");
        fieldNames.add("nameEn");
        fieldNames.add("descriptionZht");
        fieldNames.add("descriptionZhs");
        fieldNames.add("descriptionEn");
        fieldNames.add("phoneSupportDescriptionZht");
        fieldNames.add("phoneSupportDescriptionZhs");
        fieldNames.add("phoneSupportDescriptionEn");
        fieldNames.add("phoneSupportNumber");
        fieldNames.add("hyperlink");
        fieldNames.add("versionTs");
        fieldNames.add("supportCardTypeList");
        fieldNames.add("cityList");
        fieldNames.add("hospitalList");
        fieldNames.add("HospitalCategorySONObjectString");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices for the Realm this proxy belongs to, taken from the object context when the
     * proxy is bound. Every accessor reads its column number from here.
     */
    private HospitalCategoryColumnInfo columnInfo;
    /**
     * Holds the owning Realm, the bound Row, the construction flag, the accept-default-value flag
     * and the excluded field names. It stays null until injectObjectContext runs, and every
     * accessor checks for that first.
     */
    private ProxyState<HospitalCategory> proxyState;
    /**
     * Lazily created wrapper around the supportCardTypeList link view. Once built, it is returned
     * by every later call to realmGet$supportCardTypeList on this proxy.
     */
    private RealmList<RLMString> supportCardTypeListRealmList;
    /**
     * Lazily created wrapper for the cityList link view, cached the same way as the
     * supportCardTypeList wrapper.
     */
    private RealmList<RLMString> cityListRealmList;
    /**
     * Lazily created wrapper for the hospitalList link view, typed to Hospital rather than
     * RLMString.
     */
    private RealmList<Hospital> hospitalListRealmList;

    /**
     * Binds the proxy to the row described by the current thread's object context, then marks
     * construction finished. The null check matters because the HospitalCategory constructor runs
     * first and may already have called an overridden setter. That setter injects the context
     * early, and injecting a second time would replace the ProxyState it created.
     */
    HospitalCategoryRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Until this call, isUnderConstruction() is true and setters follow the construction path.
        // After it, setters write through the Row and realmSet$typeName starts throwing.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, Row, column info, accept-default-value flag and excluded field list out of
     * BaseRealm.objectContext for the current thread. The caller must set that context before
     * constructing the proxy, as copyOrUpdate and createOrUpdateUsingJsonObject do. The context's
     * column info must be a HospitalCategoryColumnInfo, or the cast throws.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (HospitalCategoryColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<HospitalCategory>(HospitalCategory.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads typeName from the bound row. Like every getter here, it runs the owning Realm's
     * validity check first, so a failing check stops the read before the row is touched. A null
     * key can come back, since the column is nullable and the key lookups elsewhere use
     * findFirstNull for a null value.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$typeName() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeNameIndex);
    }

    /**
     * The primary key is supplied when the row is created, so this setter does nothing during
     * construction, even when default values are accepted. After construction it throws
     * RealmException. The validity check runs before the throw, so an invalid Realm is reported
     * ahead of the key-change error.
     */
    @Override
    public void realmSet$typeName(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'typeName' cannot be changed after object was created.");
    }

    /**
     * Reads the nameZht column. It returns null when the column holds null, which validateTable
     * allows because it requires every string column to be nullable.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$nameZht() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameZhtIndex);
    }

    /**
     * Writes nameZht by one of two paths. During construction the write is dropped unless the
     * context accepted default values; if it did, the write goes through the Table with the row
     * index and a trailing true flag. After construction the Realm is checked and the value is
     * written through the Row. Null maps to setNull in both paths.
     */
    @Override
    public void realmSet$nameZht(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // copyOrUpdate and the update path of createOrUpdateUsingJsonObject set
            // acceptDefaultValue to false. With that setting, assignments made by the model's
            // constructor are ignored, so they cannot overwrite values already stored in the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The Row is fetched once, and its table and index are used directly. This branch does
            // not run checkIfValid.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameZhtIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameZhtIndex, row.getIndex(), (String) value, true);
            }
        } else {
            // Outside construction, each write first runs the Realm's validity check. If that
            // check throws, the column is left unchanged.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.nameZhtIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.nameZhtIndex, (String) value);
            }
        }
    }

    /**
     * Reads nameZhs, using the same row-backed pattern as realmGet$nameZht with a different column
     * index.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$nameZhs() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameZhsIndex);
    }

    /**
     * Writes nameZhs with the same construction-time and normal paths as realmSet$nameZht; only
     * the column index differs. A change to the logic of one string setter normally has to be
     * repeated in all of them.
     */
    @Override
    public void realmSet$nameZhs(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameZhsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameZhsIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.nameZhsIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.nameZhsIndex, (String) value);
            }
        }
    }

    /**
     * Reads nameEn from its column in the bound row, after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$nameEn() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameEnIndex);
    }

    /**
     * Writes nameEn. During construction the value is stored only when default values are
     * accepted; otherwise it is written through the Row after the validity check.
     */
    @Override
    public void realmSet$nameEn(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameEnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameEnIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.nameEnIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.nameEnIndex, (String) value);
            }
        }
    }

    /**
     * Reads descriptionZht. Null in the column comes back as null, not as an empty string.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$descriptionZht() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.descriptionZhtIndex);
    }

    /**
     * Writes descriptionZht. For example, realmSet$descriptionZht(null) after construction ends in
     * Row.setNull on descriptionZhtIndex, while a non-null value ends in Row.setString on the same
     * column.
     */
    @Override
    public void realmSet$descriptionZht(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.descriptionZhtIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.descriptionZhtIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.descriptionZhtIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.descriptionZhtIndex, (String) value);
            }
        }
    }

    /**
     * Reads descriptionZhs from the bound row, after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$descriptionZhs() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.descriptionZhsIndex);
    }

    /**
     * Writes descriptionZhs. The construction path writes through the Table with a trailing true
     * flag only when default values are accepted; the normal path writes through the Row.
     */
    @Override
    public void realmSet$descriptionZhs(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.descriptionZhsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.descriptionZhsIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.descriptionZhsIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.descriptionZhsIndex, (String) value);
            }
        }
    }

    /**
     * Reads descriptionEn from the bound row, after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$descriptionEn() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.descriptionEnIndex);
    }

    /**
     * Writes descriptionEn. During construction with acceptDefaultValue false, the call returns at
     * once and the row keeps what the creating code put there.
     */
    @Override
    public void realmSet$descriptionEn(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.descriptionEnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.descriptionEnIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.descriptionEnIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.descriptionEnIndex, (String) value);
            }
        }
    }

    /**
     * Reads phoneSupportDescriptionZht from its nullable string column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$phoneSupportDescriptionZht() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.phoneSupportDescriptionZhtIndex);
    }

    /**
     * Writes phoneSupportDescriptionZht with the shared two-path pattern: a Table write during
     * construction, a Row write after construction.
     */
    @Override
    public void realmSet$phoneSupportDescriptionZht(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.phoneSupportDescriptionZhtIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.phoneSupportDescriptionZhtIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.phoneSupportDescriptionZhtIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.phoneSupportDescriptionZhtIndex, (String) value);
            }
        }
    }

    /**
     * Reads phoneSupportDescriptionZhs from its nullable string column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$phoneSupportDescriptionZhs() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.phoneSupportDescriptionZhsIndex);
    }

    /**
     * Writes phoneSupportDescriptionZhs. Null becomes setNull and any other value becomes
     * setString, in both the construction path and the normal path.
     */
    @Override
    public void realmSet$phoneSupportDescriptionZhs(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.phoneSupportDescriptionZhsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.phoneSupportDescriptionZhsIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.phoneSupportDescriptionZhsIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.phoneSupportDescriptionZhsIndex, (String) value);
            }
        }
    }

    /**
     * Reads phoneSupportDescriptionEn from its nullable string column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$phoneSupportDescriptionEn() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.phoneSupportDescriptionEnIndex);
    }

    /**
     * Writes phoneSupportDescriptionEn. The normal path runs checkIfValid before touching the Row;
     * the construction path does not.
     */
    @Override
    public void realmSet$phoneSupportDescriptionEn(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.phoneSupportDescriptionEnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.phoneSupportDescriptionEnIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.phoneSupportDescriptionEnIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.phoneSupportDescriptionEnIndex, (String) value);
            }
        }
    }

    /**
     * Reads phoneSupportNumber. The column is a string, so any formatting it carries is kept
     * exactly as it was stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$phoneSupportNumber() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.phoneSupportNumberIndex);
    }

    /**
     * Writes phoneSupportNumber as a plain string. No format checks are made on it here.
     */
    @Override
    public void realmSet$phoneSupportNumber(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.phoneSupportNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.phoneSupportNumberIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.phoneSupportNumberIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.phoneSupportNumberIndex, (String) value);
            }
        }
    }

    /**
     * Reads hyperlink as a plain string. The value is not checked when read.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$hyperlink() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.hyperlinkIndex);
    }

    /**
     * Writes hyperlink as a plain string. No check of its content is made here.
     */
    @Override
    public void realmSet$hyperlink(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hyperlinkIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.hyperlinkIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.hyperlinkIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.hyperlinkIndex, (String) value);
            }
        }
    }

    /**
     * Reads versionTs. It is stored as a string column, so any ordering or comparison of these
     * values is up to the caller.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$versionTs() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.versionTsIndex);
    }

    /**
     * Writes versionTs with the same two-path pattern as the other string setters.
     */
    @Override
    public void realmSet$versionTs(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.versionTsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.versionTsIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.versionTsIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.versionTsIndex, (String) value);
            }
        }
    }

    /**
     * Returns a RealmList backed by the row's supportCardTypeList link view. The first call builds
     * the wrapper and stores it in supportCardTypeListRealmList. Later calls return that same
     * instance after the validity check, so changes made through it act on the stored links.
     */
    @Override
    public RealmList<RLMString> realmGet$supportCardTypeList() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (supportCardTypeListRealmList != null) {
            return supportCardTypeListRealmList;
        } else {
            // The RealmList is built from the element class, the link view and the owning Realm,
            // which makes it a managed list rather than a plain in-memory one.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.supportCardTypeListIndex);
            supportCardTypeListRealmList = new RealmList<RLMString>(RLMString.class, linkView, proxyState.getRealm$realm());
            return supportCardTypeListRealmList;
        }
    }

    /**
     * Replaces the stored supportCardTypeList links with the elements of the given list. During
     * construction the call is dropped if default values are not accepted or if the field is
     * excluded. An unmanaged list also has its unmanaged items copied into the Realm first. After
     * that the existing links are cleared, and every element must be a valid managed object of
     * this same Realm.
     */
    @Override
    public void realmSet$supportCardTypeList(RealmList<RLMString> value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject adds this field to the exclusions when the JSON
            // carries it. A default assigned by the model's constructor is therefore not written
            // here, and the JSON value is applied afterwards instead.
            if (proxyState.getExcludeFields$realm().contains("supportCardTypeList")) {
                return;
            }
            // Example: an unmanaged list holding managed item a and unmanaged item b becomes a new
            // list of a and realm.copyToRealm(b). Null items and managed items are kept as they
            // are. The cast to Realm means this branch expects the proxy to belong to a Realm
            // rather than to another BaseRealm subclass.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RLMString> original = value;
                value = new RealmList<RLMString>();
                for (RLMString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // From here on, construction calls and normal calls share one path: the validity check,
        // then clearing of the link list before any element is examined.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.supportCardTypeListIndex);
        links.clear();
        // A null value leaves the link list empty rather than null, so a later
        // realmGet$supportCardTypeList returns an empty list.
        if (value == null) {
            return;
        }
        // Elements are checked in order. The first unmanaged, invalid or foreign-Realm element
        // throws IllegalArgumentException, and the links added before it stay in place because the
        // list was already cleared.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realms are compared by identity, not by path, so the element's ProxyState must hold
            // the very same Realm object as this proxy.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the target row index is stored. The link view resolves it against the target
            // table.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lazy, cached wrapper as realmGet$supportCardTypeList, built over the cityList link
     * view.
     */
    @Override
    public RealmList<RLMString> realmGet$cityList() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (cityListRealmList != null) {
            return cityListRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.cityListIndex);
            cityListRealmList = new RealmList<RLMString>(RLMString.class, linkView, proxyState.getRealm$realm());
            return cityListRealmList;
        }
    }

    /**
     * Replaces cityList under the same rules as realmSet$supportCardTypeList. During construction
     * it skips for defaults and for excluded fields, and copies unmanaged items into the Realm. It
     * then clears and relinks, validating every element.
     */
    @Override
    public void realmSet$cityList(RealmList<RLMString> value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Excluded when the JSON being imported carries a cityList key, so the
            // construction-time value does not get in before the JSON value.
            if (proxyState.getExcludeFields$realm().contains("cityList")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RLMString> original = value;
                value = new RealmList<RLMString>();
                for (RLMString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.cityListIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Element checks and their order match the supportCardTypeList setter. Row indices are
        // appended in the order of the list.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Lazy, cached RealmList of Hospital over the hospitalList link view. The list is built on the
     * first call and reused afterwards.
     */
    @Override
    public RealmList<Hospital> realmGet$hospitalList() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (hospitalListRealmList != null) {
            return hospitalListRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.hospitalListIndex);
            hospitalListRealmList = new RealmList<Hospital>(Hospital.class, linkView, proxyState.getRealm$realm());
            return hospitalListRealmList;
        }
    }

    /**
     * Replaces hospitalList under the same construction and validation rules as the other list
     * setters. Hospital items are copied with copyToRealm when an unmanaged list is passed during
     * construction.
     */
    @Override
    public void realmSet$hospitalList(RealmList<Hospital> value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("hospitalList")) {
                return;
            }
            // Only an unmanaged list is rebuilt here. A managed list passes through unchanged and
            // its elements are relinked below.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Hospital> original = value;
                value = new RealmList<Hospital>();
                for (Hospital item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.hospitalListIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Each Hospital element must be managed, valid and owned by this proxy's Realm before its
        // row index is appended.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Reads the HospitalCategorySONObjectString column of the bound row, after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$HospitalCategorySONObjectString() {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.HospitalCategorySONObjectStringIndex);
    }

    /**
     * Writes HospitalCategorySONObjectString with the same two-path pattern as the other string
     * setters. Null maps to setNull.
     */
    @Override
    public void realmSet$HospitalCategorySONObjectString(String value) {
        if (proxyState == null) {
            // The proxy state may not be injected yet while the model's constructor runs.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.HospitalCategorySONObjectStringIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.HospitalCategorySONObjectStringIndex, row.getIndex(), (String) value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.HospitalCategorySONObjectStringIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.HospitalCategorySONObjectStringIndex, (String) value);
            }
        }
    }

    /**
     * Registers the HospitalCategory class in a RealmSchema, or returns the existing entry when
     * the schema already contains it. Properties are added in FIELD_NAMES order. typeName is the
     * only property with its first two boolean flags set, matching the primary key and search
     * index that initTable creates. Each list property first makes sure its target class is in the
     * schema, because the property needs the target's RealmObjectSchema.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("HospitalCategory")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("HospitalCategory");
            realmObjectSchema.add(new Property("typeName", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("nameZht", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("nameZhs", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("nameEn", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("descriptionZht", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("descriptionZhs", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("descriptionEn", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("phoneSupportDescriptionZht", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("phoneSupportDescriptionZhs", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("phoneSupportDescriptionEn", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("phoneSupportNumber", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("hyperlink", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("versionTs", RealmFieldType.STRING, false, false, false));
            // The RLMString class must exist before realmSchema.get("RLMString") can supply it as
            // the list's element type. The same guard is repeated before cityList, which targets
            // the same class.
            if (!realmSchema.contains("RLMString")) {
                RLMStringRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("supportCardTypeList", RealmFieldType.LIST, realmSchema.get("RLMString")));
            if (!realmSchema.contains("RLMString")) {
                RLMStringRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("cityList", RealmFieldType.LIST, realmSchema.get("RLMString")));
            // Ensures the Hospital class is registered before hospitalList refers to it.
            if (!realmSchema.contains("Hospital")) {
                HospitalRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("hospitalList", RealmFieldType.LIST, realmSchema.get("Hospital")));
            realmObjectSchema.add(new Property("HospitalCategorySONObjectString", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("HospitalCategory");
    }

    /**
     * Creates class_HospitalCategory with 17 columns when the shared Realm lacks it. If the table
     * already exists, it is returned unchanged with no column check; validateTable does that
     * checking. Creation order decides the column indices, and the trailing true on each string
     * column makes it nullable, which validateTable later requires.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_HospitalCategory")) {
            Table table = sharedRealm.getTable("class_HospitalCategory");
            table.addColumn(RealmFieldType.STRING, "typeName", true);
            table.addColumn(RealmFieldType.STRING, "nameZht", true);
            table.addColumn(RealmFieldType.STRING, "nameZhs", true);
            table.addColumn(RealmFieldType.STRING, "nameEn", true);
            table.addColumn(RealmFieldType.STRING, "descriptionZht", true);
            table.addColumn(RealmFieldType.STRING, "descriptionZhs", true);
            table.addColumn(RealmFieldType.STRING, "descriptionEn", true);
            table.addColumn(RealmFieldType.STRING, "phoneSupportDescriptionZht", true);
            table.addColumn(RealmFieldType.STRING, "phoneSupportDescriptionZhs", true);
            table.addColumn(RealmFieldType.STRING, "phoneSupportDescriptionEn", true);
            table.addColumn(RealmFieldType.STRING, "phoneSupportNumber", true);
            table.addColumn(RealmFieldType.STRING, "hyperlink", true);
            table.addColumn(RealmFieldType.STRING, "versionTs", true);
            // Target tables for link lists are created first so that addColumnLink has a table to
            // point at.
            if (!sharedRealm.hasTable("class_RLMString")) {
                RLMStringRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "supportCardTypeList", sharedRealm.getTable("class_RLMString"));
            if (!sharedRealm.hasTable("class_RLMString")) {
                RLMStringRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "cityList", sharedRealm.getTable("class_RLMString"));
            if (!sharedRealm.hasTable("class_Hospital")) {
                HospitalRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "hospitalList", sharedRealm.getTable("class_Hospital"));
            table.addColumn(RealmFieldType.STRING, "HospitalCategorySONObjectString", true);
            // The search index is added before typeName becomes the primary key. validateTable
            // rejects a table that lacks either.
            table.addSearchIndex(table.getColumnIndex("typeName"));
            table.setPrimaryKey("typeName");
            return table;
        }
        return sharedRealm.getTable("class_HospitalCategory");
    }

    /**
     * Checks an existing class_HospitalCategory table against this model and returns its column
     * info. It throws RealmMigrationNeededException at the first mismatch. The checks run in this
     * order: table present, column count, primary key, then each field's presence, type and
     * nullability, and for list fields the target table and its schema.
     */
    public static HospitalCategoryColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_HospitalCategory")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HospitalCategory' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_HospitalCategory");
        final long columnCount = table.getColumnCount();
        // Example: 16 columns always throws. 18 columns throws unless allowExtraColumns is true,
        // in which case a debug message is logged and validation goes on; the extra column is
        // never checked.
        if (columnCount != 17) {
            if (columnCount < 17) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 17 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 17 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 17 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the name and type of every column, extra ones included, so each field check
        // below can look up its column by name.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the key and field checks because they need resolved column indices. Its
        // constructor resolves each name through getValidColumnIndex.
        final HospitalCategoryColumnInfo columnInfo = new HospitalCategoryColumnInfo(sharedRealm.getPath(), table);

        // The primary key must exist and must sit on the typeName column. The second message names
        // the column that currently holds the key.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'typeName' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.typeNameIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field typeName");
            }
        }

        // Presence and type are checked through the map, while nullability is checked through the
        // resolved index.
        if (!columnTypes.containsKey("typeName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'typeName' in existing Realm file.");
        }
        // typeName must allow null, in line with the nullable column initTable creates and with
        // the findFirstNull lookups used when the key is null.
        if (!table.isColumnNullable(columnInfo.typeNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'typeName' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // A typeName column without a search index also fails validation.
        if (!table.hasSearchIndex(table.getColumnIndex("typeName"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'typeName' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Each string field gets the same three checks: present, of type STRING, and nullable. A
        // non-nullable column fails even when its type is right.
        if (!columnTypes.containsKey("nameZht")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameZht' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nameZht") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameZht' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.nameZhtIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameZht' is required. Either set @Required to field 'nameZht' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("nameZhs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameZhs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nameZhs") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameZhs' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.nameZhsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameZhs' is required. Either set @Required to field 'nameZhs' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("nameEn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameEn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nameEn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameEn' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.nameEnIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameEn' is required. Either set @Required to field 'nameEn' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("descriptionZht")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'descriptionZht' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("descriptionZht") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'descriptionZht' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.descriptionZhtIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'descriptionZht' is required. Either set @Required to field 'descriptionZht' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("descriptionZhs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'descriptionZhs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("descriptionZhs") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'descriptionZhs' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.descriptionZhsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'descriptionZhs' is required. Either set @Required to field 'descriptionZhs' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("descriptionEn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'descriptionEn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("descriptionEn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'descriptionEn' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.descriptionEnIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'descriptionEn' is required. Either set @Required to field 'descriptionEn' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("phoneSupportDescriptionZht")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'phoneSupportDescriptionZht' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phoneSupportDescriptionZht") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'phoneSupportDescriptionZht' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.phoneSupportDescriptionZhtIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'phoneSupportDescriptionZht' is required. Either set @Required to field 'phoneSupportDescriptionZht' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("phoneSupportDescriptionZhs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'phoneSupportDescriptionZhs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phoneSupportDescriptionZhs") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'phoneSupportDescriptionZhs' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.phoneSupportDescriptionZhsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'phoneSupportDescriptionZhs' is required. Either set @Required to field 'phoneSupportDescriptionZhs' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("phoneSupportDescriptionEn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'phoneSupportDescriptionEn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phoneSupportDescriptionEn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'phoneSupportDescriptionEn' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.phoneSupportDescriptionEnIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'phoneSupportDescriptionEn' is required. Either set @Required to field 'phoneSupportDescriptionEn' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("phoneSupportNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'phoneSupportNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phoneSupportNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'phoneSupportNumber' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.phoneSupportNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'phoneSupportNumber' is required. Either set @Required to field 'phoneSupportNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("hyperlink")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hyperlink' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hyperlink") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'hyperlink' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hyperlinkIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hyperlink' is required. Either set @Required to field 'hyperlink' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("versionTs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'versionTs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("versionTs") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'versionTs' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.versionTsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'versionTs' is required. Either set @Required to field 'versionTs' or migrate using RealmObjectSchema.setNullable().");
        }
        // List fields are checked for presence, for the LIST type, for the existence of the target
        // table, and for a target table whose schema matches the one the link points to.
        if (!columnTypes.containsKey("supportCardTypeList")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'supportCardTypeList'");
        }
        if (columnTypes.get("supportCardTypeList") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RLMString' for field 'supportCardTypeList'");
        }
        if (!sharedRealm.hasTable("class_RLMString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RLMString' for field 'supportCardTypeList'");
        }
        Table table_1 = sharedRealm.getTable("class_RLMString");
        // hasSameSchema compares the link column's actual target with class_RLMString, so a link
        // to a table with different columns fails here.
        if (!table.getLinkTarget(columnInfo.supportCardTypeListIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'supportCardTypeList': '" + table.getLinkTarget(columnInfo.supportCardTypeListIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("cityList")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cityList'");
        }
        if (columnTypes.get("cityList") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RLMString' for field 'cityList'");
        }
        if (!sharedRealm.hasTable("class_RLMString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RLMString' for field 'cityList'");
        }
        Table table_2 = sharedRealm.getTable("class_RLMString");
        // The second check against class_RLMString, this time for the cityList link target.
        if (!table.getLinkTarget(columnInfo.cityListIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'cityList': '" + table.getLinkTarget(columnInfo.cityListIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("hospitalList")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hospitalList'");
        }
        if (columnTypes.get("hospitalList") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Hospital' for field 'hospitalList'");
        }
        if (!sharedRealm.hasTable("class_Hospital")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Hospital' for field 'hospitalList'");
        }
        Table table_3 = sharedRealm.getTable("class_Hospital");
        // The hospitalList link target must match class_Hospital's schema.
        if (!table.getLinkTarget(columnInfo.hospitalListIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'hospitalList': '" + table.getLinkTarget(columnInfo.hospitalListIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        // The last string field gets the same presence, type and nullability checks as the others.
        if (!columnTypes.containsKey("HospitalCategorySONObjectString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'HospitalCategorySONObjectString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("HospitalCategorySONObjectString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'HospitalCategorySONObjectString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.HospitalCategorySONObjectStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'HospitalCategorySONObjectString' is required. Either set @Required to field 'HospitalCategorySONObjectString' or migrate using RealmObjectSchema.setNullable().");
        }
        // The returned indices are the ones the accessors and static writers use to address
        // columns for this Realm.
        return columnInfo;
    }

    /**
     * Name of the backing table, the same literal that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_HospitalCategory";
    }

    /**
     * Returns the shared unmodifiable field-name list built in the static initializer.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates a managed HospitalCategory from a JSONObject. With update set, it first
     * tries to bind a proxy to an existing row with the same typeName. Otherwise it creates a row
     * with that key, excluding list fields the JSON carries. Scalar fields present in the JSON are
     * then written, and list fields are rebuilt from JSON arrays through the element proxies.
     */
    @SuppressWarnings("cast")
    public static HospitalCategory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Holds at most the three list field names, which is why its initial capacity is 3.
        final List<String> excludeFields = new ArrayList<String>(3);
        HospitalCategory obj = null;
        // With update set, an existing row whose typeName equals the JSON key is reused. A null
        // key is matched with findFirstNull, and -1 means no such row.
        if (update) {
            Table table = realm.getTable(HospitalCategory.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // JSONObject.isNull is also true when the key is missing. So with update set and no
            // typeName key, the lookup looks for a null key; if none is found, the creation path
            // below throws for the missing key.
            if (json.isNull("typeName")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("typeName"));
            }
            // A found row is bound to a new proxy. A row that is not found leaves obj null, so the
            // creation path runs.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue false and an empty exclusion list mean field assignments
                    // in the model's constructor are discarded. The existing row keeps its values
                    // until the JSON fields below overwrite them.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(HospitalCategory.class), false, Collections.<String> emptyList());
                    obj = new io.realm.HospitalCategoryRealmProxy();
                } finally {
                    // Cleared in finally so that a later proxy construction on this thread cannot
                    // pick up this row, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        // Creation path. Any list field present in the JSON is excluded, so construction-time
        // defaults do not fill it before the JSON contents are applied below.
        if (obj == null) {
            if (json.has("supportCardTypeList")) {
                excludeFields.add("supportCardTypeList");
            }
            if (json.has("cityList")) {
                excludeFields.add("cityList");
            }
            if (json.has("hospitalList")) {
                excludeFields.add("hospitalList");
            }
            // The key must be present. A JSON null creates a row with a null key, and a string
            // value is passed as the key to createObjectInternal.
            if (json.has("typeName")) {
                if (json.isNull("typeName")) {
                    // The trailing true lets construction-time defaults be written for fields not
                    // excluded.
                    obj = (io.realm.HospitalCategoryRealmProxy) realm.createObjectInternal(HospitalCategory.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.HospitalCategoryRealmProxy) realm.createObjectInternal(HospitalCategory.class, json.getString("typeName"), true, excludeFields);
                }
            } else {
                // Without typeName no object is created, and the excluded-field list is discarded.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'typeName'.");
            }
        }
        // Scalar fields are written only when their key is present. A JSON null stores null, and
        // an absent key leaves the row's current value, which on the update path keeps what was
        // stored before.
        if (json.has("nameZht")) {
            if (json.isNull("nameZht")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZht(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZht((String) json.getString("nameZht"));
            }
        }
        if (json.has("nameZhs")) {
            if (json.isNull("nameZhs")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZhs(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZhs((String) json.getString("nameZhs"));
            }
        }
        if (json.has("nameEn")) {
            if (json.isNull("nameEn")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameEn(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameEn((String) json.getString("nameEn"));
            }
        }
        if (json.has("descriptionZht")) {
            if (json.isNull("descriptionZht")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZht(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZht((String) json.getString("descriptionZht"));
            }
        }
        if (json.has("descriptionZhs")) {
            if (json.isNull("descriptionZhs")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZhs(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZhs((String) json.getString("descriptionZhs"));
            }
        }
        if (json.has("descriptionEn")) {
            if (json.isNull("descriptionEn")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionEn(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionEn((String) json.getString("descriptionEn"));
            }
        }
        if (json.has("phoneSupportDescriptionZht")) {
            if (json.isNull("phoneSupportDescriptionZht")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZht(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZht((String) json.getString("phoneSupportDescriptionZht"));
            }
        }
        if (json.has("phoneSupportDescriptionZhs")) {
            if (json.isNull("phoneSupportDescriptionZhs")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZhs(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZhs((String) json.getString("phoneSupportDescriptionZhs"));
            }
        }
        if (json.has("phoneSupportDescriptionEn")) {
            if (json.isNull("phoneSupportDescriptionEn")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionEn(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionEn((String) json.getString("phoneSupportDescriptionEn"));
            }
        }
        if (json.has("phoneSupportNumber")) {
            if (json.isNull("phoneSupportNumber")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportNumber(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportNumber((String) json.getString("phoneSupportNumber"));
            }
        }
        if (json.has("hyperlink")) {
            if (json.isNull("hyperlink")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$hyperlink(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$hyperlink((String) json.getString("hyperlink"));
            }
        }
        if (json.has("versionTs")) {
            if (json.isNull("versionTs")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$versionTs(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$versionTs((String) json.getString("versionTs"));
            }
        }
        // A JSON null empties the list through the setter. An array first clears the existing
        // links, then appends one RLMString per element, each created or updated by
        // RLMStringRealmProxy with the same update flag.
        if (json.has("supportCardTypeList")) {
            if (json.isNull("supportCardTypeList")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$supportCardTypeList(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmGet$supportCardTypeList().clear();
                // getJSONArray throws JSONException if the value is not an array.
                JSONArray array = json.getJSONArray("supportCardTypeList");
                // Example: an array of two objects gives two appends in array order. getJSONObject
                // throws if an element is not a JSON object.
                for (int i = 0; i < array.length(); i++) {
                    RLMString item = RLMStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HospitalCategoryRealmProxyInterface) obj).realmGet$supportCardTypeList().add(item);
                }
            }
        }
        if (json.has("cityList")) {
            if (json.isNull("cityList")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$cityList(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmGet$cityList().clear();
                // cityList is rebuilt the same way, with its elements also created or updated as
                // RLMString objects.
                JSONArray array = json.getJSONArray("cityList");
                for (int i = 0; i < array.length(); i++) {
                    RLMString item = RLMStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HospitalCategoryRealmProxyInterface) obj).realmGet$cityList().add(item);
                }
            }
        }
        if (json.has("hospitalList")) {
            if (json.isNull("hospitalList")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$hospitalList(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmGet$hospitalList().clear();
                // hospitalList elements go through HospitalRealmProxy, so nested Hospital JSON
                // follows that class's own create-or-update rules.
                JSONArray array = json.getJSONArray("hospitalList");
                for (int i = 0; i < array.length(); i++) {
                    Hospital item = HospitalRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HospitalCategoryRealmProxyInterface) obj).realmGet$hospitalList().add(item);
                }
            }
        }
        // Written last among the fields. A JSON null stores null.
        if (json.has("HospitalCategorySONObjectString")) {
            if (json.isNull("HospitalCategorySONObjectString")) {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$HospitalCategorySONObjectString(null);
            } else {
                ((HospitalCategoryRealmProxyInterface) obj).realmSet$HospitalCategorySONObjectString((String) json.getString("HospitalCategorySONObjectString"));
            }
        }
        // Returns the proxy. On the update path it is bound to the pre-existing row.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged HospitalCategory, then copies it into
     * the Realm. Keys may come in any order, unknown keys are skipped, and the typeName key must
     * appear somewhere in the object, even with a null value.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static HospitalCategory createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether the key was seen, because the check can be made only after the whole
        // object has been read.
        boolean jsonHasPrimaryKey = false;
        // Values are collected in an unmanaged instance and reach the Realm only through
        // copyToRealm at the end.
        final HospitalCategory obj = new HospitalCategory();
        // The reader must sit at the start of an object. Each loop iteration consumes one name and
        // its value.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("typeName")) {
                // A null token still has to be consumed with skipValue, so that the reader moves
                // to the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$typeName(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$typeName((String) reader.nextString());
                }
                // Set even when the key value was null, so a null key passes the check after the
                // loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("nameZht")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZht(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZht((String) reader.nextString());
                }
            } else if (name.equals("nameZhs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZhs(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameZhs((String) reader.nextString());
                }
            } else if (name.equals("nameEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameEn(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$nameEn((String) reader.nextString());
                }
            } else if (name.equals("descriptionZht")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZht(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZht((String) reader.nextString());
                }
            } else if (name.equals("descriptionZhs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZhs(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionZhs((String) reader.nextString());
                }
            } else if (name.equals("descriptionEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionEn(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$descriptionEn((String) reader.nextString());
                }
            } else if (name.equals("phoneSupportDescriptionZht")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZht(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZht((String) reader.nextString());
                }
            } else if (name.equals("phoneSupportDescriptionZhs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZhs(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionZhs((String) reader.nextString());
                }
            } else if (name.equals("phoneSupportDescriptionEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionEn(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportDescriptionEn((String) reader.nextString());
                }
            } else if (name.equals("phoneSupportNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportNumber(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$phoneSupportNumber((String) reader.nextString());
                }
            } else if (name.equals("hyperlink")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$hyperlink(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$hyperlink((String) reader.nextString());
                }
            } else if (name.equals("versionTs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$versionTs(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$versionTs((String) reader.nextString());
                }
            } else if (name.equals("supportCardTypeList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$supportCardTypeList(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$supportCardTypeList(new RealmList<RLMString>());
                    // A fresh list is set on the object, then each array element is read as one
                    // nested object and appended to it in stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // The nested call consumes exactly one object from the same reader, so the
                        // loop resumes at the next array element.
                        RLMString item = RLMStringRealmProxy.createUsingJsonStream(realm, reader);
                        ((HospitalCategoryRealmProxyInterface) obj).realmGet$supportCardTypeList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("cityList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$cityList(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$cityList(new RealmList<RLMString>());
                    // Same array handling for cityList.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RLMString item = RLMStringRealmProxy.createUsingJsonStream(realm, reader);
                        ((HospitalCategoryRealmProxyInterface) obj).realmGet$cityList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("hospitalList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$hospitalList(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$hospitalList(new RealmList<Hospital>());
                    // Same array handling for hospitalList, with elements read as Hospital
                    // objects.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Hospital item = HospitalRealmProxy.createUsingJsonStream(realm, reader);
                        ((HospitalCategoryRealmProxyInterface) obj).realmGet$hospitalList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("HospitalCategorySONObjectString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$HospitalCategorySONObjectString(null);
                } else {
                    ((HospitalCategoryRealmProxyInterface) obj).realmSet$HospitalCategorySONObjectString((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped with their whole value, nested objects included, so
                // extra fields in the JSON do not cause failures.
                reader.skipValue();
            }
        }
        // Ends the object, leaving the reader positioned after it for the caller.
        reader.endObject();
        // Checked only after the whole object has been read, so where the key sits in the object
        // does not matter.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'typeName'.");
        }
        // The unmanaged object and its lists are persisted by copyToRealm.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed HospitalCategory for the given object. It throws for an object managed on
     * another thread and returns an object of this same Realm file unchanged. Otherwise it checks
     * the cache, and with update set it looks for an existing row with the same key. A found row
     * is bound and overwritten by update(); otherwise copy() creates a new row.
     */
    public static HospitalCategory copyOrUpdate(Realm realm, HospitalCategory object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm opened on another thread is rejected before any lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm with the same path is returned as is, with no copy
        // or update.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects already processed in this call tree to their managed
        // results, so a source reached twice yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (HospitalCategory) cachedRealmObject;
        } else {
            HospitalCategory realmObject = null;
            // Example: with update true and typeName "A" at row 5, a proxy is bound to row 5 and
            // update() runs. If no row holds "A", canUpdate turns false and copy() creates the row
            // instead.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(HospitalCategory.class);
                final long pkColumnIndex = table.getPrimaryKey();
                long rowIndex;
                // The key is read through the interface, so an unmanaged model and a proxy from
                // another Realm are handled the same way.
                String value = ((HospitalCategoryRealmProxyInterface) object).realmGet$typeName();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        // acceptDefaultValue false keeps the model constructor's assignments from
                        // overwriting row 5's stored values during binding.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(HospitalCategory.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.HospitalCategoryRealmProxy();
                        // Cached before update() runs, so a nested list that refers back to this
                        // object resolves to the same proxy instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // The thread-local context is cleared even if construction throws.
                        objectContext.clear();
                    }
                } else {
                    // No matching row, so a new one is created even though update was requested.
                    canUpdate = false;
                }
            }

            // The update flag passed to copy() is the original one, so child objects may still be
            // updated by key.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed row keyed by the source's typeName and copies every field into it.
     * Each list element is taken from the cache or from copyOrUpdate of its own class, with the
     * same update flag.
     */
    public static HospitalCategory copy(Realm realm, HospitalCategory newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (HospitalCategory) cachedRealmObject;
        } else {
            // acceptDefaultValue false and no exclusions mean the model constructor's assignments
            // are dropped, so only the values copied below end up in the row.
            HospitalCategory realmObject = realm.createObjectInternal(HospitalCategory.class, ((HospitalCategoryRealmProxyInterface) newObject).realmGet$typeName(), false, Collections.<String>emptyList());
            // Cached before any field is copied, so cycles through the lists resolve to this new
            // object.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$nameZht(((HospitalCategoryRealmProxyInterface) newObject).realmGet$nameZht());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$nameZhs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$nameZhs());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$nameEn(((HospitalCategoryRealmProxyInterface) newObject).realmGet$nameEn());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$descriptionZht(((HospitalCategoryRealmProxyInterface) newObject).realmGet$descriptionZht());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$descriptionZhs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$descriptionZhs());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$descriptionEn(((HospitalCategoryRealmProxyInterface) newObject).realmGet$descriptionEn());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportDescriptionZht(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportDescriptionZht());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportDescriptionZhs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportDescriptionZhs());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportDescriptionEn(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportDescriptionEn());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportNumber(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportNumber());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$hyperlink(((HospitalCategoryRealmProxyInterface) newObject).realmGet$hyperlink());
            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$versionTs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$versionTs());

            // A null source list is skipped, which leaves the new row's list empty.
            RealmList<RLMString> supportCardTypeListList = ((HospitalCategoryRealmProxyInterface) newObject).realmGet$supportCardTypeList();
            if (supportCardTypeListList != null) {
                RealmList<RLMString> supportCardTypeListRealmList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$supportCardTypeList();
                for (int i = 0; i < supportCardTypeListList.size(); i++) {
                    RLMString supportCardTypeListItem = supportCardTypeListList.get(i);
                    // An element seen earlier in this copy is reused from the cache instead of
                    // being copied again.
                    RLMString cachesupportCardTypeList = (RLMString) cache.get(supportCardTypeListItem);
                    if (cachesupportCardTypeList != null) {
                        supportCardTypeListRealmList.add(cachesupportCardTypeList);
                    } else {
                        // Elements not yet cached are copied or updated by RLMStringRealmProxy,
                        // which also adds them to the cache.
                        supportCardTypeListRealmList.add(RLMStringRealmProxy.copyOrUpdate(realm, supportCardTypeListList.get(i), update, cache));
                    }
                }
            }

            // cityList elements go through the same cache-then-copy sequence.
            RealmList<RLMString> cityListList = ((HospitalCategoryRealmProxyInterface) newObject).realmGet$cityList();
            if (cityListList != null) {
                RealmList<RLMString> cityListRealmList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$cityList();
                for (int i = 0; i < cityListList.size(); i++) {
                    RLMString cityListItem = cityListList.get(i);
                    RLMString cachecityList = (RLMString) cache.get(cityListItem);
                    if (cachecityList != null) {
                        cityListRealmList.add(cachecityList);
                    } else {
                        cityListRealmList.add(RLMStringRealmProxy.copyOrUpdate(realm, cityListList.get(i), update, cache));
                    }
                }
            }

            // hospitalList elements go through HospitalRealmProxy.copyOrUpdate when they are not
            // cached.
            RealmList<Hospital> hospitalListList = ((HospitalCategoryRealmProxyInterface) newObject).realmGet$hospitalList();
            if (hospitalListList != null) {
                RealmList<Hospital> hospitalListRealmList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$hospitalList();
                for (int i = 0; i < hospitalListList.size(); i++) {
                    Hospital hospitalListItem = hospitalListList.get(i);
                    Hospital cachehospitalList = (Hospital) cache.get(hospitalListItem);
                    if (cachehospitalList != null) {
                        hospitalListRealmList.add(cachehospitalList);
                    } else {
                        hospitalListRealmList.add(HospitalRealmProxy.copyOrUpdate(realm, hospitalListList.get(i), update, cache));
                    }
                }
            }

            ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$HospitalCategorySONObjectString(((HospitalCategoryRealmProxyInterface) newObject).realmGet$HospitalCategorySONObjectString());
            // Returns the managed copy, with all scalar and list fields filled.
            return realmObject;
        }
    }

    /**
     * Inserts one object through native table calls and returns its row index. An object already
     * managed by a Realm with the same path returns its own index. A key that already exists
     * throws a duplicate-key exception. Null fields are not written, and list elements are
     * appended after inserting any uncached elements recursively.
     */
    public static long insert(Realm realm, HospitalCategory object, Map<RealmModel, Long> cache) {
        // Same-path managed objects are not inserted again. Their current row index is returned
        // instead.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HospitalCategory.class);
        // The native pointer and the resolved column info are reused for every write below.
        long tableNativePtr = table.getNativeTablePointer();
        HospitalCategoryColumnInfo columnInfo = (HospitalCategoryColumnInfo) realm.schema.getColumnInfo(HospitalCategory.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((HospitalCategoryRealmProxyInterface) object).realmGet$typeName();
        long rowIndex;
        // A null key is looked up with findFirstNull. A non-null key is looked up with
        // findFirstString on the primary key column.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Example: inserting "A" into a table without "A" adds a new row with that key. If "A" is
        // already present, throwDuplicatePrimaryKeyException is called instead.
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached right after the row exists, so list elements that point back to this object link
        // to this row instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$nameZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZht();
        // Null values are skipped, so the column keeps the value the new row was created with.
        if (realmGet$nameZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
        }
        String realmGet$nameZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZhs();
        if (realmGet$nameZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
        }
        String realmGet$nameEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameEn();
        if (realmGet$nameEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
        }
        String realmGet$descriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZht();
        if (realmGet$descriptionZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhtIndex, rowIndex, realmGet$descriptionZht, false);
        }
        String realmGet$descriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZhs();
        if (realmGet$descriptionZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhsIndex, rowIndex, realmGet$descriptionZhs, false);
        }
        String realmGet$descriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionEn();
        if (realmGet$descriptionEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionEnIndex, rowIndex, realmGet$descriptionEn, false);
        }
        String realmGet$phoneSupportDescriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZht();
        if (realmGet$phoneSupportDescriptionZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhtIndex, rowIndex, realmGet$phoneSupportDescriptionZht, false);
        }
        String realmGet$phoneSupportDescriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZhs();
        if (realmGet$phoneSupportDescriptionZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhsIndex, rowIndex, realmGet$phoneSupportDescriptionZhs, false);
        }
        String realmGet$phoneSupportDescriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionEn();
        if (realmGet$phoneSupportDescriptionEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionEnIndex, rowIndex, realmGet$phoneSupportDescriptionEn, false);
        }
        String realmGet$phoneSupportNumber = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportNumber();
        if (realmGet$phoneSupportNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportNumberIndex, rowIndex, realmGet$phoneSupportNumber, false);
        }
        String realmGet$hyperlink = ((HospitalCategoryRealmProxyInterface) object).realmGet$hyperlink();
        if (realmGet$hyperlink != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hyperlinkIndex, rowIndex, realmGet$hyperlink, false);
        }
        String realmGet$versionTs = ((HospitalCategoryRealmProxyInterface) object).realmGet$versionTs();
        if (realmGet$versionTs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.versionTsIndex, rowIndex, realmGet$versionTs, false);
        }

        // The new row's link view is filled by appending; no clear is done first.
        RealmList<RLMString> supportCardTypeListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$supportCardTypeList();
        if (supportCardTypeListList != null) {
            long supportCardTypeListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.supportCardTypeListIndex, rowIndex);
            for (RLMString supportCardTypeListItem : supportCardTypeListList) {
                // A child already inserted during this call is linked by its cached index, so a
                // shared child is inserted once.
                Long cacheItemIndexsupportCardTypeList = cache.get(supportCardTypeListItem);
                if (cacheItemIndexsupportCardTypeList == null) {
                    cacheItemIndexsupportCardTypeList = RLMStringRealmProxy.insert(realm, supportCardTypeListItem, cache);
                }
                LinkView.nativeAdd(supportCardTypeListNativeLinkViewPtr, cacheItemIndexsupportCardTypeList);
            }
        }

        RealmList<RLMString> cityListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$cityList();
        if (cityListList != null) {
            long cityListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.cityListIndex, rowIndex);
            for (RLMString cityListItem : cityListList) {
                Long cacheItemIndexcityList = cache.get(cityListItem);
                if (cacheItemIndexcityList == null) {
                    cacheItemIndexcityList = RLMStringRealmProxy.insert(realm, cityListItem, cache);
                }
                LinkView.nativeAdd(cityListNativeLinkViewPtr, cacheItemIndexcityList);
            }
        }

        RealmList<Hospital> hospitalListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$hospitalList();
        if (hospitalListList != null) {
            long hospitalListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hospitalListIndex, rowIndex);
            for (Hospital hospitalListItem : hospitalListList) {
                Long cacheItemIndexhospitalList = cache.get(hospitalListItem);
                if (cacheItemIndexhospitalList == null) {
                    cacheItemIndexhospitalList = HospitalRealmProxy.insert(realm, hospitalListItem, cache);
                }
                // Link indices are appended in the order of the source list.
                LinkView.nativeAdd(hospitalListNativeLinkViewPtr, cacheItemIndexhospitalList);
            }
        }

        // Written after the lists, still only when the value is non-null.
        String realmGet$HospitalCategorySONObjectString = ((HospitalCategoryRealmProxyInterface) object).realmGet$HospitalCategorySONObjectString();
        if (realmGet$HospitalCategorySONObjectString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HospitalCategorySONObjectStringIndex, rowIndex, realmGet$HospitalCategorySONObjectString, false);
        }
        // The returned index lets a parent insert link to this row.
        return rowIndex;
    }

    /**
     * Inserts every object from the iterator under the same rules as the single-object insert. The
     * table, pointer, column info and key column are resolved once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(HospitalCategory.class);
        long tableNativePtr = table.getNativeTablePointer();
        HospitalCategoryColumnInfo columnInfo = (HospitalCategoryColumnInfo) realm.schema.getColumnInfo(HospitalCategory.class);
        long pkColumnIndex = table.getPrimaryKey();
        HospitalCategory object = null;
        while (objects.hasNext()) {
            object = (HospitalCategory) objects.next();
            // Objects already in the cache, including ones repeated in this iterator or inserted
            // through another object's list, are skipped.
            if (!cache.containsKey(object)) {
                // Same-path managed objects are only cached with their existing row index.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((HospitalCategoryRealmProxyInterface) object).realmGet$typeName();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A key that exists already, including one added earlier in this same loop, throws
                // and stops the batch at that object.
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Caching comes before field writes so back-references from list elements find
                // this row.
                cache.put(object, rowIndex);
                String realmGet$nameZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZht();
                if (realmGet$nameZht != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
                }
                String realmGet$nameZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZhs();
                if (realmGet$nameZhs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
                }
                String realmGet$nameEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameEn();
                if (realmGet$nameEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
                }
                String realmGet$descriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZht();
                if (realmGet$descriptionZht != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhtIndex, rowIndex, realmGet$descriptionZht, false);
                }
                String realmGet$descriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZhs();
                if (realmGet$descriptionZhs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhsIndex, rowIndex, realmGet$descriptionZhs, false);
                }
                String realmGet$descriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionEn();
                if (realmGet$descriptionEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionEnIndex, rowIndex, realmGet$descriptionEn, false);
                }
                String realmGet$phoneSupportDescriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZht();
                if (realmGet$phoneSupportDescriptionZht != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhtIndex, rowIndex, realmGet$phoneSupportDescriptionZht, false);
                }
                String realmGet$phoneSupportDescriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZhs();
                if (realmGet$phoneSupportDescriptionZhs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhsIndex, rowIndex, realmGet$phoneSupportDescriptionZhs, false);
                }
                String realmGet$phoneSupportDescriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionEn();
                if (realmGet$phoneSupportDescriptionEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionEnIndex, rowIndex, realmGet$phoneSupportDescriptionEn, false);
                }
                String realmGet$phoneSupportNumber = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportNumber();
                if (realmGet$phoneSupportNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportNumberIndex, rowIndex, realmGet$phoneSupportNumber, false);
                }
                String realmGet$hyperlink = ((HospitalCategoryRealmProxyInterface) object).realmGet$hyperlink();
                if (realmGet$hyperlink != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hyperlinkIndex, rowIndex, realmGet$hyperlink, false);
                }
                String realmGet$versionTs = ((HospitalCategoryRealmProxyInterface) object).realmGet$versionTs();
                if (realmGet$versionTs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.versionTsIndex, rowIndex, realmGet$versionTs, false);
                }

                // Lists are appended to the fresh row, with children inserted through
                // RLMStringRealmProxy when not cached.
                RealmList<RLMString> supportCardTypeListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$supportCardTypeList();
                if (supportCardTypeListList != null) {
                    long supportCardTypeListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.supportCardTypeListIndex, rowIndex);
                    for (RLMString supportCardTypeListItem : supportCardTypeListList) {
                        Long cacheItemIndexsupportCardTypeList = cache.get(supportCardTypeListItem);
                        if (cacheItemIndexsupportCardTypeList == null) {
                            cacheItemIndexsupportCardTypeList = RLMStringRealmProxy.insert(realm, supportCardTypeListItem, cache);
                        }
                        LinkView.nativeAdd(supportCardTypeListNativeLinkViewPtr, cacheItemIndexsupportCardTypeList);
                    }
                }

                RealmList<RLMString> cityListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$cityList();
                if (cityListList != null) {
                    long cityListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.cityListIndex, rowIndex);
                    for (RLMString cityListItem : cityListList) {
                        Long cacheItemIndexcityList = cache.get(cityListItem);
                        if (cacheItemIndexcityList == null) {
                            cacheItemIndexcityList = RLMStringRealmProxy.insert(realm, cityListItem, cache);
                        }
                        LinkView.nativeAdd(cityListNativeLinkViewPtr, cacheItemIndexcityList);
                    }
                }

                // Hospital children are inserted through HospitalRealmProxy.insert when not
                // cached.
                RealmList<Hospital> hospitalListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$hospitalList();
                if (hospitalListList != null) {
                    long hospitalListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hospitalListIndex, rowIndex);
                    for (Hospital hospitalListItem : hospitalListList) {
                        Long cacheItemIndexhospitalList = cache.get(hospitalListItem);
                        if (cacheItemIndexhospitalList == null) {
                            cacheItemIndexhospitalList = HospitalRealmProxy.insert(realm, hospitalListItem, cache);
                        }
                        LinkView.nativeAdd(hospitalListNativeLinkViewPtr, cacheItemIndexhospitalList);
                    }
                }

                // Last string column, written only when non-null.
                String realmGet$HospitalCategorySONObjectString = ((HospitalCategoryRealmProxyInterface) object).realmGet$HospitalCategorySONObjectString();
                if (realmGet$HospitalCategorySONObjectString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.HospitalCategorySONObjectStringIndex, rowIndex, realmGet$HospitalCategorySONObjectString, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused instead of rejected. Every
     * field is overwritten, with null written explicitly, and every link list is cleared and
     * rebuilt, so the row ends up matching the source object exactly.
     */
    public static long insertOrUpdate(Realm realm, HospitalCategory object, Map<RealmModel, Long> cache) {
        // Same-path managed objects are returned by index without being rewritten.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HospitalCategory.class);
        long tableNativePtr = table.getNativeTablePointer();
        HospitalCategoryColumnInfo columnInfo = (HospitalCategoryColumnInfo) realm.schema.getColumnInfo(HospitalCategory.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((HospitalCategoryRealmProxyInterface) object).realmGet$typeName();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A row is added only when no row has this key. Otherwise the found row is overwritten
        // below.
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$nameZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZht();
        // The else branch writes null, so a null field in the source clears a value left by an
        // earlier write.
        if (realmGet$nameZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, false);
        }
        String realmGet$nameZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZhs();
        if (realmGet$nameZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, false);
        }
        String realmGet$nameEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameEn();
        if (realmGet$nameEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameEnIndex, rowIndex, false);
        }
        String realmGet$descriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZht();
        if (realmGet$descriptionZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhtIndex, rowIndex, realmGet$descriptionZht, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionZhtIndex, rowIndex, false);
        }
        String realmGet$descriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZhs();
        if (realmGet$descriptionZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhsIndex, rowIndex, realmGet$descriptionZhs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionZhsIndex, rowIndex, false);
        }
        String realmGet$descriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionEn();
        if (realmGet$descriptionEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionEnIndex, rowIndex, realmGet$descriptionEn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionEnIndex, rowIndex, false);
        }
        String realmGet$phoneSupportDescriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZht();
        if (realmGet$phoneSupportDescriptionZht != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhtIndex, rowIndex, realmGet$phoneSupportDescriptionZht, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportDescriptionZhtIndex, rowIndex, false);
        }
        String realmGet$phoneSupportDescriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZhs();
        if (realmGet$phoneSupportDescriptionZhs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhsIndex, rowIndex, realmGet$phoneSupportDescriptionZhs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportDescriptionZhsIndex, rowIndex, false);
        }
        String realmGet$phoneSupportDescriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionEn();
        if (realmGet$phoneSupportDescriptionEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionEnIndex, rowIndex, realmGet$phoneSupportDescriptionEn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportDescriptionEnIndex, rowIndex, false);
        }
        String realmGet$phoneSupportNumber = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportNumber();
        if (realmGet$phoneSupportNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportNumberIndex, rowIndex, realmGet$phoneSupportNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportNumberIndex, rowIndex, false);
        }
        String realmGet$hyperlink = ((HospitalCategoryRealmProxyInterface) object).realmGet$hyperlink();
        if (realmGet$hyperlink != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hyperlinkIndex, rowIndex, realmGet$hyperlink, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hyperlinkIndex, rowIndex, false);
        }
        String realmGet$versionTs = ((HospitalCategoryRealmProxyInterface) object).realmGet$versionTs();
        if (realmGet$versionTs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.versionTsIndex, rowIndex, realmGet$versionTs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.versionTsIndex, rowIndex, false);
        }

        // The link view is fetched and cleared even when the source list is null, so a null list
        // leaves the stored list empty.
        long supportCardTypeListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.supportCardTypeListIndex, rowIndex);
        LinkView.nativeClear(supportCardTypeListNativeLinkViewPtr);
        RealmList<RLMString> supportCardTypeListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$supportCardTypeList();
        if (supportCardTypeListList != null) {
            for (RLMString supportCardTypeListItem : supportCardTypeListList) {
                Long cacheItemIndexsupportCardTypeList = cache.get(supportCardTypeListItem);
                if (cacheItemIndexsupportCardTypeList == null) {
                    // Children go through insertOrUpdate too, so existing RLMString rows with
                    // matching keys are overwritten rather than rejected.
                    cacheItemIndexsupportCardTypeList = RLMStringRealmProxy.insertOrUpdate(realm, supportCardTypeListItem, cache);
                }
                LinkView.nativeAdd(supportCardTypeListNativeLinkViewPtr, cacheItemIndexsupportCardTypeList);
            }
        }

        long cityListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.cityListIndex, rowIndex);
        LinkView.nativeClear(cityListNativeLinkViewPtr);
        RealmList<RLMString> cityListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$cityList();
        if (cityListList != null) {
            for (RLMString cityListItem : cityListList) {
                Long cacheItemIndexcityList = cache.get(cityListItem);
                if (cacheItemIndexcityList == null) {
                    cacheItemIndexcityList = RLMStringRealmProxy.insertOrUpdate(realm, cityListItem, cache);
                }
                LinkView.nativeAdd(cityListNativeLinkViewPtr, cacheItemIndexcityList);
            }
        }

        long hospitalListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hospitalListIndex, rowIndex);
        // hospitalList is cleared and relinked the same way, with Hospital children inserted or
        // updated.
        LinkView.nativeClear(hospitalListNativeLinkViewPtr);
        RealmList<Hospital> hospitalListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$hospitalList();
        if (hospitalListList != null) {
            for (Hospital hospitalListItem : hospitalListList) {
                Long cacheItemIndexhospitalList = cache.get(hospitalListItem);
                if (cacheItemIndexhospitalList == null) {
                    cacheItemIndexhospitalList = HospitalRealmProxy.insertOrUpdate(realm, hospitalListItem, cache);
                }
                LinkView.nativeAdd(hospitalListNativeLinkViewPtr, cacheItemIndexhospitalList);
            }
        }

        // Null is written explicitly here as well, so this string is fully replaced.
        String realmGet$HospitalCategorySONObjectString = ((HospitalCategoryRealmProxyInterface) object).realmGet$HospitalCategorySONObjectString();
        if (realmGet$HospitalCategorySONObjectString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HospitalCategorySONObjectStringIndex, rowIndex, realmGet$HospitalCategorySONObjectString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.HospitalCategorySONObjectStringIndex, rowIndex, false);
        }
        // The index of the reused or new row is returned to the caller.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Objects already cached are skipped, same-path managed objects
     * are cached with their own index, and all others are written by key, overwriting existing
     * rows.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(HospitalCategory.class);
        long tableNativePtr = table.getNativeTablePointer();
        HospitalCategoryColumnInfo columnInfo = (HospitalCategoryColumnInfo) realm.schema.getColumnInfo(HospitalCategory.class);
        long pkColumnIndex = table.getPrimaryKey();
        HospitalCategory object = null;
        while (objects.hasNext()) {
            object = (HospitalCategory) objects.next();
            // Repeated objects in the iterator are written only the first time they are seen.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((HospitalCategoryRealmProxyInterface) object).realmGet$typeName();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A found row is reused, so a second object with the same key later in the batch
                // overwrites the first.
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                }
                cache.put(object, rowIndex);
                String realmGet$nameZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZht();
                if (realmGet$nameZht != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, realmGet$nameZht, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameZhtIndex, rowIndex, false);
                }
                String realmGet$nameZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameZhs();
                if (realmGet$nameZhs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, realmGet$nameZhs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameZhsIndex, rowIndex, false);
                }
                String realmGet$nameEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$nameEn();
                if (realmGet$nameEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameEnIndex, rowIndex, false);
                }
                String realmGet$descriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZht();
                if (realmGet$descriptionZht != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhtIndex, rowIndex, realmGet$descriptionZht, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionZhtIndex, rowIndex, false);
                }
                String realmGet$descriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionZhs();
                if (realmGet$descriptionZhs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionZhsIndex, rowIndex, realmGet$descriptionZhs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionZhsIndex, rowIndex, false);
                }
                String realmGet$descriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$descriptionEn();
                if (realmGet$descriptionEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionEnIndex, rowIndex, realmGet$descriptionEn, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionEnIndex, rowIndex, false);
                }
                String realmGet$phoneSupportDescriptionZht = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZht();
                if (realmGet$phoneSupportDescriptionZht != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhtIndex, rowIndex, realmGet$phoneSupportDescriptionZht, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportDescriptionZhtIndex, rowIndex, false);
                }
                String realmGet$phoneSupportDescriptionZhs = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionZhs();
                if (realmGet$phoneSupportDescriptionZhs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionZhsIndex, rowIndex, realmGet$phoneSupportDescriptionZhs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportDescriptionZhsIndex, rowIndex, false);
                }
                String realmGet$phoneSupportDescriptionEn = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportDescriptionEn();
                if (realmGet$phoneSupportDescriptionEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportDescriptionEnIndex, rowIndex, realmGet$phoneSupportDescriptionEn, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportDescriptionEnIndex, rowIndex, false);
                }
                String realmGet$phoneSupportNumber = ((HospitalCategoryRealmProxyInterface) object).realmGet$phoneSupportNumber();
                if (realmGet$phoneSupportNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneSupportNumberIndex, rowIndex, realmGet$phoneSupportNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.phoneSupportNumberIndex, rowIndex, false);
                }
                String realmGet$hyperlink = ((HospitalCategoryRealmProxyInterface) object).realmGet$hyperlink();
                if (realmGet$hyperlink != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hyperlinkIndex, rowIndex, realmGet$hyperlink, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hyperlinkIndex, rowIndex, false);
                }
                String realmGet$versionTs = ((HospitalCategoryRealmProxyInterface) object).realmGet$versionTs();
                if (realmGet$versionTs != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.versionTsIndex, rowIndex, realmGet$versionTs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.versionTsIndex, rowIndex, false);
                }

                // Each list is cleared before relinking, so the stored list ends up equal to the
                // source list.
                long supportCardTypeListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.supportCardTypeListIndex, rowIndex);
                LinkView.nativeClear(supportCardTypeListNativeLinkViewPtr);
                RealmList<RLMString> supportCardTypeListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$supportCardTypeList();
                if (supportCardTypeListList != null) {
                    for (RLMString supportCardTypeListItem : supportCardTypeListList) {
                        Long cacheItemIndexsupportCardTypeList = cache.get(supportCardTypeListItem);
                        if (cacheItemIndexsupportCardTypeList == null) {
                            cacheItemIndexsupportCardTypeList = RLMStringRealmProxy.insertOrUpdate(realm, supportCardTypeListItem, cache);
                        }
                        LinkView.nativeAdd(supportCardTypeListNativeLinkViewPtr, cacheItemIndexsupportCardTypeList);
                    }
                }

                long cityListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.cityListIndex, rowIndex);
                LinkView.nativeClear(cityListNativeLinkViewPtr);
                RealmList<RLMString> cityListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$cityList();
                if (cityListList != null) {
                    for (RLMString cityListItem : cityListList) {
                        Long cacheItemIndexcityList = cache.get(cityListItem);
                        if (cacheItemIndexcityList == null) {
                            cacheItemIndexcityList = RLMStringRealmProxy.insertOrUpdate(realm, cityListItem, cache);
                        }
                        LinkView.nativeAdd(cityListNativeLinkViewPtr, cacheItemIndexcityList);
                    }
                }

                long hospitalListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hospitalListIndex, rowIndex);
                LinkView.nativeClear(hospitalListNativeLinkViewPtr);
                RealmList<Hospital> hospitalListList = ((HospitalCategoryRealmProxyInterface) object).realmGet$hospitalList();
                if (hospitalListList != null) {
                    for (Hospital hospitalListItem : hospitalListList) {
                        Long cacheItemIndexhospitalList = cache.get(hospitalListItem);
                        if (cacheItemIndexhospitalList == null) {
                            cacheItemIndexhospitalList = HospitalRealmProxy.insertOrUpdate(realm, hospitalListItem, cache);
                        }
                        LinkView.nativeAdd(hospitalListNativeLinkViewPtr, cacheItemIndexhospitalList);
                    }
                }

                // Last string column, with null written explicitly.
                String realmGet$HospitalCategorySONObjectString = ((HospitalCategoryRealmProxyInterface) object).realmGet$HospitalCategorySONObjectString();
                if (realmGet$HospitalCategorySONObjectString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.HospitalCategorySONObjectStringIndex, rowIndex, realmGet$HospitalCategorySONObjectString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.HospitalCategorySONObjectStringIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed HospitalCategory down to maxDepth levels of lists. The
     * root is at currentDepth. An object at maxDepth keeps its scalar fields, but its lists are
     * set to null. Example: maxDepth 1 copies the root's lists with children at depth 1, and those
     * children's own lists become null.
     */
    public static HospitalCategory createDetachedCopy(HospitalCategory realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null input, nothing is copied and null takes the
        // element's place in the parent list.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records each copied object with the smallest depth at which it was reached.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        HospitalCategory unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (HospitalCategory)cachedObject.object;
            } else {
                unmanagedObject = (HospitalCategory)cachedObject.object;
                // Reached now at a shallower depth than before, so the cached copy is refilled
                // with more levels and its recorded depth is lowered.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new HospitalCategory();
            // Cached before the fields are copied, so cycles through the lists return this same
            // unmanaged instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$typeName(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$typeName());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$nameZht(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$nameZht());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$nameZhs(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$nameZhs());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$nameEn(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$nameEn());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$descriptionZht(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$descriptionZht());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$descriptionZhs(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$descriptionZhs());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$descriptionEn(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$descriptionEn());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$phoneSupportDescriptionZht(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$phoneSupportDescriptionZht());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$phoneSupportDescriptionZhs(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$phoneSupportDescriptionZhs());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$phoneSupportDescriptionEn(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$phoneSupportDescriptionEn());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$phoneSupportNumber(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$phoneSupportNumber());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$hyperlink(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$hyperlink());
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$versionTs(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$versionTs());
        // At the depth limit the list is set to null rather than copied.
        if (currentDepth == maxDepth) {
            ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$supportCardTypeList(null);
        } else {
            // The managed source list is read once and copied element by element into a new
            // unmanaged list.
            RealmList<RLMString> managedsupportCardTypeListList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$supportCardTypeList();
            RealmList<RLMString> unmanagedsupportCardTypeListList = new RealmList<RLMString>();
            ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$supportCardTypeList(unmanagedsupportCardTypeListList);
            // Children are copied one level deeper, so they hit the limit one step sooner.
            int nextDepth = currentDepth + 1;
            int size = managedsupportCardTypeListList.size();
            for (int i = 0; i < size; i++) {
                // Each element is copied through RLMStringRealmProxy, sharing the same cache so
                // repeated elements give one copy.
                RLMString item = RLMStringRealmProxy.createDetachedCopy(managedsupportCardTypeListList.get(i), nextDepth, maxDepth, cache);
                unmanagedsupportCardTypeListList.add(item);
            }
        }
        if (currentDepth == maxDepth) {
            ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$cityList(null);
        } else {
            // cityList uses the same depth and cache rules.
            RealmList<RLMString> managedcityListList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$cityList();
            RealmList<RLMString> unmanagedcityListList = new RealmList<RLMString>();
            ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$cityList(unmanagedcityListList);
            int nextDepth = currentDepth + 1;
            int size = managedcityListList.size();
            for (int i = 0; i < size; i++) {
                RLMString item = RLMStringRealmProxy.createDetachedCopy(managedcityListList.get(i), nextDepth, maxDepth, cache);
                unmanagedcityListList.add(item);
            }
        }
        if (currentDepth == maxDepth) {
            ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$hospitalList(null);
        } else {
            RealmList<Hospital> managedhospitalListList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$hospitalList();
            RealmList<Hospital> unmanagedhospitalListList = new RealmList<Hospital>();
            ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$hospitalList(unmanagedhospitalListList);
            int nextDepth = currentDepth + 1;
            int size = managedhospitalListList.size();
            for (int i = 0; i < size; i++) {
                // Hospital elements are detached through HospitalRealmProxy under the same depth
                // limit.
                Hospital item = HospitalRealmProxy.createDetachedCopy(managedhospitalListList.get(i), nextDepth, maxDepth, cache);
                unmanagedhospitalListList.add(item);
            }
        }
        ((HospitalCategoryRealmProxyInterface) unmanagedObject).realmSet$HospitalCategorySONObjectString(((HospitalCategoryRealmProxyInterface) realmObject).realmGet$HospitalCategorySONObjectString());
        // The returned object has no link to the Realm.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of an existing managed object with the values of newObject, except
     * the primary key. Each link list is cleared, then refilled from the cache or through
     * copyOrUpdate with update true, so child objects are updated by key too.
     */
    static HospitalCategory update(Realm realm, HospitalCategory realmObject, HospitalCategory newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$nameZht(((HospitalCategoryRealmProxyInterface) newObject).realmGet$nameZht());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$nameZhs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$nameZhs());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$nameEn(((HospitalCategoryRealmProxyInterface) newObject).realmGet$nameEn());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$descriptionZht(((HospitalCategoryRealmProxyInterface) newObject).realmGet$descriptionZht());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$descriptionZhs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$descriptionZhs());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$descriptionEn(((HospitalCategoryRealmProxyInterface) newObject).realmGet$descriptionEn());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportDescriptionZht(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportDescriptionZht());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportDescriptionZhs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportDescriptionZhs());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportDescriptionEn(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportDescriptionEn());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$phoneSupportNumber(((HospitalCategoryRealmProxyInterface) newObject).realmGet$phoneSupportNumber());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$hyperlink(((HospitalCategoryRealmProxyInterface) newObject).realmGet$hyperlink());
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$versionTs(((HospitalCategoryRealmProxyInterface) newObject).realmGet$versionTs());
        // The source list is read before the managed list is cleared.
        RealmList<RLMString> supportCardTypeListList = ((HospitalCategoryRealmProxyInterface) newObject).realmGet$supportCardTypeList();
        RealmList<RLMString> supportCardTypeListRealmList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$supportCardTypeList();
        // The managed list is cleared before refilling, so a null source list leaves it empty.
        supportCardTypeListRealmList.clear();
        if (supportCardTypeListList != null) {
            for (int i = 0; i < supportCardTypeListList.size(); i++) {
                RLMString supportCardTypeListItem = supportCardTypeListList.get(i);
                RLMString cachesupportCardTypeList = (RLMString) cache.get(supportCardTypeListItem);
                if (cachesupportCardTypeList != null) {
                    supportCardTypeListRealmList.add(cachesupportCardTypeList);
                } else {
                    // Children are copied or updated with update true regardless of how this
                    // update was reached.
                    supportCardTypeListRealmList.add(RLMStringRealmProxy.copyOrUpdate(realm, supportCardTypeListList.get(i), true, cache));
                }
            }
        }
        RealmList<RLMString> cityListList = ((HospitalCategoryRealmProxyInterface) newObject).realmGet$cityList();
        RealmList<RLMString> cityListRealmList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$cityList();
        cityListRealmList.clear();
        if (cityListList != null) {
            for (int i = 0; i < cityListList.size(); i++) {
                RLMString cityListItem = cityListList.get(i);
                RLMString cachecityList = (RLMString) cache.get(cityListItem);
                if (cachecityList != null) {
                    cityListRealmList.add(cachecityList);
                } else {
                    // cityList children follow the same clear-then-copyOrUpdate sequence.
                    cityListRealmList.add(RLMStringRealmProxy.copyOrUpdate(realm, cityListList.get(i), true, cache));
                }
            }
        }
        RealmList<Hospital> hospitalListList = ((HospitalCategoryRealmProxyInterface) newObject).realmGet$hospitalList();
        RealmList<Hospital> hospitalListRealmList = ((HospitalCategoryRealmProxyInterface) realmObject).realmGet$hospitalList();
        hospitalListRealmList.clear();
        if (hospitalListList != null) {
            for (int i = 0; i < hospitalListList.size(); i++) {
                Hospital hospitalListItem = hospitalListList.get(i);
                Hospital cachehospitalList = (Hospital) cache.get(hospitalListItem);
                if (cachehospitalList != null) {
                    hospitalListRealmList.add(cachehospitalList);
                } else {
                    // Hospital children are updated by key through
                    // HospitalRealmProxy.copyOrUpdate.
                    hospitalListRealmList.add(HospitalRealmProxy.copyOrUpdate(realm, hospitalListList.get(i), true, cache));
                }
            }
        }
        ((HospitalCategoryRealmProxyInterface) realmObject).realmSet$HospitalCategorySONObjectString(((HospitalCategoryRealmProxyInterface) newObject).realmGet$HospitalCategorySONObjectString());
        // Returns the same managed object it was given, now holding the new values.
        return realmObject;
    }

    /**
     * Builds a one-line description of every field. It returns "Invalid object" for a deleted or
     * closed object and does not read any column in that case.
     */
    @Override
    public String toString() {
        // Checked first because the getters below would throw on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example of the output: HospitalCategory = [{typeName:A},{nameZht:null},...]. Each field
        // is wrapped in braces and separated by commas.
        StringBuilder stringBuilder = new StringBuilder("HospitalCategory = [");
        stringBuilder.append("{");
        stringBuilder.append("typeName:");
        // Null values print as the text null rather than being left out.
        stringBuilder.append(realmGet$typeName() != null ? realmGet$typeName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("nameZht:");
        stringBuilder.append(realmGet$nameZht() != null ? realmGet$nameZht() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("nameZhs:");
        stringBuilder.append(realmGet$nameZhs() != null ? realmGet$nameZhs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("nameEn:");
        stringBuilder.append(realmGet$nameEn() != null ? realmGet$nameEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("descriptionZht:");
        stringBuilder.append(realmGet$descriptionZht() != null ? realmGet$descriptionZht() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("descriptionZhs:");
        stringBuilder.append(realmGet$descriptionZhs() != null ? realmGet$descriptionZhs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("descriptionEn:");
        stringBuilder.append(realmGet$descriptionEn() != null ? realmGet$descriptionEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("phoneSupportDescriptionZht:");
        stringBuilder.append(realmGet$phoneSupportDescriptionZht() != null ? realmGet$phoneSupportDescriptionZht() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("phoneSupportDescriptionZhs:");
        stringBuilder.append(realmGet$phoneSupportDescriptionZhs() != null ? realmGet$phoneSupportDescriptionZhs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("phoneSupportDescriptionEn:");
        stringBuilder.append(realmGet$phoneSupportDescriptionEn() != null ? realmGet$phoneSupportDescriptionEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("phoneSupportNumber:");
        stringBuilder.append(realmGet$phoneSupportNumber() != null ? realmGet$phoneSupportNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("hyperlink:");
        stringBuilder.append(realmGet$hyperlink() != null ? realmGet$hyperlink() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("versionTs:");
        stringBuilder.append(realmGet$versionTs() != null ? realmGet$versionTs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("supportCardTypeList:");
        // Lists print only their size, for example RealmList<RLMString>[3], not their elements.
        // The call also builds and caches the list wrapper.
        stringBuilder.append("RealmList<RLMString>[").append(realmGet$supportCardTypeList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("cityList:");
        stringBuilder.append("RealmList<RLMString>[").append(realmGet$cityList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("hospitalList:");
        stringBuilder.append("RealmList<Hospital>[").append(realmGet$hospitalList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("HospitalCategorySONObjectString:");
        stringBuilder.append(realmGet$HospitalCategorySONObjectString() != null ? realmGet$HospitalCategorySONObjectString() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        // The closing bracket ends the field list that opened with "HospitalCategory = [".
        return stringBuilder.toString();
    }

    /**
     * Returns the state holding the Realm and row. It is null until the object context has been
     * injected.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, table name and row index, so two proxies of the same row in the same
     * file hash alike. Example: for rowIndex 5, the last term adds 5, because the upper 32 bits
     * folded in are zero.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to an int by XOR of its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row index of the
     * same table in the same Realm file. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so an object of any other class, even one that
        // extends this proxy, is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        HospitalCategoryRealmProxy aHospitalCategory = (HospitalCategoryRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aHospitalCategory.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHospitalCategory.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices must match once path and table name agree.
        if (proxyState.getRow$realm().getIndex() != aHospitalCategory.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
