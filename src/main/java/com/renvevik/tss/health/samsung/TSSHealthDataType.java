/*
 * Holds the string codes this package uses to reject React Native promises, and turns numeric
 * exercise-type strings into English display names. The codes fall into three groups: a
 * missing-parameter code, platform and connection codes in the 500 and 600 range, and health-data
 * query codes. getHealthDataType keeps no state: each call builds its own lookup table, reads one
 * key from it and falls back to "Other".
 */
package com.renvevik.tss.health.samsung;

import java.util.HashMap;

public class TSSHealthDataType {
    /**
     * Rejection code used when a mandatory argument is null; callers check this before storing any
     * state.
     */
    public static final String TSS_PROPS_MISSING                = "401";
    //Platform and Connect Manager Errors
    public static final String TSS_USER_NOT_ENABLE_PERMISSION   = "501";
    /**
     * The connection-failure handler uses 601 to 605 when the SDK reports the error as resolvable,
     * and 606 when it does not.
     */
    public static final String TSS_PLATFORM_NOT_INSTALLED       = "601";
    public static final String TSS_OLD_VERSION_PLATFORM         = "602";
    public static final String TSS_PLATFORM_DISABLED            = "603";
    public static final String TSS_USER_AGREEMENT_NEEDED        = "604";
    public static final String TSS_LINK_ERROR_DEFAULT1          = "605";
    public static final String TSS_LINK_ERROR_DEFAULT2          = "606";
    /**
     * 607 rejects a permission request that threw, and 608 a permission check that threw; both
     * carry the exception message.
     */
    public static final String TSS_PERMISSION_REQUEST_ERROR     = "607";
    public static final String TSS_PERMISSION_CHECK_ERROR       = "608";
    //Health Data Errors
    public static final String TSS_QUERY_FAILED                 = "502";
    public static final String TSS_NO_NEW_DATA                  = "503";

    /**
     * Returns the display name for an exercise-type code given as a decimal string, so "1002"
     * gives "Running". Any code not in the table, including null, gives "Other". The table of
     * about a hundred entries is rebuilt on every call. Codes are grouped by their leading digits,
     * so "14001" to "14013" are water activities.
     */
    public String getHealthDataType(String oldid) {
        //Maps Samsung Health exercise type codes to display names
        HashMap<String, String> map = new HashMap<String, String>();
        // Code "0" maps to the same name as the fallback, so callers cannot tell a known "Other"
        // from an unknown code.
        map.put("0","Other");
        map.put("1001","Walking");
        map.put("1002","Running");
        map.put("2001","Baseball");
        map.put("2002","Softball");
        map.put("2003","Cricket");
        map.put("3001","Golf");
        map.put("3002","Billiards");
        map.put("3003","Bowling");
        map.put("4001","Hockey");
        map.put("4002","Rugby");
        map.put("4003","Basketball");
        map.put("4004","Football");
        map.put("4005","Handball");
        map.put("4006","Soccer");
        map.put("5001","Volleyball");
        map.put("5002","Beach volleyball");
        map.put("6001","Squash");
        map.put("6002","Tennis");
        map.put("6003","Badminton");
        map.put("6004","Table tennis");
        map.put("6005","Racquetball");
        map.put("7003","Martial arts");
        map.put("7002","Boxing");
        map.put("8001","Ballet");
        map.put("8002","Dancing");
        map.put("8003","Ballroom dancing");
        map.put("9001","Pilates");
        map.put("9002","Yoga");
        map.put("10001","Stretching");
        map.put("10002","Jump rope");
        map.put("10003","Hula-hooping");
        map.put("10004","Push-ups");
        map.put("10005","Pull-ups");
        map.put("10006","Sit-ups");
        map.put("10007","Circuit training");
        map.put("10008","Mountain climbers");
        map.put("10009","Jumping Jacks");
        map.put("10010","Burpee");
        map.put("10011","Bench press");
        map.put("10012","Squats");
        map.put("10013","Lunges");
        map.put("10014","Leg presses");
        map.put("10015","Leg extensions");
        map.put("10016","Leg curls");
        map.put("10017","Back extensions");
        map.put("10018","Lat pull-downs");
        map.put("10019","Deadlifts");
        map.put("10020","Shoulder presses");
        map.put("10021","Front raises");
        map.put("10022","Lateral raises");
        map.put("10023","Crunches");
        map.put("10024","Leg raises");
        map.put("10025","Plank");
        map.put("10026","Arm curls");
        map.put("10027","Arm extensions");
        map.put("11001","Inline skating");
        map.put("11002","Hang gliding");
        map.put("11003","Pistol shooting");
        map.put("11004","Archery");
        map.put("11005","Horseback riding");
        map.put("11007","Cycling");
        map.put("11008","Flying disc");
        map.put("11009","Roller skating");
        map.put("12001","Aerobics");
        map.put("13001","Hiking");
        map.put("13002","Rock climbing");
        map.put("13003","Backpacking");
        map.put("13004","Mountain biking");
        map.put("13005","Orienteering");
        map.put("14001","Swimming");
        map.put("14002","Aquarobics");
        map.put("14003","Canoeing");
        map.put("14004","Sailing");
        map.put("14005","Scuba diving");
        map.put("14006","Snorkeling");
        map.put("14007","Kayaking");
        map.put("14008","Kitesurfing");
        map.put("14009","Rafting");
        map.put("14010","Rowing machine");
        map.put("14011","Windsurfing");
        map.put("14012","Yachting");
        map.put("14013","Water skiing");
        map.put("15001","Step machine");
        map.put("15002","Weight machine");
        map.put("15003","Exercise bike");
        // Same name as code "14010", so the name alone does not show which code it came from.
        map.put("15004","Rowing machine");
        map.put("15005","Treadmill");
        map.put("15006","Elliptical trainer");
        map.put("16001","Cross-country skiing");
        map.put("16002","Skiing");
        map.put("16003","Ice dancing");
        map.put("16004","Ice skating");
        map.put("16006","Ice hockey");
        map.put("16007","Snowboarding");
        map.put("16008","Alpine skiing");
        map.put("16009","Snowshoeing");

        // HashMap.get returns null both for an unknown key and for a null key; the branch below
        // turns that into "Other".
        String newid = map.get(oldid);
        if(newid != null) {
            return newid;
        } else {
            return "Other";
        }
    }
}
