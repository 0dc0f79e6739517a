/*
 * Translates a numeric activity code, passed as a string, into a readable activity name through a
 * lookup table. The only method builds a fresh HashMap on every call, fills it with fixed
 * code-to-name pairs, then looks up the argument. No state is kept between calls, so instances are
 * interchangeable and each lookup pays for rebuilding the whole table.
 */
package com.obvedex;

import java.util.HashMap;

public class HealthDataType {

  public HealthDataType()
  {

  }

  /**
   * Keys must match exactly as strings: "1001" gives "Walking", while "01001" or " 1001" finds
   * nothing and yields "Other".
   */
  public String getHealthDataType(String dataType){
    // Codes are grouped by their leading digits, one block of related activities per prefix;
    // insertion order does not matter to a HashMap, so entries like 7003 placed before 7002 still
    // resolve independently.
    HashMap<String, String> data = new HashMap<>();


    data.put("0","Other");

    data.put("1001","Walking");
    data.put("1002","Running");

    data.put("2001","Baseball");
    data.put("2002","Softball");
    data.put("2003","Cricket");

    data.put("3001","Golf");
    data.put("3002","Billiards");
    data.put("3003","Bowling");

    data.put("4001","Hockey");
    data.put("4002","Rugby");
    data.put("4003","Basketball");
    data.put("4004","Football");
    data.put("4005","Handball");
    data.put("4006","Soccer");

    data.put("5001","Volleyball");
    data.put("5002","Beach volleyball");

    data.put("6001","Squash");
    data.put("6002","Tennis");
    data.put("6003","Badminton");
    data.put("6004","Table tennis");
    data.put("6005","Racquetball");

    data.put("7003","Martial arts");
    data.put("7002","Boxing");

    data.put("8001","Ballet");
    data.put("8002","Dancing");
    data.put("8003","Ballroom dancing");

    data.put("9001","Pilates");
    data.put("9002","Yoga");

    data.put("10001","Stretching");
    data.put("10002","Jump rope");
    data.put("10003","Hula-hooping");
    data.put("10004","Push-ups");
    data.put("10005","Pull-ups");
    data.put("10006","Sit-ups");
    data.put("10007","Circuit training");
    data.put("10008","Mountain climbers");
    data.put("10009","Jumping Jacks");
    data.put("10010","Burpee");
    data.put("10011","Bench press");
    data.put("10012","Squats");
    data.put("10013","Lunges");
    data.put("10014","Leg presses");
    data.put("10015","Leg extensions");
    data.put("10016","Leg curls");
    data.put("10017","Back extensions");
    data.put("10018","Lat pull-downs");
    data.put("10019","Deadlifts");
    data.put("10020","Shoulder presses");
    data.put("10021","Front raises");
    data.put("10022","Lateral raises");
    data.put("10023","Crunches");
    data.put("10024","Leg raises");
    data.put("10025","Plank");
    data.put("10026","Arm curls");
    data.put("10027","Arm extensions");

    data.put("11001","Inline skating");
    data.put("11002","Hang gliding");
    data.put("11003","Pistol shooting");
    data.put("11004","Archery");
    data.put("11005","Horseback riding");
    data.put("11007","Cycling");
    data.put("11008","Flying disc");
    data.put("11009","Roller skating");

    data.put("12001","Aerobics");

    data.put("13001","Hiking");
    data.put("13002","Rock climbing");
    data.put("13003","Backpacking");
    data.put("13004","Mountain biking");
    data.put("13005","Orienteering");

    data.put("14001","Swimming");
    data.put("14002","Aquarobics");
    data.put("14003","Canoeing");
    data.put("14004","Sailing");
    data.put("14005","Scuba diving");
    data.put("14006","Snorkeling");
    data.put("14007","Kayaking");
    data.put("14008","Kitesurfing");
    data.put("14009","Rafting");
    data.put("14010","Rowing machine");
    data.put("14011","Windsurfing");
    data.put("14012","Yachting");
    data.put("14013","Water skiing");

    data.put("15001","Step machine");
    data.put("15002","Weight machine");
    data.put("15003","Exercise bike");
    // Same name as key "14010", so the returned name alone cannot tell these two codes apart.
    data.put("15004","Rowing machine");
    data.put("15005","Treadmill");
    data.put("15006","Elliptical trainer");

    data.put("16001","Cross-country skiing");
    data.put("16002","Skiing");
    data.put("16003","Ice dancing");
    data.put("16004","Ice skating");
    data.put("16006","Ice hockey");
    data.put("16007","Snowboarding");
    data.put("16008","Alpine skiing");
    data.put("16009","Snowshoeing");

    // HashMap accepts a null key, so a null argument returns null here rather than throwing, and
    // then falls through to "Other".
    String type = data.get(dataType);
    // Any code not in the table, such as "7001", ends as "Other", the same text as the explicit
    // "0" entry, so callers cannot tell an unknown code from code 0 by the result.
    if(type!=null)
      return type;
    else return "Other";
  }

}
