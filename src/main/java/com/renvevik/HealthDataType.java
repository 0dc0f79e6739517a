/*
 * Translates a numeric activity code, passed as a decimal string, into an English activity label
 * by one switch on the exact string. The codes come in families keyed by their leading digits,
 * such as 1xxx for walking and running, 10xxx for bodyweight and gym exercises and 14xxx for water
 * activities, though nothing in the code relies on that grouping. A null argument yields
 * "Walking", the same label as code "1001". Any string that is not listed yields an empty string,
 * including one with spaces or leading zeros.
 */
package com.renvevik;

/**
 * Holds no fields, so one instance can be shared freely or a new one made for each lookup.
 */
public class HealthDataType {

    /**
     * Matching compares strings, not numbers, so a caller holding an int code must turn it into
     * its plain decimal text first; "1001" maps to "Walking", while " 1001" or "01001" falls
     * through to the default.
     */
    public String getHealthDataType(String type){
        // This check must come before the switch, because switching on a null String throws
        // NullPointerException; null is mapped to walking rather than to the unknown result.
        if(type == null){
            return "Walking";
        }

        // Every case returns at once, so no case falls through into the next; adding a code means
        // adding one case with its own return.
        switch (type) {

            case "1001":
                return "Walking";
            case "1002":
                return "Running";
            case "2001":
                return "Baseball, general";
            case "2002":
                return "Softball, general";
            case "2003":
                return "Cricket";
            case "3001":
                return "Golf, general";
            case "3002":
                return "Billiards";
            case "3003":
                return "Bowling, alley";
            case "4001":
                return "Hockey";
            case "4002":
                return "Rugby, touch, non-competitive";
            case "4003":
                return "Basketball, general";
            case "4004":
                return "Football, general";
            case "4005":
                return "Handball, general";
            case "4006":
                return "Soccer, general, touch";
            case "5001":
                return "Volleyball, general, 6~9 member team, non-competitive";
            case "5002":
                return "Beach volleyball";
            case "6001":
                return "Squash, general";
            case "6002":
                return "Tennis, general";
            case "6003":
                return "Badminton, competitive";
            case "6004":
                return "Table tennisl";
            case "6005":
                return "Racquetball, general";
            // Code 7001 returns an empty string, so from the result alone a caller cannot tell it
            // apart from a code that is not listed.
            case "7001":
                return "";
            case "7002":
                return "Boxing, in ring";
            case "7003":
                return "Martial arts, moderate pace (Judo, Jujitsu, Karate, Taekwondo)";
            case "8001":
                return "Ballet, general, rehearsal or class";
            case "8002":
                return "Dancing, general (Fork, Irish step, Polka)";
            case "8003":
                return "Ballroom dancing, fast";
            case "9001":
                return "Pilates";
            case "9002":
                return "Yoga";

            // Five-digit codes start here; because the whole string must match, "1001" and "10001"
            // are distinct keys, giving Walking and Stretching.
            case "10001":
                return "Stretching";
            case "10002":
                return "Jump rope, moderate pace (100~120 skips/min), 2 foot skip";
            case "10003":
                return "Hula-hooping";
            case "10004":
                return "Push-ups (Press-ups)";
            case "10005":
                return "Pull-ups (Chin-up)";
            case "10006":
                return "Sit-ups";
            case "10007":
                return "Circuit training, moderate effort";
            case "10008":
                return "Mountain climbers";
            case "10009":
                return "Jumping Jacks";
            case "10010":
                return "Burpee test";
            case "10011":
                return "Bench press";
            case "10012":
                return "Squats";
            case "10013":
                return "Lunges";
            case "10014":
                return "Leg presses";
            case "10015":
                return "Leg extensions";
            case "10016":
                return "Leg curls";
            case "10017":
                return "Back extensions";
            case "10018":
                return "Lat pull-downs";
            case "10019":
                return "Deadlifts";
            case "10020":
                return "Shoulder presses";
            case "10021":
                return "Front raises";
            case "10022":
                return "Lateral raises";
            case "10023":
                return "Crunches";
            case "10024":
                return "Leg raises";
            case "10025":
                return "Plank";
            case "10026":
                return "Arm curls";
            case "10027":
                return "Arm extensions";

            case "11001":
                return "Inline skating, moderate pace";
            case "11002":
                return "Hang gliding";
            case "11003":
                return "Pistol shooting";
            case "11004":
                return "Archery, non-hunting";
            case "11005":
                return "Horseback riding, general";
            // No case exists for 11006, so that code reaches the default and yields an empty
            // string.
            case "11007":
                return "Cycling";
            case "11008":
                return "Flying disc, general, playing";
            case "11009":
                return "Roller skating";

            case "12001":
                return "Aerobics, general";

            case "13001":
                return "Hiking";
            case "13002":
                return "Rock climbing, low to moderate difficulty";
            case "13003":
                return "Backpacking";
            case "13004":
                return "Mountain biking, general";
            case "13005":
                return "Orienteering";

            case "14001":
                return "Swimming, general, leisurely, not lap swimming";
            case "14002":
                return "Aquarobics";
            case "14003":
                return "Canoeing, general, for pleasure";
            case "14004":
                return "Sailing, leisure, ocean sailing";
            case "14005":
                return "Scuba diving, general";
            case "14006":
                return "Snorkeling";
            case "14007":
                // The returned label ends with a tab character, which callers will see when they
                // compare or display it unless they trim it.
                return "Kayaking, moderate effort\t";
            case "14008":
                return "Kitesurfing";
            case "14009":
                return "Rafting";
            case "14010":
                return "Rowing machine, general, for pleasure";
            case "14011":
                return "Windsurfing, general";
            case "14012":
                return "Yachting, leisure";
            case "14013":
                return "Water skiing";

            case "15001":
                return "Step machine";
            case "15002":
                return "Weight machine";
            case "15003":
                return "Exercise bike, Moderate to vigorous effort (90-100 watts)";
            case "15004":
                return "Rowing machine";
            case "15005":
                // This label also ends with a tab character.
                return "Treadmill, combination of jogging and walking\t";
            case "15006":
                return "Elliptical trainer, moderate effort";

            case "16001":
                return "Cross-country skiing, general, moderate speed (4.0~4.9 mph)";
            case "16002":
                return "Skiing, general, downhill, moderate effort";
            case "16003":
                return "Ice dancing";
            case "16004":
                return "Ice skating, general";
            case "16005":
                return "Ice hockey, general";
            case "16006":
                return "Snowboarding, general, moderate effort";
            case "16007":
                return "Alpine skiing, general, moderate effort";
            case "16008":
                // This label ends with a tab followed by a newline, so printing it as is moves
                // later output to a new line.
                return "Snowshoeing, moderate effort\t\n";

            // Reached by any non-null string not listed above; the method throws no exception, so
            // the empty result is the only sign of an unknown code.
            default:
                return "";
        }
    }

}
