/*
 * Part of the backend stand-in (see StubServer): the court slots of the seed stadiums. Each court
 * type of a stadium has `courts` courts, open by the hour from `openfrom` to `opento` for the next
 * seven days at `price` a slot. A slot's state is "0" while free and "1" once booked.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Courts {

	public static final int DAYS = 7;
	private static final Map<String, JSONObject> byKey = new HashMap<String, JSONObject>();
	private static final Map<Integer, JSONObject> byId = new HashMap<Integer, JSONObject>();

	/** The next seven court dates, today first, as yyyy-MM-dd'T'00:00:00. */
	public static List<String> dates() {
		List<String> dates = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00");
		for (int i = 0; i < DAYS; i++) {
			dates.add(f.format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	public static JSONObject courtType(JSONObject stadium, int courttypeid) {
		for (Object o : stadium.getJSONArray("courttypes")) {
			if (((JSONObject) o).getIntValue("courttypeid") == courttypeid) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Every slot of a stadium's court type on a date (only the yyyy-MM-dd part is read). */
	public static synchronized List<JSONObject> slots(JSONObject stadium, int courttypeid, String date) {
		List<JSONObject> slots = new ArrayList<JSONObject>();
		JSONObject type = courtType(stadium, courttypeid);
		if (type == null || date == null || date.length() < 10) {
			return slots;
		}
		String day = date.substring(0, 10);
		int from = Integer.parseInt(type.getString("openfrom").substring(0, 2));
		int to = Integer.parseInt(type.getString("opento").substring(0, 2));
		for (int hour = from; hour < to; hour++) {
			for (int court = 1; court <= type.getIntValue("courts"); court++) {
				String key = stadium.getIntValue("stadiumid") + "/" + courttypeid + "/" + day + "/" + court + "/" + hour;
				JSONObject slot = byKey.get(key);
				if (slot == null) {
					slot = new JSONObject(true);
					slot.put("dailycourtid", Store.nextId());
					slot.put("stadiumid", stadium.getIntValue("stadiumid"));
					slot.put("courttypeid", courttypeid);
					slot.put("courtdate", day + "T00:00:00");
					slot.put("courtid", stadium.getIntValue("stadiumid") * 100 + court);
					slot.put("courtname", court + "号场");
					slot.put("timeid", hour);
					slot.put("timefrom", String.format("%02d:00", hour));
					slot.put("timeto", String.format("%02d:00", hour + 1));
					slot.put("price", type.getString("price"));
					slot.put("state", "0");
					byKey.put(key, slot);
					byId.put(slot.getInteger("dailycourtid"), slot);
				}
				slots.add(slot);
			}
		}
		return slots;
	}

	/** [{count, courtdate}] of free slots for the next seven days. */
	public static List<JSONObject> idleCount(JSONObject stadium, int courttypeid) {
		List<JSONObject> days = new ArrayList<JSONObject>();
		for (String date : dates()) {
			int count = 0;
			for (JSONObject slot : slots(stadium, courttypeid, date)) {
				if ("0".equals(slot.getString("state"))) {
					count++;
				}
			}
			JSONObject day = new JSONObject(true);
			day.put("count", count);
			day.put("courtdate", date);
			days.add(day);
		}
		return days;
	}

	/** The slot with that id, or null if no listing has shown it. */
	public static synchronized JSONObject slot(int dailycourtid) {
		return byId.get(dailycourtid);
	}
}
