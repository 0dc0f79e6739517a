/*
 * Keeps the app's user profile, settings and cached server data as strings in the private
 * SharedPreferences file "UserData", through one process-wide instance. getInstance must be called
 * first: it binds the first Context it receives, opens the file, and creates the single Editor
 * that every setter reuses and commits synchronously. Most setters pass the value through
 * AESOperator's encrypt before putString, and the matching getters run decryptString on what they
 * read. The key, uploadDate, deviceId, deviceBrand, dab, iv and remember entries, and whatever
 * setXiaoMiInfo writes, are stored as given. Except for the remember pair, failures are caught and
 * printed, and getters then fall back to their starting local, usually null.
 */
package com.renvevik.tss.health.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Get instances only through getInstance. The implicit public constructor leaves preferences,
 * editor and context null, so a directly built object fails on its first call with a
 * NullPointerException, because commit and getString sit outside the try blocks or inside the
 * remember pair.
 */
public class SaveManager
{

    /* 共享资源对象 */
    private SharedPreferences preferences = null;

    /* 文件编辑器 */
    private SharedPreferences.Editor editor = null;

    /* 单例模式对象 */
    @SuppressLint("StaticFieldLeak")
    private static volatile SaveManager mInstance = null;

    /* 上下文 */
    private Context context = null;

    /**
     * @param 上下文
     * @return 共享资源对象
     * @describe 单例模式得到共享资源对象实例
     * @SuppressLint 可以取消指定的lint异常
     */
    @SuppressLint("CommitPrefEdits")
    public static SaveManager getInstance(Context context)
    {
        // This first check runs without the lock, so once the instance exists, later calls return
        // at once. The volatile field makes the assignment below visible to those unlocked
        // readers.
        if (mInstance == null)
        {
            // Locking on the class object means only one thread at a time can reach the creation
            // code.
            synchronized (SaveManager.class)
            {
                // The check is repeated because another thread may have created the instance while
                // this one waited for the lock. Without it, two instances with two separate
                // editors could exist.
                if (mInstance == null)
                {
                    // The object is built in a local and filled in completely before being
                    // published. Any thread that reads the volatile field then sees preferences
                    // and editor already set, never null.
                    SaveManager instance = new SaveManager();
                    // Only the first caller's Context is kept. Contexts passed on later calls are
                    // ignored, and this one is what every AESOperator.getInstance call in the
                    // class receives.
                    instance.context = context;
                    /*
                     * 获取共享对象 参数 name 共享对象对应的文件名 参数 mode 创建模式 MODE_PRIVATE私有化
                     */
                    instance.preferences = context
                            .getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    // 获取编辑器 , 操作数据
                    instance.editor = instance.preferences.edit();
                    // Publishing happens only after the file and editor are ready. If
                    // getSharedPreferences threw, for example on a null context, this line is
                    // skipped, mInstance stays null, and the next call tries again.
                    mInstance = instance;
                }
            }
        }
        // Every call after the first returns this same object, whatever Context it passes.
        return mInstance;
    }

    /**
     * @param NULL
     * @return void
     * @describe 清除全部保存的数据
     */
    public void clearSave()
    {
        // Marks every entry in "UserData" for removal, whether plain or encrypted, including
        // entries written under arbitrary keys by setXiaoMiInfo and setValue.
        editor.clear();
        // The commit runs synchronously on the calling thread, and its boolean result is ignored.
        // The editor is shared, so any puts still pending from other callers are written in this
        // same commit; the Editor applies the clear before them.
        editor.commit();
    }

