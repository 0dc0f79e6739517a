/*
 * Keeps user, device, settings and ad values as strings in the private SharedPreferences file
 * "UserData", reached through one lazily created singleton. getInstance builds that instance once
 * and gives it the first Context, the preferences handle and a single Editor that all setters
 * reuse. Each setter stages its change and then calls commit, which writes synchronously. Most
 * getter and setter pairs pass values through AESOperator's encrypt on write and decryptString on
 * read. The key, upload date, device fields, dab, iv, remember flag and the setXiaoMiInfo pair
 * store plain text instead, and most methods print and swallow exceptions rather than throwing.
 */
package com.renvevik.tss.StepCounter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Obtain instances through getInstance, which fills in the three fields below; an instance made
 * with the implicit constructor keeps them null and fails on its first read or write.
 */
public class SaveManager {
    //小米手机
    public static final String XIAO_MI_APP_TOKEN = "xiaoMiAppToken";

    /**
     * Like XIAO_MI_APP_TOKEN above, these public strings are key names for callers to pass into
     * the key-taking methods; a value must be read back through the same kind of method, because
     * setValue and getValue encrypt while setXiaoMiInfo and getXiaoMiInfo do not.
     */
    public static final String XIAO_MI_USER_ID = "XiaoMiUserId";

    public static final String MI_UPDATE_TIME = "UPDATE_TIME";

    public static final String FEEDBACK_TELEPHONE_LIST_JSON = "telephoneTypeListJson";

    /**
     * 绑定时间
     */
    public static final String BIND_TIME = "bindTime";

    /**
     * Set once from the first caller's Context and used afterwards only to reach
     * AESOperator.getInstance; contexts passed to later getInstance calls are ignored.
     */
    private Context context = null;
    /**
     * Handle to the "UserData" file opened with MODE_PRIVATE; all getters read straight from it,
     * with no cache in this class.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * One Editor for the singleton's whole lifetime, shared by clearSave and all setters; nothing
     * here creates a fresh editor per call, so a commit writes whatever is staged on it at that
     * moment.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * Declared volatile so that a thread passing the unlocked null check in getInstance also sees
     * the fields that were set before the reference was published.
     */
    private volatile static SaveManager mInstance;

    /**
     * Double-checked lazy creation: once the instance exists, the fast path returns without
     * locking; inside the class lock the null check is repeated, so two threads that both passed
     * the first check still build only one instance.
     */
    public static SaveManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SaveManager.class) {
                if (mInstance == null) {
                    // The instance is configured in a local variable and assigned to mInstance
                    // only at the end, so no thread can pick up an object whose editor or
                    // preferences are still null.
                    SaveManager instance = new SaveManager();
                    instance.context = context;
                    instance.sharedPreferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    instance.editor = instance.sharedPreferences.edit();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Removes every key in "UserData", encrypted and plain alike, including keys that callers
     * chose for setValue or setXiaoMiInfo; the commit writes the emptied file at once.
     */
    public void clearSave() {
        editor.clear();
        editor.commit();
    }

    /**
     * 设置key值
     *
     * @param key
     */
    public void setKey(String key) {
        // Stored as plain text under "key" without AESOperator, and read back through getKey. A
        // failure is printed and swallowed, and the commit below runs either way.
        try {
            editor.putString("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取key值
     *
     * @return
     */
    public String getKey() {
        // Returns "" when "key" was never written; key stays null only if getString throws, for
        // example when a non-String value sits under that key.
        String key = null;
        try {
            key = sharedPreferences.getString("key", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 设置上传日期
     *
     * @param date
     */
    public void setUploadDate(String date) {
        try {
            // Plain text under "uploadDate"; the remove and put are staged on the same editor, so
            // the date passed in is what the commit writes.
            editor.remove("uploadDate");
            editor.putString("uploadDate", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取上传日期
     *
     * @return
     */
    public String getUploadDate() {
        String uploadDate = null;
        try {
            // Plain read; gives "" before any upload date has been stored.
            uploadDate = sharedPreferences.getString("uploadDate", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadDate;
    }

    /**
     * 存deviceId
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        // Plain text under "deviceId"; unlike the phone or token, this value never passes through
        // AESOperator.
        try {
            editor.remove("deviceId");
            editor.putString("deviceId", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取deviceId
     *
     * @return
     */
    public String getDeviceId() {
        String mDId = null;
        try {
            // Gives "" when no device id has been stored, and null only if getString throws.
            mDId = sharedPreferences.getString("deviceId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDId;
    }

    /**
     * 存设备品牌
     *
     * @param deviceId
     */
    public void setDeviceBrand(String deviceId) {
        // The argument is stored as plain text under "deviceBrand", the key that getDeviceBrand
        // reads.
        try {
            editor.remove("deviceBrand");
            editor.putString("deviceBrand", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取设备品牌
     *
     * @return
     */

    public String getDeviceBrand() {
        String mDId = null;
        try {
            // Plain read of "deviceBrand", with "" as the result when unset.
            mDId = sharedPreferences.getString("deviceBrand", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDId;
    }

    /**
     * 存dab
     *
     * @param dab
     */
    public void setDab(String dab) {
        // Plain text under "dab"; a null argument is accepted by putString and stored as null.
        try {
            editor.remove("dab");
            editor.putString("dab", dab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取dab
     *
     * @return
     */

    public String getDab() {
        String mDId = null;
        try {
            // Reads "dab" without decrypting, defaulting to "".
            mDId = sharedPreferences.getString("dab", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDId;
    }

    /**
     * 存iv
     *
     * @param iv
     */
    public void setIv(String iv) {
        // Plain text under "iv", with the same remove-then-put sequence as the other plain device
        // fields.
        try {
            editor.remove("iv");
            editor.putString("iv", iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取iv
     *
     * @return
     */

    public String getIv() {
        String mDId = null;
        try {
            // Reads "iv" as stored, "" when absent.
            mDId = sharedPreferences.getString("iv", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDId;
    }

    /**
     * 存电话号码
     *
     * @param phoneNum
     */
    public void setPhone(String phoneNum) {
        try {
            // Encrypted before staging. If encrypt throws, putString is never reached and the
            // previous "phone" value stays, yet the commit below still runs.
            editor.putString("phone", AESOperator.getInstance(context).encrypt(phoneNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取电话号码
     *
     * @return
     */

    public String getPhone() {
        String mPhoneNum = null;
        try {
            // When unset, "" is what reaches decryptString, so callers see whatever that method
            // returns for empty input; an exception there leaves null.
            mPhoneNum = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("phone", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPhoneNum;
    }

    /**
     * 存token
     *
     * @param token
     */
    public void setToken(String token) {
        try {
            // The token is encrypted before staging; on failure the old encrypted token stays in
            // the file.
            editor.putString("token", AESOperator.getInstance(context).encrypt(token));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取token
     *
     * @return
     */
    public String getToken() {
        String token = null;
        try {
            // Decrypts the stored "token"; a failed decrypt yields null rather than the raw stored
            // text.
            token = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("token", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * 设置记住状态
     *
     * @param type
     */

    public void setRemember(String type) {
        // Plain text under "remember", with no try block, so an exception here reaches the caller
        // instead of being printed.
        editor.putString("remember", type);
        editor.commit();
    }

    /**
     * 获取记住状态
     *
     * @return
     */

    public String getRemember() {
        // Returns "" until setRemember has stored something, and has no exception guard.
        String type = sharedPreferences.getString("remember", "");
        return type;
    }

    /**
     * An empty string skips both put and commit, so the last stored bean survives. A null argument
     * passes the check, because "".equals(null) is false, and goes on to encrypt.
     */
    public void setStepBean(String stepBean) {
        if (!"".equals(stepBean)) {
            try {
                editor.putString("StepBean", AESOperator.getInstance(context).encrypt(stepBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * 获取当天的BEAN
     *
     * @return
     */

    public String getStepBean() {
        String bean = null;
        try {
            // Reads "StepBean" through decryptString; before the first non-empty setStepBean, ""
            // is what gets decrypted.
            bean = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("StepBean", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Same empty-string guard as setStepBean: calling setWeight("") leaves the previously stored
     * weight in place.
     */
    public void setWeight(String weight) {
        if (!"".equals(weight)) {
            try {
                editor.putString("Weight", AESOperator.getInstance(context).encrypt(weight));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * 获取体重
     *
     * @return
     */

    public String getWeight() {
        // Starts at "0" so that an exception in decryptString returns "0" rather than null. When
        // "Weight" is unset, the default "0" is handed to decryptString instead of being returned
        // as it stands.
        String bean = "0";
        try {
            bean = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("Weight", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 存当天的睡眠信息BEAN
     */
    public void setSleepBean(String sleepBean) {
        // Ignores "" so that an empty sleep bean never overwrites stored data; any other value,
        // null included, is encrypted and committed.
        if (!"".equals(sleepBean)) {
            try {
                editor.putString("SleepBean", AESOperator.getInstance(context).encrypt(sleepBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * 获取当天的睡眠信息
     *
     * @return
     */

    public String getSleepBean() {
        String bean = null;
        try {
            // An exception while decrypting "SleepBean" returns null.
            bean = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("SleepBean", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public void setMemberType(String memberType) {
        try {
            // Encrypted under "memberType"; kept separate from the "level" and "memberNum" keys
            // used by the member level methods.
            editor.putString("memberType", AESOperator.getInstance(context).encrypt(memberType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getMemberType() {
        // null on any decrypt failure; "" is what reaches decryptString when the key is unset.
        String memberType = null;
        try {
            memberType = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("memberType", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberType;
    }

    public void setHeadImg(String headImg) {
        try {
            // The head image string is encrypted under "headImg".
            editor.putString("headImg", AESOperator.getInstance(context).encrypt(headImg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getHeadImg() {
        String headImg = null;
        // Decrypts "headImg"; null if decryption throws.
        try {
            headImg = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("headImg", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headImg;
    }

    public void setUserId(String userId) {
        try {
            // Encrypted under "userId"; clearSave removes it along with everything else.
            editor.putString("userId", AESOperator.getInstance(context).encrypt(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getUserId() {
        String userId = null;
        // Failures are printed and give null, so callers must handle a missing user id.
        try {
            userId = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("userId", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public void setVoliceStatic(String static2) {
        // Stores only two states: an argument of "open" is kept as "open"; anything else,
        // including null or "OPEN", is encrypted as "close" under "volice".
        if ("open".equals(static2)) {
            try {
                editor.putString("volice", AESOperator.getInstance(context).encrypt("open"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        } else {
            try {
                editor.putString("volice", AESOperator.getInstance(context).encrypt("close"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    public String getVoliceStatic() {
        String voliceStatic = null;
        // When never set, "" reaches decryptString instead of a "close" default, so an unset state
        // can differ from an explicit close.
        try {
            voliceStatic = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("volice", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voliceStatic;
    }

    public void setVibratorStatic(String static2) {
        // Same two-state rule as setVoliceStatic, under "vibrator": for example, "on" is stored as
        // "close".
        if ("open".equals(static2)) {
            try {
                editor.putString("vibrator", AESOperator.getInstance(context).encrypt("open"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        } else {
            try {
                editor.putString("vibrator", AESOperator.getInstance(context).encrypt("close"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    public String getVibratorStatic() {
        String voliceStatic = null;
        try {
            // Decrypts "vibrator", with "" as the raw default when unset.
            voliceStatic = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("vibrator", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voliceStatic;
    }

    public void setUpdateTime(String updateTime) {
        try {
            // Encrypted under "updateTime".
            editor.putString("updateTime", AESOperator.getInstance(context).encrypt(updateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getUpdateTime() {
        String updateTime = null;
        // null if decrypting "updateTime" fails.
        try {
            updateTime = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("updateTime", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateTime;
    }

    public void setMiUpdateTime(String updateTime) {
        try {
            // Uses the key "updateMiTime", which differs from MI_UPDATE_TIME's "UPDATE_TIME" and
            // from the "XiaoMiUpdateTime" key, so the three are separate entries.
            editor.putString("updateMiTime", AESOperator.getInstance(context).encrypt(updateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getMiUpdateTime() {
        String updateTime = null;
        // Reads "updateMiTime" only; values saved under the other two update-time keys are not
        // seen here.
        try {
            updateTime = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("updateMiTime", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateTime;
    }

    public void setTodayShowing(String todayShowing) {
        try {
            // Encrypted under "todayShowing".
            editor.putString("todayShowing", AESOperator.getInstance(context).encrypt(todayShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getTodayShowing() {
        String todayShowing = null;
        // Raw default "" when unset; null on a decrypt failure.
        try {
            todayShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("todayShowing", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayShowing;
    }

    public void setMemberLevel(String memberType) {
        try {
            // Encrypted under "level".
            editor.putString("level", AESOperator.getInstance(context).encrypt(memberType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getMemberLevel() {
        String memberType = null;
        // Reads "level", not "memberType".
        try {
            memberType = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("level", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberType;
    }

    public void setMemberLevelNum(String memberType) {
        try {
            // Encrypted under "memberNum".
            editor.putString("memberNum", AESOperator.getInstance(context).encrypt(memberType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getMemberLevelNum() {
        String memberType = null;
        // Decrypts "memberNum"; null on failure.
        try {
            memberType = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("memberNum", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberType;
    }

    public void setBirthdayShowing(String birthdayShowing) {
        try {
            // Encrypted under "birthdayShowing", separate from the "birthday" key.
            editor.putString("birthdayShowing", AESOperator.getInstance(context).encrypt(birthdayShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getBirthdayShowing() {
        String birthdayShowing = null;
        // null if decrypting "birthdayShowing" throws.
        try {
            birthdayShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("birthdayShowing", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthdayShowing;
    }

    public void setPetName(String memberType) {
        try {
            // Encrypted under "petName".
            editor.putString("petName", AESOperator.getInstance(context).encrypt(memberType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getPetName() {
        String memberType = null;
        // Decrypts "petName", with "" as the raw default.
        try {
            memberType = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("petName", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberType;
    }

    public void setNickName(String nickName) {
        try {
            // Encrypted under "nickName", a different entry from the "xingming" key that
            // setUserName writes.
            editor.putString("nickName", AESOperator.getInstance(context).encrypt(nickName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getNickName() {
        String nickName = null;
        // null on failure, not "".
        try {
            nickName = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("nickName", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickName;
    }

    public void setUserName(String memberType) {
        try {
            // Stored encrypted under the key "xingming".
            editor.putString("xingming", AESOperator.getInstance(context).encrypt(memberType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getUserName() {
        String memberType = null;
        // Reads "xingming", so it returns only what setUserName wrote.
        try {
            memberType = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("xingming", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberType;
    }

    public void setSleepShowing(String sleepShowing) {
        try {
            editor.putString("sleepShowing", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getSleepShowing() {
        String sleepShowing = null;
        try {
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("sleepShowing", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setGender(String gender) {
        try {
            // Encrypted under "gender".
            editor.putString("gender", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 获取性别
     *
     * @return
     */
    public String getGender() {
        String gender = null;
        try {
            // Decrypts "gender"; "" reaches decryptString when unset.
            gender = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("gender", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gender;
    }

    public void setBirthday(String gender) {
        try {
            // Stored encrypted under "birthday", separate from "birthdayShowing".
            editor.putString("birthday", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getBirthday() {
        String birthday = null;
        // null on any decrypt exception.
        try {
            birthday = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("birthday", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public void setAlermSound(String gender) {
        try {
            // Encrypted under "alermSound".
            editor.putString("alermSound", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getAlermSound() {
        String birthday = null;
        try {
            // Unlike most getters, the raw default is "0", so an unset key hands "0" to
            // decryptString.
            birthday = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("alermSound", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public void setSuspension(String gender) {
        try {
            // Encrypted under "Suspension"; keys are case-sensitive, so this is not the same entry
            // as "suspension".
            editor.putString("Suspension", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getSuspension() {
        String birthday = null;
        try {
            // Raw default "0" when unset.
            birthday = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("Suspension", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public void setSettingTips(String gender) {
        try {
            // Encrypted under "SettingTips".
            editor.putString("SettingTips", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getSettingTips() {
        String birthday = null;
        try {
            // Raw default "0"; null on failure.
            birthday = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("SettingTips", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public void setStepTime(String gender) {
        try {
            // Encrypted under the key spelled "stepTimeount"; a reader must use that exact
            // spelling.
            editor.putString("stepTimeount", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getStepTime() {
        String birthday = null;
        try {
            // Reads "stepTimeount" with a raw default of "0".
            birthday = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("stepTimeount", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public void setTotalStep(String gender) {
        try {
            // Encrypted under "stepTotal".
            editor.putString("stepTotal", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getTotalStep() {
        String birthday = null;
        try {
            // Raw default "0"; null if decryption throws.
            birthday = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("stepTotal", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public void setSleepTodayShowing(String sleepShowing) {
        try {
            // Encrypted under "sleepTodayShowing", separate from "sleepShowing".
            editor.putString("sleepTodayShowing", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getSleepTodayShowing() {
        String sleepShowing = null;
        try {
            // Raw default "0", whereas getSleepShowing falls back to "".
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("sleepTodayShowing", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setXiaoMiInfo(String key, String value) {
        try {
            // Stores the value as plain text under a key the caller chooses, in the same namespace
            // as every other key. Passing "token" here would replace the encrypted token with
            // plain text, and getToken would then decrypt plain text.
            editor.putString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getXiaoMiInfo(String key) {
        String todayShowing = null;
        try {
            // Plain read of a caller-chosen key; gives "" when absent, and does not decrypt.
            todayShowing = sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayShowing;
    }

    public void setXiaoMiUpdateTime(String sleepShowing) {
        try {
            // Encrypted under "XiaoMiUpdateTime", which has no link to the plain values saved
            // through setXiaoMiInfo.
            editor.putString("XiaoMiUpdateTime", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getXiaoMiUpdateTime() {
        String sleepShowing = null;
        try {
            // Raw default "0" when unset.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("XiaoMiUpdateTime", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public String getAdPath() {
        String sleepShowing = null;
        try {
            // Raw default "0" for "AdPath".
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("AdPath", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setAdPath(String sleepShowing) {
        try {
            // Encrypted under "AdPath".
            editor.putString("AdPath", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getViewKey() {
        String sleepShowing = null;
        try {
            // Decrypts "viewKey", with "" as the raw default.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("viewKey", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setViewKey(String viewKey) {
        try {
            // Encrypted under "viewKey".
            editor.putString("viewKey", AESOperator.getInstance(context).encrypt(viewKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getAdsSecond() {
        String sleepShowing = null;
        try {
            // Raw default "" for "adsSecond"; callers that parse a number must handle that case.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("adsSecond", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setAdsSecond(String adsSecond) {
        try {
            // Encrypted under "adsSecond".
            editor.putString("adsSecond", AESOperator.getInstance(context).encrypt(adsSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getUrlPath() {
        String sleepShowing = null;
        try {
            // Raw default "0" for "urlPath".
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("urlPath", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setUrlPath(String sleepShowing) {
        try {
            // Encrypted under "urlPath".
            editor.putString("urlPath", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getAdsType() {
        String sleepShowing = null;
        try {
            // The raw default is "-1", the only getter here using that value, so an unset ad type
            // hands "-1" to decryptString.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("adsType", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setAdsType(String sleepShowing) {
        try {
            // Encrypted under "adsType".
            editor.putString("adsType", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getAdsTitle() {
        String sleepShowing = null;
        try {
            // Decrypts "adsTitle"; null on failure.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("adsTitle", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setAdsTitle(String sleepShowing) {
        try {
            // Encrypted under "adsTitle".
            editor.putString("adsTitle", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getHasHandGes() {
        String sleepShowing = null;
        try {
            // Decrypts "handges", with "" as the raw default.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("handges", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setHasHandGes(String sleepShowing) {
        try {
            // Encrypted under "handges".
            editor.putString("handges", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }
    public String getExit() {
        String sleepShowing = null;
        try {
            // Reads the key "exi"; null if decryption throws.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("exi", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setExit(String sleepShowing) {
        try {
            // Encrypted under "exi".
            editor.putString("exi", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }
    public String getWhitch() {
        String sleepShowing = null;
        try {
            // Reads the key "whitch" as spelled.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("whitch", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setWhitch(String sleepShowing) {
        try {
            // Encrypted under "whitch".
            editor.putString("whitch", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }
    /**
     * Generic encrypted read of a caller-chosen key. It is meaningful only for keys written
     * through setValue or another encrypting setter; pointing it at a plain key such as "deviceId"
     * hands plain text to decryptString.
     */
    public String getValue(String key) {
        String value = null;
        try {
            value = AESOperator.getInstance(context).decryptString(sharedPreferences.getString(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Generic encrypted write: the counterpart of getValue and the encrypting twin of
     * setXiaoMiInfo. If encrypt fails, the key keeps its old value.
     */
    public void setValue(String key, String value) {
        try {
            editor.putString(key, AESOperator.getInstance(context).encrypt(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getEndDt() {
        String sleepShowing = null;
        try {
            // Decrypts "endDt", with "" as the raw default.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("endDt", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setEndDt(String sleepShowing) {
        try {
            // Encrypted under "endDt".
            editor.putString("endDt", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getPreviewExam() {
        String sleepShowing = null;
        try {
            // Decrypts "previewExam"; null on failure.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("previewExam", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setPreviewExam(String sleepShowing) {
        try {
            // Encrypted under "previewExam".
            editor.putString("previewExam", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getMeTaskId() {
        String sleepShowing = null;
        try {
            // Decrypts "meTaskId", with "" as the raw default.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("meTaskId", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setMeTaskId(String sleepShowing) {
        try {
            // Encrypted under "meTaskId".
            editor.putString("meTaskId", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getExamNum() {
        String sleepShowing = null;
        try {
            // Reads the key "queDivision"; that key, not one named after the method, is where
            // setExamNum writes.
            sleepShowing = AESOperator.getInstance(context).decryptString(sharedPreferences.getString("queDivision", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    public void setExamNum(String sleepShowing) {
        try {
            // Encrypted under "queDivision", so getExamNum and any getValue("queDivision") call
            // see the same entry.
            editor.putString("queDivision", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }


}