    /**
     * @param 将要保存的
     *            key
     * @return void
     * @describe 将要保存的 key 存入共享资源
     */
    public void setKey(String key)
    {
        try
        {
            // The value is stored without encryption, so getKey can return it directly without
            // decryptString.
            editor.putString("key", key);
        } catch (Exception e)
        {
            // A failure is only printed. The commit below still runs, so the previous stored value
            // of "key" stays in place.
            e.printStackTrace();
        }
        // The commit sits outside the try so it always runs. Because the editor is shared, it also
        // writes any edits other methods left pending.
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 key
     * @describe 从共享资源中获取保存的 key
     */
    public String getKey()
    {
        // Stays null only when getString throws, for instance with a ClassCastException if "key"
        // holds a non-string value. An entry that was never set yields "" instead.
        String key = null;
        try
        {
            /*
             * getString(String key, String defValue) 返回key对应的字符串 参数 key 键 参数
             * defValue 对应值当key不存在时返回的值 return 返回key对应的字符串
             */
            key = preferences.getString("key", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // No decryption happens here, which matches setKey storing the plain value.
        return key;
    }

    /**
     * @param 将要保存的
     *            uploadDate
     * @return void
     * @describe 将要保存的 uploadDate 存入共享资源
     */
    public void setUploadDate(String uploadDate)
    {
        try
        {
            // The removal and the put target the same key within one pending edit. The put
            // replaces the pending removal, so after the commit the new uploadDate is what is
            // stored.
            editor.remove("uploadDate");
            editor.putString("uploadDate", uploadDate);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Committed even when the put failed. In that case the removal may still be pending, and
        // the stored uploadDate could be deleted rather than kept.
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 uploadDate
     * @describe 从共享资源中获取保存的 uploadDate
     */
    public String getUploadDate()
    {
        String uploadDate = null;
        try
        {
            // Returns the stored text unchanged, or "" if setUploadDate was never called or
            // clearSave ran since.
            uploadDate = preferences.getString("uploadDate", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return uploadDate;
    }

    /**
     * @param 将要保存的
     *            deviceId
     * @return void
     * @describe 将要保存的 deviceId 存入共享资源
     */
    public void setDeviceId(String deviceId)
    {
        try
        {
            // Uses the same remove-then-put sequence as setUploadDate. The value is stored in
            // plain text, and the net effect is that deviceId is overwritten.
            editor.remove("deviceId");
            editor.putString("deviceId", deviceId);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 deviceId
     * @describe 从共享资源中获取保存的 deviceId
     */
    public String getDeviceId()
    {
        String deviceId = null;
        try
        {
            // Returns plain text as stored, with "" as the default for a missing entry. null comes
            // back only if reading threw.
            deviceId = preferences.getString("deviceId", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * @param 将要保存的
     *            deviceBrand
     * @return void
     * @describe 将要保存的 deviceBrand 存入共享资源
     */
    public void setDeviceBrand(String deviceBrand)
    {
        try
        {
            // Same plain remove-then-put pattern, written under the "deviceBrand" key.
            editor.remove("deviceBrand");
            editor.putString("deviceBrand", deviceBrand);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 deviceBrand
     * @describe 从共享资源中获取保存的 deviceBrand
     */
    public String getDeviceBrand()
    {
        String deviceBrand = null;
        try
        {
            // Returns plain text. An absent entry gives "", which callers must tell apart from
            // null returned on a read failure.
            deviceBrand = preferences.getString("deviceBrand", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return deviceBrand;
    }

    /**
     * @param 将要保存的
     *            dab
     * @return void
     * @describe 将要保存的 dab 存入共享资源
     */
    public void setDab(String dab)
    {
        try
        {
            // Same plain remove-then-put pattern, written under the "dab" key.
            editor.remove("dab");
            editor.putString("dab", dab);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 dab
     * @describe 从共享资源中获取保存的 dab
     */
    public String getDab()
    {
        String dab = null;
        try
        {
            // Returns the stored text for "dab" without decryption, or "" when absent.
            dab = preferences.getString("dab", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return dab;
    }

    /**
     * @param 将要保存的
     *            iv
     * @return void
     * @describe 将要保存的 iv 存入共享资源
     */
    public void setIv(String iv)
    {
        try
        {
            // Same plain remove-then-put pattern, written under the "iv" key.
            editor.remove("iv");
            editor.putString("iv", iv);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 iv
     * @describe 从共享资源中获取保存的 iv
     */
    public String getIv()
    {
        String iv = null;
        try
        {
            // Returns the stored text for "iv" without decryption, or "" when absent.
            iv = preferences.getString("iv", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return iv;
    }

    /**
     * @param 将要保存的PHONE
     * @return void
     * @describe 将要保存的PHONE存入共享资源
     */
    public void setPhone(String phone)
    {
        try
        {
            // The phone number is encrypted before the put. If encrypt throws, nothing is put, so
            // the previously stored phone stays, and the commit below writes only edits other
            // callers left pending.
            editor.putString("phone", AESOperator.getInstance(context).encrypt(phone));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的PHONE
     * @describe 从共享资源中获取保存的PHONE
     */
    public String getPhone()
    {
        String phone = null;
        try
        {
            // Reads the stored ciphertext, or "" when absent, and hands it to decryptString. Any
            // exception in either step leaves phone null, which is then returned.
            phone = AESOperator.getInstance(context).decryptString(preferences.getString("phone", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * @param 将要保存的
     *            token
     * @return void
     * @describe 将要保存的 token 存入共享资源
     */
    public void setToken(String token)
    {
        try
        {
            // Same encrypt-then-put sequence as setPhone, under the "token" key. getValue("token")
            // reads this same entry.
            editor.putString("token", AESOperator.getInstance(context).encrypt(token));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 token
     * @describe 从共享资源中获取保存的 token
     */
    public String getToken()
    {
        String token = null;
        try
        {
            // Decrypts the "token" entry. The result depends on AESOperator when the entry is
            // missing and "" is what gets decrypted.
            token = AESOperator.getInstance(context).decryptString(preferences.getString("token", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * @param 是否记住密码
     * @return void
     * @describe 是否记住密码存入共享资源
     */
    public void setRemember(String remember)
    {
        // Unlike the other pairs there is no try/catch here. A failure in putString or commit
        // reaches the caller, and the value is stored unencrypted.
        editor.putString("remember", remember);
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取是否记住密码
     * @describe 从共享资源中获取保存的 是否记住密码
     */
    public String getRemember()
    {
        // Returns "" for a missing entry. A non-string value under "remember" throws straight to
        // the caller.
        String remember = preferences.getString("remember", "");
        return remember;
    }

    /**
     * Writes the encrypted step data only when the argument is not the empty string.
     */
    public void setStepBean(String jsonString)
    {
        // "".equals(x) is false for null, so setStepBean(null) passes this check and goes on to
        // encrypt. Only "" leaves the stored value and the pending edits untouched: no put and no
        // commit happen.
        if (!"".equals(jsonString))
        {
            try
            {
                editor.putString("StepBean", AESOperator.getInstance(context).encrypt(jsonString));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * Decrypts the "StepBean" entry, with "" passed to decryptString when the entry is absent.
     * null is returned if decryption throws.
     */
    public String getStepBean()
    {
        String jsonString = null;
        try
        {
            jsonString = AESOperator.getInstance(context).decryptString(preferences.getString("StepBean", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Uses the same empty-string guard as setStepBean, but writes under the "Weight" key.
     */
    public void setWeight(String jsonString)
    {
        if (!"".equals(jsonString))
        {
            try
            {
                editor.putString("Weight", AESOperator.getInstance(context).encrypt(jsonString));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    public String getWeight()
    {
        // Starts from "0" instead of null, so a thrown exception makes this getter return "0".
        String jsonString = "0";
        try
        {
            // The missing-entry default handed to decryptString here is "0", whereas the step and
            // sleep getters pass "".
            jsonString = AESOperator.getInstance(context).decryptString(preferences.getString("Weight", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonString;
    }


    /**
     * @param NULL
     * @return void
     * @describe 将要保存的 sleepBean 存入共享资源
     */
    public void setSleepBean(String jsonString)
    {
        // Same guard as setStepBean: the argument "" is ignored entirely, and any other value,
        // null included, is encrypted under "SleepBean".
        if (!"".equals(jsonString))
        {
            try
            {
                editor.putString("SleepBean", AESOperator.getInstance(context).encrypt(jsonString));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * @param NULL
     * @return 获取保存的 sleepBean
     * @describe 从共享资源中获取保存的 sleepBean
     */
    public String getSleepBean()
    {
        String jsonString = null;
        try
        {
            // Decrypts "SleepBean", falling back to a null result when decryption or reading
            // throws.
            jsonString = AESOperator.getInstance(context).decryptString(preferences.getString("SleepBean", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * @param 将要保存的
     *            memberType
     * @return void
     * @describe 将要保存的 memberType 存入共享资源
     */
    public void setMemberType(String memberType)
    {
        try
        {
            // Encrypts memberType under a key of the same name. A failed encrypt keeps the old
            // value, because the put is skipped.
            editor.putString("memberType", AESOperator.getInstance(context).encrypt(memberType));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 memberType
     * @describe 从共享资源中获取保存的 memberType
     */
    public String getMemberType()
    {
        String memberType = null;
        try
        {
            // Reads and decrypts "memberType", returning null if either step throws.
            memberType = AESOperator.getInstance(context).decryptString(preferences.getString("memberType", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return memberType;
    }

    /**
     * @param 将要保存的
     *            headImg
     * @return void
     * @describe 将要保存的 headImg 存入共享资源
     */
    public void setHeadImg(String headImg)
    {
        try
        {
            // Stored encrypted under "headImg", following the same put-then-commit order as the
            // other encrypted setters.
            editor.putString("headImg", AESOperator.getInstance(context).encrypt(headImg));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 headImg
     * @describe 从共享资源中获取保存的 headImg
     */
    public String getHeadImg()
    {
        String headImg = null;
        try
        {
            // Reads and decrypts "headImg", returning null on failure.
            headImg = AESOperator.getInstance(context).decryptString(preferences.getString("headImg", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return headImg;

    }

    /**
     * @param 将要保存的
     *            userId
     * @return void
     * @describe 将要保存的 userId 存入共享资源
     */
    public void setUserId(String userId)
    {
        try
        {
            // Stored encrypted under "userId". This key differs in case from the XIAO_MI_USER_ID
            // key name "XiaoMiUserId", so the two never share an entry.
            editor.putString("userId", AESOperator.getInstance(context).encrypt(userId));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 userId
     * @describe 从共享资源中获取保存的 userId
     */
    public String getUserId()
    {
        String userId = null;
        try
        {
            // Reads and decrypts "userId", returning null on failure.
            userId = AESOperator.getInstance(context).decryptString(preferences.getString("userId", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * @param 将要保存的
     *            volice
     * @return void
     * @describe 将要保存的 volice 存入共享资源
     */
    public void setVoliceStatic(String volice)
    {
        // Normalises the flag before storing it. Only the exact, case-sensitive "open" is kept as
        // "open"; "Open", "", null or any other text is stored as "close". The stored value is
        // therefore always one of the two words, encrypted.
        if ("open".equals(volice))
        {
            try
            {
                // The literal is encrypted rather than the argument, so an exact "open" and the
                // stored plaintext are identical.
                editor.putString("volice", AESOperator.getInstance(context).encrypt("open"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();

        } else
        {
            try
            {
                // Reached for every argument other than "open", null included, because
                // "open".equals(null) is false.
                editor.putString("volice", AESOperator.getInstance(context).encrypt("close"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * @param NULL
     * @return 获取保存的 volice
     * @describe 从共享资源中获取保存的 volice
     */
    public String getVoliceStatic()
    {
        String volice = null;
        try
        {
            // Returns the decrypted "open" or "close" once a setter has run. Before that, the
            // result is whatever decryptString yields for "".
            volice = AESOperator.getInstance(context).decryptString(preferences.getString("volice", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return volice;
    }

    /**
     * @param 将要保存的
     *            vibrator
     * @return void
     * @describe 将要保存的 vibrator 存入共享资源
     */
    public void setVibratorStatic(String vibrator)
    {
        // Applies the same two-value rule as setVoliceStatic to the "vibrator" entry. For example,
        // "yes" is stored as "close".
        if ("open".equals(vibrator))
        {
            try
            {
                editor.putString("vibrator", AESOperator.getInstance(context).encrypt("open"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();

        } else
        {
            try
            {
                editor.putString("vibrator", AESOperator.getInstance(context).encrypt("close"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    /**
     * @param NULL
     * @return 获取保存的 vibrator
     * @describe 从共享资源中获取保存的 vibrator
     */
    public String getVibratorStatic()
    {
        String vibrator = null;
        try
        {
            // Reads and decrypts the "vibrator" flag, returning null on failure.
            vibrator = AESOperator.getInstance(context).decryptString(preferences.getString("vibrator", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return vibrator;

    }

    /**
     * @param 将要保存的
     *            updateTime
     * @return void
     * @describe 将要保存的 updateTime 存入共享资源
     */
    public void setUpdateTime(String updateTime)
    {
        try
        {
            // Stored encrypted under "updateTime".
            editor.putString("updateTime", AESOperator.getInstance(context).encrypt(updateTime));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 updateTime
     * @describe 从共享资源中获取保存的 updateTime
     */
    public String getUpdateTime()
    {
        String updateTime = null;
        try
        {
            updateTime = AESOperator.getInstance(context).decryptString(preferences.getString("updateTime", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return updateTime;
    }

    /**
     * @param 将要保存的
     *            updateMiTime
     * @return void
     * @describe 将要保存的 updateMiTime 存入共享资源
     */
    public void setMiUpdateTime(String updateTime)
    {
        try
        {
            // The key here is "updateMiTime". It is a separate entry from "XiaoMiUpdateTime",
            // written by setXiaoMiUpdateTime, and from "UPDATE_TIME", the MI_UPDATE_TIME name.
            // Writing one of these three never changes the others.
            editor.putString("updateMiTime", AESOperator.getInstance(context).encrypt(updateTime));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 updateMiTime
     * @describe 从共享资源中获取保存的 updateMiTime
     */
    public String getMiUpdateTime()
    {
        String updateTime = null;
        try
        {
            // Reads "updateMiTime", the same entry setMiUpdateTime writes, and decrypts it.
            updateTime = AESOperator.getInstance(context).decryptString(preferences.getString("updateMiTime", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return updateTime;
    }

    /**
     * @param 将要保存的
     *            todayShowing
     * @return void
     * @describe 将要保存的 todayShowing 存入共享资源
     */
    public void setTodayShowing(String todayShowing)
    {
        try
        {
            // Stored encrypted under "todayShowing".
            editor.putString("todayShowing", AESOperator.getInstance(context).encrypt(todayShowing));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 todayShowing
     * @describe 从共享资源中获取保存的 todayShowing
     */
    public String getTodayShowing()
    {
        String todayShowing = null;
        try
        {
            // Reads and decrypts "todayShowing", with "" as the missing default.
            todayShowing = AESOperator.getInstance(context).decryptString(preferences.getString("todayShowing", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return todayShowing;
    }

    /**
     * @param 将要保存的
     *            memberLevel
     * @return void
     * @describe 将要保存的 memberLevel 存入共享资源
     */
    public void setMemberLevel(String memberLevel)
    {
        try
        {
            // The entry key is "level", not the method's wording, so getValue("level") returns the
            // same text as getMemberLevel.
            editor.putString("level", AESOperator.getInstance(context).encrypt(memberLevel));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 memberLevel
     * @describe 从共享资源中获取保存的 memberLevel
     */
    public String getMemberLevel()
    {
        String memberLevel = null;
        try
        {
            // Must read "level" to match setMemberLevel. Renaming the key on only one side would
            // make the getter see an absent entry.
            memberLevel = AESOperator.getInstance(context).decryptString(preferences.getString("level", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return memberLevel;
    }

    /**
     * @param 将要保存的
     *            memberNum
     * @return void
     * @describe 将要保存的 memberNum 存入共享资源
     */
    public void setMemberLevelNum(String memberNum)
    {
        try
        {
            // Stored encrypted under "memberNum", even though the methods are named ...LevelNum.
            editor.putString("memberNum", AESOperator.getInstance(context).encrypt(memberNum));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 memberNum
     * @describe 从共享资源中获取保存的 memberNum
     */
    public String getMemberLevelNum()
    {
        String memberNum = null;
        try
        {
            // Reads and decrypts "memberNum".
            memberNum = AESOperator.getInstance(context).decryptString(preferences.getString("memberNum", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return memberNum;
    }

    /**
     * @param 将要保存的
     *            birthdayShowing
     * @return void
     * @describe 将要保存的 birthdayShowing 存入共享资源
     */
    public void setBirthdayShowing(String birthdayShowing)
    {
        try
        {
            // Stored encrypted under "birthdayShowing", an entry separate from "birthday".
            editor.putString("birthdayShowing", AESOperator.getInstance(context).encrypt(birthdayShowing));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 birthdayShowing
     * @describe 从共享资源中获取保存的 birthdayShowing
     */
    public String getBirthdayShowing()
    {
        String birthdayShowing = null;
        try
        {
            // Reads and decrypts "birthdayShowing", returning null on failure.
            birthdayShowing = AESOperator.getInstance(context).decryptString(preferences.getString("birthdayShowing", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return birthdayShowing;
    }

    /**
     * @param 将要保存的
     *            petName
     * @return void
     * @describe 将要保存的 petName 存入共享资源
     */
    public void setPetName(String petName)
    {
        try
        {
            // Stored encrypted under "petName".
            editor.putString("petName", AESOperator.getInstance(context).encrypt(petName));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 petName
     * @describe 从共享资源中获取保存的 petName
     */
    public String getPetName()
    {
        String petName = null;
        try
        {
            // Reads and decrypts "petName".
            petName = AESOperator.getInstance(context).decryptString(preferences.getString("petName", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return petName;
    }

    /**
     * @param 将要保存的
     *            nickName
     * @return void
     * @describe 将要保存的 nickName 存入共享资源
     */
    public void setNickName(String nickName)
    {
        try
        {
            // Stored encrypted under "nickName".
            editor.putString("nickName", AESOperator.getInstance(context).encrypt(nickName));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 nickName
     * @describe 从共享资源中获取保存的 nickName
     */
    public String getNickName()
    {
        String nickName = null;
        try
        {
            // Reads and decrypts "nickName", returning null on failure.
            nickName = AESOperator.getInstance(context).decryptString(preferences.getString("nickName", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return nickName;
    }

    /**
     * @param 将要保存的
     *            UserName
     * @return void
     * @describe 将要保存的 UserName 存入共享资源
     */
    public void setUserName(String UserName)
    {
        try
        {
            // The user name is stored under the key "xingming". Generic access through getValue or
            // setValue must use that key, not "UserName".
            editor.putString("xingming", AESOperator.getInstance(context).encrypt(UserName));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 UserName
     * @describe 从共享资源中获取保存的 UserName
     */
    public String getUserName()
    {
        String UserName = null;
        try
        {
            // Reads the same "xingming" entry that setUserName writes.
            UserName = AESOperator.getInstance(context).decryptString(preferences.getString("xingming", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return UserName;
    }

    /**
     * @param 将要保存的
     *            sleepShowing
     * @return void
     * @describe 将要保存的 sleepShowing 存入共享资源
     */
    public void setSleepShowing(String sleepShowing)
    {
        try
        {
            // Stored encrypted under "sleepShowing", separate from "sleepTodayShowing".
            editor.putString("sleepShowing", AESOperator.getInstance(context).encrypt(sleepShowing));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 sleepShowing
     * @describe 从共享资源中获取保存的 sleepShowing
     */
    public String getSleepShowing()
    {
        String sleepShowing = null;
        try
        {
            // Reads and decrypts "sleepShowing".
            sleepShowing = AESOperator.getInstance(context).decryptString(preferences.getString("sleepShowing", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sleepShowing;
    }

    /**
     * @param 将要保存的
     *            gender
     * @return void
     * @describe 将要保存的 gender 存入共享资源
     */
    public void setGender(String gender)
    {
        try
        {
            // Stored encrypted under "gender".
            editor.putString("gender", AESOperator.getInstance(context).encrypt(gender));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 gender
     * @describe 从共享资源中获取保存的 gender
     */
    public String getGender()
    {
        String gender = null;
        try
        {
            // Reads and decrypts "gender", returning null on failure.
            gender = AESOperator.getInstance(context).decryptString(preferences.getString("gender", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return gender;
    }

    /**
     * @param 将要保存的
     *            birthday
     * @return void
     * @describe 将要保存的 birthday 存入共享资源
     */
    public void setBirthday(String birthday)
    {
        try
        {
            // Stored encrypted under "birthday".
            editor.putString("birthday", AESOperator.getInstance(context).encrypt(birthday));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 birthday
     * @describe 从共享资源中获取保存的 birthday
     */
    public String getBirthday()
    {
        String birthday = null;
        try
        {
            // Reads and decrypts "birthday".
            birthday = AESOperator.getInstance(context).decryptString(preferences.getString("birthday", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return birthday;
    }

    /**
     * @param 将要保存的
     *            alermSound
     * @return void
     * @describe 将要保存的 alermSound 存入共享资源
     */
    public void setAlermSound(String alermSound)
    {
        try
        {
            // Stored encrypted under "alermSound", spelled as it stands.
            editor.putString("alermSound", AESOperator.getInstance(context).encrypt(alermSound));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 alermSound
     * @describe 从共享资源中获取保存的 alermSound
     */
    public String getAlermSound()
    {
        String alermSound = null;
        try
        {
            // The missing-entry default passed to decryptString is "0" here, not "".
            alermSound = AESOperator.getInstance(context).decryptString(preferences.getString("alermSound", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return alermSound;
    }

    /**
     * @param 将要保存的
     *            Suspension
     * @return void
     * @describe 将要保存的 Suspension 存入共享资源
     */
    public void setSuspension(String suspension)
    {
        try
        {
            // Stored encrypted under "Suspension"; the key is capitalised while the parameter is
            // not.
            editor.putString("Suspension", AESOperator.getInstance(context).encrypt(suspension));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 Suspension
     * @describe 从共享资源中获取保存的 Suspension
     */
    public String getSuspension()
    {
        String suspension = null;
        try
        {
            // Also uses "0" as the missing default before decryption.
            suspension = AESOperator.getInstance(context).decryptString(preferences.getString("Suspension", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return suspension;
    }

    /**
     * @param 将要保存的
     *            SettingTips
     * @return void
     * @describe 将要保存的 SettingTips 存入共享资源
     */
    public void setSettingTips(String SettingTips)
    {
        try
        {
            // Stored encrypted under "SettingTips".
            editor.putString("SettingTips", AESOperator.getInstance(context).encrypt(SettingTips));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 SettingTips
     * @describe 从共享资源中获取保存的 SettingTips
     */
    public String getSettingTips()
    {
        String SettingTips = null;
        try
        {
            // Uses "0" as the missing default before decryption.
            SettingTips = AESOperator.getInstance(context).decryptString(preferences.getString("SettingTips", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return SettingTips;
    }

    /**
     * @param 将要保存的
     *            stepTime
     * @return void
     * @describe 将要保存的 stepTime 存入共享资源
     */
    public void setStepTime(String stepTime)
    {
        try
        {
            // The entry key is "stepTimeount". Generic access must use this exact spelling.
            editor.putString("stepTimeount", AESOperator.getInstance(context).encrypt(stepTime));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 stepTime
     * @describe 从共享资源中获取保存的 stepTime
     */
    public String getStepTime()
    {
        String stepTime = null;
        try
        {
            // Reads "stepTimeount", with "0" as the missing default.
            stepTime = AESOperator.getInstance(context).decryptString(preferences.getString("stepTimeount", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return stepTime;
    }

    /**
     * @param 将要保存的
     *            totalStep
     * @return void
     * @describe 将要保存的 totalStep 存入共享资源
     */
    public void setTotalStep(String totalStep)
    {
        try
        {
            // Stored under "stepTotal", not "totalStep".
            editor.putString("stepTotal", AESOperator.getInstance(context).encrypt(totalStep));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 totalStep
     * @describe 从共享资源中获取保存的 totalStep
     */
    public String getTotalStep()
    {
        String totalStep = null;
        try
        {
            // Reads "stepTotal", with "0" as the missing default, and decrypts it.
            totalStep = AESOperator.getInstance(context).decryptString(preferences.getString("stepTotal", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return totalStep;
    }

    /**
     * @param 将要保存的
     *            sleepTodayShowing
     * @return void
     * @describe 将要保存的 sleepTodayShowing 存入共享资源
     */
    public void setSleepTodayShowing(String sleepTodayShowing)
    {
        try
        {
            // Stored encrypted under "sleepTodayShowing".
            editor.putString("sleepTodayShowing", AESOperator.getInstance(context).encrypt(sleepTodayShowing));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @param NULL
     * @return 获取保存的 sleepTodayShowing
     * @describe 从共享资源中获取保存的 sleepTodayShowing
     */
    public String getSleepTodayShowing()
    {
        String sleepTodayShowing = null;
        try
        {
            // Uses "0" as the missing default before decryption.
            sleepTodayShowing = AESOperator.getInstance(context).decryptString(preferences.getString("sleepTodayShowing", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sleepTodayShowing;
    }

    /*************************************************************************************************/

    /********************************** 小米运动***************************************/

    /**
     * @param key
     *            键
     * @param value
     *            将要保存的值（不加密）
     * @return void
     * @describe 将小米运动相关信息存入共享资源
     */
    public void setXiaoMiInfo(String key, String value)
    {
        try
        {
            // Writes the value unencrypted under whatever key the caller names, in the same
            // "UserData" file. Passing a key such as "token" would replace the encrypted entry
            // that setToken keeps.
            editor.putString(key, value);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * A key name that matches none of the literal keys used above, so values stored under it never
     * overwrite those entries.
     */
    public static final String XIAO_MI_APP_TOKEN = "xiaoMiAppToken";

    /**
     * A key name distinct from every literal key in this class.
     */
    public static final String BIND_TIME = "bindTime";

    /**
     * Differs from "userId" by case and prefix, so it is a separate entry.
     */
    public static final String XIAO_MI_USER_ID = "XiaoMiUserId";

    /**
     * The text "UPDATE_TIME" differs from "updateTime", "updateMiTime" and "XiaoMiUpdateTime", so
     * it forms a fourth, separate entry.
     */
    public static final String MI_UPDATE_TIME = "UPDATE_TIME";

    /**
     * A key name that no other method in this class uses.
     */
    public static final String FEEDBACK_TELEPHONE_LIST_JSON = "telephoneTypeListJson";

    /**
     * @param key
     *            键
     * @return 获取保存的小米运动相关信息
     * @describe 从共享资源中获取保存的小米运动相关信息
     */
    public String getXiaoMiInfo(String key)
    {
        String sleepTodayShowing = null;
        try
        {
            // Returns the raw stored string, or "" when absent. Reading a key written by an
            // encrypting setter therefore yields its ciphertext, not the original value.
            sleepTodayShowing = preferences.getString(key, "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sleepTodayShowing;
    }

    public void setXiaoMiUpdateTime(String jsonString)
    {
        try
        {
            // Unlike setXiaoMiInfo, this value is encrypted, and it goes under the fixed key
            // "XiaoMiUpdateTime".
            editor.putString("XiaoMiUpdateTime", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getXiaoMiUpdateTime()
    {
        String jsonString = null;
        try
        {
            // Uses "0" as the missing default before decryption.
            jsonString = AESOperator.getInstance(context).decryptString(preferences.getString("XiaoMiUpdateTime", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonString;
    }
    /*************************************************************************************************/

    /********************************** 广告对象***************************************/
    /**
     * @return String 广告对象
     */
    public String getAdPath()
    {

        String adPath = null;
        try
        {
            // Reads "AdPath", passing "0" as the missing default into decryptString.
            adPath = AESOperator.getInstance(context).decryptString(preferences.getString("AdPath", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adPath;
    }

    /**
     * @param String
     *            广告对象
     * @return void
     */
    public void setAdPath(String jsonString)
    {
        try
        {
            // Stored encrypted under "AdPath", the key getAdPath reads.
            editor.putString("AdPath", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String getViewKey()
    {

        String adPath = null;
        try
        {
            // Reads and decrypts "viewKey", with "" as the missing default.
            adPath = AESOperator.getInstance(context).decryptString(preferences.getString("viewKey", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adPath;
    }

    /**
     * @param String
     *            viewKey
     * @return void
     */
    public void setViewKey(String jsonString)
    {
        try
        {
            // Stored encrypted under "viewKey".
            editor.putString("viewKey", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @return String 广告对象
     * @descripe 获得广告
     */
    public String getAdsSecond()
    {

        String adsSecond = null;
        try
        {
            // Reads and decrypts "adsSecond".
            adsSecond = AESOperator.getInstance(context).decryptString(preferences.getString("adsSecond", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsSecond;
    }

    /**
     * @param String
     *            广告对象
     * @return void
     * @descripe 设置广告
     */
    public void setAdsSecond(String jsonString)
    {
        try
        {
            // Stored encrypted under "adsSecond".
            editor.putString("adsSecond", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @return String 广告对象
     */
    public String getUrlPath()
    {

        String adPath = null;
        try
        {
            // Reads "urlPath", with "0" as the missing default.
            adPath = AESOperator.getInstance(context).decryptString(preferences.getString("urlPath", "0"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adPath;
    }

    /**
     * @param String
     *            广告对象
     * @return void
     */
    public void setUrlPath(String jsonString)
    {
        try
        {
            // Stored encrypted under "urlPath".
            editor.putString("urlPath", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @return String 广告类型
     */
    public String getAdsType()
    {

        String adsType = null;
        try
        {
            // The only getter whose missing-entry default is "-1". decryptString receives "-1"
            // when no ads type was ever saved.
            adsType = AESOperator.getInstance(context).decryptString(preferences.getString("adsType", "-1"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsType;
    }

    /**
     * @param String
     *            广告类型
     * @return void
     */
    public void setAdsType(String jsonString)
    {
        try
        {
            // Stored encrypted under "adsType".
            editor.putString("adsType", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @return String 广告标题
     */
    public String getAdsTitle()
    {

        String adsTitle = null;
        try
        {
            // Reads and decrypts "adsTitle".
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("adsTitle", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param String
     *            广告标题
     * @return void
     */
    public void setAdsTitle(String jsonString)
    {
        try
        {
            // Stored encrypted under "adsTitle".
            editor.putString("adsTitle", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * @return String handges
     * @descripe 判断用户手机是否有手指按压感应
     */
    public String getHasHandGes()
    {

        String adsTitle = null;
        try
        {
            // Reads the "handges" entry, spelled as it stands, and decrypts it.
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("handges", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param String
     *            String
     * @return void
     * @descripe 设置判断用户手机是否有手指按压感应
     */
    public void setHasHandGes(String jsonString)
    {
        try
        {
            // Stored encrypted under "handges".
            editor.putString("handges", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }


    /********************************** 广告对象***************************************/

    /**
     * @return String 退出的场景
     * @descripe 获取退出的场景
     */
    public String getExit()
    {

        String adsTitle = null;
        try
        {
            // The entry key is "exi", so getValue("exi") reads the same value.
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("exi", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param jsonString
     *            String
     * @return void
     * @descripe 设置退出的场景
     */
    public void setExit(String jsonString)
    {
        try
        {
            // Stored encrypted under "exi".
            editor.putString("exi", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }


    /********************************** 用户唯一标志***************************************/

    /**
     * @return String 用户唯一标志
     * @descripe 获取用户唯一标志
     */
    public String getWhitch()
    {

        String adsTitle = null;
        try
        {
            // Reads and decrypts "whitch".
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("whitch", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param jsonString
     *            String
     * @return void
     * @descripe 设置用户唯一标志
     */
    public void setWhitch(String jsonString)
    {
        try
        {
            // Stored encrypted under "whitch".
            editor.putString("whitch", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }


    /********************************** 用户唯一标志***************************************/
    /**
     * @param key
     *            键
     * @return String 解密后的值
     * @descripe 从共享资源中获取 key 对应的值
     */
    public String getValue(String key)
    {
        String adsTitle = null;
        try
        {
            // A generic decrypting read for any key. getValue("level") returns the same text as
            // getMemberLevel. For a plain entry such as "deviceId", the stored plain text is still
            // passed to decryptString.
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString(key, ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param key
     *            键
     * @param value
     *            将要保存的值
     * @return void
     * @descripe 将 value 加密后以 key 存入共享资源
     */
    public void setValue(String key, String value)
    {
        try
        {
            // A generic encrypting write. setValue("token", t) replaces the same entry setToken
            // writes, and a key used by a plain setter would then hold ciphertext there.
            editor.putString(key, AESOperator.getInstance(context).encrypt(value));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    /********************************** 用户唯一标志***************************************/

    /**
     * @return String endDt
     * @descripe 获取保存的 endDt
     */
    public String getEndDt()
    {

        String adsTitle = null;
        try
        {
            // Reads and decrypts "endDt", with "" as the missing default.
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("endDt", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param jsonString endDt
     * @return void
     * @descripe 设置 endDt
     */
    public void setEndDt(String jsonString)
    {
        try
        {
            // Stored encrypted under "endDt".
            editor.putString("endDt", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }


    /********************************** 预览题目***************************************/

    /**
     * @return String 预览题目
     * @descripe 获取预览题目
     */
    public String getPreviewExam()
    {

        String adsTitle = null;
        try
        {
            // Reads and decrypts "previewExam".
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("previewExam", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param jsonString String
     * @return void
     * @descripe 设置预览题目
     */
    public void setPreviewExam(String jsonString)
    {
        try
        {
            // Stored encrypted under "previewExam".
            editor.putString("previewExam", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }


    /********************************** 题目***************************************/

    /**
     * @return String meTaskId
     * @descripe 获取 meTaskId
     */
    public String getMeTaskId()
    {

        String adsTitle = null;
        try
        {
            // Reads and decrypts "meTaskId".
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("meTaskId", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param jsonString String
     * @return void
     * @descripe 设置 meTaskId
     */
    public void setMeTaskId(String jsonString)
    {
        try
        {
            // Stored encrypted under "meTaskId".
            editor.putString("meTaskId", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }


    /********************************** 题目个数***************************************/

    /**
     * @return String 题目个数
     * @descripe 获取题目个数
     */
    public String getExamNum()
    {

        String adsTitle = null;
        try
        {
            // The exam count lives under the key "queDivision", not under any name containing
            // "ExamNum".
            adsTitle = AESOperator.getInstance(context).decryptString(preferences.getString("queDivision", ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adsTitle;
    }

    /**
     * @param jsonString String
     * @return void
     * @descripe 设置题目个数
     */
    public void setExamNum(String jsonString)
    {
        try
        {
            // Writes the same "queDivision" entry that getExamNum reads, encrypted.
            editor.putString("queDivision", AESOperator.getInstance(context).encrypt(jsonString));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

}
